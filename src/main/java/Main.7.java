import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that keeps the game state in static fields, including the 28 × 28 tile map in
 * levelScores, the enemy counters and the saved high scores.
 */
public class Main extends MIDlet implements Runnable {

    // Input bits returned by getInputState
    private static final int FLAG_INPUT_JUMP = 1 << 0;
    private static final int FLAG_INPUT_DROP = 1 << 2;

    public static int fps = 60;
    public static final Object gameLock = new Object();
    public static Graphics graphics;
    public static int screenWidth;
    public static int screenHeight;
    private static int[] slots = new int[72];
    public static int mode;
    public static int option = 1;
    public static int flags;
    public static final byte[] tileData = new byte[3310];
    private static byte[][] assetTable;
    private static byte[] assetData;
    private static boolean dirty;
    private static int itemBase;
    private static int releaseTime;
    private static int borderSize;
    private int bitmapOrder;
    private static int gameTime;
    private static volatile int frameCounter;
    private int targetTime;
    private int lastKey;
    private static int keyState;
    private static int levelState;
    private static int pendingSize;
    private static int bestScore;
    private static int deadline;
    private static int ammo;
    private static int energy;
    private static int itemIndex;
    public static boolean gameOver;
    public static StringBuffer textBuffer;
    public static String[] highScoreNames;
    public static int[] highScores2;
    public static int[] highScoreLevels;
    public static int highlightIndex;
    public static int cursorIndex;
    public static StringBuffer initials;
    public static int allLoaded;
    public static int lastJumpTime;
    public static boolean onGround;
    public static boolean vibrateOn;
    public static int levelCount;
    public static int minY;
    public static int maxX;
    public static int maxY;
    /**
     * Five 3-bit enemy counts packed by packNibbles, read again by setBounds for each level.
     */
    public static int levelConfig;
    public static boolean flipped;
    public static boolean forceRedraw;
    public static int lastAction;
    public static int lastSpawnTime;
    public static int spawnCount;
    public static int typeThreeCount;
    public static int typeFourCount;
    public static int typeSixCount;
    public static int typeFiveCount;
    public static int typeSevenCount;
    public static int activeEntities;
    public static int levelNumber;
    public static int maxLevel;
    public static int[] levelScores;
    public static byte[] keyTable;
    public static final String levelConfigs;
    public static int currentTime;
    public static int tileCount;
    public static int score;
    public static String scoreText;
    public static int round;
    public static boolean scoreChanged;
    public static int lifecycleState;
    public static Image logo;
    public static Graphics offscreenGraphics;
    public static int[] pixelBuffer;
    private int lastKey2;
    public static int[] lineBuffer;

    public static void drawTitleBar() {
        // (highlightIndex + 2) * 9 equals 18 + highlightIndex * 9, the row where drawHighScores
        // leaves the name blank. initials must hold at least three characters.
        drawRegionAt(23362461722935305L, 0, (Main.highlightIndex + 2) * 9);
        drawSelectionFrame();
        for (int i = 0; i < 3; ++i) {
            drawText(0, String.valueOf(Main.initials.charAt(i)), 0 + i * 6, Main.screenHeight >> 1, 6);
        }

        flush();
    }

    public static final void drawSelectionFrame() {
        // Shift binds after the subtraction, so the box top is (screenHeight - 15) >> 1, which is
        // 56 on a 128-pixel screen.
        int frameY = Main.screenHeight - 16 + 1 >> 1;
        int frameWidth = Main.screenWidth + 6;
        setClip(Main.graphics, -4, frameY, frameWidth, 16);
        drawFrameBox(-4, frameY, frameWidth, 16);
        Main.graphics.setColor(0);
        Main.graphics.fillRect(2, 2, Main.screenWidth - 4, Main.screenHeight - 4);
        Main.graphics.setColor(16777215);
        // Blinking cursor under the current initial
        if ((getBaseTime() / 500 & 1) == 0) {
            // Uses the same 6-pixel spacing as the initials drawn in drawTitleBar.
            int cursorX = 3 + Main.cursorIndex * 6;
            int cursorY = Main.screenHeight - 5;
            drawLine(Main.graphics, cursorX, cursorY, cursorX + 8 - 2, cursorY);
        }

        flush();
        // Restores a full-screen clip so later drawing is not cut to the box.
        setClip(Main.graphics, 0, 0, Main.screenWidth, Main.screenHeight);
    }

