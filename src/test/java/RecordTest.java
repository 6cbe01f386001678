/*
 * Fills the high-score table, initials, best level and volume, saves them, then sets each to other
 * values and loads, so every assertion passes only on values read back from the record.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The "gamedata" record: what saveGameData writes, loadGameData reads back. */
public class RecordTest {
    @BeforeClass
    public static void setUp() {
        MidpTestSupport.init();
    }

    @Test
    public void highScoresSurviveSaveAndLoad() {
        Main.initials = new StringBuffer("XYZ");
        for (int i = 0; i < 10; i++) {
            // The (i << 24) term fills the top bytes: for i = 3 the score is 66298 + 50331648 =
            // 50397946, which a record keeping fewer than four bytes would alter. Levels of 300
            // and up exceed one byte too.
            Main.highScorePoints[i] = 70000 - i * 1234 + (i << 24);
            Main.highScoreNames[i] = "N" + i + "Q";
            Main.highScoreLevels[i] = 300 + i;
        }
        Main.maxLevel = 17;
        Main.setVolume(2);
        Main.saveGameData();

        Main.initials = new StringBuffer("AAA");
        for (int i = 0; i < 10; i++) {
            Main.highScorePoints[i] = 0;
            Main.highScoreNames[i] = "---";
            Main.highScoreLevels[i] = 0;
        }
        Main.maxLevel = 0;
        Main.setVolume(0);
        Main.loadGameData();

        assertEquals("XYZ", Main.initials.toString());
        for (int i = 0; i < 10; i++) {
            assertEquals(70000 - i * 1234 + (i << 24), Main.highScorePoints[i]);
            assertEquals("N" + i + "Q", Main.highScoreNames[i]);
            assertEquals(300 + i, Main.highScoreLevels[i]);
        }
        assertEquals(17, Main.maxLevel);
        assertEquals(2, Main.getVolume());
    }
}
