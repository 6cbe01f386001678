import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements Runnable {
    public static int frameRate = 60;
    public static GameCanvas mainCanvas;
    public static Display display;
    public static Main instance;
    public static final Object jobLock = new Object();
    public static Graphics graphics;
    public static int screenMode;
    private static boolean soundOn = true;
    private static boolean vibrationOn = true;
    private static final int[] counters = new int[10];
    private static int selectedIndex = -1;
    private static int scrollOffset = 0;
    private static int scrollTarget = 0;
    private static boolean keyLocked;
    private static boolean keyRepeat;
    private static int keyCode;
    private static byte[][] dataBlocks;
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;
    private static int savedClipX;
    private static int savedClipY;
    private static int savedClipWidth;
    private static int savedClipHeight;
    private static boolean clipSaved;
    private static Font[] fonts = new Font[11];
    private static int currentFontIndex = -1;
    public static int[] palette;
    public String title;
    public int languageIndex;
    private static String lastText;
    private static byte[] pngData;
    private static byte[] headerTag = toBytes("");
    private static byte[] iendTag = toBytes("IEND");
    private static byte[] dataTag = toBytes("");
    public static long[] crcTable;
    private static int adler;
    private static Thread[] threads;
    private static volatile int appState;
    private static boolean pauseBlocked;
    private Image[] splashImages;
    private int splashIndex;
    private int splashTime;
    private int[] pointer = new int[2];
    public static int frameCounter;
    private static int[] currentBuf;
    private static final Renderer renderer;
    private static int levelState;
    private static int[] slots;
    private static int[] entryIds;
    private static int listSize;
    private static int startTime;
    private static int endTime;
    private static int frameTime;
    private static boolean redrawPending;
    private static boolean fullRedraw;
    private static boolean fullRedrawNow;
    private static Game game;
    private static int cycleLength;
    private static int cycleValue;
    private static boolean enterActionDone;
    private static boolean enterSoundDone;
    private static boolean painted;
    private static boolean switching;
    private static int lastGameKey;
    private static int[] previousStates;
    public static int posX;
    public static int posY;
    public static boolean dirty;
    public static int score;
    public static int lives;
    public static StringBuffer textBuilder;
    public static int round;
    public static final int[] defaultValues;
    public static int bonus;
    public static int highScore;
    public static boolean newHighScore;
    public static String[] texts;
    public static int[] highScores;
    public static StringBuffer lineBuilder;
    public static int timer;
    public static boolean gameOver;
    public static boolean levelDone;
    public static int levelIndex;
    public static boolean showHelp;
    public static boolean showAbout;
    public static int cursor;
    public static int cursorMax;
    public static String message;
    public static int messageTime;
    public static int[] levelScores;
    public static byte[] saveData;
    public static final String recordStoreName;
    public static int playerX;
    public static int playerY;
    public static int playerSpeed;
    public static String playerName;
    public static int targetX;
    public static int targetY;
    public static int offsetX;
    public static int offsetY;
    public static int mapWidth;
    public static int mapHeight;
    public static int tileWidth;
    public static int tileHeight;
    public static int tileCount;
    public static boolean moveLeft;
    public static boolean moveRight;
    public static boolean moveUp;
    public static boolean moveDown;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static int[] objectX;
    public static int[] objectY;
    public static int[] objectType;
    public static int[] objectState;
    public static String[] menuItems;
    public static int menuIndex;
    public static int[] itemX;
    public static int[] itemY;
    public static boolean itemsVisible;
    public static boolean itemsChanged;
    public static Renderer auxRenderer;
    public static int animFrame;
    public static int animTime;
    public static int[] animFrames;
    
    // Mirrors every row of an n-wide, n2-high byte image horizontally.
    private static void swapRow(final byte[] array, final int n, final int n2) {
        for (int i = 0; i < n2; ++i) {
            for (int j = 0; j < n >> 1; ++j) {
                final int n3 = i * n + j;
                final int n4 = i * n + n - j - 1;
                final byte b = array[n3];
                array[n3] = array[n4];
                array[n4] = b;
            }
        }
    }
    
    // Mirrors every column of an n-wide, n2-high byte image vertically.
    private static void swapColumn(final byte[] array, final int n, final int n2) {
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < n2 >> 1; ++j) {
                final int n3 = j * n + i;
                final int n4 = (n2 - j - 1) * n + i;
                final byte b = array[n3];
                array[n3] = array[n4];
                array[n4] = b;
            }
        }
    }
    
    public static long crc32(final byte[] array, final int n, final int n2) {
        return updateCrc(4294967295L, array, n, n2) ^ 0xFFFFFFFFL;
    }
    
    public static long adler32(final byte[] array, final int n, final int n2) {
        adler = 1;
        updateAdler(array, n, n2);
        return adler & ~0L;
    }
    
    private static void buildCrcTable() {
        crcTable = new long[256];
        for (int i = 0; i < 256; ++i) {
            long n = i;
            for (int j = 0; j < 8; ++j) {
                if ((n & 0x1L) != 0x0L) {
                    n = (0xEDB88320L ^ n >> 1);
                }
                else {
                    n >>= 1;
                }
            }
            crcTable[i] = n;
        }
    }
    
    private static long updateCrc(final long n, final byte[] array, final int n2, final int n3) {
        long crc = n;
        if (crcTable == null) {
            buildCrcTable();
        }
        for (int i = 0; i < n3; ++i) {
            crc = (crcTable[(int)((crc ^ array[n2 + i]) & 0xFFL)] ^ crc >> 8);
        }
        return crc;
    }
    
    // Adler-32 over the given range; sums are reduced every 5552 bytes to stay within int range.
    private static void updateAdler(final byte[] array, int n, int n2) {
        int low = adler & 0xFFFF;
        int high = adler >> 16 & 0xFFFF;
        while (n2 > 0) {
            int n3 = (n2 < 5552) ? n2 : 5552;
            n2 -= n3;
            while (n3-- > 0) {
                low += array[n++] & 0xFF;
                high += low;
            }
            low %= 65521;
            high %= 65521;
        }
        adler = (high << 16 | low);
    }
    
    public static void fillAudioGroup() {
        fillGroup(primaryGroup(), 0, 1125942864380011L, 1, 1, 9);
        fillGroup(primaryGroup(), 1, 1125998698954846L, 1, 1, 9);
        fillGroup(secondaryGroup(), 2, 563164709912644L, 1, 1, 9);
    }
    
    public final String getStateText() {
        switch (getLevelState()) {
            case 13: {
                return getState13Text();
            }
            case 41: {
                return getState41Text();
            }
            case 45: {
                return getState45Text();
            }
            case 49: {
                return getState49Text();
            }
            default: {
                return null;
            }
        }
    }
    
    public static final int getStoredValue() {
        return getSelection();
    }
    
    public static final void setStoredValue(final int n) {
        final int storedValue = getStoredValue();
        setSelection(n);
        if (n != storedValue) {
            resumeGame();
        }
    }
    
    public static final int getSize() {
        return getListSize();
    }
    
    public static final String getVersionName(final int n) {
        return getNameAt(n);
    }
    
    public final void runJob(final int n) {
        switch (n) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                return;
            }
            case 3: {
                return;
            }
            case 4: {
                this.loadResources();
                break;
            }
            default: {
                break;
            }
        }
    }
    
    public final void run() {
        int threadIndex;
        synchronized (Main.threads) {
            if ((threadIndex = findCurrentThread()) == -1) {
                return;
            }
        }
        try {
            this.runJob(threadIndex);
        }
        catch (Exception ex) {}
        synchronized (Main.threads) {
            if (!isThreadReplaced(threadIndex)) {
                clearThread(threadIndex);
            }
        }
    }
    
    public static final boolean isThreadReplaced(final int n) {
        boolean replaced;
        synchronized (Main.threads) {
            replaced = Main.threads[n] != Thread.currentThread();
        }
        return replaced;
    }
    
    public static final void clearThread(final int n) {
        synchronized (Main.threads) {
            Main.threads[n] = null;
        }
    }
    
    public static final void startThread(final int n) {
        startThreadWithPriority(n, 1);
    }
    
    public static final void startThreadWithPriority(final int n, final int n2) {
        final Thread thread = new Thread(Main.instance);
        thread.setPriority(n2);
        synchronized (Main.threads) {
            Main.threads[n] = thread;
        }
        thread.start();
    }
    
    private static final int findCurrentThread() {
        final Thread currentThread = Thread.currentThread();
        for (int i = 0; i < Main.threads.length; ++i) {
            if (Main.threads[i] == currentThread) {
                return i;
            }
        }
        return -1;
    }
    
    public void destroyApp(final boolean b) {
        disposeRenderer();
        cancelTaskAgain();
        if (getLevelState() == 51) {
            return;
        }
        saveGame();
        stopSound();
    }
    
    public void startApp() {
        if (appState == 0) {
            appState = 2;
            init(this);
            createTimer();
            loadFrames();
            activateGame();
            Main.display.setCurrent(Main.mainCanvas);
            this.showLoadingScreen();
        }
    }
    
    public static final boolean isEngineRunning() {
        return appState == 2;
    }
    
    public static final void activateGame() {
        clearPressed();
        clearHeld();
        if (appState == 2) {
            appState = 1;
            prepareRenderer();
            Main.instance.startTimer();
            resumeSound();
            setMenuVisible(true);
            Main.mainCanvas.refresh();
        }
    }
    
    public static final void pauseEngine() {
        if (pauseBlocked) {
            return;
        }
        if (appState == 1) {
            appState = 2;
            clearPressed();
            clearHeld();
            pauseSound();
            setMenuVisible(true);
            releaseRenderer();
            Main.instance.cancelTask();
            Main.mainCanvas.refresh();
        }
    }
    
    public final void tickSplash() {
        this.drawSplash();
    }
    
    public final void loadResources() {
        try {
            try {
                Thread.sleep(500L);
            }
            catch (Exception ex) {}
            initGraphicsData();
            initTextData();
            initSettings();
            fillAudioGroup();
            initImages();
            initLevels();
            initSounds();
            final int remaining;
            // keep the loading screen up for at least three seconds
            if ((remaining = 3000 - getProgress()) >= 100) {
                try {
                    Thread.sleep(remaining);
                }
                catch (Exception ex) {}
            }
            synchronized (Main.jobLock) {
                isOptionOn(34);
            }
        }
        catch (Exception ex) {}
    }
    
    public final void showLoadingScreen() {
        this.splashImages = new Image[1];
        this.splashImages[0] = loadImage("/loading.png");
        initTileFlags();
    }
    
    private final void drawSplash() {
        if (this.splashIndex < 1) {
            final int progress = getProgress();
            if (this.splashImages[this.splashIndex] != null) {
                clearScreen();
                Main.graphics.drawImage(this.splashImages[this.splashIndex], 64, 64, 3);
                this.splashImages[this.splashIndex] = null;
                this.splashTime = progress;
                return;
            }
            if (isDirtyNow()) {
                clearScreen();
            }
            if (progress - this.splashTime > 3000) {
                ++this.splashIndex;
                return;
            }
        }
        else {
            clearScreen();
        }
    }
    
    private static void clearScreen() {
        setClip(Main.graphics, 0, 0, 128, 128);
        Main.graphics.setColor(0);
        Main.graphics.fillRect(0, 0, 128, 128);
    }
    
    public void pauseApp() {
        pauseEngine();
    }
    
    public static final void incrementCounter() {
        ++Main.frameCounter;
    }
    
    public static void syncOnLock() {
        synchronized (Main.jobLock) {}
    }
    
    public static void pauseEngineSync() {
        synchronized (Main.jobLock) {
            pauseEngine();
        }
    }
    
    public static final void startEngineNow() {
        activateGame();
    }
    
    public final void paintFrame(final Graphics graphics, final int n, final int n2) {
        synchronized (Main.jobLock) {
            renderFrame(graphics, n, n2);
            if (isEngineRunning()) {
                drawPauseOverlay(graphics);
            }
        }
    }
    
    private static final void drawPauseOverlay(final Graphics graphics) {
        final int n = max(44, 42);
        graphics.setColor(0);
        graphics.fillRect(0, 128 - n, 128, n);
        graphics.setColor(13421772);
        drawLine(graphics, 1, 128 - n + 2, 126, 128 - n + 2);
        graphics.setFont(getDefaultFont());
        graphics.drawString(splitPart("Paused,Pausiert,En pausa,Pause,In pausa", Main.instance.languageIndex, ','), 64, 128 - n + 6, 17);
        graphics.drawString(splitPart("Resume,Weiter,Seguir,Retour,Riprendi", Main.instance.languageIndex, ','), 2, 126, 36);
    }
    
    public static final int getBaseTime() {
        return Main.renderer.time;
    }
    
    public static final int getProgress() {
        return getCellValue(getBaseTime() - Main.startTime, Main.endTime - Main.startTime);
    }
    
    public static final int getLevelState() {
        return Main.levelState;
    }
    
    public static final Renderer getRenderer() {
        return Main.renderer;
    }
    
    public static final String getPrimaryLabel() {
        int n;
        if ((n = Main.slots[0]) == -128) {
            n = Main.slots[5];
        }
        if (n == -128) {
            return null;
        }
        return getText(n);
    }
    
    public static final String getSecondaryLabel() {
        int n;
        if ((n = Main.slots[1]) == -128) {
            n = Main.slots[3];
        }
        if (n == -128) {
            return null;
        }
        return getText(n);
    }
    
    public static final boolean selectSlot(final int n) {
        final int n2;
        if ((n2 = Main.slots[n]) == -128) {
            return false;
        }
        isOptionOn(n2);
        return true;
    }
    
    public static final int getListSize() {
        return Main.listSize;
    }
    
    public static final int getSelection() {
        return Main.currentBuf[Main.levelState];
    }
    
    public static final void setSelection(final int n) {
        Main.currentBuf[Main.levelState] = n;
        setMenuVisible(false);
    }
    
    public static final String getNameAt(final int n) {
        return getText(Main.entryIds[n]);
    }
    
    public static final void setMenuVisible(final boolean b) {
        Main.redrawPending = true;
        Main.fullRedraw = Main.fullRedraw || b;
    }
    
    private static final boolean needsRedraw() {
        final boolean animated = getFrameValue(0, Main.levelState, 3) != 0;
        if (!Main.redrawPending && !animated && !isEngineRunning()) {
            return false;
        }
        return true;
    }
    
    public static final boolean isDirtyNow() {
        return Main.fullRedrawNow || isEngineRunning();
    }
    
    public static final void prepareRenderer() {
        Main.renderer.start();
    }
    
    public static final void releaseRenderer() {
        Main.renderer.pause();
    }
    
    public static final void disposeRenderer() {
        Main.renderer.stop();
    }
    
    private static final void switchToState50() {
        switchLevelState(50, false);
    }
    
    private static final void switchLevelState(final int n, final boolean b) {
        final int previous = Main.levelState;
        if (!b) {
            Main.previousStates[n] = previous;
        }
        Main.switching = true;
        leaveState();
        Main.levelState = n;
        enterState();
        Main.switching = false;
        setMenuVisible(previous != n);
    }
    
    private static final boolean tryUseSlot(final int n) {
        if (Main.slots[n] != -128) {
            selectSlot(n);
            clearHeld();
            return true;
        }
        return false;
    }
    
    public static final boolean handleInput(final int n) {
        if (n == 8 && tryUseSlot(5)) {
            return true;
        }
        if (n == -8 && tryUseSlot(4)) {
            return true;
        }
        if (isOptionOn(-n)) {
            return true;
        }
        return false;
    }
    
    public static final boolean isOptionOn(final int n) {
        if (Main.cycleLength > 0) {
            final int previous = Main.cycleValue;
            Main.cycleValue = nextCycleValue(Main.cycleValue, Main.cycleLength, true);
            if (Main.cycleValue != previous) {
                setMenuVisible(false);
                setStoredValue(Main.cycleValue);
            }
        }
        if (Main.game != null && Main.game.getCommand() == n) {
            Main.game.dismiss();
            updateOverlay();
            return true;
        }
        final int state = Main.levelState;
        final int condition;
        if ((condition = getCondition(n)) != 0 && !evaluateCondition(condition)) {
            return false;
        }
        final int action;
        if ((action = getAction(n)) != 0) {
            runAction(action);
        }
        if (state == Main.levelState) {
            return applyTransition(getTransition(n));
        }
        return false;
    }
    
    private static final void runAction(final int n) {
        switch (n) {
            case 1: {
                Main.instance.performAction1();
                return;
            }
            case 2: {
                Main.instance.performAction2();
                return;
            }
            case 3: {
                Main.instance.performAction3();
                return;
            }
            case 4: {
                performAction4();
                return;
            }
            case 5: {
                performAction5();
                return;
            }
            case 6: {
                performAction6();
                return;
            }
            case 7: {
                performAction7();
                return;
            }
            case 8: {
                return;
            }
            case 9: {
                performAction9();
                return;
            }
            case 10: {
                performAction10();
                return;
            }
            case 11: {
                Main.instance.performAction11();
                return;
            }
            case 12: {
                performAction12();
                return;
            }
            case 13: {
                performAction13();
                return;
            }
            case 14: {
                performAction14();
                return;
            }
            case 15: {
                performAction15();
                return;
            }
            case 16: {
                Main.instance.performAction16();
                return;
            }
            case 17: {
                Main.instance.performAction17();
                return;
            }
            case 18: {
                Main.instance.performAction18();
                return;
            }
            case 19: {
                Main.instance.performAction19();
                return;
            }
            case 20: {
                performAction20();
                return;
            }
            case 21: {
                performAction21();
                return;
            }
            case 22: {
                Main.instance.performAction22();
                return;
            }
            case 23: {
                Main.instance.performAction23();
                return;
            }
            case 24: {
                performAction24();
                return;
            }
            case 25: {
                performAction25();
                return;
            }
            case 26: {
                performAction26();
                return;
            }
            case 27: {
                performAction27();
                return;
            }
            case 28: {
                performAction28();
                return;
            }
            case 29: {
                Main.instance.performAction29();
                return;
            }
            case 30: {
                performAction30();
                return;
            }
            case 31: {
                performAction31();
                return;
            }
            case 32: {
                performAction32();
                return;
            }
            case 33: {
                performAction33();
                return;
            }
            case 34: {
                performAction34();
                return;
            }
            case 35: {
                performAction35();
                return;
            }
            case 36: {
                performAction36();
                return;
            }
            case 37: {
                performAction37();
                return;
            }
            case 38: {
                performAction38();
                return;
            }
            case 39: {
                performAction39();
                return;
            }
            case 40: {
                performAction40();
                return;
            }
            case 41: {
                performAction41();
                return;
            }
            case 42: {
                performAction42();
                return;
            }
            case 43: {
                performAction43();
                return;
            }
            case 44: {
                performAction44();
                return;
            }
            case 45: {
                performAction45();
                return;
            }
            case 46: {
                performAction46();
                return;
            }
            case 47: {
                Main.instance.performAction47();
                return;
            }
            case 48: {
                Main.instance.performAction48();
                return;
            }
            case 49: {
                Main.instance.performAction49();
                return;
            }
            case 50: {
                Main.instance.performAction50();
                return;
            }
            case 51: {
                Main.instance.performAction51();
                break;
            }
            default: {
                break;
            }
        }
    }
    
    private static final void startSoundFor(final int n) {
        int threadIndex;
        switch (n) {
            case 1: {
                threadIndex = 0;
                break;
            }
            case 2: {
                threadIndex = 1;
                break;
            }
            case 3: {
                threadIndex = 2;
                break;
            }
            case 4: {
                threadIndex = 3;
                break;
            }
            case 5: {
                threadIndex = 4;
                break;
            }
            default: {
                return;
            }
        }
        startThread(threadIndex);
    }
    
    private static final void selectCurrentEntry() {
        final int n = Main.currentBuf[Main.levelState];
        isOptionOn(Main.entryIds[n]);
    }
    
    // 0: none, -3: handled, -2: select entry, -1: reset, -4: back, >= 53: script, else a state id
    private static final boolean applyTransition(final int n) {
        if (n == 0) {
            return false;
        }
        if (n == -3) {
            return true;
        }
        if (n == -2) {
            selectCurrentEntry();
        }
        else if (n == -1) {
            resetToStart();
        }
        else {
            int state;
            boolean back;
            if (n == -4) {
                state = Main.previousStates[Main.levelState];
                back = true;
            }
            else {
                if (n >= 53) {
                    runScript(n);
                    return true;
                }
                state = n;
                back = false;
            }
            switchLevelState(state, back);
        }
        return true;
    }
    
    private static final void resetToStart() {
        Main.levelState = 0;
        resetStates();
        exitApp();
    }
    
    // Runs the first script row whose condition holds, then applies its action and transition.
    private static final void runScript(final int n) {
        int row;
        int condition;
        for (row = getFrameValue(2, n - 53, 0); (condition = getFrameValue(3, row, 1)) != 0 && !evaluateCondition(condition); ++row) {}
        runAction(getFrameValue(3, row, 2));
        applyTransition(getFrameValue(3, row, 0));
    }
    
    // Negative ids test the negation of the matching positive condition.
    private static final boolean evaluateCondition(final int n) {
        switch (n) {
            case -9: {
                return !Main.instance.isCondition9();
            }
            case -8: {
                return !isCondition8();
            }
            case -7: {
                return !isCondition7();
            }
            case -6: {
                return !isCondition6();
            }
            case -5: {
                return !isCondition5();
            }
            case -4: {
                return !isCondition4();
            }
            case -3: {
                return !isCondition3();
            }
            case -2: {
                return !isCondition2();
            }
            case -1: {
                return !isCondition1();
            }
            case 1: {
                return isCondition1();
            }
            case 2: {
                return isCondition2();
            }
            case 3: {
                return isCondition3();
            }
            case 4: {
                return isCondition4();
            }
            case 5: {
                return isCondition5();
            }
            case 6: {
                return isCondition6();
            }
            case 7: {
                return isCondition7();
            }
            case 8: {
                return isCondition8();
            }
            case 9: {
                return Main.instance.isCondition9();
            }
            default: {
                return false;
            }
        }
    }
    
    public static final void renderScreen(final Graphics graphics) {
        Main.frameTime = getBaseTime();
        if (!needsRedraw()) {
            return;
        }
        Main.redrawPending = false;
        Main.fullRedrawNow = Main.fullRedraw;
        Main.fullRedraw = false;
        beginPaint(graphics);
        switch (Main.levelState) {
            case 1: {
                Main.instance.paintState1();
                break;
            }
            case 2: {
                Main.instance.paintState2();
                break;
            }
            case 3: {
                Main.instance.paintState3();
                break;
            }
            case 4: {
                Main.instance.paintState4();
                break;
            }
            case 5: {
                Main.instance.paintState5();
                break;
            }
            case 6: {
                Main.instance.paintState6();
                break;
            }
            case 7: {
                Main.instance.paintState7();
                break;
            }
            case 8: {
                Main.instance.paintState8();
                break;
            }
            case 9: {
                Main.instance.paintState9();
                break;
            }
            case 10: {
                Main.instance.paintState10();
                break;
            }
            case 11: {
                Main.instance.paintState11();
                break;
            }
            case 12: {
                Main.instance.paintState12();
                break;
            }
            case 13: {
                Main.instance.paintState13();
                break;
            }
            case 14: {
                Main.instance.paintState14();
                break;
            }
            case 15: {
                Main.instance.paintState15();
                break;
            }
            case 16: {
                paintState16();
                break;
            }
            case 17: {
                Main.instance.paintState17();
                break;
            }
            case 18: {
                Main.instance.paintState18();
                break;
            }
            case 19: {
                Main.instance.paintState19();
                break;
            }
            case 20: {
                Main.instance.paintState20();
                break;
            }
            case 21: {
                Main.instance.paintState21();
                break;
            }
            case 22: {
                Main.instance.paintState22();
                break;
            }
            case 23: {
                Main.instance.paintState23();
                break;
            }
            case 24: {
                Main.instance.paintState24();
                break;
            }
            case 25: {
                Main.instance.paintState25();
                break;
            }
            case 26: {
                Main.instance.paintState26();
                break;
            }
            case 27: {
                Main.instance.paintState27();
                break;
            }
            case 28: {
                Main.instance.paintState28();
                break;
            }
            case 29: {
                Main.instance.paintState29();
                break;
            }
            case 30: {
                Main.instance.paintState30();
                break;
            }
            case 31: {
                Main.instance.paintState31();
                break;
            }
            case 32: {
                Main.instance.paintState32();
                break;
            }
            case 33: {
                Main.instance.paintState33();
                break;
            }
            case 34: {
                Main.instance.paintState34();
                break;
            }
            case 35: {
                Main.instance.paintState35();
                break;
            }
            case 36: {
                Main.instance.paintState36();
                break;
            }
            case 37: {
                Main.instance.paintState37();
                break;
            }
            case 38: {
                Main.instance.paintState38();
                break;
            }
            case 39: {
                Main.instance.paintState39();
                break;
            }
            case 40: {
                Main.instance.paintState40();
                break;
            }
            case 41: {
                Main.instance.paintState41();
                break;
            }
            case 42: {
                Main.instance.paintState42();
                break;
            }
            case 43: {
                Main.instance.paintState43();
                break;
            }
            case 44: {
                Main.instance.paintState44();
                break;
            }
            case 45: {
                Main.instance.paintState45();
                break;
            }
            case 46: {
                Main.instance.paintState46();
                break;
            }
            case 47: {
                Main.instance.paintState47();
                break;
            }
            case 48: {
                Main.instance.paintState48();
                break;
            }
            case 49: {
                Main.instance.paintState49();
                break;
            }
            case 51: {
                Main.instance.tickSplash();
                break;
            }
            case 52: {
                Main.instance.paintState52();
                break;
            }
            default: {
                break;
            }
        }
        endPaint();
        Main.fullRedrawNow = false;
        Main.painted = true;
    }
    
    public static final void tickRenderer() {
        Main.renderer.update();
    }
    
    public static final void tickState() {
        if (Main.frameTime >= Main.endTime) {
            isOptionOn(28);
            return;
        }
        runAction(getFrameValue(0, Main.levelState, 6));
        final int enterAction = getFrameValue(0, Main.levelState, 0);
        if (Main.painted && !Main.enterActionDone && enterAction != 0) {
            Main.enterActionDone = true;
            runAction(enterAction);
        }
        final int enterSound = getFrameValue(0, Main.levelState, 1);
        if (Main.painted && !Main.enterSoundDone && enterSound != 0) {
            Main.enterSoundDone = true;
            startSoundFor(enterSound);
        }
        if (Main.game != null) {
            Main.game.tick();
            updateOverlay();
        }
    }
    
    private static void updateOverlay() {
        if (Main.game != null) {
            final int command = Main.game.getCommand();
            if (Main.lastGameKey != command) {
                clearSoftKey(Main.slots[0]);
                clearSoftKey(Main.slots[5]);
                if (command != -128) {
                    Main.lastGameKey = command;
                    setSoftKey(command);
                }
                else {
                    Main.lastGameKey = -128;
                    resumeGame();
                }
                setMenuVisible(true);
            }
        }
    }
}