    public static void drawHighScores(boolean entering) {
        drawRegion(1125938569412718L);
        if (entering) {
            drawRegionAt(1125938569412617L, 0, 0);
            drawLabel(6, getString(13), 3);
            flush();
            drawRegionAt(1125938569412617L, 0, 9);
            drawLabel(3, getString(14), 3);
        } else {
            drawRegionAt(1125938569412617L, 0, 9);
            drawLabel(6, getString(12), 3);
        }

        flush();

        for (int i = 0; i < 10; ++i) {
            drawRegionAt(562988610224137L, 0, 18 + i * 9);
            drawLabel(2, getString(1 + i), 10);
            flush();
            drawRegionAt(8444287959171081L, 0, 18 + i * 9);
            drawLabel(2, String.valueOf(Main.highScores2[i]), 10);
            flush();
            // While entering, the highlighted row's name is skipped so that drawTitleBar can draw
            // the editable initials there.
            if (!entering || Main.highlightIndex != i) {
                drawRegionAt(23362461722935305L, 0, 18 + i * 9);
                drawText(2, Main.highScoreNames[i], 0, Main.screenHeight >> 1, 6);
                flush();
            }

            drawRegionAt(28710486280634377L, 0, 18 + i * 9);
            Main.textBuffer.setLength(0);
            Main.textBuffer.append(String.valueOf(Main.highScoreLevels[i]));
            drawLabel(2, Main.textBuffer.toString(), 10);
            flush();
        }

        flush();
    }

    public static final void drawFooter() {
        drawRegion(0L);
        drawLabel(10, getString(15), 10);
        flush();
        drawRegion(0L);
        drawLabel(2, String.valueOf(Main.highScores2[0]), 10);
        flush();
    }

    public static final void resetTimer() {
        allLoaded = 0;
    }

    // Combines the d-pad bits with the game actions and the number keys 1-9
    public static int getInputState() {
        int inputState = getDpadState();

        if (isKeyDown(1)) {
            inputState |= 1;
            onGround = false;
        }

        if (isKeyDown(8)) {
            // While the hero rises and more than 2 time steps have passed since the jump, this key
            // drops. Otherwise it jumps and sets onGround, which gives the shorter rise in
            // updatePlayer.
            if (Sprite.actors[0].dy < 0 && currentTime - lastJumpTime > 2) {
                inputState |= 4;
            } else {
                inputState |= 1;
                onGround = true;
            }
        }

        // Number keys are tested by character code, 49 being '1'. Most of them add the jump (1) or
        // drop (4) bit together with other bits, and clearing onGround gives the longer 19-update
        // rise.
        if (isActionHeld(49)) {
            inputState |= 9;
            onGround = false;
        }

        if (isActionHeld(50)) {
            inputState |= 1;
            onGround = false;
        }

        if (isActionHeld(51)) {
            inputState |= 3;
            onGround = false;
        }

        if (isActionHeld(52)) {
            inputState |= 8;
        }

        if (isActionHeld(53)) {
            // Same jump-or-drop choice as the isKeyDown(8) branch.
            if (Sprite.actors[0].dy < 0 && currentTime - lastJumpTime > 2) {
                inputState |= 4;
            } else {
                inputState |= 1;
                onGround = true;
            }
        }

        if (isActionHeld(54)) {
            inputState |= 2;
        }

        if (isActionHeld(55)) {
            inputState |= 0xc;
        }

        if (isActionHeld(56)) {
            inputState |= 4;
        }

        if (isActionHeld(57)) {
            inputState |= 6;
        }

        return inputState;
    }

