/*
 * Checks the menu and text screens as a player reaches them. Each test starts at the main menu and
 * works through key presses and frames, then reads the resulting labels, states and lit pixels.
 * Helpers find a command among the menu entries, report whether the menu sound plays, go to play
 * by Continue when it is listed and by Play otherwise, and play a game out with code 1111 through
 * game over and the score screens to the tip.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.sound.Sound;
import org.junit.Before;
import org.junit.Test;

/** The menu and text jobs, each from the main menu through the keys a player presses. */
public class MenuJobsTest {
    static final int CONTINUE_GAME = 14, PLAY = 15, SELECT_LEVEL = 16, HELP = 17, ABOUT = 19;
    static final int HOW_TO_PLAY = 20, ITEMS = 22, ENEMIES = 23, SOUND = 25;

    @Before
    public void toMainMenu() {
        Play.toMainMenu();
    }

    static boolean listed(int command) {
        for (int i = 0; i < Main.getEntryCount(); i++) {
            // Compares by reference, since an entry's name is the very String that getString(28 +
            // command) returns, for example string 42 for Continue (14).
            if (Main.getNameAt(i) == Main.getString(28 + command)) {
                return true;
            }
        }
        return false;
    }

    static boolean menuSoundPlaying() {
        return ((Sound) Main.getSound(0)).getState() == Sound.SOUND_PLAYING;
    }

    /** Goes to play: back to the game under way, or a new one. */
    static void toPlay() {
        Play.choose(listed(CONTINUE_GAME) ? CONTINUE_GAME : PLAY);
        Play.until(26);
    }

