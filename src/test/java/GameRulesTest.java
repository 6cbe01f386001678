/*
 * Calls the game rules directly on level one while the main menu stays the current state, so each
 * assertion sees only the calls made before it. Sprites are built at whole-pixel positions and
 * shifted into the 16.16 fixed point the rules use, and count tallies the twelve actor slots by
 * state. After each test the hero's invincibility is dropped, and the current state must still be
 * the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules under the gameplay jobs, called on a level loaded while the main menu shows (nothing
 * ticks the game then): collisions, spawning, scoring, level data, lives.
 */
public class GameRulesTest {
    @Before
    public void loadLevelOne() {
        Play.toMainMenu();
        assertEquals(1, Main.getCurrentState());
        Main.levelNumber = 1;
        Main.resetGame();
        Main.loadLevelAndTitle();
        Main.scoreMultiplier = 1;
        // Puts kind 0 at pixel (64, 85); the tests below put it back the same way after each
        // Sprite.reset.
        Sprite.spawn(0, 64, 85);
    }

    @After
    public void vulnerableAgain() {
        Main.invincible = false;
        assertEquals("no rule switched the screen", 1, Main.getCurrentState());
    }

    static Sprite at(int x, int y, int dx, int dy) {
        Sprite s = new Sprite();
        // Pixels become 16.16 values, so 40 becomes 40 << 16 = 2621440, and a dx or dy of 65536 is
        // one pixel.
        s.x = x << 16;
        s.y = y << 16;
        s.dx = dx;
        s.dy = dy;
        return s;
    }

    static int count(int state) {
        int n = 0;
        for (int i = 0; i < 12; i++) {
            n += Sprite.actors[i].state == state ? 1 : 0;
        }
        return n;
    }

    @Test
    public void probesLandOnFloorsStopAtWallsAndCeilingsAndSeeOpenGround() {
        Main.clearTileMap();
        for (int c = 4; c < 12; c++) {
            Main.setTile(20, c, 1);          // a floor: row 20 (y 100..105), x 20..60
        }
        for (int r = 10; r < 20; r++) {
            Main.setTile(r, 12, 1);          // a wall on it: column 12 (x 60..65), y 50..100
        }
        // Recomputed once the map has been edited, before any probe runs.
        Main.computeTileTypes();
        Sprite s = at(40, 97, 0, 65536);
        // Bit 4 of the probe result marks a landing, 2 a wall, 1 a ceiling and 16 open ground
        // under the feet. Each stop leaves the sprite 5 px from the tile edge it met: floor top
        // 100 − 5 = 95, wall 60 − 5 = 55, floor underside 105 + 5 = 110.
        assertEquals("lands", 4, s.probeBlocked() & 4);
        assertEquals(95, s.y >> 16);
        assertEquals(40, s.x >> 16);
        s = at(57, 80, 65536, 0);
        assertEquals("stopped by the wall", 2, s.probeBlocked() & 2);
        assertEquals(55, s.x >> 16);
        assertEquals(80, s.y >> 16);
        s = at(40, 108, 0, -65536);
        assertEquals("head under the floor", 1, s.probeBlocked() & 1);
        assertEquals(110, s.y >> 16);
        assertEquals("floor under the feet", 0, at(40, 95, 0, 0).probeBlocked() & 16);
        // At x 80 the floor, which spans x 20..60, has ended, so bit 16 is set.
        assertEquals("open ground past its end", 16, at(80, 95, 0, 0).probeBlocked() & 16);
    }