    public final void updatePlayer() {
        int input = getInputState();
        Sprite hero;
        int oldDx = (hero = Sprite.actors[0]).dx;   // Get the old X velocity before we change it
        int dy = hero.dy;
        int now = getRendererState();
        if (dy == 0 && (input & FLAG_INPUT_JUMP) != 0) {
            // Start a jump
            dy = -294912;
            addScore(10);
            // The mid-air reset measures its 100-unit wait from this mark; resetTimer clears it to
            // 0.
            allLoaded = now;
            lastJumpTime = currentTime;
            vibrateOn = onGround;
            onGround = false;
            cycleBonusType();
        } else if (dy > 0 && (input & FLAG_INPUT_JUMP) != 0 && now - allLoaded > 100) {
            // Jump pressed again while falling
            dy = 640;
            allLoaded = now;
            Sprite.blinkPending = oldDx == 0;
        } else if (dy != 0 && (input & FLAG_INPUT_DROP) != 0) {
            // Drop at full speed
            dy = 327670;
        }

        // Turn the direction from the input into an actual speed
        int dx = dirX(input) * (dy == 0 ? 262144 : 178734);

        // Apply gravity while airborne
        if (dy != 0) {
            int previousDy = dy;
            // vibrateOn holds the onGround value from jump time. A jump from a key that sets
            // onGround rises with no gravity for 10 updates; any other jump rises that way for 19.
            int riseFrames = vibrateOn ? 10 : 19;
            if (dy < 0 && currentTime - lastJumpTime > riseFrames) {
                // Rising slows by about 0.357 per update, and falling speeds up by about 0.179.
                dy += 23405;
            } else if (dy > 0) {
                dy += 11702;
            }

            // Keeps |dy| just under 5.0 (327680 is 5 << 16).
            if (dy >= 327680) {
                dy = 327670;
            } else if (dy <= -327680) {
                dy = -327670;
            }

            if (dy == 0) {
                // A speed that gravity cancels to exactly zero is set to -1 or 1 in the direction
                // it had, because dy == 0 marks the hero as standing and would allow a new jump in
                // mid-air. Example: -23405 plus 23405 gives 0, which becomes -1.
                dy = previousDy / (previousDy < 0 ? -previousDy : previousDy);
            }
        }

        // Check for changes and update velocities
        if (dx != hero.dx || dy != hero.dy) {
            hero.dx = dx;
            hero.dy = dy;
            Sprite.updateHeroFrame();
        }
    }

    public static final void spawnEntity(int x, int y) {
        // Pick the first enemy type whose count from the level config is not reached yet
        int spriteKind = -1;
        int spriteNumber = -1;
        // Fields of levelConfig, highest first: bits 12-14 for kind 3, 9-11 for kind 4, 6-8 for
        // kind 6, 3-5 for kind 5, 0-2 for kind 7. Earlier kinds are used up before later ones.
        if (typeThreeCount < (levelConfig & 0x7000) >> 12) {
            spriteKind = 3;
            spriteNumber = 12;
            typeThreeCount++;
        } else if (typeFourCount < (levelConfig & 0xe00) >> 9) {
            spriteKind = 4;
            spriteNumber = 15;
            typeFourCount++;
        } else if (typeSixCount < (levelConfig & 0x1c0) >> 6) {
            spriteKind = 6;
            spriteNumber = 13;
            typeSixCount++;
        } else if (typeFiveCount < (levelConfig & 0x38) >> 3) {
            spriteKind = 5;
            spriteNumber = 14;
            typeFiveCount++;
        } else if (typeSevenCount < (levelConfig & 7)) {
            spriteKind = 7;
            spriteNumber = 16;
            typeSevenCount++;
        }

        int slot = Sprite.spawn(14, x, y);
        // When all five counts are used up, spriteKind and spriteNumber stay -1 and the sprite
        // gets those values.
        Sprite.actors[slot].kind = spriteKind;
        Sprite.actors[slot].spriteId = spriteNumber;

        // The untyped spawn counted by spawnEnemy becomes a typed one here, so the sum that
        // spawnEnemy tests stays the same.
        activeEntities--;
    }