    /** Plays a game out with the code that ends it, through game over and the scores to the tip. */
    static void playToTheTip() {
        toPlay();
        Play.code("1111");
        Play.until(22);
        // Waits up to 20 s in game over (22). The screen after it is the initials entry (12) when
        // the score ranks, or the table (11) directly.
        for (long end = System.currentTimeMillis() + 20000; Main.getCurrentState() == 22; Play.frames(1)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        if (Main.getCurrentState() == 12) {
            Play.press(Play.LEFT_SOFT);
        }
        assertEquals(11, Main.getCurrentState());
        Play.press(Play.LEFT_SOFT);
        assertEquals(13, Main.getCurrentState());
    }

    @Test
    public void soundEntryTurnsTheSoundOffAndOnAndOnPlaysTheMenuSound() {
        // Presses down at most 8 times to reach the Sound entry (command 25).
        for (int i = 0; i < 8 && Main.getNameAt(Main.getSelection()) != Main.getString(28 + SOUND); i++) {
            Play.press(Play.DOWN);
        }
        // Left soft toggles the setting, so it is pressed only when the sound is on.
        if (Main.getVolume() != 0) {
            Play.press(Play.LEFT_SOFT);
        }
        assertEquals(0, Main.getVolume());
        assertFalse(menuSoundPlaying());
        // One frame redraws the label before its lit pixels are counted in the 120 × 56 strip at
        // (4, 61).
        Play.frames(1);
        int labelOff = Play.litPixels(4, 61, 120, 56);
        Play.press(Play.RIGHT);
        assertEquals(1, Main.getVolume());
        assertTrue(menuSoundPlaying());
        assertTrue("\"On\" is shorter than \"Off\"", Play.litPixels(4, 61, 120, 56) < labelOff);
        Play.press(Play.LEFT);
        assertEquals(0, Main.getVolume());
        // Exit then Yes leaves with state 0. toMainMenu then starts again through the sound
        // prompt, whose Yes sets the volume to 1.
        Play.press(Play.RIGHT_SOFT);
        Play.press(Play.LEFT_SOFT);
        assertEquals("Exit, Yes: quit", 0, Main.getCurrentState());
        Play.toMainMenu();
        assertEquals("the start prompt's Yes turns it on", 1, Main.getVolume());
        assertTrue(menuSoundPlaying());
    }

    @Test
    public void mainMenuScrollsWithChevronsAndListsContinueOnlyDuringAGame() {
        assertEquals("Select", Main.getPrimaryLabel());
        assertEquals("Exit", Main.getSecondaryLabel());
        while (Main.getSelection() != 0) {
            Play.press(Play.UP);
        }
        // The chevron areas are 8 × 4 each, at (60, 113) below the list and at (60, 62) above it.
        assertTrue("more below", Play.litPixels(60, 113, 8, 4) > 0);
        assertEquals("none above", 0, Play.litPixels(60, 62, 8, 4));
        Play.press(Play.UP);
        assertEquals("up from the first wraps to the last", Main.getEntryCount() - 1, Main.getSelection());
        assertTrue("more above", Play.litPixels(60, 62, 8, 4) > 0);
        assertEquals("none below", 0, Play.litPixels(60, 113, 8, 4));
        Play.press(Play.DOWN);
        assertEquals(0, Main.getSelection());

        toPlay();
        // Leaving a game for the menu lists Continue; once a game ends through game over, Continue
        // is no longer listed.
        Play.press(Play.RIGHT_SOFT);
        Play.until(1);
        assertTrue(listed(CONTINUE_GAME));
        Play.choose(CONTINUE_GAME);
        assertEquals(26, Main.getCurrentState());
        Play.press(Play.RIGHT_SOFT);
        Play.until(1);
        playToTheTip();
        Play.press(Play.LEFT_SOFT);
        Play.until(1);
        assertFalse(listed(CONTINUE_GAME));
    }

    @Test
    public void levelSelectRunsFromOneToTheBestLevelPlusOneAndStartsThere() {
        int best = Main.maxLevel;
        // Left from 1 wraps to best + 1 = 3, and right from 3 wraps to 1. One more right then
        // picks level 2, whose title is "-2-".
        Main.maxLevel = 2; // as a record with best level 2 gives it
        Play.choose(SELECT_LEVEL);
        for (int i = 0; i < 100 && Main.levelNumber != 1; i++) {
            Play.press(Play.LEFT);
        }
        assertEquals(1, Main.levelNumber);
        Play.press(Play.LEFT);
        assertEquals("left from 1 wraps to best + 1", 3, Main.levelNumber);
        Play.press(Play.RIGHT);
        assertEquals("right past best + 1 wraps to 1", 1, Main.levelNumber);
        Play.press(Play.RIGHT);
        Play.press(Play.LEFT_SOFT);
        Play.until(26);
        assertEquals("-2-", Main.titleText);
        Play.press(Play.RIGHT_SOFT);
        Play.until(1);
        // Restored so later tests see the best level they started with.
        Main.maxLevel = best;
    }

    @Test
    public void pauseKeyFreezesPlayAndSystemPauseShowsTheOverlayUntilResume() {
        toPlay();
        // Left soft in play pauses (32), and the game time holds still over 5 frames; pressing it
        // again resumes.
        Play.press(Play.LEFT_SOFT);
        assertEquals(32, Main.getCurrentState());
        int clock = Main.getGameTime();
        Play.frames(5);
        assertEquals("frozen", clock, Main.getGameTime());
        Play.press(Play.LEFT_SOFT);
        assertEquals(26, Main.getCurrentState());
        Play.frames(5);
        assertTrue("runs again", Main.getGameTime() > clock);

        // A system hide pauses the engine, and the next frame draws the overlay with a 0xCCCCCC
        // line at (64, 86). Only left soft (Resume) ends the pause.
        Main.mainCanvas.hideNotify();
        Play.frame();
        assertTrue(Main.isEnginePaused());
        assertEquals("the overlay's line", 0xCCCCCC, pixel(64, 86));
        Play.press(Play.DOWN);
        assertTrue("keys wait for Resume", Main.isEnginePaused());
        Play.press(Play.LEFT_SOFT);
        assertFalse(Main.isEnginePaused());
        assertEquals(26, Main.getCurrentState());
        Play.press(Play.RIGHT_SOFT);
        Play.until(1);
    }

    static int pixel(int x, int y) {
        int[] argb = new int[1];
        Play.screen.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xFFFFFF;
    }

    @Test
    public void helpPagesPageWithMoreAndBrowsersStepAndWrap() {
        Play.choose(HELP);
        Play.choose(HOW_TO_PLAY);
        assertEquals("More", Main.getPrimaryLabel());
        assertTrue("chevron: more follows", Play.litPixels(60, 113, 8, 4) > 0);
        // After More the last page shows, with no soft label, no chevron and the same page state
        // 37.
        Play.press(Play.LEFT_SOFT);
        assertNull(Main.getPrimaryLabel());
        assertEquals(0, Play.litPixels(60, 113, 8, 4));
        assertEquals(37, Main.getCurrentState());
        Play.press(Play.RIGHT_SOFT);

        Play.choose(ITEMS);
        // Steps right up to 7 times back to item 0. From there left wraps to item 6, whose icon is
        // 37 and whose text is string 62, that is 56 + 6.
        for (int i = 0; i < 7 && Main.itemBrowserIndex != 0; i++) {
            step(Play.RIGHT, 41);
        }
        step(Play.LEFT, 41);
        assertEquals("left from the first item wraps to the last", 6, Main.itemBrowserIndex);
        assertEquals(37, Main.getItemIcon());
        assertEquals(Main.getString(62), Play.main.getStateText());
        Play.press(Play.RIGHT_SOFT);
        Play.choose(ENEMIES);
        // Enemy 4 is the last, so right wraps to 0, with icon 38 and text string 63 + 0 = 63.
        for (int i = 0; i < 5 && Main.enemyIndex != 4; i++) {
            step(Play.LEFT, 45);
        }
        step(Play.RIGHT, 45);
        assertEquals("right from the last enemy wraps to the first", 0, Main.enemyIndex);
        assertEquals(38, Main.getEnemyIcon());
        assertEquals(Main.getString(63), Play.main.getStateText());
        Play.press(Play.RIGHT_SOFT);
        // Two backs are needed: from the browser to the help menu, then from the help menu to the
        // main menu.
        Play.press(Play.RIGHT_SOFT);
        assertEquals(1, Main.getCurrentState());
    }

    static void step(int key, int browser) {
        Play.press(key);
        // Waits until the browser's state is current again before the caller reads its index.
        Play.until(browser);
    }

    @Test
    public void aboutPutsTheMidletVersionIntoItsText() {
        Play.choose(ABOUT);
        assertEquals(49, Main.getCurrentState());
        // The about text and the version the test support supplies are joined by "|".
        assertEquals("A small maze game.|Version " + MidpTestSupport.VERSION, Play.main.getStateText());
        Play.press(Play.RIGHT_SOFT);
    }

    @Test
    public void tipAfterAGameShowsAnAllowedItemOrEnemy() {
        playToTheTip();
        // Item tips use string 56 + item index and enemy tips string 63 + enemy index. The string
        // shown must be listed in allowedTipStrings and must be the state's text.
        int code = Main.tipShowsItem ? 56 + Main.itemBrowserIndex : 63 + Main.enemyIndex;
        boolean allowed = false;
        for (int i = 0; i < Main.allowedTipStrings.length; i++) {
            allowed |= Main.allowedTipStrings[i] == code;
        }
        assertTrue(allowed);
        assertEquals(Main.getString(code), Play.main.getStateText());
        Play.press(Play.LEFT_SOFT);
        Play.until(1);
    }
}
