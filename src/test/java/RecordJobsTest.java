/*
 * Plays through the main menu to the three ways a run ends or writes the record: the language
 * menu, a new high score and Exit. Each test starts at the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The jobs that quit or keep the record: language menu, high scores, exit. */
public class RecordJobsTest {
    @Before
    public void toMainMenu() {
        Play.toMainMenu();
    }

    /**
     * Right soft key opens the Exit question (state 17) and Left soft key answers Yes. The
     * resulting state 0 makes the next Play.toMainMenu start the MIDlet again.
     */
    static void quit() {
        Play.press(Play.RIGHT_SOFT);
        assertEquals("Exit asks first", 17, Main.getCurrentState());
        Play.press(Play.LEFT_SOFT);
        assertEquals(0, Main.getCurrentState());
    }

    @Test
    public void languageMenuKeepsItsOneLanguageSelectLoadsTheTextsAndExitQuits() {
        quit();
        Play.startAgain();
        Play.until(52);
        Play.press(Play.DOWN);
        Play.press(Play.DOWN);
        Play.press(Play.UP);
        // With one language, the cursor keys leave the same entry marked, so this pixel keeps the
        // marked colour.
        assertEquals("English stays marked", 0xCCCCCC, MenuJobsTest.pixel(1, 62));
        Play.press(Play.RIGHT_SOFT);
        assertEquals("Exit quits", 0, Main.getCurrentState());
        // Clearing the path lets the next start be checked state by state. String 53 then shows
        // that the texts were loaded.
        Play.visited.setLength(0);
        Play.toMainMenu();
        assertEquals(" 50 52 51 7 15 1", Play.visited.toString());
        assertEquals("Sound", Main.getString(53));
    }

    @Test
    public void highScoreIsSavedAndReadBackAtTheNextStart() {
        MenuJobsTest.toPlay();
        Play.code("1115");
        Play.code("1111");
        Play.until(12);
        int rank = Main.highlightIndex;
        Play.press(Play.UP);
        Play.press(Play.RIGHT);
        Play.press(Play.DOWN);
        String name = Main.initials.toString();
        int score = Main.highScorePoints[rank];
        Play.press(Play.LEFT_SOFT);
        assertEquals(11, Main.getCurrentState());
        assertEquals(name, Main.highScoreNames[rank]);
        quit();
        // With the entry blanked in memory, only a read of the record at the next start can bring
        // the name and score back.
        Main.highScoreNames[rank] = "---"; // a new start holds nothing in memory
        Main.highScorePoints[rank] = 0;
        Play.toMainMenu();
        assertEquals(name, Main.highScoreNames[rank]);
        assertEquals(score, Main.highScorePoints[rank]);
    }

    @Test
    public void exitAsksThenQuitsAndSavesTheRecordOnTheWay() {
        Play.choose(MenuJobsTest.SOUND);
        int volume = Main.getVolume();
        Play.press(Play.RIGHT_SOFT);
        Play.press(Play.RIGHT_SOFT);
        assertEquals("No goes back", 1, Main.getCurrentState());
        quit();
        // The changed volume lives only in memory; loadGameData must replace it with the value
        // saved on the way out.
        Main.setVolume(volume + 5);
        Main.loadGameData();
        assertEquals(volume, Main.getVolume());
    }
}
