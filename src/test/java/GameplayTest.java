/*
 * Drives a real game through key presses and frames. Each test starts in play on level 1 and
 * returns to the main menu afterwards if play is still showing. Helpers move the hero (actor slot
 * 0) onto a sprite and let one frame resolve the contact, hold keys for a number of frames, type
 * cheat codes between '*' and '#', and scan the screen's pixels. The tests then check states,
 * score, combo and lives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The gameplay jobs played from the main menu: keys in, state, score and lives out. */
public class GameplayTest {
    /**
     * State numbers as the state machine reports them.
     */
    private static final int MENU = 1, PLAY = 26, LEVEL_COMPLETE = 21, LOADING = 3, ROUND_BONUS = 6, BONUS_BOX = 4,
            INTRO = 19, GAME_OVER = 22, INITIALS = 12, SCORES = 11, TIP = 13;

    private static long dropInMillis;

    @Before
    public void startLevelOne() {
        Play.toMainMenu();
        assertEquals(MENU, Main.getCurrentState());
        Main.invincible = false;
        Main.levelNumber = 1;
        Play.choose(15);
        Play.until(20);
        // Times the drop-in from state 20 to play; the first test checks it.
        dropInMillis = System.currentTimeMillis();
        Play.until(PLAY);
        dropInMillis = System.currentTimeMillis() - dropInMillis;
        Play.frames(2);
    }

    @After
    public void leave() {
        Main.invincible = false;
        if (Main.getCurrentState() == PLAY) {
            menuFromPlay();
        }
    }

    static Sprite hero() {
        return Sprite.actors[0];
    }

    static void moveHeroTo(Sprite target) {
        hero().x = target.x;
        hero().y = target.y;
        // Zeroing dy keeps the hero from falling away from the target before the frame that checks
        // the contact.
        hero().dy = 0;
        Play.frames(1);
    }

    static void hold(int key, int frames) {
        Main.onKeyPressed(key);
        Play.frames(frames);
        Main.onKeyReleased(key);
        // Two frames after the release let the movement settle before the caller checks it.
        Play.frames(2);
    }

    static void cheat(String digits) {
        Play.press('*');
        for (int i = 0; i < digits.length(); i++) {
            Play.press(digits.charAt(i));
        }
        Play.press('#');
    }

    /** The score less the bubbles taken (a teleported hero may take one on the way). */
    static int bonusPoints() {
        // Each plain bubble is worth 100 and each lit one 200, so what remains is bonus points.
        // For example, 3 plain and 1 lit taken from a score of 1700 leaves 1700 − 300 − 200 =
        // 1200.
        return Main.score - Main.plainBubblesTaken * 100 - Main.litBubblesTaken * 200;
    }

    static boolean screenShows(int rgb) {
        int[] pixels = new int[128 * 128];
        Play.screen.getRGB(pixels, 0, 128, 0, 0, 128, 128);
        for (int pixel : pixels) {
            // Alpha is masked off, so only the 24-bit colour is compared across the whole 128 ×
            // 128 screen.
            if ((pixel & 0xFFFFFF) == rgb) {
                return true;
            }
        }
        return false;
    }

    static Sprite liveActor(int state) {
        // Slot 0 is the hero, so the search starts at 1.
        for (int i = 1; i < 12; i++) {
            if (Sprite.actors[i].state == state) {
                return Sprite.actors[i];
            }
        }
        return null;
    }

    static void menuFromPlay() {
        Play.press(Play.RIGHT_SOFT);
        Play.until(MENU);
    }

    static void menuAfterGameOver() {
        // Left soft moves on from the score screens to the tip (13), and again from the tip to the
        // menu.
        Play.press(Play.LEFT_SOFT);
        Play.until(TIP);
        Play.press(Play.LEFT_SOFT);
        Play.until(MENU);
    }