    @Test
    public void levelConfigsCountTheEnemiesAndSpawnsKeepToThem() {
        // The counts sit in 3-bit fields, so a count of 1 reads 1, 8, 64, 512 or 4096 depending on
        // its field. Levels 2 to 5 each add one field to level 1's kind-7 count.
        int[] configs = {1, 9, 65, 513, 4097, 1}; // kind 7; 5 + 7; 6 + 7; 4 + 7; 3 + 7; level 6 = 1
        for (int level = 1; level <= 6; level++) {
            assertEquals(configs[level - 1], Main.readLevelConfig(level));
        }
        Sprite.reset(true);
        Main.levelConfig = Main.packEnemyCounts(1, 1, 1, 1, 2);
        Main.resetCounters();
        // The five packed counts come out in order, with the last count of 2 giving kind 7 twice,
        // then -1 once every count is spent.
        int[] kinds = {3, 4, 6, 5, 7, 7, -1};
        for (int i = 0; i < kinds.length; i++) {
            Main.spawnEntity(30, 30);
            assertEquals(kinds[i], Sprite.actors[i].kind);
        }
        // Level 1 allows 4 climbers (state 14) and 1 corner walker (state 1) at once. Level 10
        // raises the corner walkers to 2, level 12 the climbers to 5, and level 21 the climbers to
        // 6.
        int[][] caps = {{1, 4, 1}, {10, 4, 2}, {12, 5, 2}, {21, 6, 2}}; // level, at once, corners
        for (int[] cap : caps) {
            Sprite.reset(true);
            Sprite.spawn(0, 64, 85);
            Main.levelNumber = cap[0];
            Main.levelConfig = Main.packEnemyCounts(0, 0, 2, 2, 3);
            Main.resetCounters();
            for (int i = 0; i < 9; i++) {
                // Stamping the last spawn 10 s back clears the spawn delay on each of the nine
                // calls, so only the caps limit the counts.
                Main.lastSpawnTime = -10000;
                Main.spawnEnemy();
            }
            assertEquals("climbers at once on level " + cap[0], cap[1], count(14));
            assertEquals("corner walkers", cap[2], count(1));
        }
        Main.lastSpawnTime = Main.getGameTime();
        // With the climber count zeroed, the cap cannot be what stops this spawn; the last spawn
        // stamped now does, and the climbers stay at level 21's 6.
        Main.climberCount = 0;
        Main.spawnEnemy();
        assertEquals("none before the spawn delay", 6, count(14));
    }

    @Test
    public void bubblesScoreAndFillTheComboTheTargetArmsTheEnemiesForSevenSeconds() {
        Sprite[] b = Sprite.bubbles;
        // A plain bubble pays 100 and is cleared to state -1, and a lit one (state 13) pays 200.
        // The score goes 100, then 300, then 500 once the multiplier of 2 doubles the next plain
        // one to 200.
        Main.scoreHit(b[0], 0);
        assertEquals(100, Main.score);
        assertEquals(-1, b[0].state);
        b[1].state = 13;
        Main.scoreHit(b[1], 1);
        assertEquals(300, Main.score);
        assertEquals(3, Main.comboMeter);
        Main.scoreMultiplier = 2;
        Main.scoreHit(b[2], 2);
        assertEquals("x2", 500, Main.score);
        Main.scoreMultiplier = 1;
        // Reaching 18 on the meter puts the bonus target (state 8) into bonusTargetSlot, and while
        // the target is up, further bubbles leave the meter where it is.
        Main.comboMeter = 17;
        b[3].state = 13;
        Main.scoreHit(b[3], 3);
        assertEquals(18, Main.comboMeter);
        Sprite target = Sprite.actors[Main.bonusTargetSlot];
        assertEquals(8, target.state);
        Main.comboMeter = 10;
        Main.scoreHit(b[4], 4);
        assertEquals("no combo while the target is up", 10, Main.comboMeter);
        int walker = Sprite.spawn(1, 10, 130);
        target.kind = 2;
        int score = Main.score;
        // Taking the target pays amounts[kind], 800 for kind 2, and turns the walker spawned just
        // before into state 11.
        Main.applyBonus(target);
        assertEquals(score + BonusTable.amounts[2], Main.score);
        assertEquals(11, Sprite.actors[walker].state);
        Sprite caught = new Sprite();
        // Each caught enemy pays the next amount in the table, held at the last one: 200, 400,
        // 800, 1600, 3200, 5000, then 10000 for the seventh catch and every later one.
        for (int i = 0; i < 9; i++) {
            caught.state = 11;
            score = Main.score;
            Main.applyBonus(caught);
            assertEquals(BonusTable.amounts[Math.min(i, 6)], Main.score - score);
        }
        Main.invincible = true;
        Main.gameClock.time = 60000;
        // Bonus time is counted back from the game time. At 5.1 s the enemies flash but stay
        // catchable; at 7.1 s the bonus ends, bonusStart returns to -1, the walkers return to
        // state 1 and the meter empties.
        Main.bonusStart = Main.getGameTime() - 5100;
        Play.main.updateGame();
        assertTrue("flashing after 5 s", Sprite.flashing);
        assertEquals(11, Sprite.actors[walker].state);
        Main.bonusStart = Main.getGameTime() - 7100;
        Play.main.updateGame();
        assertEquals("over after 7 s", -1, Main.bonusStart);
        assertFalse(Sprite.flashing);
        assertEquals("the walker is back", 1, count(1));
        assertEquals(0, count(11));
        assertEquals(0, Main.comboMeter);
    }

