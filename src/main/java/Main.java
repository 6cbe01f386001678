import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements Runnable {
  public static int fps = 60;

  public static GameCanvas canvas;
  public static Display display;
  public static Main instance;
  public static final Object lock = new Object();
  public static Graphics graphics;
  public static int screenWidth;
  public static int screenHeight;
  private static int[] lookupTable = new int[72];
  private static int pendingDelay;
  private static int pendingCount;
  private static int moveCounter;
  private static final int[] slotCounts = new int[10];
  private static DataInputStream audioStream;
  private static int audioPos;
  public static int audioFlags;
  private static int lastTick;
  private static boolean firstRun = true;
  private static boolean loopLongSounds = true;
  private static final byte[] scratchBuffer = new byte[10];
  private static final Object[] soundCache = new Object[10];
  private static final int[] slotValues = new int[10];
  private static int currentSound = -1;
  private static Object lock2;
  private static int lastState = -1;
  private static boolean localeLoaded;
  private static boolean musicOn;
  public static int stage = 1;
  private static final String[] labels = new String[70];
  private static final int[] flags = new int[70];
  private static DataInputStream dataStream;
  private static int fadeStep = 0;
  private static int fadeTarget = 0;
  private static int transitionKind = -1;
  private static String resourcePath;
  public static final int[] emptyIntArray = new int[0];
  private static boolean headerLoaded;
  private static boolean widthsLoaded;
  private static boolean heightsLoaded;
  private static boolean extrasLoaded;
  private static int currentSet;
  public static int frameCounter2;
  public static int maxIndex;
  private static long lastLoadTime;
  public static int[] highScores;
  public static final byte[] dataBuffer = new byte[3310];
  private static byte[][] imageData = new byte[44][];
  private static byte[][] paletteData;
  private static byte[][] frameData;
  private static int imageCount;
  private static Image[] images;
  private static DataInputStream imageStream;
  private static int imageIndex;
  private static byte[] chunkBuffer;
  private static int chunkOffset;
  private static int chunkLength;
  private static boolean imagesReady;
  private static int imageWidth;
  private static int imageHeight;
  private static int rowStride;
  private static int bitDepth;
  private static byte[] pixelBuffer;
  private static boolean transparent;
  private static byte[][] fontData = new byte[11][];
  private static Font[] fonts = new Font[11];
  private static int currentFont = -1;
  private static long startTime;
  private static long frameTime;
  private static long lastFrameTime;
  private static long elapsedTime;
  private static long pauseTime;
  private static long idleTime;
  private static int frameCount;
  private static int frameRate;
  private static int frameDelay;
  public static int[][] intTables;
  public static int[] intValues;
  private Timer timer;
  private FrameTask task;
  private int period;
  public String assetName;
  public int mode;
  private static final Entity[] entities = new Entity[3];
  private static short[] shortValues = new short[20];
  private static String[] textLines;
  private static String currentText;
  private static byte[] plteChunk;
  private static byte[] leadBytes = toBytes("");
  private static byte[] infoBytes = toBytes("");
  private static byte[] dataBytes = toBytes("");
  private static byte[] iendChunk = toBytes("IEND");
  private static byte[] tailBytes = toBytes("");
  public static long[] timestamps;
  private static int threadLimit;
  private static Thread[] threads;
  private static volatile int runningThreads;
  private static boolean threadsStarted;
  private Image[] frames;
  private int frameIndex;
  private int frameTotal;
  private int[] pair = new int[2];
  public static int ticks;
  private static long[] timers;
  private static int[] timerValues;
  private static final Node baseNode;
  private static int nodeCount;
  private static int[] bounds;
  private static int[] keyStates;
  private static int cursorX;
  private static int cursorY;
  private static int minValue;
  private static int selection;
  private static boolean dirty;
  private static boolean visible;
  private static boolean active;
  private static Entity currentEntity;
  private static int offsetX;
  private static int offsetY;
  private static boolean updated;
  private static boolean locked;
  private static boolean paused;
  private static boolean finished;
  private static int threshold;
  private static int[] counters;
  public static int keyCode;
  public static int lastKeyCode;
  public static boolean keyDown;
  public static boolean keyUp;
  public static int scrollX;
  public static int scrollY;
  public static StringBuffer textBuffer;
  public static int textX;
  public static int textY;
  public static final int[] offsets;
  public static int menuIndex;
  public static int menuSize;
  public static boolean menuOpen;
  public static String[] menuItems;
  public static int[] menuValues;
  public static int[] menuFlags;
  public static int listStart;
  public static int listEnd;
  public static StringBuffer inputBuffer;
  public static int inputLength;
  public static int inputCursor;
  public static boolean inputActive;
  public static boolean inputDone;
  public static int score;
  public static int bestScore;
  public static int level;
  public static int lives;
  public static int bonus;
  public static boolean soundEnabled;
  public static boolean vibraEnabled;
  public static int originX;
  public static int originY;
  public static int targetX;
  public static int targetY;
  public static int deltaX;
  public static int deltaY;
  public static int limitX;
  public static int limitY;
  public static int columns;
  public static int rows;
  public static String title;
  public static int titleWidth;
  public static int[] pixels;
  public static byte[] byteTable;
  public static final String emptyText;
  public static int lineCount;
  public static int lineHeight;
  public static int lineWidth;
  public static String message;
  public static int messageX;
  public static int messageY;
  public static String caption;
  public static int captionX;
  public static int captionY;
  public static int counter;
  public static int timeout;
  public static int delay;
  public static int phase;
  public static int result;
  public static boolean showHelp;
  public static boolean showScore;
  public static boolean showMenu;
  public static boolean showDialog;
  public static int selectedRow;
  public static int selectedColumn;
  public static int rowCount;
  public static int columnCount;
  public static int pageIndex;
  public static int pageCount;
  public static int[] rectX;
  public static int[] rectY;
  public static int[] rectWidth;
  public static int[] itemX;
  public static int[] itemY;
  public static int[] itemWidth;
  public static int[] itemHeight;
  public static String[] itemLabels;
  public static String[] itemHints;
  public static int itemIndex;
  public static int[] textColors;
  public static int[] colorTable;
  public static boolean redraw;
  public static boolean repaintAll;
  public static boolean loading;
  public static Node node;
  public static int nodeIndex;
  public static boolean bufferReady;
  public static Image bufferImage;
  public static boolean useBuffer;
  public static int viewX;
  public static int viewY;
  public static int viewWidth;
  public static int viewHeight;
  public static Graphics bufferGraphics;
  public static int[] history;
  public static int historySize;
  public static int historyStart;
  public static int historyEnd;
  private int repeatCount;
  public static int[] highlightColors;
  public static int[] paletteColors;
  public static int[] scratch;

  static {
    plteChunk = new byte[772];
    // chunk type "PLTE"
    plteChunk[0] = 80;
    plteChunk[1] = 76;
    plteChunk[2] = 84;
    plteChunk[3] = 69;
    threadLimit = 1;
    threads = new Thread[5];
    runningThreads = 0;
    timers = new long[53];
    timerValues = new int[53];
    baseNode = new Node(null);
    nodeCount = 0;
    bounds = new int[6];
    keyStates = new int[16];
    minValue = Integer.MAX_VALUE;
    finished = false;
    threshold = -128;
    counters = new int[53];
    textBuffer = new StringBuffer(100);
    offsets = new int[]{};
    menuItems = new String[10];
    menuValues = new int[10];
    menuFlags = new int[10];
    inputCursor = 0;
    inputActive = false;
    inputDone = false;
    pixels = new int[784];
    byteTable = new byte[]{};
    emptyText = new String("");
    rectX = new int[4];
    rectY = new int[4];
    rectWidth = new int[4];
    itemX = new int[3];
    itemY = new int[3];
    itemWidth = new int[3];
    itemHeight = new int[3];
    itemLabels = new String[3];
    itemHints = new String[3];
    textColors = new int[]{16777215, 0, 13369344};
    colorTable = new int[]{};
    loading = false;
    node = new Node(currentNode());
    bufferReady = false;
    int[] emptyTable = {};
    useBuffer = true;
    viewX = 0;
    viewY = 0;
    viewWidth = 128;
    viewHeight = 119;
    history = new int[10];
    historyStart = 0;
    historyEnd = 0;
    highlightColors = new int[]{39423, 26367, 52479};
    paletteColors = new int[]{};
    scratch = new int[10];
  }

  public static final void exitApp() {
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }

  public static final void init(Main main) {
    instance = main;
    display = Display.getDisplay(main);
    canvas = new GameCanvas(instance);
  }

  public static void paint(Graphics screen) {
    graphics = screen;
    resetStack();
    if (isRenderable()) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 128);
    }
  }

  public static void releaseGraphics() {
    graphics = null;
  }

  public static final long getRegion() {
    int i;
    if ((i = pendingDelay) < 6)
      return packRect(0, 0, 128, 128);
    return packRect(lookupTable[(i -= 6)], lookupTable[i + 1],
        lookupTable[i + 4], lookupTable[i + 5]);
  }

  public static final void drawRegion(long l) { drawRegionAt(l, 0, 0); }

  public static final void drawRegionAt(long l, int i, int j) {
    int k = (int)l & 0xffff;
    int i1 = (int)(l >> 16) & 0xffff;
    int j1 = ((int)(l >> 32) & 0xffff) - moveCounter;
    int k1 = ((int)(l >> 48) & 0xffff) - pendingCount;
    pushRegion(k1 + i, j1 + j, i1, k, k1, j1);
  }

  public static final void pushRegion(int i, int j, int k, int l) {
    pushRegion(i, j, k, l, i, j);
  }

  public static final void popRegion() {
    pendingDelay -= 2;

    int l = lookupTable[--pendingDelay];
    int k = lookupTable[--pendingDelay];
    int j = lookupTable[--pendingDelay];
    int i = lookupTable[--pendingDelay];
    int i1 = screenHeight = lookupTable[pendingDelay - 1];
    int j1 = screenWidth = lookupTable[pendingDelay - 2];
    graphics.translate(-i, -j);

    setClip(graphics, 0, 0, j1, i1);
    pendingCount -= k;
    moveCounter -= l;
  }

  public static final void fillBackground(int i) {
    graphics.setColor(i);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
  }

  public static final int drawAlignedText(int i, String s, int j) {
    if (s == null)
      return 0;
    int k = 0;
    int l = 0;
    if ((j & 8) != 0) {
      k = 0;
      k += screenWidth;
    } else if ((j & 1) != 0) {
      k = 0;
      k += screenWidth >> 1;
    }
    if ((j & 0x20) != 0) {
      l = 0;
      l += screenHeight;
    } else if ((j & 2) != 0) {
      l = 0;
      l += screenHeight >> 1;
    } else if ((j & 0x40) != 0) {
      l = 0;
      l += getNodeWidth(i);
    }
    return drawText(i, s, k, l, j);
  }

  // Each stack entry holds x, y, offset x, offset y, width and height.
  private static final void pushRegion(int i, int j, int k, int l, int i1, int j1) {
    lookupTable[pendingDelay++] = i;
    lookupTable[pendingDelay++] = j;
    lookupTable[pendingDelay++] = i1;
    lookupTable[pendingDelay++] = j1;
    lookupTable[pendingDelay++] = k;
    screenWidth = k;
    lookupTable[pendingDelay++] = l;
    screenHeight = l;
    graphics.translate(i, j);
    clipRect(graphics, 0, 0, k, l);
    pendingCount += i1;
    moveCounter += j1;
  }

  public static final long packRect(int i, int j, int k, int l) {
    return (long)i << 48 | (long)j << 32 | k << 16 | l;
  }

  public static final int unpackY(long l) { return (int)(l >> 16) & 0xffff; }

  public static final int unpackX(long l) { return (int)l & 0xffff; }

  private static final void resetStack() {
    pendingDelay = 0;
    pendingCount = 0;
    moveCounter = 0;
    lookupTable[pendingDelay++] = 128;
    screenWidth = 128;
    lookupTable[pendingDelay++] = 128;
    screenHeight = 128;
  }

  public static final void stopSound() {
    if (lock2 != null) {
      stopPlayer(lock2);
      lock2 = null;
    }
    lastState = -1;
    currentSound = -1;
  }

  public static final void playSound(int i) {
    if (getSound(i) == null)
      return;
    if (isLoopSound(i)) {
      if (isCurrentSound(i))
        return;
      if (currentSound != -1 &&
          soundCache[i] == soundCache[currentSound] &&
          isCurrentSound(currentSound) && isLoopSound(currentSound)) {
        currentSound = i;
        return;
      }
    }
    stopSound();
    if (musicOn) {
      if (isStreamed(i))
        lastState = i;
      return;
    }
    currentSound = i;
    if (!shouldPlay(i))
      return;
    lock2 = startSound(i);
  }

  public static final int getVolume() { return stage; }

  public static final void setVolume(int i) { stage = i; }

  public static final boolean isLoopSound(int i) {
    if ((scratchBuffer[i] & 1) == 1)
      return true;
    return false;
  }

  public static final boolean isStreamed(int i) {
    if ((scratchBuffer[i] & 2) != 0)
      return true;
    return false;
  }

  public static final boolean isSoundEnabled() {
    if (stage > 0)
      return true;
    return false;
  }

  public static final void loadSoundTable() {
    Object obj = null;
    try {
      InputStream inputstream;
      if ((inputstream = instance.getClass().getResourceAsStream("/audio")) == null)
        return;
      DataInputStream datainputstream;
      (datainputstream = new DataInputStream(inputstream)).skipBytes(3);
      int pos = 3;
      int count = datainputstream.readUnsignedByte();
      pos++;
      for (int i = 0; i < count; i++) {
        pos++;
        if (datainputstream.readBoolean()) {
          boolean looping = datainputstream.readBoolean();
          pos++;
          int flagBits =
            datainputstream.readUnsignedByte();
          pos++;
          scratchBuffer[i] =
            (byte)(flagBits |
                                                    (looping ? 2
                                                                    : 0));
          byte link = datainputstream.readByte();
          pos++;
          slotCounts[i] = pos;
          if (link == -1) {
            int size = datainputstream.readUnsignedShort();
            pos += 2;
            datainputstream.skipBytes(size);
            pos += size;
          }
          else {
            soundCache[i] = soundCache[link];
          }
          slotValues[i] = link;
        }
      }
      datainputstream.close();
    }
    catch (Exception _ex) {}
    localeLoaded = true;
  }

  public static final int setSoundMask(int i) {
    int j = 0;
    for (int k = 0; k < 10; k++)
      if ((getFrameValue(7, k, 0) & i) != 0) {
        if (soundCache[k] == null)
          j++;
      }
      else {
        clearSound(k);
      }

    audioPos = 0;
    audioFlags = i;
    lastTick = -1;
    advanceSoundIndex();
    return j;
  }

  public static final void openAudio() {
    if (audioStream == null)
      audioStream = new DataInputStream(instance.getClass().getResourceAsStream("/audio"));
  }

  public static final void closeAudio() {
    if (audioStream != null) {
      try {
        audioStream.close();
      }
      catch (Exception _ex) {
        return;
      }
      finally {
        audioStream = null;
      }
    }
  }

  public static final boolean loadNextSound() {
    if (lastTick < 10)
      try {
        if (slotValues[lastTick] == -1) {
          audioStream.skipBytes(slotCounts[lastTick] - audioPos);
          int i = audioStream.readUnsignedShort();
          if (soundCache[lastTick] == null) {
            soundCache[lastTick] = readSound(audioStream, i);
            highScores[1]++;
          }
          else {
            audioStream.skipBytes(i);
          }
          audioPos = slotCounts[lastTick] + 2 + i;
        }
        else {
          soundCache[lastTick] = soundCache[slotValues[lastTick]];
        }
        advanceSoundIndex();
      }
      catch (Exception _ex) {}
    if (lastTick == 10) {
      closeAudio();
      return true;
    }
    else {
      return false;
    }
  }

  private static void advanceSoundIndex() {
    do {
      lastTick++;
      if (lastTick >= 10 ||
          (getFrameValue(7, lastTick, 0) & audioFlags) != 0)
        break;
    } while (true);
  }

  public static final Object getSound(int i) { return soundCache[i]; }

  public static final void clearSound(int i) { soundCache[i] = null; }

  public static final void pauseSound() {
    if (!localeLoaded && currentSound == -1) {
      musicOn = true;
      return;
    }
    int i = currentSound;
    stopSound();
    if (i != -1 && isStreamed(i))
      lastState = i;
    musicOn = true;
  }

  public static final void resumeSound() {
    if (!localeLoaded) {
      musicOn = false;
      return;
    }
    if (!musicOn)
      pauseSound();
    musicOn = false;
    if (lastState != -1)
      playSound(lastState);
    lastState = -1;
  }

  private static final boolean isCurrentSound(int i) {
    if (currentSound == i && lock2 != null) {
      if (isStreamed(i))
        return true;
      if (isPlayerStopped(lock2))
        return true;
    }
    return false;
  }

  private static final boolean shouldPlay(int i) {
    if (!isSoundEnabled())
      return false;
    if (isLoopSound(i))
      return firstRun;
    else
      return loopLongSounds;
  }

  public static void initSounds() { loadSoundTable(); }

  public static Object readSound(DataInputStream datainputstream, int i) {
    try {
      byte abyte0[] = new byte[i];
      readFullyInto(datainputstream, abyte0, 0, i);
      return new Sound(abyte0, 1);
    }
    catch (Exception _ex) {}

    return null;
  }

  public static Object startSound(int i) {
    Sound sound;
    if ((sound = (Sound)getSound(i)) != null)
      sound.play(isStreamed(i) ? 0 : 1);
    return sound;
  }

  public static void stopPlayer(Object obj) { ((Sound)obj).stop(); }

  public static boolean isPlayerStopped(Object obj) {
    if (((Sound)obj).getState() == 0)
      return true;
    return false;
  }

  public static final String getString(int i) { return labels[i]; }

  public static final String getStringAlt(int i) { return labels[28 + i]; }

  public static final void buildResourcePath() {
    resourcePath = (new StringBuffer())
                               .append('/')
                               .append(instance.assetName)
                               .toString();
    indexResources();
  }

  public static final int countStrings(int i) {
    int j = 0;
    for (int k = 0; k < 70; k++)
      if ((getFrameValue(5, k, 0) & i) != 0) {
        if (labels[k] == null && flags[k] != 0)
          j++;
      }
      else {
        labels[k] = null;
      }

    fadeStep = 0;
    fadeTarget = i;
    transitionKind = -1;
    advanceStringIndex();
    return j;
  }

  public static final void openStringStream() {
    if (dataStream == null)
      dataStream = new DataInputStream(instance.getClass().getResourceAsStream(resourcePath));
  }

  public static final boolean loadStrings() {
    for (boolean flag = false; transitionKind < 70 && !flag;)
      flag = readString();

    if (transitionKind == 70) {
      try {
        dataStream.close();
      }
      catch (Exception _ex) {
        return true;
      }
      finally {
        dataStream = null;
      }
      return true;
    }
    else {
      return false;
    }
  }

  private static boolean readString() {
    boolean flag = false;
    try {
      dataStream.skipBytes(flags[transitionKind] - fadeStep);
      int i = dataStream.readUnsignedShort();
      if (labels[transitionKind] == null) {
        labels[transitionKind] = dataStream.readUTF();
        highScores[1]++;
        flag = true;
      }
      else {
        dataStream.skipBytes(i);
      }
      fadeStep = flags[transitionKind] + 2 + i;
      advanceStringIndex();
    }
    catch (Exception _ex) {}

    return flag;
  }

  private static void advanceStringIndex() {
    do
      transitionKind++;
    while (transitionKind < 70 &&
            ((getFrameValue(5, transitionKind, 0) & fadeTarget) == 0 ||
              flags[transitionKind] == 0));
  }

}