    @Test
    public void heroDropsInMovesJumpsAndScoresBubbles() {
        assertTrue("1 s, the drop, 2 s: " + dropInMillis, dropInMillis < 4500);
        assertEquals("the hero lands on the bubble under it", 100, Main.score);
        assertEquals("100", Main.scoreText);
        int x = hero().x;
        hold(Play.RIGHT, 4);
        assertTrue(hero().x > x);
        assertEquals("the next bubble is the lit one", 1, Main.litBubblesTaken);
        assertEquals(300, Main.score);
        assertEquals(3, Main.comboMeter);
        // Allows up to 40 frames for the floating score, drawn in 0xFFFF66, to appear.
        for (int i = 0; i < 40 && !screenShows(0xFFFF66); i++) {
            Play.frames(1);
        }
        assertTrue("its score floats (font 5 colour)", screenShows(0xFFFF66));
        hold(Play.FIRE, 2);
        assertTrue("fire jumps", hero().dy < 0);
        // The jump adds 10 to the 300 from the bubbles.
        assertEquals("a jump scores 10", 310, Main.score);
        Main.onKeyPressed(Play.DOWN);
        Play.frames(1);
        assertEquals("down drops at full speed", 327670, hero().dy);
        Main.onKeyReleased(Play.DOWN);
        x = hero().x;
        hold('4', 3);
        assertTrue("4 moves left", hero().x < x);
    }

    @Test
    public void enemiesSpawnMoveAndCostLivesUntilTheGameIsOver() {
        Sprite walker = liveActor(1);
        assertEquals("level 1 starts with one corner walker", 1, Main.cornerWalkerCount);
        int x = walker.x, y = walker.y;
        Play.frames(3);
        assertTrue("it walks", walker.x != x || walker.y != y);
        int lives = Main.lifeCount;
        // Putting the walker on the hero costs a life and sends play back through the intro (19).
        walker.x = hero().x;
        walker.y = hero().y;
        Play.frames(1);
        assertEquals(lives - 1, Main.lifeCount);
        assertEquals(INTRO, Main.getCurrentState());
        Play.until(PLAY);
        assertEquals("the hero is back in slot 0", 0, hero().state);
        assertEquals(64, hero().x >> 16);
        // With one life left, the next contact ends the game.
        Main.lifeCount = 1;
        Play.frames(2);
        walker = liveActor(1);
        walker.x = hero().x;
        walker.y = hero().y;
        Play.frames(1);
        assertEquals(GAME_OVER, Main.getCurrentState());
        Play.until(SCORES);
        assertEquals("lives are reset after the game", 4, Main.lifeCount);
        menuAfterGameOver();
    }

    @Test
    public void fullComboBringsTheBonusTargetWhichStartsCatchMode() {
        // Invincibility keeps the walkers from cutting the combo run short, and bubbles already
        // taken (state -1) are skipped.
        Main.invincible = true;
        for (int i = 0; i < 24 && Main.comboMeter < 18; i++) {
            if (Sprite.bubbles[i].state != -1) {
                moveHeroTo(Sprite.bubbles[i]);
            }
        }
        assertEquals(18, Main.comboMeter);
        Sprite target = Sprite.actors[Main.bonusTargetSlot];
        assertEquals(8, target.state);
        int score = bonusPoints();
        // The target pays BonusTable.amounts[0], 200, and so does the first enemy caught after it.
        moveHeroTo(target);
        assertEquals(score + BonusTable.amounts[0], bonusPoints());
        assertTrue(Main.bonusStart >= 0);
        Sprite caught = liveActor(11);
        score = bonusPoints();
        moveHeroTo(caught);
        assertEquals(score + BonusTable.amounts[0], bonusPoints());
        assertEquals(PLAY, Main.getCurrentState());
    }

