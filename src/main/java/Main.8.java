import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements Runnable {
    public static int fps = 60;
    public static Graphics graphics;
    public static int width, height;
    private static int paused1;
    private static int paused2;
    private static int sync;
    private static int freeze;
    public static int gameMode;
    private static int time;
    private static final byte BUFFER[] = new byte[10];
    private static Object lock;
    private static final String[] dataStrings = new String[70];
    private static DataInputStream dataStream;
    public static final byte[] dataBytes = new byte[3310];
    private static byte dataBytes2[][];
    private static boolean dirty;
    private static byte buffer3[] = stringToBytes("IEND");
    private static byte buffer4[] = stringToBytes("");
    private static int lastTime;
    private static volatile int count;
    private int lastKey;
    private int keyState;
    public static int cursorX2;
    public static int cursorY;
    public static StringBuffer textBuffer;
    public static boolean flipped;
    public static int spawnCount;
    public static int typeThreeCount;
    public static int typeFourCount;
    public static int typeSixCount;
    public static int typeFiveCount;
    public static int typeSevenCount;
    public static int activeEntities;
    public static int levelNumber;
    public static int maxLevel;
    public static int currentTime;
    public static int cardCount;
    public static int density;
    public static String hintText;
    public static int comboMeter;
    public static int score;
    public static String scoreText;
    public static int count100;
    public static int count200;
    public static int round;
    public static int activeSlot;
    public static int bonusStart;
    public static int rowCount;
    public static boolean gaugeDirty;
    public static boolean scoreChanged;
    public static boolean hudDirty;
    public static boolean menuOpen;
    public static int lastCheckpoint;
    public static int scrollY;
    public static int phase;
    public static int leftX;
    public static int baseY;
    public static int rightX;
    public static int[] particleVx;
    public static int[] particleVy;
    public static int[] particleStart;
    public static int[] lastActions;
    public static int[] scoreBuckets;
    public static int[] extraBuckets;
    public static int[] actionCodes;
    public static String[] menuLabels;
    public static String[] sideLabels;
    public static int hintLevel;
    public static int[] pattern5;
    public static int[] pattern10;
    public static boolean slotsActive;
    public static boolean effectActive;
    public static boolean dirtyFlag;
    public static int selection;
    public static int[] bonusTable;
    public static int animFrame;
    public static int bannerY;
    public static int viewY;
    public static int[] fadeColors;
    public static int[] textColors;
    public static int[] bannerSizes;

    // Called each frame; advances all game state by one tick
    public final void updateGame() {
        currentTime++;
        updatePlayer();
        Sprite.updateActors();
        // Let every active actor (except state 11) react to what blocks its movement
        for (int i = 0; i < 12; i++) {
            Sprite dispatch = Sprite.actors[i];
            int collisionResult = 0;
            if (dispatch.state == -1 || dispatch.state == 11) {
                continue;
            }
            collisionResult = dispatch.probeBlocked();

            if (collisionResult != 0) {
                dispatch.steer(collisionResult);
            }
        }
        Sprite.selectNearest();
        maybeSpawnRound();
        // If enough items were collected, the round is complete
        if (isRoundComplete()) {
            isOptionOn(31);
        } else {
            Sprite.handleContacts();
            if (bonusStart < 0) {
                spawnEnemy();
            } else {
                // The bonus ends after 7 seconds; after 5 seconds the actors start flashing
                if ((getRendererState() - bonusStart) > 7000) {
                    Sprite.transformActors();
                    bonusStart = -1;
                    comboMeter = 0;
                    Sprite.flashing = false;
                } else if ((getRendererState() - bonusStart) > 5000) {
                    Sprite.flashing = true;
                }
            }
        }
        clampViewY();
    }

    public static final void clampViewY() {
        Sprite actor = Sprite.actors[0];
        if (actor.dy < 0 && actor.y < 5505024) {
            viewY += 5;
        } else if (actor.dy > 0 && actor.y > 2228224) {
            viewY -= 5;
        }
        viewY = viewY > 0 ? 0 : viewY < -13 ? -13 : viewY;
    }

    // The round is complete once 24 items have been collected
    public static final boolean isRoundComplete() {
        return count100 + count200 == 24;
    }

    // Reset all score / life / combo state back to session start
    public static final void resetScore() {
        cardCount = 3;
        round = 0;
        score = 0;
        scoreText = "0";
        comboMeter = 0;
        lastCheckpoint = 0;
    }

    // Clear any leftover level data before a fresh level begins
    public static final void clearBuffers() {
        fillGradient(cursorX2, cursorY, bonusTable);
        // Reset level state for a fresh start
        currentTime = 0;
        count100 = 0;
        count200 = 0;
        density = 1;

        hintText = "";
        rowCount = 0;
        spawnCount = 0;
        comboMeter = activeSlot == -1 ? comboMeter : 0;
        activeSlot = -1;
        bonusStart = -1;
        resetCounters();
        Sprite.reset(true);
        resetTimer();
        setPreviewTile(-1);
        // Remove any residual score-bubbles from the previous level
        clearSlots();

        menuOpen = false;
        lastCheckpoint = score;
    }

    // Reset level state without clearing the score
    public static final void restartLevel() {
        currentTime = 0;
        spawnCount = 0;
        activeSlot = -1;
        bonusStart = -1;
        resetCounters();
        Sprite.reset(false);
        setPreviewTile(-1);
        // Remove any residual score-bubbles from the previous attempt
        clearSlots();
    }

    // Award score for a collected item (amount determined by its state)
    public static final void scoreHit(Sprite actor, int position) {
        // State 13 gives 200 points and 2 combo steps, anything else 100 points and 1 step
        textBuffer.setLength(0);
        int comboValue;
        if (actor.state == 13) {
            count200++;
            addScore(200);
            textBuffer.append(String.valueOf(200));
            comboValue = 2;
        } else {
            count100++;
            addScore(100);
            textBuffer.append(String.valueOf(100));
            comboValue = 1;
        }
        addCombo(comboValue);
        // Start the floating score-bubble at the item's position and deactivate it
        addSlot(actor.state, textBuffer.toString(), hintText, actor.x >> 16, actor.y >> 16);
        actor.state = -1;
        setPreviewTile(position);
    }

    // Player was caught - subtract one life unless the invincibility flag is set
    public static final void loseLife() {
        if (!dirtyFlag) {
            cardCount--;
            // The combo is lost while a bonus slot is active
            comboMeter = activeSlot != -1 ? 0 : comboMeter;
            isOptionOn(33);
        }
    }

    // Apply the effect of a collected bonus item
    public static final void applyBonus(Sprite actor) {
        textBuffer.setLength(0);
        // Multiplier text before a possible raise, shown for state 9
        String spriteId = hintText;
        switch (actor.state) {
            case 11:
                rowCount = rowCount < BonusTable.amounts.length ? rowCount + 1 : rowCount;
                addScore(BonusTable.amounts[rowCount - 1]);
                textBuffer.append(String.valueOf(BonusTable.amounts[rowCount - 1]));

                // Decrease the counter belonging to the item's kind
                if (actor.kind == 1) {
                    spawnCount--;
                } else if (actor.kind == 3) {
                    typeThreeCount--;
                } else if (actor.kind == 4) {
                    typeFourCount--;
                } else if (actor.kind == 6) {
                    typeSixCount--;
                } else if (actor.kind == 5) {
                    typeFiveCount--;
                } else if (actor.kind == 7) {
                    typeSevenCount--;
                } else if (actor.kind == 2) {
                    activeEntities--;
                }

                flipped = true;
                break;
            case 9:
                addScore(1000);
                textBuffer.append(String.valueOf(1000));
                raiseMultiplier();
                menuOpen = false;
                enterScreen5();
                break;
            case 8:
                addScore(BonusTable.amounts[actor.kind]);
                textBuffer.append(String.valueOf(BonusTable.amounts[actor.kind]));

                Sprite.armActors();
                activeSlot = -1;
                // Start the bonus timer
                rowCount = 0;
                bonusStart = getRendererState();
                enterScreen6();
                break;
            case 10:
                addScore(1000);
                textBuffer.append(String.valueOf(1000));
                gainLife();
                menuOpen = false;
                enterScreen7();
                break;
        }
        int n = (actor.state == 9) ? actor.state : actor.state;
        addSlot(n, textBuffer.toString(), (actor.state == 9) ? spriteId : Main.hintText, actor.x >> 16, actor.y >> 16);
        actor.state = -1;
    }

    // Add one extra life up to a cap of 6 lives
    public static final void gainLife() {
        if (cardCount < 6) {
            cardCount++;
            hudDirty = true;
        }
    }

    // Increase the score multiplier by one step (caps at 5)
    public static final void raiseMultiplier() {
        if (density < 5) {
            density++;
            StringBuffer tmp = new StringBuffer("");
            tmp.append(String.valueOf(density));
            hintText = tmp.toString();
            gaugeDirty = true;
        }
    }

    // Add pts to the score, scaled by the current multiplier
    public static final void addScore(int points) {
        points *= density;
        score += points;
        // Clamp score to the display maximum - 9999990 at most
        score = score > 9999990 ? 9999990 : score;
        scoreText = String.valueOf(score);
        // Dirty flag will trigger HUD redraw
        scoreChanged = true;
    }

    public static final void addCombo(int count) {
        if (activeSlot != -1 || bonusStart != -1) {
            return;
        }
        // Add to the combo meter if no bonus is currently active
        comboMeter += count;
        // Cap the combo value at the size of the bar display
        comboMeter = comboMeter > 18 ? 18 : comboMeter;

        // Pick a bonus slot once the combo reaches the threshold
        if (comboMeter == 18) {
            activeSlot = queryTarget();
            enterScreen8();
        }
        // Dirty flag will trigger HUD redraw
        gaugeDirty = true;
    }

    // Advance the active bonus slot's actor to the next of 7 kinds
    public static final void cycleBonusType() {
        if (activeSlot > -1) {
            Sprite.actors[activeSlot].kind = (Sprite.actors[activeSlot].kind + 1) % 7;
            gaugeDirty = true;
        }
    }

    public static final void maybeSpawnRound() {
        if (!menuOpen && density < 5 && score / 5000 > lastCheckpoint / 5000) {
            lastCheckpoint = score;
            issueCommand(round == 10);
            round = round == 10 ? 0 : round + 1;
            menuOpen = true;
        }
    }

    // Reset all floating score-bubbles and particles
    public static final void clearSlots() {
        scrollY = -1;

        for (int i = 0; i < 4; ++i) {
            particleStart[i] = -1;
        }

        for (int j = 0; j < 3; ++j) {
            actionCodes[j] = -1;
        }

        hintLevel = 0;
        slotsActive = true;
        effectActive = true;
    }

    // Add a floating score-bubble slot with the given data and position
    public static final void addSlot(int n, String s, String s2, int n5, int n6) {
        for (int i = 0; i < 3; ++i) {
            if (actionCodes[i] == -1) {
                actionCodes[i] = n;
                lastActions[i] = getRendererState();
                scoreBuckets[i] = n5;
                extraBuckets[i] = n6;
                menuLabels[i] = s;
                sideLabels[i] = s2;
                ++hintLevel;
                break;
            }
        }
    }

    public static final void drawSlotLabels(final int n) {
        final int h = getLineSpan(5);
        final int n2 = scoreBuckets[n] - 5 + bannerY;
        final int n3 = extraBuckets[n] - 3 + viewY;
        drawString(5, graphics, menuLabels[n], n2, n3, 3);
        drawString(5, graphics, sideLabels[n], n2, n3 + h, 3);
    }

    // Draw octagonal rings, one per colour in the array
    public static final void drawRings(final int n, final int n2, int n3, final int n4, final int[] array) {
        final int n5 = (n4 < 100) ? 2 : ((n4 < 150) ? 1 : 0);
        n3 -= n5;
        final int n6 = (n3 >= 3) ? (n3 / 3) : 1;

        for (int i = 0; i < array.length; ++i) {
            graphics.setColor(array[i]);
            drawLine(graphics, n + n6, n2 + n3 - i, n + n3 - i, n2 + n6);
            drawLine(graphics, n + n3 - i, n2 + n6, n + n3 - i, n2 - n6);
            drawLine(graphics, n + n3 - i, n2 - n6, n + n6, n2 - n3 + i);
            drawLine(graphics, n + n6, n2 - n3 + i, n - n6, n2 - n3 + i);
            drawLine(graphics, n - n6, n2 - n3 + i, n - n3 + i, n2 - n6);
            drawLine(graphics, n - n3 + i, n2 - n6, n - n3 + i, n2 + n6);
            drawLine(graphics, n - n3 + i, n2 + n6, n - n6, n2 + n3 - i);
            drawLine(graphics, n - n6, n2 + n3 - i, n + n6, n2 + n3 - i);
        }
    }

    public static final void updateSlots() {
        if (hintLevel == 0 || !slotsActive) {
            return;
        }
        for (int i = 0; i < 3; ++i) {
            if (actionCodes[i] == -1) {
                continue;
            }
            final int n = getRendererState() - lastActions[i];
            if (actionCodes[i] == 11) {
                int n2 = 3;
                if (n > 100) {
                    ++n2;
                }
                if (n > 200) {
                    ++n2;
                }
                if (n > 300) {
                    n2 = -1;
                }
                if (n2 != -1) {
                    drawFrameAt(graphics, 21, scoreBuckets[i] - 5 + bannerY, extraBuckets[i] - 3 + viewY, n2);
                }
                if (n < 500) {
                    drawSlotLabels(i);
                    continue;
                }
            }
            else {
                if (actionCodes[i] == 12 || actionCodes[i] == 13) {
                    if (n < 800) {
                        if (n < 200) {
                            drawRings(scoreBuckets[i] - 5 + bannerY, extraBuckets[i] - 3 + viewY, 5, n, pattern5);
                        }
                        else if (actionCodes[i] == 13 && n > 150) {
                            drawSlotLabels(i);
                        }
                        continue;
                    }
                }
                else if (actionCodes[i] == 9 || actionCodes[i] == 10) {
                    if (n < 800) {
                        if (n < 250) {
                            drawRings(scoreBuckets[i] - 5 + bannerY, extraBuckets[i] - 3 + viewY, 10, n, pattern10);
                        }
                        else if (n > 200) {
                            drawSlotLabels(i);
                        }
                        continue;
                    }
                }
                else if (actionCodes[i] != 8) {
                    continue;
                }
                else if (n < 500) {
                    drawSlotLabels(i);
                    continue;
                }
            }
            actionCodes[i] = -1;
            --hintLevel;
        }
    }

    public static void initStage1() {
        final Sprite sprite = Sprite.actors[0];
        final int w2 = measureText(2, getString(23));
        leftX = -1;
        // Keep the text centred on the player but inside the 128-pixel screen
        if ((sprite.x >> 16) - (w2 >> 1) < 0) {
            leftX = (5 + (w2 >> 1)) << 16;
        }
        else if ((sprite.x >> 16) + (w2 >> 1) > 128) {
            leftX = (128 - (w2 >> 1) - 5) << 16;
        }
        leftX = ((leftX == -1) ? sprite.x : leftX);
        baseY = sprite.y;
        scrollY = -1;
        slotsActive = false;
        effectActive = false;
        enterScreen3();
    }

    public static void updateWait() {
        if (scrollY == -1) {
            scrollY = getBaseTime();
        }
        else if (getBaseTime() - scrollY > 3000) {
            scrollY = -1;
            cardCount = 4;
            isOptionOn(30);
        }
        clampViewY();
    }

    // Initialise speed values for the current level tier
    public final void initDifficulty() {
        int newLevel = 85;
        if (levelNumber < 11) newLevel = 60;
        if ((levelNumber > 10) && (levelNumber < 16)) newLevel = 70;
        if ((levelNumber > 15) && (levelNumber < 21)) newLevel = 80;
        Config.scaleA = (newLevel * 98304) / 100;
        Config.scaleB = (newLevel * 98304) / 100;
        Config.scaleC = (newLevel * 98304) / 100;
        Config.scaleD = (newLevel * 294912) / 100;
        Config.scaleE = (newLevel * 32768) / 100;
        Config.scaleF = (newLevel * 32768) / 100;
        Config.scaleG = (newLevel * 65536) / 100;
        Config.scaleH = (newLevel * 65536) / 100;
        Config.scaleI = (newLevel * 32768) / 100;
        Config.scaleJ = (newLevel * 32768) / 100;
        Config.scaleK = (newLevel * 65536) / 100;
        Config.scaleL = (newLevel * 65536) / 100;
        Config.scaleM = (newLevel * 131072) / 100;
        Config.scaleN = (newLevel * 262144) / 100;
        Config.scaleO = (newLevel * 6553) / 100;
        int textWidth;
        leftX = (textWidth = measureText(2, getString(21))) << 16 >> 1;
        rightX = (8388608 - (textWidth << 16 >> 1));
        baseY = 3866624;
        scrollY = -1;
        enterScreen9();
        setSubMenu();
    }

    // Sweeps leftX and rightX inward by 5 px/frame until they meet
    public static void animateTransition() {
        if (scrollY == -1) {
            leftX += 5 << 16;
            rightX -= 5 << 16;
            if (leftX >= rightX) {
                // Both points have crossed the meeting point
                leftX = (int) 0x400000;
                rightX = (int) 0x400000;
                scrollY = getBaseTime();
            }
        }
        else {
            // Display the joined text for 2 seconds then start the game
            if (getBaseTime() - scrollY > 2000) {
                scrollY = -1;
                Sprite.spawn(0, 64, 59);
                isOptionOn(30);
            }
        }
    }

    // Initialise the player for a new attempt
    public static void resetPlayer() {
        final Sprite actor = Sprite.actors[0];
        actor.frame = 30;
        actor.dx = actor.dy = 0;
        Sprite.paused = true;
        // Mark the current time so updatePlayerIntro can measure elapsed time
        scrollY = getBaseTime();
        phase = 0;
        slotsActive = false;
        effectActive = false;
        enterScreen2();
    }

    // Start moving the player after 1000 ms until it is blocked, then continue after another 2000 ms
    public static void updatePlayerIntro() {
        currentTime++;
        final int diff = getBaseTime() - scrollY;
        if (phase == 0 && diff > 1000) {
            final Sprite actor = Sprite.actors[0];
            actor.dy = (actor.dy != 0) ? actor.dy : 294912;
            Sprite.updateActors();
            if ((actor.probeBlocked() & 0x4) != 0x0) {
                actor.frame = 33;
                scrollY = getBaseTime();
                phase = 1;
            }
        } else if (phase == 1 && diff > 2000) {
            isOptionOn(30);
        }
        clampViewY();
    }

    // Advance the level counter and show the level-complete transition
    public static void startLevel() {
        maxLevel = maxLevel < levelNumber ? levelNumber : maxLevel;
        levelNumber = levelNumber < 99 ? levelNumber + 1 : 1;
        int textWidth;
        leftX = (textWidth = measureText(2, getString(22))) << 16 >> 1;
        rightX = (8388608 - (textWidth << 16 >> 1));
        baseY = 3866624;
        scrollY = -1;
        final Sprite actor = Sprite.actors[0];
        actor.frame = 27;
        actor.dx = actor.dy = 0;
        Sprite.paused = true;
        Sprite.dimmed = true;
        slotsActive = false;
        effectActive = false;
        enterScreen4();
    }

    // Sweeps the text in from both sides until it meets at the centre
    public static void updateEnding() {
        currentTime++;
        if (scrollY == -1) {
            leftX += 5 << 16;
            rightX -= 5 << 16;
            if (leftX >= rightX) {
                // Both text points have crossed the centre
                leftX = (int) 0x400000;
                rightX = (int) 0x400000;
                scrollY = getBaseTime();
            }
        }
        else {
            // Hold for 4.5 seconds then continue
            if (getBaseTime() - scrollY > 4500) {
                scrollY = -1;
                Sprite.dimmed = false;
                isOptionOn(30);
            }
        }
        clampViewY();
    }

    // Draws a banner text; while sliding in, alternate 2-pixel rows come from the left and the right
    public static void drawLabel(final int id) {
        drawRegion(38663094391L);
        final String s = getString(id);
        final int textWidth = measureText(2, s) + 14;
        final int h = getLineSpan(2) + 2;
        final int n = (leftX >> 16) - (textWidth >> 1) + bannerY;
        final int n2 = (rightX >> 16) - (textWidth >> 1) + bannerY;
        final int n3 = (baseY >> 16) - (h >> 1) + viewY;
        final int n4 = h + 3;
        if (scrollY == -1) {
            for (int i = 0; i < n4 >> 1; ++i) {
                graphics.setColor(0x0);
                if ((i & 0x1) == 0x0) {
                    setClip(graphics, n, n3 + (i << 1), textWidth, 2);
                    graphics.fillRect(n, n3, textWidth, n4);
                    drawText(7, s, (leftX >> 16) + bannerY, (baseY >> 16) + viewY, 3);
                }
                else {
                    setClip(graphics, n2, n3 + (i << 1), textWidth, 2);
                    graphics.fillRect(n2, n3, textWidth, n4);
                    drawText(7, s, (rightX >> 16) + bannerY, (baseY >> 16) + viewY, 3);
                }
            }
        }
        else {
            graphics.setColor(0x0);
            graphics.fillRect(n, n3, textWidth - 2, n4);
            drawText(8, s, (leftX >> 16) + bannerY, (baseY >> 16) + viewY, 3);
        }
        endFrame();
    }

    public static void drawProgressBar() {
        if (scrollY == -1) {
            return;
        }
        drawRegion(38663094391L);
        final String s = getString(23);
        final int textWidth = measureText(2, s);
        final int diff = getBaseTime() - scrollY;
        int l = (getLineSpan(2) + 4) * getCellValue(diff, 300) / 300;
        final int n3 = (height >> 1) - (l >> 1);
        l += 3;
        graphics.setColor(0x0);
        graphics.fillRect(0, n3, width, l);
        // After 400 ms the text is revealed character by character
        if (diff > 400) {
            final int n4 = getCellValue(diff - 400, 1400) * s.length() / 1400;
            drawObject(8, graphics, s, 0, n4, (width >> 1) - (textWidth >> 1), height >> 1, 6);
        }
        endFrame();
    }

    // Draw short-lived sparkles flying away from the claimed bullet
    public static void drawSparkles() {
        final int bulletIndex = Sprite.claimBubble();
        if (bulletIndex == -1) {
            return;
        }
        int count = 0;
        for (int i = 0; i < 4; ++i) {
            if (count < 1 && particleStart[i] == -1) {
                particleStart[i] = getRendererState();
                particleVx[i] = 1 + randomMod(1092);
                particleVx[i] = (getRendererState() / 100 & 0x1) == 0x0 ? (-1 * particleVx[i]) : particleVx[i];
                particleVy[i] = -1 * (1 + randomMod(1092));
                ++count;
            }
            if (particleStart[i] != -1) {
                final int n = getRendererState() - particleStart[i];
                if (n <= 400) {
                    final int n2 = Sprite.bullets[bulletIndex].x + n * particleVx[i] >> 16;
                    final int n3 = (Sprite.bullets[bulletIndex].y - 163840 + n * particleVy[i] >> 16) - 2;
                    final int n4 = (randomMod(2) == 0) ? 1 : -1;
                    final int n5 = (randomMod(2) == 0) ? 1 : -1;
                    graphics.setColor(((randomMod(2) == 0) ? 16729344 : 16753920));
                    graphics.fillRect(n2 - 5 + bannerY, n3 - 3 + viewY, 1, 1);
                    graphics.setColor(((randomMod(2) == 0) ? 16729344 : 16753920));
                    graphics.fillRect(n2 + n4 - 5 + bannerY, n3 + n5 - 3 + viewY, 1, 1);
                }
                else {
                    particleStart[i] = -1;
                }
            }
        }
    }

    // Draw the actor and, if enabled, a pulsing glow with rays around it
    public static final void drawEffect(final Sprite actor) {
        final int n = getRendererState() - actor.spawnTime;
        final Graphics graphics = Main.graphics;
        graphics.setColor(bannerSizes[5]);
        final int midX = (actor.x >> 16) - 5 + bannerY;
        final int midY = (actor.y >> 16) - 3 + viewY;
        drawFrameAt(graphics, actor.spriteId, midX, midY, 0);
        if (effectActive) {
            final int loop = n % 500;
            final int offset = 25 * loop / 500;
            final int dist = 1 + 5 * (500 - loop) / 500;
            final int reach = getCellValue(dist, offset - 2);
            final int size = sinOf(50 + 130 * loop / 500, 5);
            graphics.fillArc(midX - size, midY - size - (offset >> 1), size << 1, size << 1, 0, 360);
            drawLine(graphics, midX - offset, midY, midX - offset + reach, midY);
            drawLine(graphics, midX + offset, midY, midX + offset - reach, midY);
            drawLine(graphics, midX, midY - offset, midX, midY - offset + reach);
            drawLine(graphics, midX, midY + offset, midX, midY + offset - reach);
            final int n7 = offset * 8 / 10;
            drawLine(graphics, midX - n7, midY - n7, midX - n7 + reach, midY - n7 + reach);
            drawLine(graphics, midX - n7, midY + n7, midX - n7 + reach, midY + n7 - reach);
            drawLine(graphics, midX + n7, midY - n7, midX + n7 - reach, midY - n7 + reach);
            drawLine(graphics, midX + n7, midY + n7, midX + n7 - reach, midY + n7 - reach);
        }
    }

    // Pulse a colour by sine-shifting each channel towards the second colour
    public static final int tintColor(final int n, final int n2) {
        final int baseTime = getBaseTime();
        final int n3 = 0xFF & n >> 16;
        final int n4 = 0xFF & n >> 8;
        final int n5 = 0xFF & n;
        final int n6 = n3 + sinOf((baseTime >> 4) % 180, (0xFF & n2 >> 16) - n3);
        final int n7 = n4 + sinOf((baseTime >> 3) % 180, (0xFF & n2 >> 8) - n4);
        return ((n6 << 16) | (n7 << 8) | (n5 + sinOf(baseTime % 180, (0xFF & n2) - n5))) & 0xFFFFFF;
    }
}