    public static final void setBounds(int firstY, int firstX, int secondY, int secondX) {
        // Tile coordinates become map units: tile 7 gives 40, and an absent point (-1) gives 0.
        // levelCount and minY hold the first point, maxX and maxY the second. Note the Y-first
        // argument order.
        levelCount = firstX * 5 + 5;
        minY = firstY * 5 + 5;
        maxX = secondX * 5 + 5;
        maxY = secondY * 5 + 5;

        // Unpack the level config for the new level
        levelConfig = unpackLevelConfig(levelNumber);
    }

    public static final void resetCounters() {
        lastSpawnTime = 0;
        spawnCount = 0;
        typeThreeCount = 0;
        typeFourCount = 0;
        typeSixCount = 0;
        typeFiveCount = 0;
        typeSevenCount = 0;
        activeEntities = 0;
        lastAction = -1;
        flipped = false;
        forceRedraw = false;
    }

    /**
     * Spawns kind 10 when far, else kind 9, at the first end point if the hero is near the second,
     * otherwise at the second.
     */
    public static final void issueCommand(boolean far) {
        int deadlineSecs = far ? 10 : 9;

        if (isNear(maxX, maxY)) {
            Sprite.spawn(deadlineSecs, levelCount, minY);
        } else {
            Sprite.spawn(deadlineSecs, maxX, maxY);
        }
    }

    // Spawns a type-8 sprite at the end point the hero is not standing at
    public static final int queryTarget() {
        if (isNear(maxX, maxY)) {
            return Sprite.spawn(8, levelCount, minY);
        }

        return Sprite.spawn(8, maxX, maxY);
    }

    public static final boolean isNear(int x, int y) {
        Sprite hero = Sprite.actors[0];
        // Hero positions are 16.16 fixed point, so the target is shifted to match. 655360 is 10 <<
        // 16, so "near" means within 10 units on both axes, edges included.
        int distanceX = hero.x - (x << 16);
        if ((distanceX < 0 ? -distanceX : distanceX) <= 655360) {
            int distanceY = hero.y - (y << 16);
            if ((distanceY < 0 ? -distanceY : distanceY) <= 655360) {
                return true;
            }
        }

        return false;
    }

