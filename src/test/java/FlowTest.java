/*
 * Walks the state machine through the keys a player uses and checks the state number reached after
 * each step: the boot sequence, each main-menu entry and its back key, each help page, and
 * starting a game. Play.visited holds the states entered so far as numbers, each led by a space.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The screen flow of the tables: boot to the main menu, every entry and back, play. */
public class FlowTest {
    private static final int PLAY = 15, SELECT_LEVEL = 16, HELP = 17, HIGH_SCORES = 18, ABOUT = 19;

    @BeforeClass
    public static void start() {
        Play.toMainMenu();
    }

    @Test
    public void bootGoesThroughLanguageSplashAndSoundPromptToTheMenu() {
        assertTrue(Play.visited.toString(), Play.visited.toString().startsWith(" 50 52 51 7 15 1"));
    }

    @Test
    public void everyMenuEntryOpensItsScreenAndBackReturns() {
        // Each pair is a menu command and the state it should open.
        int[][] entries = {{SELECT_LEVEL, 18}, {HELP, 35}, {HIGH_SCORES, 5}, {ABOUT, 49}};
        for (int[] entry : entries) {
            Play.choose(entry[0]);
            assertEquals(entry[1], Main.getCurrentState());
            Play.press(Play.RIGHT_SOFT);
            assertEquals(1, Main.getCurrentState());
        }
        Play.press(Play.RIGHT_SOFT);
        // Right soft on the menu itself asks before exiting, and right soft again declines and
        // returns to the menu.
        assertEquals("Exit asks first", 17, Main.getCurrentState());
        Play.press(Play.RIGHT_SOFT);
        assertEquals(1, Main.getCurrentState());
    }

    @Test
    public void everyHelpEntryOpensItsPageAndBackReturns() {
        Play.choose(HELP);
        int[] pages = {37, 39, 41, 45};
        for (int i = 0; i < pages.length; i++) {
            Play.choose(20 + i);
            assertEquals(pages[i], Main.getCurrentState());
            Play.press(Play.RIGHT_SOFT);
            assertEquals(35, Main.getCurrentState());
        }
        Play.press(Play.RIGHT_SOFT);
        assertEquals(1, Main.getCurrentState());
    }

    @Test
    public void playLoadsTheLevelAndStartsPlay() {
        Play.choose(PLAY);
        Play.until(26);
        // A new game passes through loading (3), the intro (19) and state 20 before play (26).
        assertTrue(Play.visited.toString(), Play.visited.toString().endsWith(" 3 19 20 26"));
        Play.press(Play.RIGHT_SOFT);
        Play.until(1);
    }
}
