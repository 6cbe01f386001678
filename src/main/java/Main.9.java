import java.io.DataInputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements Runnable {
    
	public static int fps = 60;
	public static Display display;
	public static final Object lock = new Object();
    public static Graphics graphics;
    public static int screenWidth;
    public static int screenHeight;
    public static int audioFlags;
    public static int stage = 1;
    private static DataInputStream dataStream;
    public static int[] highScores;
    public static final byte[] tileData = new byte[3310];
    private static int releaseTime;
    private int cursorX;
    public int handle;
    private static short[] keyBuffer = new short[20];
    private static byte[] chunkBuffer;
    private static int ammo;
    public static int lastCursor;
    public static int currentLevel;
    public static boolean flashPending;
    public static int cursorX2;
    public static StringBuffer textBuffer;
    public static boolean useAltLayout;
    public static int[] highScoreLevels;
    public static boolean forceRedraw;
    public static int levelNumber;
    public static String titleText;
    public static int[] levelScores;
    public static byte[] keyTable;
    public static final String dataTag;
    public static int cardCount;
    public static String hintText;
    public static int comboMeter;
    public static String scoreText;
    public static int roundNumber;
    public static int activeSlot;
    public static int accentColor;
    public static boolean gaugeDirty;
    public static boolean scoreChanged;
    public static boolean hudDirty;
    public static int[] lastActions;
    public static String[] sideLabels;
    public static boolean dirtyFlag;
    public static Renderer currentScreen2;
    public static int gameState;
    public static boolean isOverlayShown;
    public static Image logo;
    public static boolean needsTileRefresh;
    public static int lastPointer;
    public static int pointerX;
    public static int pointerY;
    public static int introPhase;
    public static Graphics offscreenGraphics;
    public static int bannerX;
    public static int bannerY;
    public static int bannerW;
    private int pendingState;
    public static int[] fadeColors;
    public static int[] borderColors;
    public static int[] bannerSizes;
    
    /**
     * Codes 4369, 4370, 4372 and 4373 act only when getMode() is 26. Any other code, or any other
     * mode, falls through and does nothing. 4371 sets dirtyFlag in every mode.
     */
    public static void handleKey(int n) {
        int getMode = getMode();
        switch (n) {
            case 4369: {
                if (getMode == 26) {
                    cardCount = 0;
                    isOptionOn(33);
                    return;
                }
                break;
            }
            case 4370: {
                if (getMode == 26) {
                    isOptionOn(31);
                    return;
                }
                break;
            }
            case 4371: {
                dirtyFlag = true;
                return;
            }
            case 4372: {
                // Set before the mode test, so round 20 is applied in every mode.
                roundNumber = 20;
                if (getMode == 26) {
                    isOptionOn(31);
                    return;
                }
                break;
            }
            case 4373: {
                if (getMode == 26) {
                    addScore(100000);
                    return;
                }
                break;
            }
        }
    }
    
    public static final int getRendererState() {
        return currentScreen2.state;
    }
    
    /**
     * A gameState below 2 needs resumeFromPause first. The call ends in state 3 with the overlay
     * hidden; pauseGame2 uses 4 and stopGame2 uses 2.
     */
    public final void resumeGame2() {
        if (Main.gameState < 2) {
            resumeFromPause();
        }
        currentScreen2.resume();
        Main.isOverlayShown = false;
        Main.gameState = 3;
    }
    
    public final void updateRenderer() {
        Main.currentScreen2.update();
        updateGame();
    }
    
    public static void pauseGame2() {
        Main.currentScreen2.pause();
        Main.isOverlayShown = true;
        Main.gameState = 4;
    }
    
    public static void stopGame2() {
        Main.currentScreen2.stop();
        Main.isOverlayShown = false;
        Main.gameState = 2;
    }
    
    /**
     * Row n runs from x=n to x=screenWidth-1-n, so each row is two pixels shorter than the one
     * above: a triangle with its base on the top edge and its apex pointing down. A width of 9
     * gives rows of 9, 7, 5, 3 and 1 pixels.
     */
    public static void drawTopChevrons() {
        graphics.setColor(7812027);
        int n = 0;
        int n2 = screenWidth - 1;
        while (n2 >= 0) {
            drawLine(graphics, n, n, n + n2, n);
            ++n;
            n2 -= 2;
        }
    }
    
    /**
     * Same rows mirrored up from the bottom edge, so the apex points up.
     */
    public static void drawBottomChevrons() {
        graphics.setColor(7812027);
        int n = 0;
        int n2 = screenWidth - 1;
        while (n2 >= 0) {
            drawLine(graphics, n, screenHeight - n - 1, n + n2, screenHeight - n - 1);
            ++n;
            n2 -= 2;
        }
    }
    
    /**
     * Column i spans i pixels either side of the vertical middle, so the apex sits at x=0 and the
     * triangle points left.
     */
    public static void drawLeftChevrons() {
        graphics.setColor(7812027);
        for (int i = 0; i < screenWidth; ++i) {
            drawLine(graphics, i, (screenHeight >> 1) - i, i, (screenHeight >> 1) + i);
        }
    }
    
    /**
     * Column i spans screenWidth-1-i pixels either side of the middle, widest at x=0, so the
     * triangle points right.
     */
    public static void drawRightChevrons() {
        graphics.setColor(7812027);
        for (int i = screenWidth - 1; i >= 0; --i) {
            drawLine(graphics, i, (screenHeight >> 1) - (screenWidth - 1 - i), i, (screenHeight >> 1) + (screenWidth - 1 - i));
        }
    }
    
    public static final void drawPanel(final int n, final int n2, final int n3, final int n4) {
        final int n5;
        // The band of height n3 is centred vertically, then shifted by n2 minus one. With
        // screenHeight 100, drawPanel(0, 1, 23, ...) puts its top at 38.
        setClip(graphics, n, n5 = n2 + ((screenHeight - n3 >> 1) - 1), screenWidth, n3);
        layoutPanel(n, n5, screenWidth, n3);
        graphics.setColor(n4);
        graphics.fillRect(2, 2, screenWidth - 4, screenHeight - 4);
        graphics.setColor(16777215);
        // Each loop draws fewer rectangles, shifted inward. Later colors overdraw most of the
        // inner rings of earlier ones, so the border runs from white outside to the last color
        // inside.
        for (int i = 0; i < 4; ++i) {
            graphics.drawRect(i, 4 - i, screenWidth - (i << 1) - 1, screenHeight - 9 + (i << 1));
        }
        graphics.setColor(13421823);
        for (int j = 0; j < 3; ++j) {
            graphics.drawRect(j + 1, 4 - j, screenWidth - (j << 1) - 3, screenHeight - 9 + (j << 1));
        }
        graphics.setColor(11184895);
        for (int k = 0; k < 2; ++k) {
            graphics.drawRect(k + 2, 4 - k, screenWidth - (k << 1) - 5, screenHeight - 9 + (k << 1));
        }
        endRegion();
        // Resetting the clip after endRegion keeps later drawing from being confined to the panel
        // band.
        setClip(graphics, 0, 0, screenWidth, screenHeight);
    }
    
    // An index of -1 marks the whole 140x140 preview for redrawing.
    public static final void setPreviewTile(final int index) {
        int previewIndex;
        if (index != -1) {
            final Actor actor;
            // Actor coordinates are 16.16 fixed point, so the shift gives whole pixels. An actor
            // at pixel (50, 60) marks a 10x12 rectangle at (40, 50).
            lastPointer = ((actor = Actor.bullets[index]).x >> 16) - 5 - 5;
            pointerX = (actor.y >> 16) - 5 - 2 - 3;
            pointerY = 10;
            introPhase = 12;
            previewIndex = index;
        }
        else {
            lastPointer = 0;
            pointerX = 0;
            pointerY = 140;
            introPhase = 140;
            previewIndex = -1;
        }
        bannerX = previewIndex;
        needsTileRefresh = true;
    }
    
    public final void renderPreview() {
        drawRegion(38663094391L);
        // The preview image is created once and marked wholly dirty, so the first refresh paints
        // the full grid.
        if (logo == null) {
            logo = Image.createImage(140, 140);
            offscreenGraphics = logo.getGraphics();
            setPreviewTile(-1);
        }
        // Only the rectangle chosen by setPreviewTile is repainted into the cached preview; the
        // clip keeps the background fill from wiping the rest. Here lastPointer and pointerX hold
        // its left and top, pointerY and introPhase its width and height.
        if (needsTileRefresh) {
            setClip(offscreenGraphics, lastPointer, pointerX, pointerY, introPhase);
            offscreenGraphics.setColor(cursorX2);
            offscreenGraphics.fillRect(0, 0, 140, 140);
            if (bannerX != -1) {
                final Actor actor;
                final int state = (actor = Actor.bullets[bannerX]).state;
                final int x;
                final int n;
                final int y = (x = actor.x >> 16) - 5;
                final int n2;
                final int y2 = (n = actor.y >> 16) - 3;
                if (state != -1) {
                    int n3 = (actor.state == 13) ? 1 : 0;
                    drawFrameAt(offscreenGraphics, 22, y, y2, n3);
                }
                // Tiles are painted after the actor frame, so they cover it where they overlap.
                // For an actor at (50, 60) the frame goes to (45, 57), and the tiles at row 10,
                // columns 10 and 9, land at x 45 and 40, y 47.
                final int n4 = x / 5;
                drawTile(n2 = n / 5 - 2, n4);
                drawTile(n2, n4 - 1);
            }
            else {
                drawPreviewGrid();
                Actor.drawBubbles(offscreenGraphics);
            }
            needsTileRefresh = false;
            bannerX = -1;
        }
        // Anchor 20 is Graphics.TOP | Graphics.LEFT. Sparkles, progress bar and actors below are
        // drawn over the cached image on every call.
        graphics.drawImage(logo, 0 + bannerY, 0 + bannerW, 20);
        drawSparkles();
        drawProgressBar2();
        Actor.drawActors(graphics);
        // The clip is widened to the full screen so the corner marker is not cut off. Its four
        // lines of 8, 6, 4 and 2 pixels form a small down-pointing triangle at the bottom right.
        setClip(graphics, 0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        drawLine(graphics, screenWidth - 9, screenHeight - 5, screenWidth - 2, screenHeight - 5);
        drawLine(graphics, screenWidth - 8, screenHeight - 4, screenWidth - 3, screenHeight - 4);
        drawLine(graphics, screenWidth - 7, screenHeight - 3, screenWidth - 4, screenHeight - 3);
        drawLine(graphics, screenWidth - 6, screenHeight - 2, screenWidth - 5, screenHeight - 2);
        endRegion();
    }
    
    /**
     * Each 3x3 block gets only its left column and top row, giving a lattice over rows and columns
     * 0 to 26. The two loops below close it with row 27 and column 27.
     */
    public final void drawPreviewGrid() {
        for (int i = 0; i < 9; ++i) {
            for (int n = i * 3, j = 0; j < 9; ++j) {
                int n2;
                drawTile((n2 = j * 3) + 2, n);
                drawTile(n2 + 1, n);
                drawTile(n2, n);
                drawTile(n2, n + 1);
                drawTile(n2, n + 2);
            }
        }
        for (int k = 0; k < 28; ++k) {
            drawTile(k, 27);
        }
        for (int l = 0; l < 27; ++l) {
            drawTile(27, l);
        }
    }
    
    /**
     * levelScores is read as a grid 28 entries wide, row n and column n2; -1 marks an empty cell
     * that keeps the background. Cell (row, col) is drawn at (col*5-5, row*5-3), so 28 cells of 5
     * pixels span the 140-pixel preview.
     */
    public static void drawTile(final int n, final int n2) {
        final int n3;
        if ((n3 = Main.levelScores[n * 28 + n2]) != -1) {
            drawFrameAt(Main.offscreenGraphics, 9, n2 * 5 - 5, n * 5 - 3, n3);
        }
    }
    
    /**
     * The scroll offset lives in pendingState and carries over between calls. Both list screens
     * share it.
     */
    public final void drawScrollList() {
        drawRegion(1126161907712056L);
        beginPass(0);
        drawRegion(1407658359128111L);
        final int storedValue = getStoredValue();
        final int size = getSize();
        // keep the selected entry within the four visible rows
        if (storedValue < this.pendingState) {
            this.pendingState = storedValue;
        }
        if (storedValue >= this.pendingState + 4) {
            this.pendingState = storedValue - 4 + 1;
        }
        // Runs last so list length wins over the selection rules: with fewer than four entries the
        // window starts at 0. With 10 entries, selection 7 and window 2, the window moves to 4 and
        // shows entries 4 to 7.
        if (this.pendingState + 4 > size) {
            this.pendingState = max(0, size - 4);
        }
        for (int cellValue = getCellValue(4, getSize()), i = 0; i < cellValue; ++i) {
            drawListItem(i + this.pendingState, i);
        }
        endRegion();
        // The up-pointing triangle from drawBottomChevrons shows entries hidden above the window.
        // The down-pointing one from drawTopChevrons shows entries below it.
        if (this.pendingState > 0) {
            drawRegion(16888764891136004L);
            drawBottomChevrons();
            endRegion();
        }
        if (this.pendingState < getSize() - 4) {
            drawRegion(16888983934468100L);
            drawTopChevrons();
            endRegion();
        }
        endRegion();
    }
    
    private static void drawListItem(final int n, final int n2) {
        startRegion(1126183382548491L, 0, n2 * unpackX(1126183382548491L) + 1);
        String s;
        // The entry equal to string 53 gets string 19 appended when getVolume() is non-zero and
        // string 20 when it is zero.
        if ((s = getVersionName(n)).equals(getString(53))) {
            textBuffer.setLength(0);
            textBuffer.append(s);
            textBuffer.append(" ");
            String string;
            if (getVolume() != 0) {
                string = getString(19);
            }
            else {
                string = getString(20);
            }
            textBuffer.append(string);
            s = textBuffer.toString();
        }
        drawRegion(2815033242025995L);
        // Only the entry at getStoredValue() gets the "{B}" prefix. s is already a separate
        // String, so reusing textBuffer here leaves it intact.
        if (n == getStoredValue()) {
            textBuffer.setLength(0);
            textBuffer.append("{B}");
            textBuffer.append(s);
            s = textBuffer.toString();
        }
        drawWrappedText(graphics, 0, 0, screenWidth, screenHeight, s, 1, 1, 3);
        endRegion();
        endRegion();
    }
    
    public static void drawToggleLabel(final boolean b) {
        drawRegion(1126161907712056L);
        textBuffer.setLength(0);
        textBuffer.append(getString(69));
        String s;
        if (b) {
            s = "1";
        }
        else {
            s = "0";
        }
        // Placeholder 0 in string 69 becomes "1" or "0".
        replacePlaceholder(textBuffer, 0, s);
        drawWrappedText(graphics, 0, 0, screenWidth, screenHeight, textBuffer.toString(), 1, 1, 3);
        endRegion();
    }
    
    public static void drawGauge() {
        drawRegion(1407417840959538L);
        if (!Main.isOverlayShown) {
            final int baseTime = getBaseTime();
            // The three fade colors rotate one step every 100 units of getBaseTime(); a time of
            // 250 gives offset 2. This expects a non-negative base time, because % keeps the sign
            // of its left operand.
            final int n = baseTime / 100 % 3;
            setClip(graphics, 0, 0, 118, 50);
            graphics.setColor(Main.fadeColors[0]);
            graphics.fillRect(0, 0, 118, 50);
            // The arc ellipse is twice screenWidth by screenHeight and centred on them, so its 24
            // sectors of 15 degrees cover all 360 degrees and reach every corner.
            final int n2 = -1 * screenWidth >> 1;
            final int n3 = -1 * screenHeight >> 1;
            final int n4 = screenWidth << 1;
            final int n5 = screenHeight << 1;
            for (int i = 0; i < 24; ++i) {
                graphics.setColor(Main.fadeColors[(i + n) % 3]);
                graphics.fillArc(n2, n3, n4, n5, i * 15, 15);
            }
            setClip(graphics, 0, 0, screenWidth, screenHeight);
            drawFrame(graphics, 3, screenWidth >> 1, screenHeight >> 1);
            graphics.setColor(16755200);
            graphics.drawRect(0, 0, 117, 49);
            graphics.setColor(16711816);
            graphics.drawRect(1, 1, 115, 47);
            graphics.setColor(0);
            graphics.drawRect(2, 2, 113, 45);
        }
        else {
            // With the overlay shown, the animated background is skipped and only the border and
            // string 0 are drawn.
            graphics.setColor(16755200);
            graphics.drawRect(0, 0, 117, 49);
            graphics.setColor(16711816);
            graphics.drawRect(1, 1, 115, 47);
            graphics.setColor(0);
            graphics.drawRect(2, 2, 113, 45);
            drawCaption(2, getString(0), 3);
        }
        endRegion();
    }
    
    public static void clearScreen() {
        drawRegion(8388725L);
        beginPass(0);
        endRegion();
    }
    
    public final void drawAll() {
        drawHeader();
        drawCounter();
        drawLevelBar();
        drawHighScoreLine();
    }
    
    public final void refreshBase() {
        if (needsRedraw()) {
            clearScreen();
            drawFooter();
            refreshForeground();
            drawPageDots(true);
        }
        drawLevelBar();
    }
    
    public final void drawResultOverlay(final int n, final boolean b) {
        if (needsRedraw()) {
            clearScreen();
            drawFooter();
            refreshForeground();
            drawPageDots(true);
            // A negative n skips the icon panel; the openMenuClosed handlers pass -1. Nothing in
            // this method draws unless needsRedraw() holds.
            if (n >= 0) {
                drawRegion(14636698790592535L);
                drawPanel(0, 1, 23, 49151);
                drawFrameAt(graphics, n, screenWidth >> 1, screenHeight >> 1, 0);
                endRegion();
            }
            // b adds the left- and right-pointing markers.
            if (b) {
                drawRegion(12384929040302088L);
                drawLeftChevrons();
                endRegion();
                drawRegion(22799503178596360L);
                drawRightChevrons();
                endRegion();
            }
        }
    }
    
    public static void drawHighScoreLine() {
        if (needsRedraw() || Main.scoreChanged) {
            drawRegion(22799473116643335L);
            beginPass(0);
            drawCaption(2, Main.scoreText, 10);
            endRegion();
            Main.scoreChanged = false;
        }
    }
    
    public static void drawLevelBar() {
        final int accentColor = Main.accentColor;
        int colorFor;
        if (Main.activeSlot != -1) {
            colorFor = Actor.colorFor(Actor.actors[Main.activeSlot].kind);
        }
        else {
            // With no active slot the color cycles through seven kinds, stepping once every 2048
            // units of getBaseTime().
            colorFor = Actor.colorFor(0 + (getBaseTime() >> 11) % 7);
        }
        // The gradient is rebuilt only when the accent color changes, and gaugeDirty forces the
        // bar to repaint with the new colors.
        if ((Main.accentColor = colorFor) != accentColor) {
            fillGradient(16777215, Main.accentColor, Main.bannerSizes);
            Main.gaugeDirty = true;
        }
        if (needsRedraw() || Main.gaugeDirty) {
            drawRegion(13792273860853769L);
            beginPass(0);
            final int n = screenWidth / 10;
            final int n2 = n >> 1;
            // Stripes are screenWidth/10/2+1 pixels wide. The +1 lets ten stripes per side reach
            // at least half the width despite the integer divisions: a width of 115 gives 6*10 =
            // 60 against a half-width of 57.
            final int n3 = n2 + 1;
            // A comboMeter of 18 maps to 100 percent. The clip opens symmetrically from a 15-pixel
            // core. With screenWidth 115 and comboMeter 9, n4 is 50, n5 is 25, and the clip starts
            // at x 25 with width 65.
            final int n4 = 100 * Main.comboMeter / 18;
            final int n5 = n4 * (screenWidth - 15) / 200;
            final int n6 = (screenWidth - 15 >> 1) - n5;
            final int n7 = 0;
            final int n8 = 15 + (n5 << 1);
            final int n9 = screenHeight;
            final int n10 = n6;
            final int n11 = n7;
            final int n12 = n8;
            final int n13 = n9;
            setClip(graphics, n10, n11, n12, n13);
            for (int i = 0; i < 10; ++i) {
                // bannerSizes needs at least ten entries. Entry 0 is the stripe next to the
                // centre.
                graphics.setColor(Main.bannerSizes[i]);
                graphics.fillRect((screenWidth >> 1) - i * n3 - n3, 0, n3, screenHeight);
                graphics.fillRect((screenWidth >> 1) + i * n3, 0, n3, screenHeight);
            }
            endRegion();
            drawRegion(16044073673490441L);
            drawRegion(16325552945037319L);
            beginPass(0);
            drawText(4, Main.hintText, 2, -3, 20);
            endRegion();
            endRegion();
            Main.gaugeDirty = false;
        }
    }
    
    public static void drawHeader() {
        if (needsRedraw()) {
            drawRegion(844424931770375L);
            beginPass(0);
            drawWrappedText(graphics, 0, 0, screenWidth, screenHeight, Main.titleText, 1, 1, 6);
            endRegion();
        }
    }
    
    public static void drawCounter() {
        if (needsRedraw() || Main.hudDirty) {
            drawRegion(7881303643455494L);
            beginPass(0);
            drawFrame(graphics, 43, screenWidth >> 1, screenHeight >> 1);
            endRegion();
            drawRegion(10414574139080711L);
            beginPass(0);
            final int n;
            final int n2;
            // Shows one less than cardCount, never below 0. A cardCount of 0 or 1 both show "0".
            n2 = ((n = Main.cardCount - 1) < 0) ? 0 : n;
            drawCaption(0, String.valueOf(n2), 3);
            endRegion();
            // drawPageDots clears the same flag. Whichever of the two runs second repaints only
            // when needsRedraw() holds.
            Main.hudDirty = false;
        }
    }
    
    public static void drawPageDots(final boolean b) {
        if (needsRedraw() || Main.hudDirty) {
            int n = 0;
            startRegion(0L, 0, 0);
            beginPass(0);
            int n2;
            if (b) {
                n2 = 29;
            }
            else {
                n2 = 17;
            }
            // One dot per card beyond the first, 12 pixels apart, starting at x=6.
            for (int i = 1; i < Main.cardCount; ++i) {
                drawFrameAt(graphics, n2, 6 + (i - 1) * 12, 6, n);
            }
            endRegion();
            Main.hudDirty = false;
        }
    }
    
    public static void drawMessageBox(final String s) {
        drawRegion(563164709912644L);
        beginPass(0);
        // One rectangle per borderColors entry, each inset one pixel further than the last.
        for (int i = 0; i < Main.borderColors.length; ++i) {
            graphics.setColor(Main.borderColors[i]);
            graphics.drawRect(i, i, screenWidth - 1 - (i << 1), screenHeight - 1 - (i << 1));
        }
        drawWrappedText(graphics, 0, 0, screenWidth, screenHeight, s, 1, 1, 3);
        endRegion();
    }
    
    public final void refreshForeground() {
        drawInfoBox(true);
    }
    
    public static void drawInfoBox(final boolean b) {
        drawRegion(502519562251L);
        // With b false, beginPass(0) is skipped and the labels are drawn over what is already
        // there. Null labels are skipped.
        if (b) {
            beginPass(0);
        }
        drawRegion(844931744333838L);
        final String keyLabel = getKeyLabel();
        final String sideLabel = getSideLabel();
        if (keyLabel != null) {
            drawCaption(3, keyLabel, 20);
        }
        if (sideLabel != null) {
            drawCaption(3, sideLabel, 24);
        }
        endRegion();
        endRegion();
    }
    
    public static void drawSelectionFrame2() {
        final int n = Main.highScores[0];
        final int n2 = Main.highScores[1];
        drawRegion(3096499628670985L);
        drawCaption(2, getString(24), 3);
        endRegion();
        drawRegion(1689171990413324L);
        graphics.setColor(16755200);
        drawHLine(graphics, 1, 0, screenWidth - 2);
        drawHLine(graphics, 1, screenHeight - 1, screenWidth - 2);
        drawVLine(graphics, 0, 1, screenHeight - 2);
        drawVLine(graphics, screenWidth - 1, 1, screenHeight - 2);
        drawLine(graphics, 1, 1, 1, 1);
        drawLine(graphics, screenWidth - 2, screenHeight - 2, screenWidth - 2, screenHeight - 2);
        drawLine(graphics, screenWidth - 2, 1, screenWidth - 2, 1);
        drawLine(graphics, 1, screenHeight - 2, 1, screenHeight - 2);
        graphics.setColor(16711816);
        drawHLine(graphics, 2, 1, screenWidth - 3);
        drawHLine(graphics, 2, screenHeight - 2, screenWidth - 3);
        drawVLine(graphics, 1, 2, screenHeight - 3);
        drawVLine(graphics, screenWidth - 2, 2, screenHeight - 3);
        drawLine(graphics, 2, 2, 2, 2);
        drawLine(graphics, screenWidth - 3, screenHeight - 3, screenWidth - 3, screenHeight - 3);
        drawLine(graphics, screenWidth - 3, 2, screenWidth - 3, 2);
        drawLine(graphics, 2, screenHeight - 3, 2, screenHeight - 3);
        endRegion();
        // n is tested first so the division below never sees zero. flashPending hides the bar for
        // a single call, since it is cleared at the end. With highScores starting {4, 1}, the
        // length comes from 116*2/4 = 58.
        if (n != 0 && !Main.flashPending) {
            drawRegion(packRect(9, 78, getCellValue(116, 116 * (n2 + 1) / n) - 5, 7));
            graphics.setColor(49151);
            // Keeps the fillRect width at zero or above.
            if (screenWidth > 2) {
                graphics.fillRect(1, 0, screenWidth - 3, screenHeight - 1);
            }
            drawVLine(graphics, 0, 1, screenHeight - 3);
            drawVLine(graphics, screenWidth - 2, 1, screenHeight - 3);
            endRegion();
        }
        Main.flashPending = false;
    }
    
    public final void drawMoveCounter() {
        startRegion(1126183382548491L, 0, 1);
        drawRegion(2815033242025995L);
        textBuffer.setLength(0);
        textBuffer.append(getString(16));
        replacePlaceholder(textBuffer, 0, String.valueOf(Main.levelNumber));
        beginPass(0);
        drawCaption(0, textBuffer.toString(), 3);
        endRegion();
        endRegion();
        startRegion(1126196259848200L, 0, 0);
        drawLeftChevrons();
        endRegion();
        startRegion(33777293558284296L, 0, 0);
        drawRightChevrons();
        endRegion();
    }
    
    public final void drawPlayerView() {
        drawRegion(1125942864380011L);
        beginPass(0);
        final Game game;
        (game = readSlot()).drawScene(Main.graphics);
        startRegion(16888983934468100L, 0, 0);
        // The down-pointing marker shows only while Game.isActive() holds.
        if (Game.isActive()) {
            drawTopChevrons();
        }
        endRegion();
        endRegion();
    }
    
    public final void drawOpponentView() {
        drawRegion(1125998698954846L);
        beginPass(0);
        final Game game;
        (game = readSlot()).drawScene(Main.graphics);
        startRegion(16888983934468100L, 0, 0);
        if (Game.isActive()) {
            drawTopChevrons();
        }
        endRegion();
        endRegion();
    }
    
    public final void updateScreen(final boolean b) {
        refreshBase();
        if (needsRedraw()) {
            drawHighScores(b);
        }
        // drawTitleBar runs on every call when b is true, not only on a full redraw.
        if (b) {
            drawTitleBar();
        }
    }
    
    public final void updateView() {
        refreshBase();
        if (needsRedraw()) {
            drawHighScores(false);
        }
    }
    
    public final void updateListScreen() {
        refreshBase();
        drawGauge();
        final int storedValue = getStoredValue();
        // lastCursor and currentLevel track the two list screens separately. Each list repaints
        // only when its selection moves or a full redraw is due.
        if (needsRedraw() || Main.lastCursor != storedValue) {
            Main.lastCursor = storedValue;
            drawScrollList();
        }
    }
    
    public final void updateInfo() {
        refreshBase();
        drawGauge();
        drawMoveCounter();
    }
    
    public final void updateStatus(final boolean b) {
        refreshBase();
        if (needsRedraw()) {
            drawToggleLabel(b);
        }
        drawGauge();
    }
    
    public final void updatePlayer2() {
        refreshBase();
        if (needsRedraw()) {
            drawPlayerView();
        }
    }
    
    public final void updateAltList() {
        refreshBase();
        drawGauge();
        final int storedValue = getStoredValue();
        if (needsRedraw() || Main.currentLevel != storedValue) {
            Main.currentLevel = storedValue;
            drawScrollList();
        }
    }
    
    public final void showDefaultMenu() {
        int icon = 0;
        if (Main.useAltLayout) {
            icon = getPrimaryIcon();
        }
        else {
            icon = getSecondaryIcon();
        }
        drawResultOverlay(icon, false);
        if (needsRedraw()) {
            drawOpponentView();
        }
    }
    
    public final void showMenuOne() {
        drawResultOverlay(30, false);
        if (needsRedraw()) {
            drawOpponentView();
        }
    }
    
    public final void showMenuWithFlag() {
        drawResultOverlay(getPrimaryIcon(), true);
        if (needsRedraw()) {
            drawOpponentView();
        }
    }
    
    public final void showMenuFlagged() {
        drawResultOverlay(getSecondaryIcon(), true);
        if (needsRedraw()) {
            drawOpponentView();
        }
    }
    
    public final void showMenuThree() {
        drawResultOverlay(29, false);
        if (needsRedraw()) {
            drawOpponentView();
        }
    }
    
    public final void showMessage(final String s) {
        refreshBase();
        drawGauge();
        drawMessageBox(s);
    }
    
    public final void showLevelInfo() {
        if (needsRedraw()) {
            clearAndRedraw();
            refreshForeground();
        }
        textBuffer.setLength(0);
        textBuffer.append(getString(26));
        replacePlaceholder(textBuffer, 0, String.valueOf(Main.roundNumber));
        // Bonus by round: 21 gives 20000, 22 gives 30000, 23 gives 50000, and any other round
        // 10000. Placeholder 0 takes the round and placeholder 1 the bonus.
        int n = 10000;
        Label_0081: {
            if (Main.roundNumber != 21) {
                if (Main.roundNumber != 22) {
                    if (Main.roundNumber != 23) {
                        break Label_0081;
                    }
                    n = 50000;
                }
                else {
                    n = 30000;
                }
            }
            else {
                n = 20000;
            }
        }
        replacePlaceholder(textBuffer, 1, String.valueOf(n));
        drawMessageBox(textBuffer.toString());
    }
    
    public final void hideOverlay() {
        if (needsRedraw()) {
            clearScreen();
            refreshForeground();
        }
    }
    
    public final void showSelection() {
        if (needsRedraw()) {
            beginPass(0);
        }
        drawSelectionFrame2();
    }
    
    public final void clearAndRedraw() {
        if (needsRedraw()) {
            beginPass(0);
            refreshForeground();
        }
        drawAll();
        renderPreview();
    }
    
    public final void showLevelDetails() {
        showLevelInfo();
    }
    
    public final void showBoard() {
        clearAndRedraw();
    }
    
    public final void showBoardLevel21() {
        clearAndRedraw();
        drawLabel(21);
    }
    
    public final void showBoardBonus() {
        clearAndRedraw();
        drawProgressBar();
    }
    
    public final void showBoardLevel22() {
        clearAndRedraw();
        drawLabel(22);
    }
    
    public final void refreshNoCursor() {
        updateScreen(false);
    }
    
    public final void refreshWithCursor() {
        updateScreen(true);
    }
    
    public final void resetView() {
        hideOverlay();
        refreshBase();
    }
    
    public final void clearMenu() {
        hideOverlay();
    }
    
    public final void resetState() {
        beginPass(0);
        drawInfoBox(false);
    }
    
    public final void onPressA() {
        showSelection();
    }
    
    public final void onPressB() {
        showSelection();
    }
    
    public final void onPressC() {
        showSelection();
    }
    
    public final void onPressD() {
        showSelection();
    }
    
    public final void onPressE() {
        showSelection();
    }
    
    public final void onPressF() {
        showSelection();
    }
    
    public final void onUpdate() {
        updateListScreen();
    }
    
    public final void onNavigate() {
        if (isHighScoreMode()) {
            onUpdate();
            return;
        }
        refreshForeground();
    }
    
    public final void onConfirm() {
        updateInfo();
    }
    
    public final void showIntroText() {
        showMessage(getString(25));
    }
    
    public static void clearOverlayIfActive() {
        if (needsRedraw()) {
            beginPass(0);
        }
    }
    
    public final void resetAndRefresh() {
        hideOverlay();
        refreshBase();
    }
    
    public final void updatePlayerNow() {
        updatePlayer2();
    }
    
    public final void updateAltListNow() {
        updateAltList();
    }
    
    public final void openMenuClosed() {
        hideOverlay();
        drawResultOverlay(-1, false);
    }
    
    public final void showMenuOneAgain() {
        showMenuOne();
    }
    
    public final void openMenuClosedB() {
        hideOverlay();
        drawResultOverlay(-1, false);
    }
    
    public final void showMenuTwoAgain() {
        showMenuWithFlag();
    }
    
    public final void openMenuClosedC() {
        hideOverlay();
        drawResultOverlay(-1, false);
    }
    
    public final void showMenuFlaggedAgain() {
        showMenuFlagged();
    }
    
    public final void openMenuClosedD() {
        hideOverlay();
        drawResultOverlay(-1, false);
    }
    
    public final void showMenuThreeAgain() {
        showMenuThree();
    }
    
    public final void showMenuWithPlayerFlag() {
        drawResultOverlay(getPrimaryIcon(), false);
    }
    
    public final void showMenuWithPlayerFlagB() {
        drawResultOverlay(getPrimaryIcon(), false);
    }
    
    public final void showMenuWithOpponentFlag() {
        drawResultOverlay(getSecondaryIcon(), false);
    }
    
    public final void showMenuWithOpponentFlagB() {
        drawResultOverlay(getSecondaryIcon(), false);
    }
    
    public final void refreshStateA() {
        hideOverlay();
    }
    
    public final void refreshStateB() {
        hideOverlay();
    }
    
    public final void onPressG() {
        showSelection();
    }
    
    public final void refreshStateC() {
        hideOverlay();
    }
    
    public final void updateStateA() {
        clearAndRedraw();
    }
    
    public final void updateStateB() {
        clearAndRedraw();
    }
    
    public final void refreshStateD() {
        hideOverlay();
    }
    
    public final void showIntroTextAgain() {
        showMessage(getString(27));
    }
    
    public final void refreshStateE() {
        hideOverlay();
    }
    
    public final void refreshNoCursorB() {
        updateStatus(false);
    }
    
    public final void updateViewAgain() {
        updateView();
    }
    
    public final void showDefaultMenuAgain() {
        showDefaultMenu();
    }
    
    public final void refreshWithCursorB() {
        updateStatus(true);
    }
}
