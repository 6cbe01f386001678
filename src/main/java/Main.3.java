import com.nokia.mid.ui.DirectUtils;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Main extends MIDlet implements Runnable {
    public static int fps = 60;
    public static GameCanvas canvas;
    public static final Object lock = new Object();
    public static int audioFlags;
    private static boolean firstRun = true;
    private static boolean loopLongSounds = true;
    private static final int[] slotValues = new int[10];
    public static int stage = 1;
    private static final int[] flags = new int[70];
    public static int frameCounter2;
    public static final byte[] tileData = new byte[3310];
    private static byte[][] frameData = new byte[44][];
    private static boolean loaded2;
    private static byte[] buffer;
    private static boolean dirty3;
    private static byte[][] glyphTable = new byte[11][];
    private static Font[] fonts = new Font[11];
    private static int digitBuffer = -1;
    private static long pressedKeys;
    private static long pendingPressed;
    private static long heldKeys;
    private static long heldNegKeys;
    private static long pendingHeld;
    private static long pendingHeldNeg;
    private static int itemBase;
    private static int releaseTime;
    private static int borderSize;
    public static int[][] frameData2;
    public static int[] colors;
    private Timer timer;
    private FrameTask frameTask;
    public String assetName;
    public int handle;
    private static String[] names;
    private static byte[] iendChunk = stringToBytes("IEND");
    private static byte[] emptyBytes2 = stringToBytes("");
    public static int counter;
    private static long[] eventTimes;
    public static int difficulty;
    public static int[] highScoreLevels;
    public static int cursorIndex;
    public static int lastJumpTime;
    public static int levelCount;
    public static int score;
    public static int activeSlot;
    public static int bonusStart;
    public static int[] particleStart;
    public static int[] lastActions;
    public static int[] scoreBuckets;
    public static int[] extraBuckets;
    public static int[] actionCodes;
    public static int[] bannerSizes;

    public static final int textWidth(int font, Object text, int offset, int length) {
        if (fontType(font) == 1) {
            return bitmapTextWidth(font, text, offset, length);
        }
        byte[] fontData = glyphTable[font];
        switch (fontData[1]) {
            case 0:
                // the font is an alias of another font
                return textWidth(fontData[2], text, offset, length);
            case 1:
                return monospaceWidth(font, length);
            default:
                return unsupportedTextWidth(font);
        }
    }

    public static final int fontLineSpacing(int font) {
        if (fontType(font) == 1) {
            return bitmapLineSpacing(font);
        }
        byte[] fontData = glyphTable[font];
        switch (fontData[1]) {
            case 0:
                return fontLineSpacing(fontData[2]);
            default:
                return fontData[4];
        }
    }

    public static final int fontHeight(int font) {
        if (fontType(font) == 1) {
            return bitmapFontHeight(font);
        }
        byte[] fontData = glyphTable[font];
        switch (fontData[1]) {
            case 0:
                return fontHeight(fontData[2]);
            default:
                return fontData[3];
        }
    }

    private static final int drawBitmapText(int font, Graphics graphics, Object text, int offset, int length, int x, int y, int anchor) {
        if (length == 0) {
            return 0;
        }
        byte[] fontData = glyphTable[font];
        boolean isString = text instanceof String;
        int drawY = y + fontData[3];
        byte glyphSheet = fontData[7];
        byte overlaySheet = fontData[9];
        boolean hasOverlay = fontData[8] != 0;
        int height = bitmapFontHeight(font);
        int glyphWidth = frameWidth(glyphSheet);
        byte overlayOffset = fontData[6];
        if ((anchor & 8) > 0) {
            x -= bitmapTextWidth(font, text, offset, length);
        } else if ((anchor & 1) > 0) {
            x -= bitmapTextWidth(font, text, offset, length) >> 1;
        }
        if ((anchor & 0x20) > 0) {
            drawY -= height;
        } else if ((anchor & 2) > 0) {
            drawY -= height >> 1;
        } else if ((anchor & 0x40) > 0) {
            drawY -= height - fontData[4];
        }
        int startX = x;
        int spacing = 0;
        for (int index = offset; index < offset + length; index++) {
            int glyphX = x + spacing;
            char c = isString ? ((String) text).charAt(index) : ((char[]) text)[index];
            int frame = glyphFrame(font, c);
            spacing = glyphSpacing(fontData, c);
            if (frame == -2) {
                // missing glyph: draw a red box instead
                graphics.setColor(16711680);
                graphics.fillRect(glyphX, drawY, glyphWidth, height);
            } else if (frame != -1) {
                drawSpriteFrame(graphics, glyphSheet, glyphX, drawY, frame);
                int overlay;
                if (hasOverlay && (overlay = overlayFrame(font, c)) != -1) {
                    drawSpriteFrame(graphics, overlaySheet, glyphX, drawY + overlayOffset, overlay);
                }
            }
            x = glyphX + glyphAdvance(fontData, c);
            if (frame == -1 && index == offset + length - 1) {
                x += spacing;
            }
        }
        if (length == 0) {
            return 0;
        }
        return x - startX;
    }

    private static final int glyphFrame(int font, char c) {
        if (c >= '!' && c <= '\u00ff') {
            return glyphTable[font][11 + c - 33];
        }
        return -1;
    }

    private static final int overlayFrame(int font, char c) {
        if (c >= '!' && c <= '\u00ff') {
            return glyphTable[font][234 + c - 33];
        }
        return -1;
    }

    private static final int glyphAdvance(byte[] fontData, char c) {
        if (c >= '!' && c <= '\u00ff') {
            if (fontData[10] != 0) {
                // proportional font: per-glyph width table
                return fontData[457 + c - 33] - fontData[1] + frameWidth(fontData[7]);
            }
            return frameWidth(fontData[7]);
        }
        return 0;
    }

    private static final int glyphSpacing(byte[] fontData, char c) {
        if (c >= '!' && c <= '\u00ff') {
            return fontData[1] - frameWidth(fontData[7]);
        }
        if (fontData[2] < 0) {
            return frameWidth(fontData[7]);
        }
        return fontData[2];
    }

    private static final int bitmapTextWidth(int font, Object text, int offset, int length) {
        byte[] fontData = glyphTable[font];
        if (length == 0) {
            return 0;
        }
        int width = 0;
        String string = null;
        char[] chars = null;
        if (text instanceof String) {
            string = (String) text;
        } else {
            chars = (char[]) text;
        }
        for (int index = length - 1; index >= 0; index--) {
            char c;
            if ((c = string != null ? string.charAt(offset + index) : chars[offset + index]) != '|') {
                if (c == '}') {
                    // a '}' and the two characters before it take no space
                    index -= 2;
                } else {
                    width += glyphAdvance(fontData, c);
                    if (index < length - 1) {
                        width += glyphSpacing(fontData, c);
                    }
                }
            }
        }
        return width;
    }

    private static final int bitmapFontHeight(int font) {
        byte[] fontData = glyphTable[font];
        return frameHeight(fontData[7]) + fontData[3] + fontData[4];
    }

    private static final int bitmapLineSpacing(int font) {
        byte[] fontData = glyphTable[font];
        return frameHeight(fontData[7]) + fontData[3] + fontData[5];
    }

    private static final int monospaceWidth(int font, int length) {
        byte[] fontData = glyphTable[font];
        if (length == 0) {
            return 0;
        }
        return (length - 1) * fontData[6] + fontData[5];
    }

    public static final int fontType(int font) {
        return glyphTable[font][0];
    }

    private static final Font systemFont(int style) {
        return Font.getFont(style & 0x60, style & 7, style & 0x18);
    }

    private static final void loadFonts() {
        loadResource("");
        int pos = 4;
        byte fontCount = tileData[3];
        for (int font = 0; font < fontCount; font++) {
            int size = (tileData[pos++] & 0xff) << 8 | tileData[pos++] & 0xff;
            glyphTable[font] = new byte[size];
            System.arraycopy(tileData, pos, glyphTable[font], 0, size);
            pos += size;
        }
    }

    private static final void createSystemFonts() {
        for (int font = 0; font < 11; font++) {
            if (fontType(font) == 0) {
                fonts[font] = systemFont(glyphTable[font][1]);
            }
        }
    }

    public final int drawStyledText(int style, Graphics graphics, Object text, int offset, int length, int x, int y, int anchor) {
        switch (style) {
            case 0:
                return drawTextStyle0(graphics, text, offset, length, x, y, anchor);
            case 1:
                return drawTextStyle1(graphics, text, offset, length, x, y, anchor);
            case 2:
                return drawTextStyle2(graphics, text, offset, length, x, y, anchor);
            case 3:
                return drawTextStyle3(graphics, text, offset, length, x, y, anchor);
            case 4:
                return drawTextStyle4(graphics, text, offset, length, x, y, anchor);
            case 6:
                return drawTextStyle6(graphics, text, offset, length, x, y, anchor);
            case 7:
                return drawTextStyle7(graphics, text, offset, length, x, y, anchor);
            case 8:
                return drawTextStyle8(graphics, text, offset, length, x, y, anchor);
            case 10:
                return drawTextStyle10(graphics, text, offset, length, x, y, anchor);
            default:
                return 0;
        }
    }

    public static int unsupportedTextHeight(int font) {
        return 0;
    }

    public static int unsupportedTextWidth(int font) {
        return 0;
    }

    public static final int currentDirection() {
        if (isActionPressed(Canvas.UP)) {
            return 1;
        }
        if (isActionPressed(Canvas.DOWN)) {
            return 4;
        }
        if (isActionPressed(Canvas.LEFT)) {
            return 8;
        }
        if (isActionPressed(Canvas.RIGHT)) {
            return 2;
        }
        return 0;
    }

    public static final int pressedDirection() {
        int direction = 0;
        int mask;
        if (isActionPressed(Canvas.UP)) {
            mask = 1;
        } else if (isActionPressed(Canvas.DOWN)) {
            mask = 4;
        } else if (isActionPressed(Canvas.LEFT)) {
            mask = 8;
        } else {
            if (!isActionPressed(Canvas.RIGHT)) {
                return direction;
            }
            mask = 2;
        }
        direction = mask;
        return direction;
    }

    public static final boolean isKeyHeld(int keyCode) {
        if (keyCode >= 0) {
            if ((heldKeys & 1L << keyCode) > 0L) {
                return true;
            }
            return false;
        }
        if ((heldNegKeys & 1L << -keyCode) > 0L) {
            return true;
        }
        return false;
    }

    public static final boolean isActionPressed(int action) {
        if ((pressedKeys & 1L << action) > 0L) {
            return true;
        }
        return false;
    }

    public static final void clearPressedActions() {
        pressedKeys = 0L;
    }

    public static final void clearHeldKeys() {
        heldKeys = 0L;
        heldNegKeys = 0L;
    }

    public static final int lastPressTime() {
        return itemBase;
    }

    public static final int lastReleaseTime() {
        return releaseTime;
    }

    public static final long checkHoldTime(long pressTime, int minDuration) {
        int now = currentTime();
        int lastPress = lastPressTime();
        int lastRelease = lastReleaseTime();
        if (pressTime == lastPress && (lastPress < lastRelease || now - lastPress < minDuration)) {
            return -lastPress;
        }
        return lastPress;
    }

    // Keys released during the same frame they were pressed are cleared only now.
    public static final void applyPendingReleases() {
        pressedKeys &= ~pendingPressed;
        pendingPressed = 0L;
        heldKeys &= ~pendingHeld;
        pendingHeld = 0L;
        heldNegKeys &= ~pendingHeldNeg;
        pendingHeldNeg = 0L;
    }

    public static void onKeyPressed(int keyCode) {
        synchronized (lock) {
            borderSize = counter;
            if (keyCode == 0) {
                return;
            }
            itemBase = currentTime();
            if (keyCode >= 0 && keyCode <= 63) {
                heldKeys |= 1L << keyCode;
                pendingHeld &= ~(1L << keyCode);
            } else if (keyCode < 0 && keyCode >= -63) {
                heldNegKeys |= 1L << -keyCode;
                pendingHeldNeg &= ~(1L << -keyCode);
            }
            if (handleSoftKey(keyCode)) {
                return;
            }
            int action;
            if ((action = gameActionFor(keyCode)) != 0) {
                pressedKeys |= 1L << action;
                pendingPressed &= ~(1L << action);
            }
            collectDigitCode(keyCode);
            if (isInputBlocked()) {
                return;
            }
            if (action != 0 && handleAction(action)) {
                return;
            }
            handleEvent(29);
            return;
        }
    }

    public static void onKeyReleased(int keyCode) {
        synchronized (lock) {
            if (keyCode == 0) {
                return;
            }
            releaseTime = currentTime();
            if (counter > borderSize) {
                if (keyCode >= 0 && keyCode <= 63) {
                    heldKeys &= ~(1L << keyCode);
                } else if (keyCode < 0 && keyCode >= -63) {
                    heldNegKeys &= ~(1L << -keyCode);
                }
            } else if (keyCode >= 0 && keyCode <= 63) {
                pendingHeld |= 1L << keyCode;
            } else if (keyCode < 0 && keyCode >= -63) {
                pendingHeldNeg |= 1L << -keyCode;
            }
            int action;
            if ((action = gameActionFor(keyCode)) != 0) {
                if (counter > borderSize) {
                    pressedKeys &= ~(1L << action);
                } else {
                    pendingPressed |= 1L << action;
                }
            }
            return;
        }
    }

    private static final int stepIndex(int index, int count, boolean wrap, int delta) {
        if (delta != 0) {
            index += delta;
            count--;
            if (index < 0) {
                index = wrap ? count : 0;
            }
            if (index > count) {
                index = wrap ? 0 : count;
            }
            clearPressedActions();
        }
        return index;
    }

    public static final int navigateIndex(int index, int count, boolean wrap) {
        return stepIndex(index, count, wrap, directionDelta(currentDirection()));
    }

    public static final int gameActionFor(int keyCode) {
        if (keyCode == 0) {
            return Canvas.FIRE;
        }
        // -6 and -7 are the soft keys, which have no game action
        if (keyCode == -6) {
            return 0;
        }
        if (keyCode == -7) {
            return 0;
        }
        return canvas.getGameAction(keyCode);
    }

    // '*' starts a code, digits are collected as hex nibbles, '#' submits it.
    private static final void collectDigitCode(int keyCode) {
        int code;
        if (keyCode == Canvas.KEY_STAR) {
            code = 0;
        } else if (keyCode == Canvas.KEY_POUND) {
            onDigitCode(digitBuffer);
            code = -1;
        } else {
            if (keyCode < Canvas.KEY_NUM0 || keyCode > Canvas.KEY_NUM9) {
                return;
            }
            digitBuffer <<= 4;
            code = digitBuffer | keyCode - Canvas.KEY_NUM0;
        }
        digitBuffer = code;
    }

    public static final void loadGameData() {
        loadRecord("gamedata");
    }

    public static final void loadRecord(String name) {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore(name, false)) == null) {
                resetData(name);
                return;
            }
            if (store.getNumRecords() == 0) {
                resetData(name);
                return;
            }
            store.getRecord(1, tileData, 0);
            readData(name, tileData, 0);
            store.closeRecordStore();
            return;
        } catch (Exception e) {
            resetData(name);
            return;
        }
    }

    public static final void saveGameData() {
        saveRecord("gamedata");
    }

    public static final void saveRecord(String name) {
        try {
            int length = writeData(name, tileData, 0);
            RecordStore store;
            if ((store = RecordStore.openRecordStore(name, true)).getNumRecords() == 0) {
                store.addRecord(tileData, 0, length);
            } else {
                store.setRecord(1, tileData, 0, length);
            }
            store.closeRecordStore();
            return;
        } catch (Exception e) {
            // saving is best effort
            return;
        }
    }

    public static final int writeIntLE(byte[] data, int offset, int value) {
        data[offset++] = (byte) (value & 0xff);
        int shifted = value >> 8;
        data[offset++] = (byte) (shifted & 0xff);
        int shiftedTwice = shifted >> 8;
        data[offset++] = (byte) (shiftedTwice & 0xff);
        data[offset++] = (byte) (shiftedTwice >> 8 & 0xff);
        return offset;
    }

    public static final int tableValue(int table, int row, int column) {
        return frameData2[table][colors[table] * row + column];
    }

    public static final int tableRowCount(int table) {
        return frameData2[table].length / colors[table];
    }

    public static final void loadTables() {
        loadResource("");
        int pos = 4;
        byte tableCount = tileData[3];
        frameData2 = new int[tableCount][];
        colors = new int[tableCount];
        for (int table = 0; table < tableCount; table++) {
            byte columns = tileData[pos++];
            byte[] columnSizes = new byte[columns];
            for (int column = 0; column < columns; column++) {
                columnSizes[column] = tileData[pos++];
            }
            int rows = (tileData[pos++] & 0xff) << 8 | tileData[pos++] & 0xff;
            int[] values = new int[rows * columns];
            int valueIndex = 0;
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    // big-endian value, sign taken from the first byte
                    int value = 0;
                    for (int byteIndex = 0; byteIndex < columnSizes[column]; byteIndex++) {
                        int shifted = value << 8;
                        int part = tileData[pos++];
                        if (byteIndex > 0) {
                            part &= 0xff;
                        }
                        value = shifted | part;
                    }
                    values[valueIndex++] = value;
                }
            }
            frameData2[table] = values;
            colors[table] = columns;
        }
    }

    public static final Image loadImage(String name) {
        int length = loadResource(name);
        return createImage(tileData, length);
    }

    public static final Image createImage(byte[] data, int length) {
        return DirectUtils.createImage(data, 0, length);
    }

    public static final void drawImageTransformed(Graphics graphics, Image image, int x, int y, int anchor, int manipulation) {
        DirectUtils.getDirectGraphics(graphics).drawImage(image, x, y, anchor, manipulation);
    }

    public static final void drawFrame(Graphics graphics, int x, int y, int frameWidth, int frameHeight, Image image, int frame, int transform) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int width = image.getWidth();
        int height = image.getHeight();
        int columns = width / frameWidth;
        int srcX = frame % columns * frameWidth;
        int srcY = frame / columns * frameHeight;
        int left = max(x, clipX);
        int top = max(y, clipY);
        setClip(graphics, left, top, min(x + frameWidth, clipX + clipWidth) - left, min(y + frameHeight, clipY + clipHeight) - top);
        boolean rotated = false;
        int swap;
        switch (transform & 3) {
            case 1:
                swap = srcY;
                srcY = width - srcX - frameWidth;
                srcX = swap;
                rotated = true;
                break;
            case 2:
                srcX = width - srcX - frameWidth;
                srcY = height - srcY - frameHeight;
                break;
            case 3:
                swap = height - srcY - frameHeight;
                srcY = srcX;
                srcX = swap;
                rotated = true;
                break;
            default:
                break;
        }
        int drawX;
        int drawY;
        switch (transform & 0xc) {
            case 4:
                drawX = x - ((rotated ? height : width) - (srcX + (rotated ? frameHeight : frameWidth)));
                drawY = y - srcY;
                break;
            case 8:
                drawX = x - srcX;
                drawY = y - ((rotated ? width : height) - (srcY + (rotated ? frameWidth : frameHeight)));
                break;
            case 12:
                drawX = x - ((rotated ? height : width) - (srcX + (rotated ? frameHeight : frameWidth)));
                drawY = y - ((rotated ? width : height) - (srcY + (rotated ? frameWidth : frameHeight)));
                break;
            default:
                drawX = x - srcX;
                drawY = y - srcY;
                break;
        }
        // rotation in degrees combined with the DirectGraphics flip flags
        int manipulation;
        if ((manipulation = (transform & 3) * 90 | (transform & 0xc) << 11) == 0) {
            graphics.drawImage(image, drawX, drawY, 20);
        } else {
            drawImageTransformed(graphics, image, drawX, drawY, 20, manipulation);
        }
        setClip(graphics, clipX, clipY, clipWidth, clipHeight);
    }

    public final void createTimer() {
        timer = new Timer();
    }

    public final void startFrameTask() {
        frameTask = new FrameTask();
        timer.schedule(frameTask, fps, fps);
    }

    public final void stopFrameTask() {
        if (frameTask != null) {
            frameTask.cancel();
            frameTask = null;
        }
    }

    public final void cancelFrameTask() {
        if (frameTask != null) {
            frameTask.cancel();
            frameTask = null;
        }
    }

    public static void paintFrame(Graphics graphics, int width, int height) {
        if (!isPausedScreen()) {
            updateGame();
            updateScreen();
            applyPendingReleases();
        }
        setClip(graphics, 0, 0, width, height);
        drawScreen(graphics);
    }

    // -6 and -7 are the left and right soft keys.
    public static boolean handleSoftKey(int keyCode) {
        if (isPausedScreen()) {
            if (keyCode == -6) {
                resumeFromPause();
            }
            return true;
        }
        if (keyCode == -6) {
            if (triggerCommand(0)) {
                return true;
            }
            triggerCommand(5);
        } else if (keyCode == -7) {
            if (triggerCommand(1)) {
                return true;
            }
            triggerCommand(3);
        } else {
            if (keyCode != 0) {
                return false;
            }
            triggerCommand(3);
        }
        return true;
    }
}
