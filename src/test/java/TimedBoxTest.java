/*
 * Plays from level 1 to the round bonus, presses Continue and follows the timed box (state 4)
 * through its stages, checking the bar on screen, the time taken and the score, then returns to
 * the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J16: Continue on the round bonus opens the timed box, the slot-2 Level, in state 4. */
public class TimedBoxTest {
    @Test
    public void theTimedBoxFillsItsStagesOnScreenAddsABonusPerClosedStageThenTheNextLevelLoads() {
        Play.toMainMenu();
        Main.levelNumber = 1;
        Play.choose(15);
        Play.until(26);
        Play.code("1114");
        Play.until(6);
        long start = System.currentTimeMillis();
        Play.press(Play.LEFT_SOFT);
        assertEquals(4, Main.getCurrentState());
        Level box = (Level) Main.readSlot();
        // While the box runs it shows no soft key, which the Level reports as command -128.
        assertTrue("no soft key while it runs", Game.isActive() && box.getCommand() == -128);
        int early = Play.litPixels(3, 71, 122, 5); // the bar, inside the message box's rectangle
        Play.frames(40);
        assertTrue("the bar grows", Play.litPixels(3, 71, 122, 5) > early);
        Play.until(3);
        long took = System.currentTimeMillis() - start;
        // Three 3-second stages make 9 s, so 10.5 s leaves room for the frames around them.
        assertTrue("three stages of 3 s took " + took + " ms", took < 10500);
        assertEquals("the last stage ran out", 2, box.stageIndex);
        assertEquals(box.stageTimes[2], box.timer);
        boolean twoBonuses = false;
        for (int i = 0; i < BonusTable.amounts.length; i++) {
            for (int j = 0; j < BonusTable.amounts.length; j++) {
                // Any pair counts, the same amount twice included, since both loops cover the
                // whole table.
                twoBonuses |= BonusTable.amounts[i] + BonusTable.amounts[j] == box.score;
            }
        }
        assertTrue("score " + box.score, twoBonuses);
        Play.until(26);
        Play.press(Play.RIGHT_SOFT);
        Play.until(1);
    }
}