    @Test
    public void all24BubblesCompleteTheLevelAndTheRoundBonusFollowsTheRounds() {
        Main.invincible = true;
        for (int i = 0; i < 24; i++) {
            moveHeroTo(Sprite.bubbles[i]);
        }
        assertEquals(LEVEL_COMPLETE, Main.getCurrentState());
        assertEquals(2, Main.levelNumber);
        assertTrue("best level kept", Main.maxLevel >= 1);
        Play.until(LOADING);
        Play.until(PLAY);
        assertEquals("-2-", Main.titleText);
        // After loading level 2, a cell that held floor on level 1 reads -1.
        assertEquals("level 1's floor is gone from the gap of level 2", -1, Main.getTile(18, 7));
        // Code 1114 completes the level, and the round bonus of 10000 is paid before the bonus
        // screen (6).
        cheat("1114");
        assertEquals(LEVEL_COMPLETE, Main.getCurrentState());
        int score = Main.score;
        Play.until(ROUND_BONUS);
        assertEquals("round 20 pays 10000", score + 10000, Main.score);
        // Left soft goes on to the bonus box (4), and from there to play on level 3.
        Play.press(Play.LEFT_SOFT);
        assertEquals(BONUS_BOX, Main.getCurrentState());
        Play.until(PLAY);
        assertEquals(3, Main.levelNumber);
    }

    @Test
    public void aTopScoreAtGameOverAsksForInitialsThenShowsTheTable() {
        Main.resetHighScores();
        // 1115 adds at least 100000 points, so the score tops the reset table; 1111 then ends the
        // game.
        cheat("1115");
        cheat("1111");
        assertEquals(GAME_OVER, Main.getCurrentState());
        Play.until(INITIALS);
        assertEquals(0, Main.highlightIndex);
        // These seven presses spell the initials "AZ.", which left soft saves at index 0.
        Play.press(Play.UP);
        Play.press(Play.UP);
        Play.press(Play.RIGHT);
        Play.press(Play.DOWN);
        Play.press(Play.LEFT);
        Play.press(Play.LEFT);
        Play.press(Play.UP);
        Play.press(Play.LEFT_SOFT);
        assertEquals(SCORES, Main.getCurrentState());
        assertEquals("AZ.", Main.highScoreNames[0]);
        assertEquals(Main.score, Main.highScorePoints[0]);
        // The reset table's leader, 10000, moves down to second.
        assertEquals(10000, Main.highScorePoints[1]);
        menuAfterGameOver();
    }

    @Test
    public void cheatCodesAddPointsProtectTheHeroAndCompleteTheLevel() {
        int score = Main.score;
        cheat("1115");
        assertTrue(Main.score - score >= 100000);
        // 1113 protects the hero, so the contact below costs no life and play goes on.
        cheat("1113");
        int lives = Main.lifeCount;
        Sprite walker = liveActor(1);
        walker.x = hero().x;
        walker.y = hero().y;
        Play.frames(2);
        assertEquals(PLAY, Main.getCurrentState());
        assertEquals(lives, Main.lifeCount);
        cheat("1112");
        assertEquals(LEVEL_COMPLETE, Main.getCurrentState());
        Play.until(LOADING);
        Play.until(PLAY);
        assertEquals(2, Main.levelNumber);
    }

    @Test
    public void menuKeyLeavesTheGameAndContinueGoesBackWhereItWas() {
        // Ten frames first, so the saved position and score come from a running game.
        Play.frames(10);
        int score = Main.score, x = hero().x, y = hero().y, clock = Main.getGameTime();
        Play.press(Play.RIGHT_SOFT);
        Play.until(MENU);
        assertTrue(Main.hasActiveState());
        Play.frames(20);
        Play.choose(14);
        assertEquals(PLAY, Main.getCurrentState());
        assertEquals(score, Main.score);
        assertEquals(x, hero().x);
        assertEquals(y, hero().y);
        // The 20 frames spent in the menu must not advance the game clock, so under 200 ms pass
        // between the two readings.
        assertTrue("the game clock stood still", Main.getGameTime() - clock < 200);
    }
}