    public static void spawnEnemy() {
        int cornerCount = 4;
        int maxEnemiesAtSameTime = 6;
        int delayBetweenSpawnsOfTheSameEntity = 2500;
        // Levels up to 10 allow 4 at once, one spawn per 3000 getRendererState units. Levels 11-15
        // allow 5 per 3000, levels 16-20 allow 5 per 2500, and later levels 6 per 2500.
        if (levelNumber < 11) {
            maxEnemiesAtSameTime = 4;
            delayBetweenSpawnsOfTheSameEntity = 3000;
        }

        if (levelNumber > 10 && levelNumber < 16) {
            maxEnemiesAtSameTime = 5;
            delayBetweenSpawnsOfTheSameEntity = 3000;
        }

        if (levelNumber > 15 && levelNumber < 21) {
            maxEnemiesAtSameTime = 5;
        }

        int totalEnemies = (levelConfig & 0x7000) >> 12;
        totalEnemies += (levelConfig & 0xe00) >> 9;
        totalEnemies += (levelConfig & 0x1c0) >> 6;
        totalEnemies += (levelConfig & 0x38) >> 3;
        totalEnemies += levelConfig & 7;
        int enemiesLeft = typeThreeCount + typeFourCount + typeSixCount + typeFiveCount + typeSevenCount + activeEntities;
        // Never waits for more enemies than the level config holds in total.
        int maxEnemiesOnScreen = totalEnemies > maxEnemiesAtSameTime ? maxEnemiesAtSameTime : totalEnemies;
        boolean blocked;
        int slot;
        if (enemiesLeft < maxEnemiesOnScreen
                && getRendererState() - lastSpawnTime > delayBetweenSpawnsOfTheSameEntity) {
            blocked = isNear(levelCount, minY);
            // Spawns at the first end point, or at the second when the hero is near the first.
            // Once flipped is set, forceRedraw toggles on each spawn so the two points alternate.
            int x = flipped && forceRedraw || blocked ? maxX : levelCount;
            int y = flipped && forceRedraw || blocked ? maxY : minY;
            if (flipped) {
                forceRedraw = !forceRedraw;
            }

            slot = Sprite.spawn(14, x, y);
            Sprite.actors[slot].kind = 2;
            Sprite.actors[slot].spriteId = 10;
            lastSpawnTime = getRendererState();
            ++activeEntities;
        }

        // One corner spawn below level 10, two from level 10 on; resetCounters clears spawnCount.
        int maxCornerSpawns = levelNumber > 9 ? 2 : 1;
        if (spawnCount < maxCornerSpawns) {
            int corner = randomMod(cornerCount);
            slot = -1;
            // lastAction is -1 after resetCounters, so the first corner is never rerolled. The
            // loop stops as soon as a roll differs from the last corner, without checking the
            // hero's distance to it.
            blocked = true;

            // Avoid repeating the last corner while the hero stands near it
            while (corner == lastAction && blocked) {
                corner = randomMod(cornerCount);
                if (corner == 0) {
                    blocked = isNear(10, 10);
                } else if (corner == 1) {
                    blocked = isNear(10, 130);
                } else if (corner == 2) {
                    blocked = isNear(130, 10);
                } else {
                    blocked = isNear(130, 130);
                }
            }

            switch (corner) {
                case 0:
                    slot = Sprite.spawn(1, 10, 10);
                    Sprite.actors[slot].setCell(2, 5);
                    break;
                case 1:
                    slot = Sprite.spawn(1, 10, 130);
                    Sprite.actors[slot].setCell(26, 5);
                    break;
                case 2:
                    slot = Sprite.spawn(1, 130, 10);
                    Sprite.actors[slot].setCell(2, 23);
                    break;
                case 3:
                    slot = Sprite.spawn(1, 130, 130);
                    Sprite.actors[slot].setCell(26, 23);
                    // Only this corner's sprite has its horizontal direction reversed.
                    Sprite.actors[slot].dx *= -1;
                    break;
                default:
                    break;
            }

            lastAction = corner;
            ++spawnCount;
            Sprite.actors[slot].updateFrameHorizontal();
        }

    }

    public static void onRecordLoaded(String name) {
        if (name.equals("gamedata")) {
            resetNameEntry();
            maxLevel = 0;
        }
    }

    public static int readRecord(String name, byte[] data, int offset) {
        // Other record names are left alone and the offset is returned unchanged.
        if (!name.equals("gamedata")) {
            return offset;
        } else {
            // writeRecord must keep the same layout: 3 bytes of initials, then ten entries of a
            // 4-byte score, 3 name bytes and a 4-byte level, then maxLevel and the saved state.
            // That is 121 bytes from offset.
            initials = new StringBuffer("   ");

            for (int i = 0; i < 3; ++i) {
                initials.setCharAt(i, (char) data[offset++]);
            }

            for (int i = 0; i < 10; ++i) {
                // Low byte first; each mask drops the sign extension of a byte before it is ORed
                // in.
                int value = data[offset++] & 255;
                value |= data[offset++] << 8 & '\uff00';
                value |= data[offset++] << 16 & 16711680;
                value |= data[offset++] << 24 & -16777216;
                Main.highScores2[i] = value;
                StringBuffer nameBuffer = new StringBuffer("AAA");

                for (int j = 0; j < 3; ++j) {
                    nameBuffer.setCharAt(j, (char) data[offset++]);
                }

                Main.highScoreNames[i] = nameBuffer.toString();
                Main.highScoreLevels[i] = data[offset++] & 255;
                Main.highScoreLevels[i] |= data[offset++] << 8 & '\uff00';
                Main.highScoreLevels[i] |= data[offset++] << 16 & 16711680;
                Main.highScoreLevels[i] |= data[offset++] << 24 & -16777216;
            }

            maxLevel = data[offset++] & 255;
            maxLevel |= data[offset++] << 8 & '\uff00';
            maxLevel |= data[offset++] << 16 & 16711680;
            maxLevel |= data[offset++] << 24 & -16777216;
            int saved = data[offset++] & 255;
            saved |= data[offset++] << 8 & '\uff00';
            saved |= data[offset++] << 16 & 16711680;
            saved |= data[offset++] << 24 & -16777216;
            applySavedState(saved);
            return offset;
        }
    }

