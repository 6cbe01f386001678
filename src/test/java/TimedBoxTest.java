import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Level, the slot-2 Game: no screen of the tables shows it, so it runs here as fillAudioGroup makes it. */
public class TimedBoxTest {
    @Test
    public void levelFillsItsStagesInTimeAndAddsABonusForEachStageItCloses() throws InterruptedException {
        Play.toMainMenu();
        Game game = Main.createAltSlot();
        Main.storeSlot(game, 2, 563164709912644L, 1, 1, 9);
        GameMode level = (GameMode) game;
        level.stageTimes = new int[] {3, 3, 3}; // 90 ms a stage
        level.setName("Bonus");
        assertTrue(Game.isActive());
        assertEquals("no soft key", -128, level.getCommand());
        for (long end = System.currentTimeMillis() + 5000; Game.isActive(); Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end);
            level.tick();
        }
        assertEquals("the last stage is running out", 2, level.stageIndex);
        assertEquals(3, level.timer);
        boolean twoBonuses = false;
        for (int i = 0; i < BonusTable.amounts.length; i++) {
            for (int j = 0; j < BonusTable.amounts.length; j++) {
                twoBonuses |= BonusTable.amounts[i] + BonusTable.amounts[j] == level.score;
            }
        }
        assertTrue("score " + level.score, twoBonuses);
        Game.release();
        assertFalse(Game.isActive());
    }
}