    @Test
    public void every5000PointsBringABonusTheEleventhALifeNoneAtFiveTimes() {
        int[] kinds = new int[12];
        for (int i = 0; i < 12; i++) {
            Main.powerUpActive = false;
            Main.score += 5000;
            // Each 5000 points brings a bonus while none is up: state 9, which raises the
            // multiplier, or on the eleventh time state 10, which adds a life.
            Main.maybeSpawnPowerUp();
            assertTrue(Main.powerUpActive);
            kinds[i] = count(10) > 0 ? 10 : 9;
            Sprite.reset(false);
            Sprite.spawn(0, 64, 85);
        }
        assertEquals("[9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 10, 9]", java.util.Arrays.toString(kinds));
        Main.powerUpActive = false;
        // At the multiplier's cap of 5, no bonus is spawned.
        Main.scoreMultiplier = 5;
        Main.score += 5000;
        Main.maybeSpawnPowerUp();
        assertFalse(Main.powerUpActive);
    }

    @Test
    public void multiplierStopsAtFiveAndLivesAtSix() {
        Sprite bonus = new Sprite();
        int[] multipliers = {2, 3, 4, 5, 5};
        for (int m : multipliers) {
            // State 9 adds 1 to the multiplier up to 5, and state 10 adds a life up to 6.
            bonus.state = 9;
            Main.applyBonus(bonus);
            assertEquals(m, Main.scoreMultiplier);
        }
        Main.lifeCount = 4;
        int[] lives = {5, 6, 6};
        for (int n : lives) {
            bonus.state = 10;
            Main.applyBonus(bonus);
            assertEquals(n, Main.lifeCount);
        }
    }

    @Test
    public void everyLevelHas24BubblesTwoSpawnPointsAndTilesOfFrame9() {
        for (int level = 1; level <= 5; level++) {
            Main.levelNumber = level;
            Main.resetGame();
            Main.loadLevelAndTitle();
            assertEquals("-" + level + "-", Main.titleText);
            int inner = 0;
            for (int x = 0; x < 28; x++) {
                for (int y = 0; y < 28; y++) {
                    int tile = Main.getTile(x, y);
                    boolean border = x == 0 || y == 0 || x == 27 || y == 27;
                    // Border tiles are 0 to 13, and inner tiles may also be -1 (empty). Level 5
                    // alone has no inner tile.
                    assertTrue(tile >= (border ? 0 : -1) && tile <= 13);
                    inner += border || tile == -1 ? 0 : 1;
                }
            }
            assertEquals("walls skipped on level 5 only", level == 5, inner == 0);
            Set<Integer> cells = new HashSet<Integer>();
            for (Sprite bubble : Sprite.bubbles) {
                assertEquals(12, bubble.state);
                // Bubbles and both end points sit on a 15-pixel grid offset by 10, such as 10, 25,
                // 40.
                assertEquals(10, (bubble.x >> 16) % 15);
                assertEquals(10, (bubble.y >> 16) % 15);
                // In this key, x keeps its pixel in the upper 16 bits and y >> 8 gives 256 per
                // pixel of y. For y below 256 that part cannot reach bit 16, so 24 distinct keys
                // mean 24 distinct cells.
                cells.add(bubble.x + (bubble.y >> 8));
            }
            assertEquals(24, cells.size());
            int[] ends = {Main.firstEndPointX, Main.firstEndPointY, Main.secondEndPointX, Main.secondEndPointY};
            for (int end : ends) {
                assertEquals(10, end % 15);
            }
        }
    }

    @Test
    public void livesEndAtZeroUnlessInvulnerableAndTopScoresRank() {
        Main.lifeCount = 1;
        Main.invincible = true;
        // Invincibility keeps loseLife from taking the last life.
        Main.loseLife();
        assertEquals(1, Main.lifeCount);
        assertFalse(Main.isOutOfLives());
        Main.lifeCount = 0;
        assertTrue(Main.isOutOfLives());
        // endGame puts lives back to 4 and leaves no game under way.
        Play.main.endGame();
        assertEquals(4, Main.lifeCount);
        assertFalse(Main.hasActiveState());
        Main.resetHighScores();
        Main.score = 15000;
        // 15000 and 12000 take the top two places and push the reset table's top score of 10000 to
        // third. Then 9990 ranks nowhere, and highlightIndex falls to -1.
        assertTrue(Main.insertHighScore());
        Main.score = 12000;
        assertTrue(Main.insertHighScore());
        assertEquals(1, Main.highlightIndex);
        assertEquals(15000, Main.highScorePoints[0]);
        assertEquals(10000, Main.highScorePoints[2]);
        Main.score = 9990;
        assertFalse(Main.insertHighScore());
        assertEquals(-1, Main.highlightIndex);
    }
}