    public static int writeRecord(String name, byte[] data, int offset) {
        int position = offset;
        if (!name.equals("gamedata")) {
            return position;
        } else {
            // Characters are stored as single bytes, so only codes 0-255 survive a round trip.
            for (int i = 0; i < 3; ++i) {
                data[position++] = (byte) initials.charAt(i);
            }

            for (int i = 0; i < 10; ++i) {
                position = writeInt32(data, position, highScores2[i]);

                for (int j = 0; j < 3; ++j) {
                    data[position++] = (byte) highScoreNames[i].charAt(j);
                }

                position = writeInt32(data, position, highScoreLevels[i]);
            }

            position = writeInt32(data, position, maxLevel);
            // Read back on load and passed to applySavedState.
            position = writeInt32(data, position, lock());
            return position;
        }
    }

    public static void nextLevel() {
        // Levels 1 to maxLevel + 1 are reachable, and the number wraps to 1 past that or past 99.
        // Example with maxLevel 3: 3 → 4 → 1.
        levelNumber = (levelNumber <= maxLevel ? levelNumber + 1 : 1);
        levelNumber = (levelNumber > 99 ? 1 : levelNumber);
    }

    public static void previousLevel() {
        // From level 1 it wraps to maxLevel + 1, capped at 99.
        levelNumber = (levelNumber == 1 ? maxLevel + 1 : (levelNumber - 1));
        levelNumber = (levelNumber > 99 ? 99 : levelNumber);
    }

    public static boolean hasActiveState() {
        return (lifecycleState > 0 ? true : false);
    }

    public static boolean canStart() {
        return true;
    }

    public static void restartGame() {
        restartLevel();
    }

    public static void startGame() {
        resetGame();
        lifecycleState = 1;
    }

    public final void resumeFromPause() {
        if (lifecycleState < 1) {
            startGame();
        }
        lifecycleState = 2;
    }

    /**
     * lifecycleState is 0 after endGame, 1 after startGame or stopGame and 2 after
     * resumeFromPause; haltGame runs only at 3 or more.
     */
    public final void stopGame() {
        if (lifecycleState >= 3) {
            haltGame();
        }
        clearTiles();
        lifecycleState = 1;
    }

    public final void endGame() {
        if (lifecycleState >= 2) {
            stopGame();
        }
        clearAll();
        gameOver = true;
        // isOutOfLives is true once tileCount is 0 or less, and this puts it back to 4.
        tileCount = 4;
        lifecycleState = 0;
    }

    public static final void resetGame() {
        gameOver = false;
        clearTileMap();
        resetScore();
    }

    public static final void clearAll() {
        clearTileMap();
    }

    // Packs five 3-bit counts into one int, the first argument in the highest bits
    public static final int packNibbles(int d4, int d3, int d2, int d1, int d0) {
        // Example: packNibbles(1, 2, 0, 3, 4) = 4096 + 1024 + 24 + 4 = 5148. A value above 7
        // overlaps the next field.
        return d0 | d1 << 3 | d2 << 6 | d3 << 9 | d4 << 12;
    }

    // Reads the level's comma-separated entry; each of its last five digits is one enemy count
    public static final int unpackLevelConfig(int level) {
        // Level 1 selects the first entry; an index of 0 or 1 both start at the first character.
        int index = level % (keyTable.length + 1);
        int commas = 0;

        int start;
        for (start = 0; commas < index - 1 && start < levelConfigs.length(); ++start) {
            if (levelConfigs.charAt(start) == ',') {
                ++commas;
            }
        }

        // If no comma follows start, end stays equal to start, the entry is empty and the config
        // is zero.
        int end = start;

        for (int i = start; i < levelConfigs.length(); ++i) {
            if (levelConfigs.charAt(i) == ',') {
                end = i;
                break;
            }
        }

        String entry = levelConfigs.substring(start, end);
        int d0 = 0;
        int d1 = 0;
        int d2 = 0;
        int d3 = 0;
        int d4 = 0;
        // Digits are read from the right, so "12034" gives counts 1, 2, 0, 3, 4, which pack to
        // 5148. Each digit must be 0-7 or it spills into the next field, and a non-digit makes
        // parseInt throw.
        if (entry.length() > 0) {
            d0 = Integer.parseInt(entry.substring(entry.length() - 1, entry.length()));
        }

        if (entry.length() > 1) {
            d1 = Integer.parseInt(entry.substring(entry.length() - 2, entry.length() - 1));
        }

        if (entry.length() > 2) {
            d2 = Integer.parseInt(entry.substring(entry.length() - 3, entry.length() - 2));
        }

        if (entry.length() > 3) {
            d3 = Integer.parseInt(entry.substring(entry.length() - 4, entry.length() - 3));
        }

        if (entry.length() > 4) {
            d4 = Integer.parseInt(entry.substring(entry.length() - 5, entry.length() - 4));
        }

        return packNibbles(d4, d3, d2, d1, d0);
    }

    public static final void loadLevel(int section) {
        stopSound();
        // Every fifth level (shifted by three after level 65) has no inner walls
        boolean drawWalls;
        if (levelNumber <= 65 && levelNumber % 5 == 0 || levelNumber > 65 && (levelNumber - 3) % 5 == 0) {
            drawWalls = false;
        } else {
            drawWalls = true;
        }

        readSection("/levels", section, false);
        int firstX = -1;
        int firstY = -1;
        int secondX = -1;
        int secondY = -1;
        byte firstPoint;
        // tileData[81] and [82] hold the two end points: the high nibble is x and the low nibble
        // is y, in cell units, and zero means the point is absent. Example: 0x23 gives tile x 7, y
        // 10, the centre of cell (2, 3).
        if (((firstPoint = tileData[81]) & 255) != 0) {
            firstX = ((firstPoint & 240) >> 4) * 3 + 1;
            firstY = (firstPoint & 15) * 3 + 1;
        }

        byte secondPoint;
        if (((secondPoint = tileData[82]) & 255) != 0) {
            secondX = ((secondPoint & 240) >> 4) * 3 + 1;
            secondY = (secondPoint & 15) * 3 + 1;
        }

        setBounds(firstY, firstX, secondY, secondX);

        // tileData[0..80] is a 9 × 9 cell grid, and each cell covers a 3 × 3 block of tiles. Bit 7
        // walls the top edge, bit 6 the left edge and bit 5 the top-left corner. The low five bits
        // hold an item number plus one, and the item is spawned even when walls are skipped.
        for (int row = 0; row < 9; ++row) {
            int top = row * 3;

            for (int column = 0; column < 9; ++column) {
                int left = column * 3;
                byte cell = tileData[row * 9 + column];
                if (drawWalls) {
                    if ((128 & cell) != 0) {
                        setTile(left + 1, top, 0);
                        setTile(left + 2, top, 0);
                    }

                    if ((64 & cell) != 0) {
                        setTile(left, top + 1, 0);
                        setTile(left, top + 2, 0);
                    }

                    if ((32 & cell) != 0) {
                        setTile(left, top, 0);
                    }
                }

                int item;
                if ((item = 31 & cell) != 0) {
                    Sprite.spawnBullet(item - 1, left + 1, top + 1);
                }
            }
        }

        // Border of the 28 × 28 map. The values written here and above only mark tiles as filled,
        // because computeTileTypes replaces the type of every filled tile.
        for (int i = 1; i < 27; ++i) {
            setTile(i, 27, 1);
            setTile(i, 0, 1);
        }

        for (int i = 1; i < 27; ++i) {
            setTile(27, i, 0);
            setTile(0, i, 0);
        }

        setTile(0, 0, 0);
        setTile(0, 27, 0);
        setTile(27, 0, 0);
        setTile(27, 27, 0);
        computeTileTypes();
    }

    public static final void computeTileTypes() {
        // Types are written in place during the scan. Later masks are not affected, because
        // computeNeighborMask only tests for -1 and no type value is -1.
        for (int x = 0; x < 28; ++x) {
            for (int y = 0; y < 28; ++y) {
                if (getTile(x, y) != -1) {
                    int mask = computeNeighborMask(x, y);
                    int type = 1;
                    // The listed masks become type 0. A mask matching none of the cases keeps type
                    // 1.
                    if (mask != 224 && mask != 68 && mask != 14 && mask != 196 && mask != 70 && mask != 100 && mask != 76 && mask != 78 && mask != 228) {
                        if (mask == 64) {
                            type = 11;
                        } else if (mask == 16) {
                            type = 13;
                        } else if (mask == 4) {
                            type = 10;
                        } else if (mask == 1) {
                            type = 12;
                        } else if (mask == 5) {
                            type = 4;
                        } else if (mask == 65) {
                            type = 5;
                        } else if (mask == 20) {
                            type = 2;
                        } else if (mask == 80) {
                            type = 3;
                        } else if (mask == 84) {
                            type = 6;
                        } else if (mask == 69) {
                            type = 7;
                        } else if (mask == 21) {
                            type = 9;
                        } else if (mask == 81) {
                            type = 8;
                        }
                    } else {
                        type = 0;
                    }

                    setTile(x, y, type);
                }
            }
        }

    }

    // One bit for each of the eight neighbouring cells that holds a tile
    public static final int computeNeighborMask(int x, int y) {
        // Bits: 128 up-right, 64 up, 32 up-left, 16 left, 8 down-left, 4 down, 2 down-right, 1
        // right, where up means y - 1. The edge checks keep every lookup inside 0..27.
        int mask = 0;
        if (y > 0) {
            if (x < 27 && getTile(x + 1, y - 1) != -1) {
                mask = 128;
            }

            if (getTile(x, y - 1) != -1) {
                mask |= 64;
            }

            if (x > 0 && getTile(x - 1, y - 1) != -1) {
                mask |= 32;
            }
        }

        if (x > 0) {
            if (getTile(x - 1, y) != -1) {
                mask |= 16;
            }

            if (y < 27 && getTile(x - 1, y + 1) != -1) {
                mask |= 8;
            }
        }

        if (y < 27) {
            if (getTile(x, y + 1) != -1) {
                mask |= 4;
            }

            if (x < 27 && getTile(x + 1, y + 1) != -1) {
                mask |= 2;
            }
        }

        if (x < 27 && getTile(x + 1, y) != -1) {
            mask |= 1;
        }

        return mask;
    }

    public static final void clearTiles() {
        clearTileMap();
    }

    /**
     * Column-major at index x * 28 + y, so x and y must be 0..27; -1 marks an empty tile.
     */
    public static final int getTile(int x, int y) {
        return levelScores[x * 28 + y];
    }

    public static final void setTile(int x, int y, int type) {
        levelScores[x * 28 + y] = type;
    }

    public static final void clearTileMap() {
        // 784 = 28 × 28.
        for (int i = 0; i < 784; ++i) {
            levelScores[i] = -1;
        }

    }

    public static boolean isOutOfLives() {
        return (tileCount <= 0 ? true : false);
    }

    public static boolean reachedMaxRound() {
        return (round >= 20 ? true : false);
    }

    public static void addRoundBonus() {
        int bonus;
        // Rounds 21, 22 and 23 pay 2, 3 and 5 times the 10000 base; the score is capped at
        // 9999990.
        if (round == 21) {
            bonus = 1 * 1000 * 10 * 2;
        } else if (round == 22) {
            bonus = 1 * 1000 * 10 * 3;
        } else if (round == 23) {
            bonus = 1 * 1000 * 10 * 5;
        } else {
            bonus = 1 * 1000 * 10;
        }

        score += bonus;
        score = (score > 9999990 ? 9999990 : score);
        scoreText = String.valueOf(score);
        scoreChanged = true;
    }
}
