import com.nokia.mid.sound.Sound;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import com.nokia.mid.ui.DirectUtils;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

public class Main extends MIDlet implements Runnable {
  public static int framePeriod = 60;

  public static GameCanvas canvas;
  public static Display display;
  public static Main instance;
  public static final Object lock = new Object();
  public static Graphics graphics;
  public static int screenWidth;
  public static int screenHeight;
  private static int[] regionStack = new int[72];
  private static int regionStackPointer;
  private static int regionOriginX;
  private static int regionOriginY;
  private static final int[] soundOffsets = new int[10];
  private static DataInputStream audioStream;
  private static int audioPos;
  public static int soundMask;
  private static int soundLoadIndex;
  private static boolean musicAllowed = true;
  private static boolean effectsAllowed = true;
  private static final byte[] soundFlags = new byte[10];
  private static final Object[] soundCache = new Object[10];
  private static final int[] soundLinks = new int[10];
  private static int currentSound = -1;
  private static Object currentPlayer;
  private static int soundToResume = -1;
  private static boolean soundTableLoaded;
  private static boolean soundPaused;
  public static int soundVolume = 1;
  private static final String[] labels = new String[70];
  private static final int[] stringOffsets = new int[70];
  private static DataInputStream stringStream;
  private static int stringPos = 0;
  private static int stringMask = 0;
  private static int stringLoadIndex = -1;
  private static String resourcePath;
  public static final int[] sineTable = quarterSine();
  private static boolean stringsLoaded;
  private static boolean imagesLoaded;
  private static boolean soundsLoaded;
  private static boolean levelLoaded;
  private static int currentSet;
  public static int firstLoadFrame;
  public static int lastLoadFrame;
  private static long lastLoadTime;
  public static int[] loadProgress;
  public static final byte[] dataBuffer = new byte[3310];
  private static byte[][] imageData = new byte[44][];
  private static byte[][] paletteData;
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
  private static final Game[] entities = new Game[3];
  private static short[] shortValues = new short[20];
  private static String[] textLines;
  private static String currentText;
  private static byte[] plteChunk;
  private static byte[] leadBytes = stringToBytes("");
  private static byte[] infoBytes = stringToBytes("");
  private static byte[] dataBytes = stringToBytes("");
  private static byte[] iendChunk = stringToBytes("IEND");
  private static byte[] tailBytes = stringToBytes("");
  public static long[] timestamps;
  private static int threadLimit;
  private static Thread[] threads;
  private static volatile int runningThreads;
  private static boolean threadsStarted;
  private Image[] frames;
  private int frameTotal;
  private int[] pair = new int[2];
  public static int ticks;
  private static long[] timers;
  private static int[] timerValues;
  private static int nodeCount;
  private static int[] bounds;
  private static int[] keyStates;
  private static int minValue;
  private static int selection;
  private static boolean dirty;
  private static boolean visible;
  private static boolean active;
  private static Game currentEntity;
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
  public static StringBuffer textBuffer;
  public static int textX;
  public static int textY;
  public static final int[] allowedTipStrings;
  public static int menuIndex;
  public static int menuSize;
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
  public static int lineCount;
  public static int lineHeight;
  public static int lineWidth;
  public static String message;
  public static int messageX;
  public static int messageY;
  public static String caption;
  public static int captionX;
  public static int captionY;
  public static int timeout;
  public static int delay;
  public static int result;
  public static boolean showHelp;
  public static boolean showScore;
  public static boolean showMenu;
  public static boolean showDialog;
  public static int selectedRow;
  public static int selectedColumn;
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
  public static int[] smallRingColors;
  public static int[] largeRingColors;
  public static boolean redraw;
  public static boolean repaintAll;
  public static boolean loading;
  public static Renderer node;
  public static int nodeIndex;
  public static boolean bufferReady;
  public static Image bufferImage;
  public static boolean useBuffer;
  public static int viewX;
  public static int viewWidth;
  public static int viewHeight;
  public static Graphics bufferGraphics;
  public static int[] gradientColors;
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
    adler = 1;
    threads = new Thread[5];
    appState = 0;
    stateCommandMasks = new long[53];
    selectionByState = new int[53];
    rootClock = new Renderer(null);
    currentState = 0;
    slots = new int[6];
    listCommands = new int[16];
    endTime = Integer.MAX_VALUE;
    switching = false;
    lastComponentCommand = -128;
    previousStates = new int[53];
    textBuffer = new StringBuffer(100);
    allowedTipStrings = new int[]{56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67};
    highScoreNames = new String[10];
    highScorePoints = new int[10];
    highScoreLevels = new int[10];
    lastJumpTime = 0;
    shortJumpRequested = false;
    shortJump = false;
    grid = new int[784];
    levelSections = new byte[]{0, 1, 2, 3, 4};
    levelConfigs = "1,11,101,1001,10001,";
    particleVx = new int[4];
    particleVy = new int[4];
    particleStart = new int[4];
    slotStartTimes = new int[3];
    slotX = new int[3];
    slotY = new int[3];
    slotStates = new int[3];
    slotLabels = new String[3];
    slotMultiplierLabels = new String[3];
    smallRingColors = new int[]{16777215, 0, 13369344};
    largeRingColors = new int[]{};
    invincible = false;
    gameClock = new Renderer(getRootClock());
    playPaused = false;
    needsTileRefresh = true;
    boardDirtyX = 0;
    boardDirtyY = 0;
    boardDirtyWidth = 128;
    boardDirtyHeight = 119;
    gradientColors = new int[10];
    boardOffsetX = 0;
    viewY = 0;
    sectorColors = new int[]{39423, 26367, 52479};
    borderColors = new int[]{};
    gaugeColors = new int[10];
  }

  public static final void exitApp() {
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }

  public static final void init(Main main) {
    instance = main;
    display = Display.getDisplay(main);
    mainCanvas = new GameCanvas(instance);
  }

  public static void beginPaint(Graphics screen) {
    graphics = screen;
    resetStack();
    if (isDirtyNow()) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 128);
    }
  }

  public static void releaseGraphics() {
    graphics = null;
  }

  public static final long getRegion() {
    int top;
    if ((top = regionStackPointer) < 6)
      return packRect(0, 0, 128, 128);
    return packRect(regionStack[(top -= 6)], regionStack[top + 1],
        regionStack[top + 4], regionStack[top + 5]);
  }

  public static final void pushPackedRegion(long rect) { pushPackedRegion(rect, 0, 0); }

  public static final void pushPackedRegion(long rect, int dx, int dy) {
    int height = (int)rect & 0xffff;
    int width = (int)(rect >> 16) & 0xffff;
    int offsetY = ((int)(rect >> 32) & 0xffff) - regionOriginY;
    int offsetX = ((int)(rect >> 48) & 0xffff) - regionOriginX;
    pushRegion(offsetX + dx, offsetY + dy, width, height, offsetX, offsetY);
  }

  public static final void pushRegion(int x, int y, int width, int height) {
    pushRegion(x, y, width, height, x, y);
  }

  public static final void popRegion() {
    regionStackPointer -= 2;

    int offsetY = regionStack[--regionStackPointer];
    int offsetX = regionStack[--regionStackPointer];
    int y = regionStack[--regionStackPointer];
    int x = regionStack[--regionStackPointer];
    int outerHeight = screenHeight = regionStack[regionStackPointer - 1];
    int outerWidth = screenWidth = regionStack[regionStackPointer - 2];
    graphics.translate(-x, -y);

    setClip(graphics, 0, 0, outerWidth, outerHeight);
    regionOriginX -= offsetX;
    regionOriginY -= offsetY;
  }

  public static final void fillBackground(int color) {
    graphics.setColor(color);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
  }

  public static final int drawAlignedText(int font, String text, int anchor) {
    if (text == null)
      return 0;
    int x = 0;
    int y = 0;
    if ((anchor & Graphics.RIGHT) != 0) {
      x = screenWidth;
    } else if ((anchor & Graphics.HCENTER) != 0) {
      x = screenWidth >> 1;
    }
    if ((anchor & Graphics.BOTTOM) != 0) {
      y = screenHeight;
    } else if ((anchor & Graphics.VCENTER) != 0) {
      y = screenHeight >> 1;
    } else if ((anchor & Graphics.BASELINE) != 0) {
      y = fontLineSpacing(font);
    }
    return drawString(font, text, x, y, anchor);
  }

  // Each stack entry holds x, y, offset x, offset y, width and height.
  private static final void pushRegion(int x, int y, int width, int height, int offsetX, int offsetY) {
    regionStack[regionStackPointer++] = x;
    regionStack[regionStackPointer++] = y;
    regionStack[regionStackPointer++] = offsetX;
    regionStack[regionStackPointer++] = offsetY;
    regionStack[regionStackPointer++] = width;
    screenWidth = width;
    regionStack[regionStackPointer++] = height;
    screenHeight = height;
    graphics.translate(x, y);
    clipRect(graphics, 0, 0, width, height);
    regionOriginX += offsetX;
    regionOriginY += offsetY;
  }

  public static final long packRect(int x, int y, int width, int height) {
    return (long)x << 48 | (long)y << 32 | width << 16 | height;
  }

  public static final int unpackWidth(long rect) { return (int)(rect >> 16) & 0xffff; }

  public static final int unpackHeight(long rect) { return (int)rect & 0xffff; }

  private static final void resetStack() {
    regionStackPointer = 0;
    regionOriginX = 0;
    regionOriginY = 0;
    regionStack[regionStackPointer++] = 128;
    screenWidth = 128;
    regionStack[regionStackPointer++] = 128;
    screenHeight = 128;
  }

  public static final void stopSound() {
    if (currentPlayer != null) {
      stopPlayer(currentPlayer);
      currentPlayer = null;
    }
    soundToResume = -1;
    currentSound = -1;
  }

  public static final void playSound(int sound) {
    if (getSound(sound) == null)
      return;
    if (isMusic(sound)) {
      if (isCurrentSound(sound))
        return;
      if (currentSound != -1 &&
          soundCache[sound] == soundCache[currentSound] &&
          isCurrentSound(currentSound) && isMusic(currentSound)) {
        currentSound = sound;
        return;
      }
    }
    stopSound();
    if (soundPaused) {
      if (isLooping(sound))
        soundToResume = sound;
      return;
    }
    currentSound = sound;
    if (!shouldPlay(sound))
      return;
    currentPlayer = startSound(sound);
  }

  public static final int getVolume() { return soundVolume; }

  public static final void setVolume(int volume) { soundVolume = volume; }

  public static final boolean isMusic(int sound) {
    if ((soundFlags[sound] & 1) == 1)
      return true;
    return false;
  }

  public static final boolean isLooping(int sound) {
    if ((soundFlags[sound] & 2) != 0)
      return true;
    return false;
  }

  public static final boolean isSoundEnabled() {
    if (soundVolume > 0)
      return true;
    return false;
  }

  public static final void loadSoundTable() {
    try {
      InputStream resourceStream;
      if ((resourceStream = instance.getClass().getResourceAsStream("/audio")) == null)
        return;
      DataInputStream stream;
      (stream = new DataInputStream(resourceStream)).skipBytes(3);
      int pos = 3;
      int count = stream.readUnsignedByte();
      pos++;
      for (int i = 0; i < count; i++) {
        pos++;
        if (stream.readBoolean()) {
          boolean looping = stream.readBoolean();
          pos++;
          int flagBits =
            stream.readUnsignedByte();
          pos++;
          soundFlags[i] =
            (byte)(flagBits |
                                                    (looping ? 2
                                                                    : 0));
          byte link = stream.readByte();
          pos++;
          soundOffsets[i] = pos;
          if (link == -1) {
            int size = stream.readUnsignedShort();
            pos += 2;
            stream.skipBytes(size);
            pos += size;
          }
          else {
            soundCache[i] = soundCache[link];
          }
          soundLinks[i] = link;
        }
      }
      stream.close();
    }
    catch (Exception e) {}
    soundTableLoaded = true;
  }

  public static final int setSoundMask(int mask) {
    int missing = 0;
    for (int k = 0; k < 10; k++)
      if ((tableValue(7, k, 0) & mask) != 0) {
        if (soundCache[k] == null)
          missing++;
      }
      else {
        clearSound(k);
      }

    closeAudio();
    audioPos = 0;
    soundMask = mask;
    soundLoadIndex = -1;
    advanceSoundIndex();
    return missing;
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
      catch (Exception e) {
        return;
      }
      finally {
        audioStream = null;
      }
    }
  }

  public static final boolean loadNextSound() {
    if (soundLoadIndex < 10)
      try {
        if (soundLinks[soundLoadIndex] == -1) {
          audioStream.skipBytes(soundOffsets[soundLoadIndex] - audioPos);
          int size = audioStream.readUnsignedShort();
          if (soundCache[soundLoadIndex] == null) {
            soundCache[soundLoadIndex] = readSound(audioStream, size);
            loadProgress[1]++;
          }
          else {
            audioStream.skipBytes(size);
          }
          audioPos = soundOffsets[soundLoadIndex] + 2 + size;
        }
        else {
          soundCache[soundLoadIndex] = soundCache[soundLinks[soundLoadIndex]];
        }
        advanceSoundIndex();
      }
      catch (Exception e) {}
    if (soundLoadIndex == 10) {
      closeAudio();
      return true;
    }
    else {
      return false;
    }
  }

  private static void advanceSoundIndex() {
    do {
      soundLoadIndex++;
      if (soundLoadIndex >= 10 ||
          (tableValue(7, soundLoadIndex, 0) & soundMask) != 0)
        break;
    } while (true);
  }

  public static final Object getSound(int sound) { return soundCache[sound]; }

  public static final void clearSound(int sound) { soundCache[sound] = null; }

  public static final void pauseSound() {
    if (!soundTableLoaded && currentSound == -1) {
      soundPaused = true;
      return;
    }
    int interruptedSound = currentSound;
    stopSound();
    if (interruptedSound != -1 && isLooping(interruptedSound))
      soundToResume = interruptedSound;
    soundPaused = true;
  }

  public static final void resumeSound() {
    if (!soundTableLoaded) {
      soundPaused = false;
      return;
    }
    if (!soundPaused)
      pauseSound();
    soundPaused = false;
    if (soundToResume != -1)
      playSound(soundToResume);
    soundToResume = -1;
  }

  private static final boolean isCurrentSound(int sound) {
    if (currentSound == sound && currentPlayer != null) {
      if (isLooping(sound))
        return true;
      if (isPlayerPlaying(currentPlayer))
        return true;
    }
    return false;
  }

  private static final boolean shouldPlay(int sound) {
    if (!isSoundEnabled())
      return false;
    if (isMusic(sound))
      return musicAllowed;
    else
      return effectsAllowed;
  }

  public static void initSounds() { loadSoundTable(); }

  public static Object readSound(DataInputStream stream, int size) {
    try {
      byte data[] = new byte[size];
      readFullyInto(stream, data, 0, size);
      return new Sound(data, Sound.FORMAT_TONE);
    }
    catch (Exception e) {}

    return null;
  }

  public static Object startSound(int index) {
    Sound sound;
    if ((sound = (Sound)getSound(index)) != null)
      sound.play(isLooping(index) ? 0 : 1);
    return sound;
  }

  public static void stopPlayer(Object player) { ((Sound)player).stop(); }

  public static boolean isPlayerPlaying(Object player) {
    if (((Sound)player).getState() == Sound.SOUND_PLAYING)
      return true;
    return false;
  }

  public static final String getString(int id) { return labels[id]; }

  public static final String getCommandLabel(int command) { return labels[28 + command]; }

  public static final void buildResourcePath() {
    resourcePath = (new StringBuffer())
                               .append('/')
                               .append(instance.assetName)
                               .toString();
    indexResources();
  }

  public static final int countStrings(int mask) {
    int missing = 0;
    for (int k = 0; k < 70; k++)
      if ((tableValue(5, k, 0) & mask) != 0) {
        if (labels[k] == null && stringOffsets[k] != 0)
          missing++;
      }
      else {
        labels[k] = null;
      }

    if (stringStream != null) {
      try {
        stringStream.close();
      }
      catch (Exception e) {}
      stringStream = null;
    }
    stringPos = 0;
    stringMask = mask;
    stringLoadIndex = -1;
    advanceStringIndex();
    return missing;
  }

  public static final void openStringStream() {
    if (stringStream == null)
      stringStream = new DataInputStream(instance.getClass().getResourceAsStream(resourcePath));
  }

  public static final boolean loadStrings() {
    for (boolean loadedOne = false; stringLoadIndex < 70 && !loadedOne;)
      loadedOne = readString();

    if (stringLoadIndex == 70) {
      try {
        stringStream.close();
      }
      catch (Exception e) {
        return true;
      }
      finally {
        stringStream = null;
      }
      return true;
    }
    else {
      return false;
    }
  }

  private static boolean readString() {
    boolean loaded = false;
    try {
      stringStream.skipBytes(stringOffsets[stringLoadIndex] - stringPos);
      int size = stringStream.readUnsignedShort();
      if (labels[stringLoadIndex] == null) {
        labels[stringLoadIndex] = stringStream.readUTF();
        loadProgress[1]++;
        loaded = true;
      }
      else {
        stringStream.skipBytes(size);
      }
      stringPos = stringOffsets[stringLoadIndex] + 2 + size;
      advanceStringIndex();
    }
    catch (Exception e) {}

    return loaded;
  }

  private static void advanceStringIndex() {
    do
      stringLoadIndex++;
    while (stringLoadIndex < 70 &&
            ((tableValue(5, stringLoadIndex, 0) & stringMask) == 0 ||
              stringOffsets[stringLoadIndex] == 0));
  }
    public static int MAX_FPS = 60;
    private static boolean vibration;
    public static final byte[] workBuffer = new byte[3310];
    private static byte[][] frameData = new byte[44][];
    private static byte[][] entryTable;
    private static byte[][] palettes;
    private static int paletteCount;
    private static DataInputStream imageFileStream;
    private static int currentMask;
    private static byte[] imageNeeded;
    private static int entryCount;
    private static int imageLoadIndex;
    private static boolean groupDataUnread;
    private static int formatByte;
    private static int palettedImageWidth;
    private static int palettedImageHeight;
    private static int rawLength;
    private static byte[] palettedPixels;
    private static boolean groupDataBuffered;
    private static byte[][] glyphTable = new byte[11][];
    public static int[][] tables;
    public int selectedLanguage;
    private Image[] textures;
    public static int gradientStartColor;
    public static int gradientEndColor;
    public static int levelLoadBit;
    public static int difficulty;
    public static int enemyIndex;
    public static int jumpPressTime;
    public static int[] slotX;

    // Records, for each entry of the resource file, the offset at which its data starts.
    private static void indexResources() {
        try {
            int offset = 0;
            final DataInputStream stream = new DataInputStream(instance.getClass().getResourceAsStream(resourcePath));
            stream.readUnsignedByte();
            stream.readUnsignedByte();
            stream.readUnsignedByte();
            offset += 3;
            final int totalEntries = stream.readUnsignedShort();
            offset += 2;
            for (int i = 0; i < totalEntries; ++i) {
                final int id = stream.readUnsignedShort();
                offset += 2;
                Main.stringOffsets[id] = offset;
                final int length = stream.readUnsignedShort();
                offset += 2;
                stream.skipBytes(length);
                offset += length;
            }
            stream.close();
        } catch (Exception ex) {
        }
    }

    public static final int max(final int first, final int second) {
        if (first > second) {
            return first;
        }
        return second;
    }

    public static final int min(final int first, final int second) {
        if (first < second) {
            return first;
        }
        return second;
    }

    // sin(i degrees) * 65536 for i = 0..90, the quarter table sinOf reads.
    private static int[] quarterSine() {
        int[] table = new int[91];
        for (int i = 0; i <= 90; i++) {
            table[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 65536 + 0.5);
        }
        return table;
    }

    /**
     * The angle is folded into 0..359, then into the first quadrant. Indexes 0 to 90 inclusive are
     * read from the table. The product is taken in a long and shifted by 16: a table value of
     * 32768 with scale = 100 gives 50.
     */
    public static final int sinOf(int angle, final int scale) {
        angle %= 360;
        long sine = 0L;
        if (0 > angle) {
            angle += 360;
        }
        switch (angle / 90) {
            case 0: {
                sine = Main.sineTable[angle];
                break;
            }
            case 1: {
                sine = Main.sineTable[180 - angle];
                break;
            }
            case 2: {
                sine = -Main.sineTable[angle - 180];
                break;
            }
            case 3: {
                sine = -Main.sineTable[360 - angle];
                break;
            }
            default: {
                break;
            }
        }
        return (int) (sine * scale >> 16);
    }

    /**
     * modulus must not be zero.
     */
    public static final int randomMod(final int modulus) {
        int value;
        if (0 > (value = Renderer.nextInt())) {
            value *= -1;
        }
        return value % modulus;
    }

    /**
     * Only the low 8 bits of each char are kept.
     */
    public static final byte[] stringToBytes(final String s) {
        final byte[] array = new byte[s.length()];
        for (int i = 0; i < s.length(); ++i) {
            array[i] = (byte) (0xFF & s.charAt(i));
        }
        return array;
    }

    /**
     * Only a single digit 0-9 can match, so "{1}" is replaced when number is 1. Scanning resumes after
     * the inserted text.
     */
    public static final void replacePlaceholder(final StringBuffer sb, final int number, final String str) {
        for (int i = 0; i < sb.length() - 2; ++i) {
            if (sb.charAt(i) == '{') {
                final char digit = sb.charAt(i + 1);
                final char closing = sb.charAt(i + 2);
                if (digit >= '0' && digit <= '9' && digit == '0' + number && closing == '}') {
                    sb.delete(i, i + 3);
                    sb.insert(i, str);
                    i += str.length() - 1;
                }
            }
        }
    }

    /**
     * Returns field index (counting from 0), e.g. ("a,b,c", 1, ',') gives "b". Returns null for an
     * empty string, or when fewer fields exist, including an empty last field.
     */
    public static final String splitPart(final String s, int index, final char separator) {
        final int length = s.length();
        for (int i = 0; i < length; ++i) {
            int end = s.indexOf(separator, i);
            if (end == -1) {
                end = length;
            }
            if (0 == index) {
                return s.substring(i, end);
            }
            --index;
            i = end;
        }
        return null;
    }

    /**
     * Bit 0x2 gives +1 and 0x8 gives -1; both set cancel to 0.
     */
    public static final int dirX(final int direction) {
        return (((direction & 0x2) != 0x0) ? 1 : 0) - (((direction & 0x8) != 0x0) ? 1 : 0);
    }

    /**
     * Bit 0x4 gives +1 and 0x1 gives -1; both set cancel to 0.
     */
    public static final int dirY(final int direction) {
        return (((direction & 0x4) != 0x0) ? 1 : 0) - (((direction & 0x1) != 0x0) ? 1 : 0);
    }

    public static final boolean loadSet(final int mask) {
        return loadIfChanged(mask, -1, -1, true, false);
    }

    /**
     * Any change of the three keys restarts loading and returns false, so the first call for a new
     * set is never true. loadProgress[0] then holds the total work and loadProgress[1] the images
     * decoded so far. initLoadProgress must run first.
     */
    public static final boolean loadIfChanged(final int currentSet, final int firstFrame, final int lastFrame, final boolean budgeted, final boolean collectGarbage) {
        final long now = System.currentTimeMillis();
        if (currentSet != Main.currentSet || firstFrame != Main.firstLoadFrame || lastFrame != Main.lastLoadFrame) {
            Main.currentSet = currentSet;
            Main.firstLoadFrame = firstFrame;
            Main.lastLoadFrame = lastFrame;
            Main.lastLoadTime = now;
            Main.loadProgress[0] = computeLoadFlags();
            Main.loadProgress[1] = 0;
            if (collectGarbage) {
                System.gc();
            }
            return false;
        }
        // With budgeted set, a finished load still reports false until 1000 ms after the keys changed.
        if (isFullyLoaded()) {
            if (budgeted) {
                if (1000 > now - Main.lastLoadTime) {
                    return false;
                }
            }
            return true;
        }
        // Budgeted mode runs steps until 200 ms have passed since this call began; otherwise
        // exactly one step runs.
        if (budgeted) {
            while (loadNextStep()) {
                if (200 <= System.currentTimeMillis() - now) {
                    return false;
                }
            }
            return false;
        }
        loadNextStep();
        return false;
    }

    /**
     * A single read fills at most 3310 bytes and may return fewer, or -1 at end of stream. 0 means
     * the read failed.
     */
    public static final int readResource(final String path) {
        int length;
        if ((length = zeroStatus()) != 0) {
            return length;
        }
        try {
            final DataInputStream stream = new DataInputStream(instance.getClass().getResourceAsStream(path));
            length = stream.read(Main.workBuffer);
            stream.close();
        } catch (Exception ex) {
        }
        return length;
    }

    /**
     * Skips the optional 3-byte header and then walks length-prefixed sections; a zero length ends
     * the list. Returns the size of the given section, or 0 when it is absent or the read fails. A section
     * must fit the 3310 bytes of workBuffer.
     */
    public static final int readSection(final String path, final int section, final boolean hasHeader) {
        int length;
        if ((length = zeroStatus()) != 0) {
            return length;
        }
        try {
            final DataInputStream stream = new DataInputStream(instance.getClass().getResourceAsStream(path));
            if (hasHeader) {
                stream.skipBytes(3);
            }
            length = stream.readUnsignedShort();
            for (int index = 0; length > 0; ++index) {
                if (index == section) {
                    stream.readFully(Main.workBuffer, 0, length);
                    break;
                }
                stream.skipBytes(length);
                length = stream.readUnsignedShort();
            }
            stream.close();
        } catch (Exception ex) {
        }
        return length;
    }

    public static final void initLoadProgress() {
        Main.loadProgress = new int[2];
    }

    public static final int readFullyInto(final DataInputStream stream, final byte[] bytes, final int offset, final int length) throws Exception {
        stream.readFully(bytes, offset, length);
        return length;
    }

    /**
     * A phase with nothing to load is marked done now, so loadNextStep never opens its stream.
     */
    private static int computeLoadFlags() {
        final int loadable = countLoadable(Main.currentSet);
        Main.imagesLoaded = (loadable == 0);
        final int sounds = setSoundMask(Main.currentSet);
        Main.soundsLoaded = (sounds == 0);
        final int extras = countLevelLoads(Main.currentSet);
        Main.levelLoaded = (extras == 0);
        final int strings = countStrings(Main.currentSet);
        Main.stringsLoaded = (strings == 0);
        return loadable + sounds + extras + strings;
    }

    private static boolean isFullyLoaded() {
        return stringsLoaded && imagesLoaded && soundsLoaded && levelLoaded;
    }

    /**
     * Phases run in a fixed order: images, sounds, strings, then the title string. Returns false
     * only when every phase is done, which ends the loop in loadIfChanged.
     */
    private static boolean loadNextStep() {
        if (!imagesLoaded) {
            openImageStream();
            imagesLoaded = loadPendingImages();
            return true;
        }
        if (!soundsLoaded) {
            openAudio();
            soundsLoaded = loadNextSound();
            return true;
        }
        if (!stringsLoaded) {
            openStringStream();
            stringsLoaded = loadStrings();
            return true;
        }
        if (!levelLoaded) {
            levelLoaded = loadLevelAndTitle();
            return true;
        }
        return false;
    }

    private static int zeroStatus() {
        return 0;
    }

    public static final void drawFrame(final Graphics graphics, final int frame, final int x, final int y) {
        drawAnimatedFrame(graphics, frame, x, y, 0);
    }

    public static final void drawAnimatedFrame(final Graphics graphics, final int frame, final int x, final int y, final int time) {
        drawFrameData(graphics, frame, frameData[frame], x, y, time);
    }

    public static final boolean hasFrame(final int frame) {
        if (frameData[frame] != null) {
            return true;
        }
        return false;
    }

    public static final int frameWidth(final int frame) {
        final int width;
        // A stored width of 0 means the frame uses whole images, so the image's own size is used.
        if ((width = frameData[frame][6] & 0xFF) == 0) {
            return getFrameImage(frame, 0).getWidth();
        }
        return width;
    }

    public static final int frameHeight(final int frame) {
        final int height;
        if ((height = frameData[frame][7] & 0xFF) == 0) {
            return getFrameImage(frame, 0).getHeight();
        }
        return height;
    }

    public static final Image getFrameImage(final int frame, final int slot) {
        return images[frameSlotIndex(frame, slot)];
    }

    public static final void loadOutfitData() {
        loadFrames("/outfits");
    }

    // Marks the images needed by the frames of the set, drops the others and returns how many are still missing.
    public static final int countLoadable(final int mask) {
        Main.currentMask = mask;
        int missing = 0;
        for (int i = 0; i < entryCount; ++i) {
            imageNeeded[i] = 0;
        }
        for (int i = 0; i < 44; ++i) {
            if (isFrameNeeded(i)) {
                final int count = frameImageCount(i);
                for (int j = 0; j < count; ++j) {
                    final int index = frameSlotIndex(i, j);
                    imageNeeded[index] = 1;
                }
            }
        }
        for (int i = 0; i < entryCount; ++i) {
            if (imageNeeded[i] == 0) {
                images[i] = null;
            } else if (images[i] == null) {
                ++missing;
            }
        }
        imageLoadIndex = 0;
        groupDataUnread = true;
        // a new set reads the file from its start
        if (imageFileStream != null) {
            try {
                imageFileStream.close();
            } catch (Exception ex) {
            }
            imageFileStream = null;
        }
        return missing;
    }

    public static final void openImageStream() {
        if (imageFileStream == null) {
            imageFileStream = new DataInputStream(instance.getClass().getResourceAsStream("/images"));
            try {
                imageFileStream.skipBytes(5);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Stops after one actual decode, so each call does at most one expensive image while unneeded
     * entries are passed over cheaply. Once every entry is passed the stream is closed and frame
     * slot counts are filled in.
     */
    public static final boolean loadPendingImages() {
        boolean loadedOne = false;
        while (imageLoadIndex < entryCount && !loadedOne) {
            loadedOne = loadNextImage();
        }
        if (imageLoadIndex == entryCount) {
            try {
                imageFileStream.close();
            } catch (Exception ex) {
            } finally {
                imageFileStream = null;
            }
            linkFrameImages();
            return true;
        }
        return false;
    }

    /**
     * Consecutive entries with the same key share one block of data in "/images". On entering a
     * new group, the previous block is skipped by its header only if no entry decoded it (groupDataUnread
     * still true). imageLoadIndex advances in finally, so a failing entry is passed over instead of
     * stalling the scan.
     */
    private static boolean loadNextImage() {
        boolean loaded = false;
        try {
            final int key = entryKey(imageLoadIndex);
            if (imageLoadIndex != 0 && key != entryKey(imageLoadIndex - 1)) {
                groupDataBuffered = false;
                if (groupDataUnread) {
                    final int size = readImageSize();
                    imageFileStream.skipBytes(size);
                }
                groupDataUnread = true;
            }
            final boolean reuse = sharesLoadedData(key, imageLoadIndex);
            if (imageNeeded[imageLoadIndex] == 1 && images[imageLoadIndex] == null) {
                groupDataUnread = false;
                images[imageLoadIndex] = readImage(reuse);
                loaded = true;
            }
        } catch (Exception ex) {
            return loaded;
        } finally {
            ++imageLoadIndex;
        }
        return loaded;
    }

    /**
     * A frame counts when its table value shares a bit with currentMask or its index lies in
     * firstLoadFrame..lastLoadFrame. With the -1, -1 keys from loadSet the range matches nothing,
     * so only the mask decides.
     */
    private static boolean isFrameNeeded(final int frame) {
        if ((tableValue(6, frame, 0) & currentMask) == 0 && (firstLoadFrame > frame || frame > lastLoadFrame) || !hasFrame(frame)) {
            return false;
        }
        return true;
    }

    // True when the image data of this group is still in the buffer from an earlier image.
    private static boolean sharesLoadedData(final int key, final int index) {
        if (groupDataBuffered && index > 0 && key == entryKey(index - 1)) {
            if (images[index - 1] != null) {
                return true;
            }
            return sharesLoadedData(key, index - 1);
        }
        return false;
    }

    private static void linkFrameImages() {
        for (int frame = 0; frame < 44; ++frame) {
            final int length;
            if (isFrameNeeded(frame) && (length = frameImageCount(frame)) > 0) {
                final Image image = images[frameSlotIndex(frame, 0)];
                // Stored as a byte, so counts above 255 wrap. A frame whose count stays 0 draws
                // nothing.
                frameData[frame][8] = (byte) frameSlotCount(frameData[frame], image, length);
            }
        }
    }

    /**
     * Rebuilds each frame as [header length:2][header][slot count:2][slots as shorts]. The header
     * bytes start at index 2, so data[2..8] hold anchor, speed, x, y, width, height and the slot
     * count.
     */
    private static final void loadFrames(final String path) {
        try {
            final DataInputStream dis = new DataInputStream(instance.getClass().getResourceAsStream(path));
            dis.readUnsignedByte();
            dis.readUnsignedByte();
            dis.readUnsignedByte();
            final int totalFrames = dis.readUnsignedShort();
            for (int i = 0; i < totalFrames; ++i) {
                final int id = dis.readUnsignedShort();
                final int headerLength;
                final byte[] header = new byte[headerLength = dis.readUnsignedShort()];
                readFullyInto(dis, header, 0, headerLength);
                final int slotCount;
                final byte[] slotData = new byte[(slotCount = dis.readUnsignedShort()) << 1];
                readFullyInto(dis, slotData, 0, slotCount << 1);
                Main.frameData[id] = new byte[2 + headerLength + 2 + (slotCount << 1)];
                Main.frameData[id][0] = (byte) (headerLength >> 8);
                Main.frameData[id][1] = (byte) headerLength;
                System.arraycopy(header, 0, Main.frameData[id], 2, headerLength);
                Main.frameData[id][2 + headerLength] = (byte) (slotCount >> 8);
                Main.frameData[id][2 + headerLength + 1] = (byte) slotCount;
                System.arraycopy(slotData, 0, Main.frameData[id], 2 + headerLength + 2, slotCount << 1);
            }
            readPalettes(dis);
            readEntries(dis);
            dis.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Each palette holds 3 bytes per color.
     */
    private static final void readPalettes(final DataInputStream stream) throws Exception {
        paletteCount = stream.readUnsignedShort();
        palettes = new byte[paletteCount][];
        int size;
        for (int i = 0; i < paletteCount; ++i) {
            final byte[] map = new byte[size = stream.readUnsignedShort() * 3];
            readFullyInto(stream, map, 0, size);
            palettes[i] = map;
        }
    }

    /**
     * Each entry is 5 bytes: palette index (2), flags (1), group key (2).
     */
    private static final void readEntries(final DataInputStream stream) throws Exception {
        int size;
        entryCount = stream.readUnsignedShort();
        entryTable = new byte[entryCount][];
        imageNeeded = new byte[entryCount];
        images = new Image[entryCount];
        for (int i = 0; i < entryCount; ++i) {
            final byte[] entry = new byte[size = 5];
            readFullyInto(stream, entry, 0, size);
            entryTable[i] = entry;
        }
    }

    private static int entryKey(final int entry) {
        return (entryTable[entry][3] & 0xFF) << 8 | (entryTable[entry][4] & 0xFF);
    }

    private static int frameImageCount(final int frame) {
        final int offset = (frameData[frame][0] & 0xFF) << 8 | (frameData[frame][1] & 0xFF);
        return (frameData[frame][offset + 2] & 0xFF) << 8 | (frameData[frame][offset + 3] & 0xFF);
    }

    private static int frameSlotIndex(final int frame, final int slot) {
        final int offset = (frameData[frame][0] & 0xFF) << 8 | (frameData[frame][1] & 0xFF);
        final int index = offset + 4 + (slot << 1);
        return (frameData[frame][index] & 0xFF) << 8 | (frameData[frame][index + 1] & 0xFF);
    }

    // Reads the header of an image that is skipped and returns the size of its data.
    private static int readImageSize() throws Exception {
        formatByte = imageFileStream.readUnsignedByte();
        if (formatByte == 2) {
            palettedImageWidth = imageFileStream.readUnsignedShort();
            palettedImageHeight = imageFileStream.readUnsignedShort();
            return palettedImageWidth * palettedImageHeight;
        }
        return imageFileStream.readUnsignedShort();
    }

    /**
     * When reuse is true the format byte and pixel data from the previous entry of the same group
     * are used again, so no bytes are read from the stream.
     */
    private static Image readImage(final boolean reuse) throws Exception {
        if (!reuse) {
            formatByte = imageFileStream.readUnsignedByte();
        }
        Image image = null;
        if (formatByte == 2) {
            image = readPalettedImage(reuse);
        }
        if (image == null) {
            image = readRawImage(reuse);
        }
        loadProgress[1]++;
        return image;
    }

    /**
     * The pixel buffer is kept so later entries of the same group can be encoded again with their
     * own palette and flags. The encoded result goes into workBuffer.
     */
    private static final Image readPalettedImage(final boolean reuse) throws Exception {
        final int paletteIndex = (entryTable[imageLoadIndex][0] & 0xFF) << 8 | (entryTable[imageLoadIndex][1] & 0xFF);
        final int entryFlags = entryTable[imageLoadIndex][2] & 0xFF;
        if (!reuse) {
            palettedImageWidth = imageFileStream.readUnsignedShort();
            palettedImageHeight = imageFileStream.readUnsignedShort();
            palettedPixels = new byte[palettedImageWidth * palettedImageHeight];
            groupDataBuffered = true;
            readFullyInto(imageFileStream, palettedPixels, 0, palettedImageWidth * palettedImageHeight);
        }
        final byte[] colors = palettes[paletteIndex];
        final int length = writePng(workBuffer, palettedPixels, palettedImageWidth, palettedImageHeight, colors, entryFlags, true);
        return createImage(workBuffer, length);
    }

    /**
     * With reuse the bytes still sitting in workBuffer are encoded again, so nothing may write
     * workBuffer between entries of one group. Reads longer than 3310 bytes throw and the entry
     * stays unloaded.
     */
    private static final Image readRawImage(final boolean reuse) throws Exception {
        if (!reuse) {
            rawLength = imageFileStream.readUnsignedShort();
            readFullyInto(imageFileStream, workBuffer, 0, rawLength);
            groupDataBuffered = true;
            palettedPixels = null;
        }
        return createImage(workBuffer, rawLength);
    }

    private static final void drawFrameData(final Graphics graphics, final int frame, final byte[] data, final int x, final int y, final int time) {
        int drawX = x + data[4];
        int drawY = y + data[5];
        int width = data[6] & 0xFF;
        int height = data[7] & 0xFF;
        final byte anchor = data[2];
        final int slots;
        if ((slots = data[8] & 0xFF) == 0) {
            return;
        }
        final byte speed = data[3];
        // With the top bit set the delay is in tens: 0x85 gives 50, 0x05 gives 5. A zero delay
        // keeps slot 0.
        final int delay = (speed & 0x80) != 0 ? (speed & 0x7F) * 10 : speed & 0x7F;
        int slot = delay > 0 ? time / delay % slots : 0;
        int transform = 0;
        final int headerLength = (data[0] & 0xFF) << 8 | (data[1] & 0xFF);
        // A header longer than 7 bytes carries 4 bytes per animation step from index 9: image
        // slot, transform, dx, dy.
        if (headerLength != 7) {
            final int base = 9 + (slot << 2);
            transform = data[1 + base] & ~0xF0;
            drawX += data[2 + base];
            drawY += data[3 + base];
            slot = data[base];
        }
        if (width == 0) {
            final Image image = getFrameImage(frame, slot);
            final int rotation;
            // Bits 0-1 give quarter turns of 0, 90, 180 or 270. Bits 2-3 move up to 0x2000 and
            // 0x4000, clear of the angle bits.
            if ((rotation = (transform & 3) * 90 | (transform & 0xC) << 11) == 0) {
                graphics.drawImage(image, drawX, drawY, anchor);
                return;
            }
            drawImageTransformed(graphics, image, drawX, drawY, anchor, rotation);
            return;
        }
        // A tiled frame is drawn from its top-left corner, so the right/hcenter and bottom/vcenter
        // anchor bits of Graphics are applied here by hand.
        if ((anchor & Graphics.RIGHT) > 0) {
            drawX -= width;
        } else if ((anchor & Graphics.HCENTER) > 0) {
            drawX -= width >> 1;
        }
        if ((anchor & Graphics.BOTTOM) > 0) {
            drawY -= height;
        } else if ((anchor & Graphics.VCENTER) > 0) {
            drawY -= height >> 1;
        }
        // An odd number of quarter turns swaps the tile's width and height.
        if ((transform & 1) == 1) {
            final int swap = width;
            width = height;
            height = swap;
        }
        final Image image;
        if ((image = getFrameImage(frame, 0)) == null) {
            return;
        }
        drawFrame(graphics, drawX, drawY, width, height, image, slot, transform);
    }

    /**
     * A header of 15 bytes gives (15 - 7) >> 2 = 2 steps. For a sheet, a 64x32 image with 16x16
     * tiles gives 4 * 2 = 8 slots.
     */
    private static final int frameSlotCount(final byte[] data, final Image image, final int count) {
        final int headerLength = (data[0] & 0xFF) << 8 | (data[1] & 0xFF);
        if (headerLength != 7) {
            return headerLength - 7 >> 2;
        }
        final int width = data[6] & 0xFF;
        final int height = data[7] & 0xFF;
        if (width == 0) {
            return count;
        }
        return image.getWidth() / width * (image.getHeight() / height);
    }

    public static final void initFonts() {
        loadFonts();
        createSystemFonts();
    }

    public static final int getFontByte(final int font, final int index) {
        return glyphTable[font][index];
    }

    public static final Font defaultFont() {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    public static final int drawString(final int font, final String s, final int x, final int y, final int anchor) {
        return drawStringOn(font, Main.graphics, s, x, y, anchor);
    }

    public static final int drawChars(final int font, final Graphics graphics, final Object text, final int offset, final int length, final int x, final int y, final int anchor) {
        if (fontType(font) == 1) {
            return drawBitmapText(font, graphics, text, offset, length, x, y, anchor);
        }
        return instance.drawStyledText(font, graphics, text, offset, length, x, y, anchor);
    }

    public static final int drawStringOn(final int font, final Graphics graphics, final String s, final int x, final int y, final int anchor) {
        return drawChars(font, graphics, s, 0, s.length(), x, y, anchor);
    }

    public static final int charWidth(final int font, final char c) {
        if (fontType(font) == 1) {
            return glyphAdvance(glyphTable[font], c);
        }
        // Type 0 hands the query to the font indexed by data[2], so such chains must end in
        // another type.
        final byte[] data;
        switch ((data = glyphTable[font])[1]) {
            case 0:
                return charWidth(data[2], c);
            case 1:
                return data[5];
            default:
                return unsupportedTextWidth(font);
        }
    }

    public static final int charOffset(final int font, final char c) {
        if (fontType(font) == 1) {
            return glyphSpacing(glyphTable[font], c);
        }
        final byte[] data;
        switch ((data = glyphTable[font])[1]) {
            case 0:
                return charOffset(data[2], c);
            default:
                return 0;
        }
    }

    public static final boolean hasChar(final int font, final char c) {
        if (fontType(font) == 1) {
            if (glyphFrame(font, c) != -1) {
                return true;
            }
            return false;
        }
        final byte[] data;
        switch ((data = glyphTable[font])[1]) {
            case 0:
                return hasChar(data[2], c);
            default:
                return false;
        }
    }

    /**
     * Text must be a String or a char array.
     */
    public static final int textWidth(final int font, final Object text) {
        if (text instanceof String) {
            return textWidth(font, text, 0, ((String) text).length());
        }
        return textWidth(font, text, 0, ((char[]) text).length);
    }
    private static int digitBuffer = -1;
    private static long pressedActions;
    private static long pendingActionReleases;
    private static long heldKeys;
    private static long heldNegKeys;
    private static long pendingKeyReleases;
    private static long pendingNegativeKeyReleases;
    private static int keyPressTime;
    private static int releaseTime;
    private static int pressTick;
    public static int[] tableColumns;
    private FrameTask frameTask;
    private static String[] names;
    private static byte[] idatHeader = stringToBytes("IDAT\u0078\u0001\u0001\0\0\0\0");
    public static int tickCount;
    private static long[] stateCommandMasks;
    public static int[] highScoreLevels;
    public static int cursorIndex;
    public static int lastJumpTime;
    public static int firstEndPointX;
    public static int score;
    public static int bonusTargetSlot;
    public static int bonusStart;
    public static int[] particleStart;
    public static int[] slotStartTimes;
    public static int[] slotY;
    public static int[] slotStates;
    public static int[] gaugeColors;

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
        if ((anchor & Graphics.RIGHT) > 0) {
            x -= bitmapTextWidth(font, text, offset, length);
        } else if ((anchor & Graphics.HCENTER) > 0) {
            x -= bitmapTextWidth(font, text, offset, length) >> 1;
        }
        if ((anchor & Graphics.BOTTOM) > 0) {
            drawY -= height;
        } else if ((anchor & Graphics.VCENTER) > 0) {
            drawY -= height >> 1;
        } else if ((anchor & Graphics.BASELINE) > 0) {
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
                drawAnimatedFrame(graphics, glyphSheet, glyphX, drawY, frame);
                int overlay;
                if (hasOverlay && (overlay = overlayFrame(font, c)) != -1) {
                    drawAnimatedFrame(graphics, overlaySheet, glyphX, drawY + overlayOffset, overlay);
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
        readResource("/fonts");
        int pos = 4;
        byte fontCount = workBuffer[3];
        for (int font = 0; font < fontCount; font++) {
            int size = (workBuffer[pos++] & 0xff) << 8 | workBuffer[pos++] & 0xff;
            glyphTable[font] = new byte[size];
            System.arraycopy(workBuffer, pos, glyphTable[font], 0, size);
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

    public final int drawStyledText(int font, Graphics graphics, Object text, int offset, int length, int x, int y, int anchor) {
        switch (font) {
            case 0:
                return drawWhiteText(graphics, text, offset, length, x, y, anchor);
            case 1:
                return drawMarkupText(graphics, text, offset, length, x, y, anchor);
            case 2:
                return drawRedText(graphics, text, offset, length, x, y, anchor);
            case 3:
                return drawBlueText(graphics, text, offset, length, x, y, anchor);
            case 4:
                return drawOrangeText(graphics, text, offset, length, x, y, anchor);
            case 6:
                return drawGreenText(graphics, text, offset, length, x, y, anchor);
            case 7:
                return drawYellowText(graphics, text, offset, length, x, y, anchor);
            case 8:
                return drawAccentText(graphics, text, offset, length, x, y, anchor);
            case 10:
                return drawPulsingText(graphics, text, offset, length, x, y, anchor);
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
        int mask;
        if (isActionPressed(Canvas.UP)) {
            mask = 1;
        } else if (isActionPressed(Canvas.DOWN)) {
            mask = 4;
        } else if (isActionPressed(Canvas.LEFT)) {
            mask = 8;
        } else {
            if (!isActionPressed(Canvas.RIGHT)) {
                return 0;
            }
            mask = 2;
        }
        return mask;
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
        if ((pressedActions & 1L << action) > 0L) {
            return true;
        }
        return false;
    }

    public static final void clearPressedActions() {
        pressedActions = 0L;
    }

    public static final void clearHeldKeys() {
        heldKeys = 0L;
        heldNegKeys = 0L;
    }

    public static final int lastPressTime() {
        return keyPressTime;
    }

    public static final int lastReleaseTime() {
        return releaseTime;
    }

    public static final long checkHoldTime(long pressTime, int minDuration) {
        int now = getBaseTime();
        int lastPress = lastPressTime();
        int lastRelease = lastReleaseTime();
        if (pressTime == lastPress && (lastPress < lastRelease || now - lastPress < minDuration)) {
            return -lastPress;
        }
        return lastPress;
    }

    // Keys released during the same frame they were pressed are cleared only now.
    public static final void applyPendingReleases() {
        pressedActions &= ~pendingActionReleases;
        pendingActionReleases = 0L;
        heldKeys &= ~pendingKeyReleases;
        pendingKeyReleases = 0L;
        heldNegKeys &= ~pendingNegativeKeyReleases;
        pendingNegativeKeyReleases = 0L;
    }

    public static void onKeyPressed(int keyCode) {
        synchronized (jobLock) {
            pressTick = tickCount;
            if (keyCode == 0) {
                return;
            }
            keyPressTime = getBaseTime();
            if (keyCode >= 0 && keyCode <= 63) {
                heldKeys |= 1L << keyCode;
                pendingKeyReleases &= ~(1L << keyCode);
            } else if (keyCode < 0 && keyCode >= -63) {
                heldNegKeys |= 1L << -keyCode;
                pendingNegativeKeyReleases &= ~(1L << -keyCode);
            }
            if (handleSoftKey(keyCode)) {
                return;
            }
            int action;
            if ((action = gameActionFor(keyCode)) != 0) {
                pressedActions |= 1L << action;
                pendingActionReleases &= ~(1L << action);
            }
            collectDigitCode(keyCode);
            if (moveListSelection()) {
                return;
            }
            if (action != 0 && handleGameAction(action)) {
                return;
            }
            fireCommand(29);
            return;
        }
    }

    public static void onKeyReleased(int keyCode) {
        synchronized (jobLock) {
            if (keyCode == 0) {
                return;
            }
            releaseTime = getBaseTime();
            if (tickCount > pressTick) {
                if (keyCode >= 0 && keyCode <= 63) {
                    heldKeys &= ~(1L << keyCode);
                } else if (keyCode < 0 && keyCode >= -63) {
                    heldNegKeys &= ~(1L << -keyCode);
                }
            } else if (keyCode >= 0 && keyCode <= 63) {
                pendingKeyReleases |= 1L << keyCode;
            } else if (keyCode < 0 && keyCode >= -63) {
                pendingNegativeKeyReleases |= 1L << -keyCode;
            }
            int action;
            if ((action = gameActionFor(keyCode)) != 0) {
                if (tickCount > pressTick) {
                    pressedActions &= ~(1L << action);
                } else {
                    pendingActionReleases |= 1L << action;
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
        return stepIndex(index, count, wrap, dirY(currentDirection()));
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
        return mainCanvas.getGameAction(keyCode);
    }

    // '*' starts a code, digits are collected as hex nibbles, '#' submits it.
    private static final void collectDigitCode(int keyCode) {
        int code;
        if (keyCode == Canvas.KEY_STAR) {
            code = 0;
        } else if (keyCode == Canvas.KEY_POUND) {
            runCheatCode(digitBuffer);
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
        RecordStore store = null;
        try {
            if ((store = RecordStore.openRecordStore(name, false)) == null) {
                onRecordMissing(name);
                return;
            }
            if (store.getNumRecords() == 0) {
                store.closeRecordStore();
                onRecordMissing(name);
                return;
            }
            store.getRecord(1, workBuffer, 0);
            readRecord(name, workBuffer, 0);
            store.closeRecordStore();
            return;
        } catch (Exception e) {
            closeRecord(store);
            onRecordMissing(name);
            return;
        }
    }

    public static final void saveGameData() {
        saveRecord("gamedata");
    }

    public static final void saveRecord(String name) {
        RecordStore store = null;
        try {
            int length = writeRecord(name, workBuffer, 0);
            if ((store = RecordStore.openRecordStore(name, true)).getNumRecords() == 0) {
                store.addRecord(workBuffer, 0, length);
            } else {
                store.setRecord(1, workBuffer, 0, length);
            }
            store.closeRecordStore();
            return;
        } catch (Exception e) {
            // saving is best effort
            closeRecord(store);
            return;
        }
    }

    private static void closeRecord(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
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
        return tables[table][tableColumns[table] * row + column];
    }

    public static final int tableRowCount(int table) {
        return tables[table].length / tableColumns[table];
    }

    public static final void loadTables() {
        readResource("/tables");
        int pos = 4;
        byte tableCount = workBuffer[3];
        tables = new int[tableCount][];
        tableColumns = new int[tableCount];
        for (int table = 0; table < tableCount; table++) {
            byte columns = workBuffer[pos++];
            byte[] columnSizes = new byte[columns];
            for (int column = 0; column < columns; column++) {
                columnSizes[column] = workBuffer[pos++];
            }
            int rows = (workBuffer[pos++] & 0xff) << 8 | workBuffer[pos++] & 0xff;
            int[] values = new int[rows * columns];
            int valueIndex = 0;
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    // big-endian value, sign taken from the first byte
                    int value = 0;
                    for (int byteIndex = 0; byteIndex < columnSizes[column]; byteIndex++) {
                        int shifted = value << 8;
                        int part = workBuffer[pos++];
                        if (byteIndex > 0) {
                            part &= 0xff;
                        }
                        value = shifted | part;
                    }
                    values[valueIndex++] = value;
                }
            }
            tables[table] = values;
            tableColumns[table] = columns;
        }
    }

    public static final Image loadImage(String name) {
        int length = readResource(name);
        return createImage(workBuffer, length);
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
            graphics.drawImage(image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        } else {
            drawImageTransformed(graphics, image, drawX, drawY, Graphics.TOP | Graphics.LEFT, manipulation);
        }
        setClip(graphics, clipX, clipY, clipWidth, clipHeight);
    }

    public final void createTimer() {
        timer = new Timer();
    }

    public final void startFrameTask() {
        frameTask = new FrameTask();
        timer.schedule(frameTask, framePeriod, framePeriod);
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

    public static void renderFrame(Graphics graphics, int width, int height) {
        if (!isEnginePaused()) {
            tickRenderer();
            tickState();
            applyPendingReleases();
        }
        setClip(graphics, 0, 0, width, height);
        renderScreen(graphics);
    }

    // -6 and -7 are the left and right soft keys.
    public static boolean handleSoftKey(int keyCode) {
        if (isEnginePaused()) {
            if (keyCode == -6) {
                activateGame();
            }
            return true;
        }
        if (keyCode == -6) {
            if (selectSlot(0)) {
                return true;
            }
            selectSlot(5);
        } else if (keyCode == -7) {
            if (selectSlot(1)) {
                return true;
            }
            selectSlot(3);
        } else {
            if (keyCode != 0) {
                return false;
            }
            selectSlot(3);
        }
        return true;
    }
    public static int state;

    private static boolean enabled = true;
    private static boolean pending;
    public static final byte[] played = new byte[3310];
    public static int[] lastMessage;

    private int languageCount;

    private static String[] wordBreakTexts;
    private static String lineAlignment;
    private static byte[] dataChunk;
    private static short[] segmentLengths = new short[20];
    private static byte[] pngSignature = stringToBytes("\u0089PNG\r\n\u001a\n");
    private static byte[] headerChunk = stringToBytes("IHDR\0\0\0\0\0\0\0\0\u0008\u0003\0\0\0");
    private static byte[] transparencyChunk = stringToBytes("tRNS\0");
    private static boolean started;
    private static int[] values;
    private static boolean ready;
    private static Game currentGame;
    public static int position;
    public static int[] data;
    public static String text;
    public static Renderer activeResource;

    public final void drawLanguageMenu() {
        Graphics graphics = Main.graphics;
        setClip(graphics, 0, 0, 128, 128);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 128);
        Font font = defaultFont();
        int fontHeight = font.getHeight() + 2;
        int regionHeight = 128 - fontHeight;
        int itemHeight = min(fontHeight, regionHeight / (languageCount == 0 ? 1 : languageCount));
        graphics.setFont(font);
        int offsetInString = 0;
        int entryY = (regionHeight >> 1) - ((languageCount * itemHeight) >> 1);
        for (int i = 0; i < languageCount; i++) {
            int offsetEndOfString = "English,Deutsch,Español,Français,Italiano".indexOf(',', offsetInString);
            if (offsetEndOfString == -1) {
                offsetEndOfString = "English,Deutsch,Español,Français,Italiano".length();
            }

            if (selectedLanguage == i) {
                graphics.setColor(0xcccccc);
                graphics.fillRect(0, entryY, 128, itemHeight);
                graphics.setColor(0);
            } else {
                graphics.setColor(0xcccccc);
            }
            graphics.drawSubstring("English,Deutsch,Español,Français,Italiano", offsetInString, offsetEndOfString - offsetInString, 64, entryY + 1, Graphics.TOP | Graphics.HCENTER);
            entryY += itemHeight;
            offsetInString = offsetEndOfString + 1;
        }
        graphics.setColor(0xcccccc);
        String selectLabel = splitPart("Select,Wählen,Selecc.,Sélect.,Selez.", selectedLanguage, ',');
        String exitLabel =  splitPart("Exit,Been.,Salir,Quit.,Esci", selectedLanguage, ',');
        graphics.drawString(selectLabel, 2, 126, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString(exitLabel, 126, 126, Graphics.BOTTOM |  Graphics.RIGHT);
    }

    public final void loadLanguageName() {
        assetName = splitPart("", selectedLanguage, ',');
    }

    private static String detectLocale() {
        String locale = null;
        try {
            locale = System.getProperty("microedition.locale");
        } catch (Exception ignored) {
        }
        if (locale == null || locale.equals("")) {
            return null;
        } else {
            int index = locale.indexOf('-');
            if (index == -1) {
                index = locale.indexOf('_');
            }
            if (index != -1) {
                locale = locale.substring(0, index);
            }
            if (!locale.equals("") && "".indexOf(locale) != -1) {
                if (locale.equals("")) {
                    locale = "";
                }
                return locale;
            } else {
                return null;
            }
        }
    }

    private void countLanguages() {
        languageCount = 1;
        String availableLanguages = "";

        int next = availableLanguages.indexOf(',', 0);
        while (next != -1) {
            languageCount++;
            availableLanguages = "";
            next = availableLanguages.indexOf(',', next + 1);
        }
    }

    public final void nextLanguage() {
        selectedLanguage++;
        if (selectedLanguage >= languageCount) {
            selectedLanguage = 0;
        }
        requestRedraw(true);
    }

    public final void previousLanguage() {
        selectedLanguage--;
        if (selectedLanguage < 0) {
            selectedLanguage = languageCount - 1;
        }
        requestRedraw(true);
    }

    public final void findLocaleIndex() {
        assetName = detectLocale();
        if (assetName == null) {
            return;
        }
        while (!assetName.equals(splitPart("", selectedLanguage, ','))) {
            selectedLanguage++;
        }
    }

    public final void refreshLanguages() {
        countLanguages();
    }

    public final boolean isLocaleUnsupported() {
        findLocaleIndex();
        return assetName == null;
    }

    public static final void setClip(Graphics graphics, int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    public static final void clipRect(Graphics graphics, int x, int y, int width, int height) {
        graphics.clipRect(x, y, width, height);
    }

    public static final void drawLine(Graphics graphics, int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public static final void drawHLine(Graphics g, int x1, int y, int x2) {
        g.drawLine(x1, y, x2, y);
    }

    public static final void drawVLine(Graphics g, int x, int y1, int y2) {
        g.drawLine(x, y1, x, y2);
    }

    public static final int blendColor(int colorA, int weightA, int colorB, int weightB) {
        int red = red(colorA);
        int green = green(colorA);
        int blue = blue(colorA);
        int redTarget = red(colorB);
        int greenTarget = green(colorB);
        int blueTarget = blue(colorB);
        int totalWeight = weightA + weightB;
        red = (red * weightA + redTarget * weightB) / totalWeight;
        green = (green * weightA + greenTarget * weightB) / totalWeight;
        blue = (blue * weightA + blueTarget * weightB) / totalWeight;
        return rgb(red, green, blue);
    }

    public static final int red(int rgb) {
        return (rgb >> 16) & 255;
    }

    public static final int green(int rgb) {
        return (rgb >> 8) & 255;
    }

    public static final int blue(int rgb) {
        return rgb & 255;
    }

    public static final int rgb(int red, int green, int blue) {
        return (red << 16) | (green << 8) | blue;
    }

    public static final void fillGradient(int startColor, int endColor, int[] colors) {
        int maxIndex = colors.length - 1;
        for (int i = 0; i <= maxIndex; i++) {
            colors[i] = blendColor(startColor, maxIndex - i, endColor, i);
        }
    }

    public static final Game readSlot() {
        int screenKind = tableValue(0, getCurrentState(), 4);
        if (screenKind != 1) {
            return null;
        }
        int index = tableValue(0, getCurrentState(), 8);
        return entities[index];
    }

    public static final Game readSlotWithName() {
        Game game = readSlot();
        game.setName(readSlotName());
        return game;
    }

    public static final void storeSlot(Game game, int index, long rect, int headingStyle, int normalStyle, int command) {
        initSlot(game, rect, headingStyle, normalStyle, command);
        entities[index] = game;
    }

    private static final void initSlot(Game game, long rect, int headingStyle, int normalStyle, int command) {
        game.init(rect, headingStyle, normalStyle, command);
    }

    private static final String readSlotName() {
        int textIndex = tableValue(0, getCurrentState(), 9);
        if (textIndex == 0) {
            return instance.getStateText();
        }
        return getString(54 + textIndex - 1);
    }

    public static final void drawWrappedText(Graphics g, int x, int y, int width, int height, String s, int headingStyle, int normalStyle, int anchor) {
        int totalHeight = layoutSegments(width, height, s, headingStyle, normalStyle);
        int pos = 0;
        int font = -1;
        for (int line = 0; line < 20 && segmentLengths[line] >= 0; line++) {
            font = pickFont(font, s, pos, headingStyle, normalStyle);
            int rowHeight = fontHeight(font);
            if (line == 0) {
                if ((anchor & Graphics.VCENTER) != 0) {
                    y = y + (height >> 1) - (totalHeight >> 1) + (rowHeight >> 1);
                } else if ((anchor & Graphics.BOTTOM) != 0) {
                    y = y + height - totalHeight + rowHeight;
                }
            }
            drawTextLine(g, font, s, pos, segmentLengths[line], x, y, anchor, hasWordBreakAt(s, pos, segmentLengths[line]), width);
            y += rowHeight;
            pos += segmentLengths[line];
        }
    }

    public static final int wrapLength(int font, int maxWidth, String s, int start) {
        int len = s.length();
        if (len < 1 || start >= len) {
            return 0;
        } else {
            int wrapAt = -1;
            boolean forceBreak = false;
            int i = start;
            int usedWidth = 0;
            int currentCharWidth = 0;
            updateAlignment(s, start - 2);
            if ("".equals(lineAlignment)) {
                usedWidth += 12;
            }
            while (!forceBreak && usedWidth < maxWidth && i < len) {
                usedWidth += currentCharWidth;
                char ch = s.charAt(i);
                currentCharWidth = charWidth(font, ch);
                if (ch == '{') {
                    i++;
                    while (ch != '}' && i < len) {
                        ch = s.charAt(i);
                        // a tag containing 't' advances to the next tab stop
                        if (ch == 't') {
                            usedWidth = (usedWidth / 12 + 1) * 12;
                        }
                        i++;
                    }
                    if (i < len) {
                        usedWidth += currentCharWidth;
                        ch = s.charAt(i);
                        currentCharWidth = charWidth(font, ch);
                        usedWidth += charOffset(font, ch);
                    }
                } else {
                    usedWidth += charOffset(font, ch);
                }

                if (ch == ' ' || ch == '\t') {
                    if (i < len - 1) {
                        char adjacent = s.charAt(i + 1);
                        if (adjacent >= '0' && adjacent <= '9') {
                            if (i > 0) {
                                adjacent = s.charAt(i - 1);
                                if (adjacent < '0' || adjacent > '9') {
                                    wrapAt = i;
                                }
                            }
                        } else if (adjacent != ':' && adjacent != '?' && adjacent != '!') {
                            wrapAt = i;
                        }
                    } else {
                        wrapAt = i;
                    }
                    i++;
                } else if (ch == '-' && usedWidth < maxWidth) {
                    wrapAt = i;
                    i++;
                } else if (ch == '_' && usedWidth < maxWidth) {
                    wrapAt = i;
                    recordWordBreak(s);
                    i++;
                    usedWidth -= charOffset(font, ch) + currentCharWidth;
                } else if (ch == '|') {
                    forceBreak = true;
                    i++;
                } else if (usedWidth < maxWidth) {
                    i++;
                }
            }
            if (!forceBreak && i < len) {
                char ch = s.charAt(i);
                if (ch == ' ' || ch == '\t') {
                    while (i < len && (s.charAt(i) == ' ' || s.charAt(i) == '\t')) {
                        i++;
                    }
                    return i - start;
                }
                if (wrapAt > -1) {
                    i = wrapAt + 1;
                }
            }

            return i - start;
        }
    }

    public static final void drawTextSegments(Graphics g, int x, int y, String s, int start, short[] lines, int offset, int lineCount, int headingStyle, int normalStyle, int anchor) {
        int pos = start;
        int font = -1;
        for (int line = 0; line < lineCount; line++) {
            int lineLength = lines[offset + line];
            updateAlignment(s, pos + lineLength - 2);
            font = pickFont(font, s, pos, headingStyle, normalStyle);
            int regionWidth = unpackWidth(getRegion());
            drawTextLine(g, font, s, pos, lineLength, x, y, anchor, hasWordBreakAt(s, pos, lineLength), regionWidth);
            y += fontHeight(font);
            pos += lineLength;
        }
    }

    public static final int pickFont(int current, String s, int pos, int headingStyle, int normalStyle) {
        int index;
        if (current < 0) {
            if (s.length() - pos > 2) {
                index = pos + 1;
                char next = s.charAt(index);
                index++;
                char afterNext = s.charAt(index);
                for (index = pos; index >= 0; index--) {
                    char ch = s.charAt(index);
                    if (ch == '{' && next == 'h' && afterNext == '}') {
                        return headingStyle;
                    }
                    if (ch == '|') {
                        return normalStyle;
                    }
                    afterNext = next;
                    next = ch;
                }
            }
            return normalStyle;
        }
        if (pos <= 0 || s.charAt(pos - 1) == '|') {
            if (s.length() - pos <= 2 || s.charAt(pos) != '{') {
                return normalStyle;
            }
            if (s.charAt(pos + 1) == 'h' && s.charAt(pos + 2) == '}') {
                return headingStyle;
            }
            return normalStyle;
        }
        return current;
    }

    private static final int layoutSegments(int width, int height, String s, int headingStyle, int normalStyle) {
        int totalHeight = 0;
        int pos = 0;
        int line = 0;
        int font = -1;
        while (line < 20 && pos < s.length() && totalHeight < height) {
            font = pickFont(font, s, pos, headingStyle, normalStyle);
            int rowHeight = fontHeight(font);
            segmentLengths[line] = (short) wrapLength(font, width, s, pos);
            totalHeight += rowHeight;
            pos += segmentLengths[line];
            line++;
        }
        while (line < 20) {
            segmentLengths[line] = -1;
            line++;
        }
        return totalHeight;
    }

    private static final void drawTextLine(Graphics g, int font, String s, int start, int count, int startX, int y, int flags, boolean hasWordBreak, int width) {
        char c;
        while (count > 0 && ((c = s.charAt(start + count - 1)) == ' ' || c == '\t' || c == '|')) {
            count--;
        }
        if (hasWordBreak) {
            StringBuffer out = new StringBuffer();
            for (int i = 0; i < count; i++) {
                char ch = s.charAt(start + i);
                if (ch == '_') {
                    if (i == count - 1) {
                        out.append('-');
                    }
                } else {
                    out.append(ch);
                }
            }
            s = out.toString();
            start = 0;
            count = s.length();
        }
        int end = start + count;
        int rightTagPosition = s.indexOf("{r}", start);
        if (rightTagPosition >= start && rightTagPosition < end) {
            end = rightTagPosition + "{r}".length();
        }
        if (lineAlignment != null) {
            if (lineAlignment.equals("")) {
                flags = (flags | Graphics.HCENTER) & ~Graphics.RIGHT;
            } else if (lineAlignment.equals("")) {
                flags = flags & ~Graphics.HCENTER & ~Graphics.RIGHT;
            } else if (lineAlignment.equals("")) {
                flags = flags & ~Graphics.HCENTER & ~Graphics.RIGHT;
                startX += 12;
            }
        }
        if ((flags & Graphics.HCENTER) != 0) {
            startX += width >> 1;
        } else if ((flags & Graphics.RIGHT) != 0) {
            startX += width;
        }
        int pos;
        int brace;
        for (pos = start; (brace = s.indexOf('{', pos)) >= 0 && brace < end; pos++) {
            startX += drawChars(font, g, s, pos, brace - pos, startX, y, flags);
            pos = s.indexOf('}', pos);
            if (pos < 0 || pos >= end) {
                pos = end;
                break;
            }
            if (s.charAt(pos - 1) == 't') {
                startX = (startX / 12 + 1) * 12;
            }
        }
        drawChars(font, g, s, pos, end - pos, startX, y, flags);
        if (end < start + count) {
            drawTextLine(g, font, s, end, (start + count) - end, 0, y, Graphics.TOP | Graphics.RIGHT, hasWordBreak, width);
        }
    }

    private static final void updateAlignment(String s, int i) {
        while (true) {
            char c;
            if (i >= 0) {
                c = s.charAt(i);
                if (c != '|') {
                    if (c != '}' || i <= 1 || s.charAt(i - 2) != '{') {
                        i--;
                    } else {
                        c = s.charAt(i - 1);
                        if (c == 'l') {
                            lineAlignment = "";
                            return;
                        } else if (c == 'c') {
                            lineAlignment = "";
                            return;
                        } else if (c == 'i') {
                            lineAlignment = "";
                            return;
                        } else {
                            i--;
                        }
                    }
                } else {
                    lineAlignment = null;
                    return;
                }
            } else {
                lineAlignment = null;
                return;
            }
        }
    }

    private static final void recordWordBreak(String s) {
        if (wordBreakTexts == null) {
            wordBreakTexts = new String[20];
        }

        for (int i = 0; i < 20; ++i) {
            if (wordBreakTexts[i] == null) {
                wordBreakTexts[i] = s;
                return;
            }

            if (wordBreakTexts[i].equals(s)) {
                return;
            }
        }

    }

    private static final boolean hasWordBreakAt(String s, int offset, int length) {
        if (wordBreakTexts == null) {
            return false;
        } else {
            for (int i = 0; i < 20; ++i) {
                if (wordBreakTexts[i] == null) {
                    return false;
                }

                if (wordBreakTexts[i].equals(s)) {
                    int index;
                    if ((index = s.indexOf('_', offset)) >= 0 && index < offset + length) {
                        return true;
                    }

                    return false;
                }
            }

            return false;
        }
    }

    public static Game createDefaultSlot() { return new DefaultSlot(); }
    public static Game createLevelSlot() { return new Level(); }

    // ========== PNG chunk writer ==========
    // These methods write PNG chunks from raw pixel data; the pixel data goes
    // into stored (uncompressed) blocks, and each chunk gets a checksum.

    public static final int writePng(byte[] out, byte[] pixels, int width, int height,
                                              byte[] paletteBytes, int flags, boolean indexZeroTransparent) {
        int offset = copyBytes(out, 0, pngSignature, 0, pngSignature.length);
        // a quarter turn swaps the sides
        writeInt32(headerChunk, 4, (flags & 1) != 0 ? height : width);
        writeInt32(headerChunk, 8, (flags & 1) != 0 ? width : height);
        offset = writeChunk(out, offset, headerChunk);

        for (int i = 0; i < paletteBytes.length; i++) {
            plteChunk[i + 4] = paletteBytes[i];
        }
        offset = writeChunkData(out, offset, plteChunk, paletteBytes.length);

        if (indexZeroTransparent) {
            offset = writeChunk(out, offset, transparencyChunk);
        }

        // Pixel data chunk, then IEND
        return writeChunk(out, writeIdatChunk(out, offset, pixels, width, height, flags), iendChunk);
    }

    private static int writeChunk(byte[] out, int offset, byte[] chunkData) {
        return writeChunkData(out, offset, chunkData, chunkData.length - 4);
    }

    private static int writeChunkData(byte[] out, int offset, byte[] chunkData, int length) {
        offset = writeInt32(out, offset, length);
        offset = copyBytes(out, offset, chunkData, 0, length + 4);
        return writeChunkCrc(out, offset, chunkData, 0, length + 4);
    }

    private static int writeChunkCrc(byte[] out, int offset, byte[] data, int start, int length) {
        return writeInt32(out, offset, (int) crc32(data, start, length));
    }

    private static int writeIdatChunk(byte[] out, int offset, byte[] pixels, int width, int height, int flags) {
        byte[] transformed = transformPixels(pixels, width, height, flags);
        if ((flags & 1) != 0) {
            width = height;
        }
        int rowCount = transformed.length / width;
        int totalLength = transformed.length + rowCount;
        int chunkLength = totalLength + idatHeader.length - 4;

        offset = writeInt32(out, offset, chunkLength + 4);
        // block length and its one's complement, low byte first
        idatHeader[7] = (byte) (255 & totalLength);
        idatHeader[8] = (byte) (255 & totalLength >>> 8);
        idatHeader[9] = (byte) (idatHeader[7] ^ 255);
        idatHeader[10] = (byte) (idatHeader[8] ^ 255);
        int start = offset;
        offset = copyBytes(out, offset, idatHeader, 0, idatHeader.length);
        int dataStart = offset;

        // each row starts with a zero filter byte
        for (int i = 0; i < rowCount; i++) {
            out[offset++] = 0;
            System.arraycopy(transformed, i * width, out, offset, width);
            offset += width;
        }

        int crcOffset = writeInt32(out, offset, (int) adler32(out, dataStart, offset - dataStart));
        return writeChunkCrc(out, crcOffset, out, start, crcOffset - start);
    }

    private static int copyBytes(byte[] out, int offset, byte[] src, int srcOffset, int length) {
        System.arraycopy(src, srcOffset, out, offset, length);
        return offset + length;
    }

    private static int writeInt32(byte[] out, int offset, int value) {
        out[offset++] = (byte) (255 & value >>> 24);
        out[offset++] = (byte) (255 & value >>> 16);
        out[offset++] = (byte) (255 & value >>> 8);
        out[offset++] = (byte) (255 & value);
        return offset;
    }

    private static byte[] transformPixels(byte[] pixels, int width, int height, int flags) {
        if (flags == 0) {
            return pixels;
        }

        byte[] transformed = null;
        switch (flags & 3) {
            case 1: transformed = rotate90(pixels, width, height); break;
            case 2: transformed = rotate180(pixels, width, height); break;
            case 3: transformed = rotate270(pixels, width, height); break;
            default:
                transformed = new byte[width * height];
                System.arraycopy(pixels, 0, transformed, 0, width * height);
                break;
        }
        if ((flags & 1) != 0) {
            final int turned = width;
            width = height;
            height = turned;
        }

        if ((flags & 8) != 0) {
            flipVertical(transformed, width, height);
        }
        if ((flags & 4) != 0) {
            flipHorizontal(transformed, width, height);
        }

        return transformed;
    }

    private static byte[] rotate90(byte[] pixels, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[(width - x - 1) * height + y] = pixels[y * width + x];
            }
        }
        return rotated;
    }

    private static byte[] rotate180(byte[] pixels, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[(height - y - 1) * width + (width - x - 1)] = pixels[y * width + x];
            }
        }
        return rotated;
    }

    private static byte[] rotate270(byte[] pixels, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + (height - y - 1)] = pixels[y * width + x];
            }
        }
        return rotated;
    }
    public static GameCanvas mainCanvas;
    public static final Object jobLock = new Object();
    public static int screenMode;
    private static boolean soundOn = true;
    private static boolean vibrationOn = true;
    private static int selectedIndex = -1;
    private static int scrollOffset = 0;
    private static int scrollTarget = 0;
    private static boolean keyLocked;
    private static boolean keyRepeat;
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
    private static int currentFontIndex = -1;
    public int languageIndex;
    private static String lastText;
    private static byte[] pngData;
    private static byte[] headerTag = stringToBytes("");
    private static byte[] iendTag = stringToBytes("IEND");
    private static byte[] dataTag = stringToBytes("");
    public static long[] crcTable;
    private static int adler;
    private static volatile int appState;
    private static boolean pauseBlocked;
    private Image[] splashImages;
    private int splashIndex;
    private int splashTime;
    public static int frameCounter;
    private static int[] selectionByState;
    private static final Renderer rootClock;
    private static int currentState;
    private static int[] slots;
    private static int[] entryIds;
    private static int listSize;
    private static int startTime;
    private static int endTime;
    private static int frameTime;
    private static boolean redrawPending;
    private static boolean fullRedraw;
    private static boolean fullRedrawNow;
    private static Game stateComponent;
    private static int cycleLength;
    private static int listCursor;
    private static boolean enterActionDone;
    private static boolean jobStarted;
    private static boolean painted;
    private static boolean switching;
    private static int lastComponentCommand;
    private static int[] previousStates;
    public static int posX;
    public static int posY;
    public static StringBuffer textBuilder;
    public static int highScore;
    public static boolean newHighScore;
    public static String[] texts;
    public static StringBuffer lineBuilder;
    public static boolean levelDone;
    public static int levelIndex;
    public static boolean showAbout;
    public static int cursor;
    public static int cursorMax;
    public static int messageTime;
    public static int[] grid;
    public static byte[] saveData;
    public static int playerX;
    public static int playerY;
    public static int playerSpeed;
    public static String playerName;
    public static int mapWidth;
    public static int mapHeight;
    public static int tileWidth;
    public static int tileHeight;
    public static int tileCount;
    public static boolean moveLeft;
    public static boolean moveRight;
    public static boolean moveUp;
    public static boolean moveDown;
    public static int[] objectX;
    public static int[] objectY;
    public static int[] objectType;
    public static int[] objectState;
    public static boolean itemsVisible;
    public static boolean itemsChanged;
    public static Renderer auxRenderer;
    public static int animFrame;
    public static int animTime;
    public static int[] animFrames;
    
    // Mirrors every row of a width-wide, height-high byte image horizontally.
    private static void flipHorizontal(final byte[] pixels, final int width, final int height) {
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width >> 1; ++j) {
                final int left = i * width + j;
                final int right = i * width + width - j - 1;
                final byte pixel = pixels[left];
                pixels[left] = pixels[right];
                pixels[right] = pixel;
            }
        }
    }
    
    // Mirrors every column of a width-wide, height-high byte image vertically.
    private static void flipVertical(final byte[] pixels, final int width, final int height) {
        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < height >> 1; ++j) {
                final int top = j * width + i;
                final int bottom = (height - j - 1) * width + i;
                final byte pixel = pixels[top];
                pixels[top] = pixels[bottom];
                pixels[bottom] = pixel;
            }
        }
    }
    
    public static long crc32(final byte[] data, final int start, final int length) {
        return updateCrc(4294967295L, data, start, length) ^ 0xFFFFFFFFL;
    }
    
    public static long adler32(final byte[] data, final int start, final int length) {
        adler = 1;
        updateAdler(data, start, length);
        return adler & 0xFFFFFFFFL;
    }
    
    private static void buildCrcTable() {
        crcTable = new long[256];
        for (int i = 0; i < 256; ++i) {
            long crc = i;
            for (int j = 0; j < 8; ++j) {
                if ((crc & 0x1L) != 0x0L) {
                    crc = (0xEDB88320L ^ crc >> 1);
                }
                else {
                    crc >>= 1;
                }
            }
            crcTable[i] = crc;
        }
    }
    
    private static long updateCrc(final long initialCrc, final byte[] data, final int start, final int length) {
        long crc = initialCrc;
        if (crcTable == null) {
            buildCrcTable();
        }
        for (int i = 0; i < length; ++i) {
            crc = (crcTable[(int)((crc ^ data[start + i]) & 0xFFL)] ^ crc >> 8);
        }
        return crc;
    }
    
    // Adler-32 over the given range; sums are reduced every 5552 bytes to stay within int range.
    private static void updateAdler(final byte[] data, int offset, int remaining) {
        int low = adler & 0xFFFF;
        int high = adler >> 16 & 0xFFFF;
        while (remaining > 0) {
            int blockLength = (remaining < 5552) ? remaining : 5552;
            remaining -= blockLength;
            while (blockLength-- > 0) {
                low += data[offset++] & 0xFF;
                high += low;
            }
            low %= 65521;
            high %= 65521;
        }
        adler = (high << 16 | low);
    }
    
    public static void fillGameSlots() {
        storeSlot(createDefaultSlot(), 0, 1125942864380011L, 1, 1, 9);
        storeSlot(createDefaultSlot(), 1, 1125998698954846L, 1, 1, 9);
        storeSlot(createLevelSlot(), 2, 563164709912644L, 1, 1, 9);
    }
    
    public final String getStateText() {
        switch (getCurrentState()) {
            case 13: {
                return getTipText();
            }
            case 41: {
                return getItemText();
            }
            case 45: {
                return getEnemyText();
            }
            case 49: {
                return getAppVersionText();
            }
            default: {
                return null;
            }
        }
    }
    
    public static final int getSelectedIndex() {
        return getSelection();
    }
    
    public static final void setSelectedIndex(final int index) {
        final int previous = getSelectedIndex();
        setSelection(index);
        if (index != previous) {
            refreshCommands();
        }
    }
    
    public static final int getEntryCount() {
        return getListSize();
    }
    
    public static final String getEntryName(final int index) {
        return getNameAt(index);
    }
    
    public final void runJob(final int jobIndex) {
        switch (jobIndex) {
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
    
    public static final boolean isThreadReplaced(final int threadIndex) {
        boolean replaced;
        synchronized (Main.threads) {
            replaced = Main.threads[threadIndex] != Thread.currentThread();
        }
        return replaced;
    }
    
    public static final void clearThread(final int threadIndex) {
        synchronized (Main.threads) {
            Main.threads[threadIndex] = null;
        }
    }
    
    public static final void startThread(final int threadIndex) {
        startThreadWithPriority(threadIndex, Thread.MIN_PRIORITY);
    }
    
    public static final void startThreadWithPriority(final int threadIndex, final int priority) {
        final Thread thread = new Thread(Main.instance);
        thread.setPriority(priority);
        synchronized (Main.threads) {
            Main.threads[threadIndex] = thread;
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
    
    public void destroyApp(final boolean unconditional) {
        stopClock();
        cancelFrameTask();
        if (getCurrentState() == 51) {
            return;
        }
        saveGameData();
        stopSound();
    }
    
    public void startApp() {
        if (appState == 0) {
            appState = 2;
            init(this);
            createTimer();
            loadTables();
            activateGame();
            Main.display.setCurrent(Main.mainCanvas);
            this.showLoadingScreen();
        }
    }
    
    public static final boolean isEnginePaused() {
        return appState == 2;
    }
    
    public static final void activateGame() {
        clearPressedActions();
        clearHeldKeys();
        if (appState == 2) {
            appState = 1;
            startClock();
            Main.instance.startFrameTask();
            resumeSound();
            requestRedraw(true);
            Main.mainCanvas.refresh();
        }
    }
    
    public static final void pauseEngine() {
        if (pauseBlocked) {
            return;
        }
        if (appState == 1) {
            appState = 2;
            clearPressedActions();
            clearHeldKeys();
            pauseSound();
            requestRedraw(true);
            pauseClock();
            Main.instance.stopFrameTask();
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
            loadOutfitData();
            buildResourcePath();
            resetGameState();
            fillGameSlots();
            initFonts();
            initLoadProgress();
            initSounds();
            final int remaining;
            // keep the loading screen up for at least three seconds
            if ((remaining = 3000 - getTimeInState()) >= 100) {
                try {
                    Thread.sleep(remaining);
                }
                catch (Exception ex) {}
            }
            synchronized (Main.jobLock) {
                fireCommand(34);
            }
        }
        catch (Exception ex) {}
    }
    
    public final void showLoadingScreen() {
        this.splashImages = new Image[1];
        this.splashImages[0] = loadImage("/loading.png");
        initStateMachine();
    }
    
    private final void drawSplash() {
        if (this.splashIndex < 1) {
            final int progress = getTimeInState();
            if (this.splashImages[this.splashIndex] != null) {
                clearWholeScreen();
                Main.graphics.drawImage(this.splashImages[this.splashIndex], 64, 64, Graphics.HCENTER | Graphics.VCENTER);
                this.splashImages[this.splashIndex] = null;
                this.splashTime = progress;
                return;
            }
            if (isDirtyNow()) {
                clearWholeScreen();
            }
            if (progress - this.splashTime > 3000) {
                ++this.splashIndex;
                return;
            }
        }
        else {
            clearWholeScreen();
        }
    }
    
    private static void clearWholeScreen() {
        setClip(Main.graphics, 0, 0, 128, 128);
        Main.graphics.setColor(0);
        Main.graphics.fillRect(0, 0, 128, 128);
    }
    
    public void pauseApp() {
        pauseEngine();
    }
    
    public static final void incrementCounter() {
        ++Main.tickCount;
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
    
    public final void paintFrame(final Graphics graphics, final int width, final int height) {
        synchronized (Main.jobLock) {
            renderFrame(graphics, width, height);
            if (isEnginePaused()) {
                drawPauseOverlay(graphics);
            }
        }
    }
    
    private static final void drawPauseOverlay(final Graphics graphics) {
        final int overlayHeight = 44;
        graphics.setColor(0);
        graphics.fillRect(0, 128 - overlayHeight, 128, overlayHeight);
        graphics.setColor(13421772);
        drawLine(graphics, 1, 128 - overlayHeight + 2, 126, 128 - overlayHeight + 2);
        graphics.setFont(defaultFont());
        graphics.drawString(splitPart("Paused,Pausiert,En pausa,Pause,In pausa", Main.instance.selectedLanguage, ','), 64, 128 - overlayHeight + 6, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(splitPart("Resume,Weiter,Seguir,Retour,Riprendi", Main.instance.selectedLanguage, ','), 2, 126, Graphics.BOTTOM | Graphics.LEFT);
    }
    
    public static final int getBaseTime() {
        return Main.rootClock.time;
    }
    
    public static final int getTimeInState() {
        return min(getBaseTime() - Main.startTime, Main.endTime - Main.startTime);
    }
    
    public static final int getCurrentState() {
        return Main.currentState;
    }
    
    public static final Renderer getRootClock() {
        return Main.rootClock;
    }
    
    public static final String getPrimaryLabel() {
        int command;
        if ((command = Main.slots[0]) == -128) {
            command = Main.slots[5];
        }
        if (command == -128) {
            return null;
        }
        return getCommandLabel(command);
    }
    
    public static final String getSecondaryLabel() {
        int command;
        if ((command = Main.slots[1]) == -128) {
            command = Main.slots[3];
        }
        if (command == -128) {
            return null;
        }
        return getCommandLabel(command);
    }
    
    public static final boolean selectSlot(final int slot) {
        final int command;
        if ((command = Main.slots[slot]) == -128) {
            return false;
        }
        fireCommand(command);
        return true;
    }
    
    public static final int getListSize() {
        return Main.listCommandCount;
    }
    
    public static final int getSelection() {
        return Main.selectionByState[Main.currentState];
    }
    
    public static final void setSelection(final int index) {
        Main.selectionByState[Main.currentState] = index;
        requestRedraw(false);
    }
    
    public static final String getNameAt(final int index) {
        return getCommandLabel(Main.listCommands[index]);
    }
    
    public static final void requestRedraw(final boolean full) {
        Main.redrawPending = true;
        Main.fullRedraw = Main.fullRedraw || full;
    }
    
    private static final boolean needsRedraw() {
        final boolean animated = tableValue(0, Main.currentState, 3) != 0;
        if (!Main.redrawPending && !animated && !isEnginePaused()) {
            return false;
        }
        return true;
    }
    
    public static final boolean isDirtyNow() {
        return Main.fullRedrawNow || isEnginePaused();
    }
    
    public static final void startClock() {
        Main.rootClock.start();
    }
    
    public static final void pauseClock() {
        Main.rootClock.pause();
    }
    
    public static final void stopClock() {
        Main.rootClock.stop();
    }
    
    private static final void switchToBoot() {
        switchState(50, false);
    }
    
    private static final void switchState(final int state, final boolean back) {
        final int previous = Main.currentState;
        if (!back) {
            Main.previousStates[state] = previous;
        }
        Main.switching = true;
        leaveState();
        Main.currentState = state;
        enterState();
        Main.switching = false;
        requestRedraw(previous != state);
    }
    
    private static final boolean tryUseSlot(final int slot) {
        if (Main.slots[slot] != -128) {
            selectSlot(slot);
            clearHeldKeys();
            return true;
        }
        return false;
    }
    
    public static final boolean handleGameAction(final int gameAction) {
        if (gameAction == Canvas.FIRE && tryUseSlot(5)) {
            return true;
        }
        if (gameAction == -8 && tryUseSlot(4)) {
            return true;
        }
        if (fireCommand(-gameAction)) {
            return true;
        }
        return false;
    }
    
    public static final boolean fireCommand(final int command) {
        if (Main.menuEntryCount > 0) {
            final int previous = Main.listCursor;
            Main.listCursor = navigateIndex(Main.listCursor, Main.menuEntryCount, true);
            if (Main.listCursor != previous) {
                requestRedraw(false);
                setSelectedIndex(Main.listCursor);
            }
        }
        if (Main.stateComponent != null && Main.stateComponent.getCommand() == command) {
            Main.stateComponent.dismiss();
            updateComponentCommand();
            return true;
        }
        final int state = Main.currentState;
        final int condition;
        if ((condition = getCondition(command)) != 0 && !evaluateCondition(condition)) {
            return false;
        }
        final int action;
        if ((action = getAction(command)) != 0) {
            runAction(action);
        }
        if (state == Main.currentState) {
            return applyTransition(getTransition(command));
        }
        return false;
    }
    
    private static final void runAction(final int action) {
        switch (action) {
            case 1: {
                Main.instance.refreshLanguages();
                return;
            }
            case 2: {
                Main.instance.nextLanguage();
                return;
            }
            case 3: {
                Main.instance.previousLanguage();
                return;
            }
            case 4: {
                enterLoadingScreen();
                return;
            }
            case 5: {
                loadMenuAssets();
                return;
            }
            case 6: {
                startGame();
                return;
            }
            case 7: {
                stopPlay();
                return;
            }
            case 8: {
                return;
            }
            case 9: {
                pausePlay();
                return;
            }
            case 10: {
                animateTransition();
                return;
            }
            case 11: {
                Main.instance.loadLanguageName();
                return;
            }
            case 12: {
                resetPlayer();
                return;
            }
            case 13: {
                updatePlayerIntro();
                return;
            }
            case 14: {
                completeLevel();
                return;
            }
            case 15: {
                updateLevelComplete();
                return;
            }
            case 16: {
                Main.instance.toggleSound();
                return;
            }
            case 17: {
                Main.instance.nextVolume();
                return;
            }
            case 18: {
                Main.instance.previousVolume();
                return;
            }
            case 19: {
                Main.instance.loadLevelAssets();
                return;
            }
            case 20: {
                addRoundBonus();
                return;
            }
            case 21: {
                restartGame();
                return;
            }
            case 22: {
                Main.instance.initDifficulty();
                return;
            }
            case 23: {
                Main.instance.resumePlay();
                return;
            }
            case 24: {
                initGameOver();
                return;
            }
            case 25: {
                updateWait();
                return;
            }
            case 26: {
                saveName();
                return;
            }
            case 27: {
                nextLetter();
                return;
            }
            case 28: {
                prevLetter();
                return;
            }
            case 29: {
                Main.instance.updatePlay();
                return;
            }
            case 30: {
                nextNameSlot();
                return;
            }
            case 31: {
                prevNameSlot();
                return;
            }
            case 32: {
                nextLevel();
                return;
            }
            case 33: {
                previousLevel();
                return;
            }
            case 34: {
                nextItem();
                return;
            }
            case 35: {
                previousItem();
                return;
            }
            case 36: {
                nextEnemy();
                return;
            }
            case 37: {
                previousEnemy();
                return;
            }
            case 38: {
                randomizeSelection();
                return;
            }
            case 39: {
                playMenuSound();
                return;
            }
            case 40: {
                refreshCommands();
                return;
            }
            case 41: {
                applyDifficultyMask();
                return;
            }
            case 42: {
                nextDifficulty();
                return;
            }
            case 43: {
                prevDifficulty();
                return;
            }
            case 44: {
                resetCursor();
                return;
            }
            case 45: {
                showCredits();
                return;
            }
            case 46: {
                showOptions();
                return;
            }
            case 47: {
                Main.instance.endGame();
                return;
            }
            case 48: {
                Main.instance.stopGame();
                return;
            }
            case 49: {
                Main.instance.pauseGame();
                return;
            }
            case 50: {
                Main.instance.resumeFromPause();
                return;
            }
            case 51: {
                Main.instance.updateGame();
                break;
            }
            default: {
                break;
            }
        }
    }
    
    private static final void startJob(final int job) {
        int threadIndex;
        switch (job) {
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
        final int selection = Main.selectionByState[Main.currentState];
        fireCommand(Main.listCommands[selection]);
    }
    
    // 0: none, -3: handled, -2: select entry, -1: quit, -4: back, >= 53: script, else a state id
    private static final boolean applyTransition(final int transition) {
        if (transition == 0) {
            return false;
        }
        if (transition == -3) {
            return true;
        }
        if (transition == -2) {
            selectCurrentEntry();
        }
        else if (transition == -1) {
            resetAndExit();
        }
        else {
            int state;
            boolean back;
            if (transition == -4) {
                state = Main.previousStates[Main.currentState];
                back = true;
            }
            else {
                if (transition >= 53) {
                    runScript(transition);
                    return true;
                }
                state = transition;
                back = false;
            }
            switchState(state, back);
        }
        return true;
    }
    
    private static final void resetAndExit() {
        Main.currentState = 0;
        resetStates();
        exitApp();
    }
    
    // Runs the first script row whose condition holds, then applies its action and transition.
    private static final void runScript(final int script) {
        int row;
        int condition;
        for (row = tableValue(2, script - 53, 0); (condition = tableValue(3, row, 1)) != 0 && !evaluateCondition(condition); ++row) {}
        runAction(tableValue(3, row, 2));
        applyTransition(tableValue(3, row, 0));
    }
    
    // Negative ids test the negation of the matching positive condition.
    private static final boolean evaluateCondition(final int condition) {
        switch (condition) {
            case -9: {
                return !Main.instance.isLocaleUnsupported();
            }
            case -8: {
                return !canStart();
            }
            case -7: {
                return !hasGameEnded();
            }
            case -6: {
                return !isSoundEnabled();
            }
            case -5: {
                return !isSoundEntrySelected();
            }
            case -4: {
                return !insertHighScore();
            }
            case -3: {
                return !reachedMaxRound();
            }
            case -2: {
                return !isOutOfLives();
            }
            case -1: {
                return !hasActiveState();
            }
            case 1: {
                return hasActiveState();
            }
            case 2: {
                return isOutOfLives();
            }
            case 3: {
                return reachedMaxRound();
            }
            case 4: {
                return insertHighScore();
            }
            case 5: {
                return isSoundEntrySelected();
            }
            case 6: {
                return isSoundEnabled();
            }
            case 7: {
                return hasGameEnded();
            }
            case 8: {
                return canStart();
            }
            case 9: {
                return Main.instance.isLocaleUnsupported();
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
        switch (Main.currentState) {
            case 1: {
                Main.instance.paintMainMenu();
                break;
            }
            case 2: {
                Main.instance.paintMenuLoading();
                break;
            }
            case 3: {
                Main.instance.paintLevelLoading();
                break;
            }
            case 4: {
                Main.instance.paintComponentPage();
                break;
            }
            case 5: {
                Main.instance.paintHighScores();
                break;
            }
            case 6: {
                Main.instance.paintRoundBonus();
                break;
            }
            case 7: {
                Main.instance.paintFirstLoading();
                break;
            }
            case 8: {
                Main.instance.onPressE();
                break;
            }
            case 9: {
                Main.instance.onPressF();
                break;
            }
            case 10: {
                Main.instance.onPressG();
                break;
            }
            case 11: {
                Main.instance.refreshNoCursor();
                break;
            }
            case 12: {
                Main.instance.refreshWithCursor();
                break;
            }
            case 13: {
                Main.instance.paintTip();
                break;
            }
            case 14: {
                Main.instance.resetView();
                break;
            }
            case 15: {
                Main.instance.paintSoundPrompt();
                break;
            }
            case 16: {
                clearOverlayIfActive();
                break;
            }
            case 17: {
                Main.instance.paintExitConfirm();
                break;
            }
            case 18: {
                Main.instance.paintLevelSelect();
                break;
            }
            case 19: {
                Main.instance.paintLevelIntro();
                break;
            }
            case 20: {
                Main.instance.showBoard();
                break;
            }
            case 21: {
                Main.instance.paintLevelComplete();
                break;
            }
            case 22: {
                Main.instance.paintGameOver();
                break;
            }
            case 23: {
                Main.instance.clearMenu();
                break;
            }
            case 24: {
                Main.instance.resetState();
                break;
            }
            case 25: {
                Main.instance.onNavigate();
                break;
            }
            case 26: {
                Main.instance.paintPlay();
                break;
            }
            case 27: {
                Main.instance.resetAndRefresh();
                break;
            }
            case 28: {
                Main.instance.refreshStateA();
                break;
            }
            case 29: {
                Main.instance.refreshStateB();
                break;
            }
            case 30: {
                Main.instance.refreshStateC();
                break;
            }
            case 31: {
                Main.instance.refreshStateD();
                break;
            }
            case 32: {
                Main.instance.paintPaused();
                break;
            }
            case 33: {
                Main.instance.refreshStateE();
                break;
            }
            case 34: {
                Main.instance.refreshNoCursorB();
                break;
            }
            case 35: {
                Main.instance.paintHelpMenu();
                break;
            }
            case 36: {
                Main.instance.openMenuClosed();
                break;
            }
            case 37: {
                Main.instance.paintHowToPlay();
                break;
            }
            case 38: {
                Main.instance.openMenuClosedB();
                break;
            }
            case 39: {
                Main.instance.paintControls();
                break;
            }
            case 40: {
                Main.instance.openMenuClosedC();
                break;
            }
            case 41: {
                Main.instance.paintItems();
                break;
            }
            case 42: {
                Main.instance.paintItemNext();
                break;
            }
            case 43: {
                Main.instance.paintItemPrevious();
                break;
            }
            case 44: {
                Main.instance.openMenuClosedD();
                break;
            }
            case 45: {
                Main.instance.paintEnemies();
                break;
            }
            case 46: {
                Main.instance.paintEnemyNext();
                break;
            }
            case 47: {
                Main.instance.paintEnemyPrevious();
                break;
            }
            case 48: {
                Main.instance.refreshWithCursorB();
                break;
            }
            case 49: {
                Main.instance.paintComponentPage();
                break;
            }
            case 51: {
                Main.instance.tickSplash();
                break;
            }
            case 52: {
                Main.instance.drawLanguageMenu();
                break;
            }
            default: {
                break;
            }
        }
        releaseGraphics();
        Main.fullRedrawNow = false;
        Main.painted = true;
    }
    
    public static final void tickRenderer() {
        Main.rootClock.update();
    }
    
    public static final void tickState() {
        if (Main.frameTime >= Main.endTime) {
            fireCommand(28);
            return;
        }
        runAction(tableValue(0, Main.currentState, 6));
        final int afterPaintAction = tableValue(0, Main.currentState, 0);
        if (Main.painted && !Main.afterPaintActionDone && afterPaintAction != 0) {
            Main.afterPaintActionDone = true;
            runAction(afterPaintAction);
        }
        final int job = tableValue(0, Main.currentState, 1);
        if (Main.painted && !Main.jobStarted && job != 0) {
            Main.jobStarted = true;
            startJob(job);
        }
        if (Main.stateComponent != null) {
            Main.stateComponent.tick();
            updateComponentCommand();
        }
    }
    
    private static void updateComponentCommand() {
        if (Main.stateComponent != null) {
            final int command = Main.stateComponent.getCommand();
            if (Main.lastComponentCommand != command) {
                hideCommand(Main.slots[0]);
                hideCommand(Main.slots[5]);
                if (command != -128) {
                    Main.lastComponentCommand = command;
                    showCommand(command);
                }
                else {
                    Main.lastComponentCommand = -128;
                    refreshCommands();
                }
                requestRedraw(true);
            }
        }
    }
   private static boolean dataReady;

   private static byte[] markerBytes = stringToBytes("");
   private static int[] queueLimits;
   private static int[] activeList;
   private static int[] listCommands;
   private static int listCommandCount;
   private static int deadline;
   private static Game currentScreen;
   private static int menuEntryCount;
   private static boolean afterPaintActionDone;
   private static boolean needsLoad;
   private static int combo;
   private static int[] visitCounts;

   public static int mainMenuDrawnSelection;

   public static int helpMenuDrawnSelection;

   public static boolean gameOver;

   public static boolean hideLoadingBarOnce;

   public static int itemBrowserIndex;

   public static boolean tipShowsItem;

   public static String[] highScoreNames;

   public static int[] highScorePoints;

   public static int highlightIndex;

   public static StringBuffer initials;

   public static boolean shortJump;

   public static int secondEndPointX;

   public static boolean alternateSpawnPoints;

   public static int levelNumber;

   public static String titleText;

   public static int maxLevel;

   public static byte[] levelSections;

   public static int lifeCount;

   public static int scoreMultiplier;

   public static String multiplierText;

   public static int catchCount;

   public static int accentColor;

   public static boolean powerUpActive;

   public static int lastCheckpoint;

   public static int timerStart;

   public static int phase;

   public static int leftX;

   public static int baseY;

   public static int rightX;

   public static String[] slotLabels;

   public static int shownSlotCount;

   public static boolean glowEnabled;

   public static boolean invincible;

   public static Renderer gameClock;

   public static int gameState;

   public static boolean playPaused;

   public static Image boardImage;

   public static boolean needsTileRefresh;

   public static int boardDirtyX;

   public static int boardDirtyY;

   public static int boardDirtyWidth;

   public static int boardDirtyHeight;

   public static Graphics offscreenGraphics;

   public static int boardDirtyBubble;

   public static int boardOffsetX;

   public static int bannerW;

   public static final void refreshCommands() {
      if (!switching) {
         if (!haveCommandsChanged()) {
            return;
         }

         clearCommands();
         rebuildCommands();
         requestRedraw(true);
      }
   }

   private static final void enterState() {
      afterPaintActionDone = false;
      painted = false;
      jobStarted = false;
      runAction(tableValue(0, currentState, 5));
      int screenKind;

      if ((screenKind = tableValue(0, currentState, 4)) == 1) {
         stateComponent = readSlotWithName();
      }

      rebuildCommands();
      if (screenKind == 2) {
         menuEntryCount = getEntryCount();
         listCursor = getSelectedIndex();
         if (listCursor >= menuEntryCount) {
            listCursor = menuEntryCount - 1;
            setSelectedIndex(listCursor);
         }
      }
      updateTimers();
   }

   private static final void leaveState() {
      int afterPaintAction = tableValue(0, currentState, 0);

      if (!afterPaintActionDone && afterPaintAction != 0) {
         runAction(afterPaintAction);
         afterPaintActionDone = true;
      }

      runAction(tableValue(0, currentState, 7));
      if (stateComponent != null) {
         Game.release();
      }

      stateComponent = null;
      menuEntryCount = 0;
      listCursor = 0;
      clearCommands();
   }

   private static final int findStateKeyRow(int key) {
      int count = tableRowCount(4);

      for(int i = 0; i < count; ++i) {
         if (tableValue(4, i, 0) == currentState && tableValue(4, i, 1) == key) {
            return i;
         }
      }

      return -1;
   }

   private static final int getStateKeyTransition(int key) {
      int row;
      return (row = findStateKeyRow(key)) == -1 ? 0 : tableValue(4, row, 2);
   }

   private static final int getStateKeyAction(int key) {
      int row;
      return (row = findStateKeyRow(key)) == -1 ? 0 : tableValue(4, row, 3);
   }

   private static final int getStateKeyCondition(int key) {
      int row;
      return (row = findStateKeyRow(key)) == -1 ? 0 : tableValue(4, row, 4);
   }

   public static void initStateMachine() {
      clearCommands();

      for(int i = 0; i < 53; ++i) {
         previousStates[i] = 0;
      }

      // per-state bit masks of the commands (table-1 ids) each state offers
      stateCommandMasks[1] = 34586896L;
      stateCommandMasks[2] = 0L;
      stateCommandMasks[3] = 0L;
      stateCommandMasks[4] = 0L;
      stateCommandMasks[5] = 10304L;
      stateCommandMasks[6] = 1L;
      stateCommandMasks[7] = 0L;
      stateCommandMasks[8] = 0L;
      stateCommandMasks[9] = 0L;
      stateCommandMasks[10] = 0L;
      stateCommandMasks[11] = 4352L;
      stateCommandMasks[12] = 4352L;
      stateCommandMasks[13] = 4352L;
      stateCommandMasks[14] = 0L;
      stateCommandMasks[15] = 12L;
      stateCommandMasks[16] = 0L;
      stateCommandMasks[17] = 12L;
      stateCommandMasks[18] = 80L;
      stateCommandMasks[19] = 0L;
      stateCommandMasks[20] = 0L;
      stateCommandMasks[21] = 0L;
      stateCommandMasks[22] = 0L;
      stateCommandMasks[23] = 0L;
      stateCommandMasks[24] = 0L;
      stateCommandMasks[25] = 0L;
      stateCommandMasks[26] = 1056L;
      stateCommandMasks[27] = 0L;
      stateCommandMasks[28] = 0L;
      stateCommandMasks[29] = 0L;
      stateCommandMasks[30] = 0L;
      stateCommandMasks[31] = 0L;
      stateCommandMasks[32] = 1L;
      stateCommandMasks[33] = 0L;
      stateCommandMasks[34] = 0L;
      stateCommandMasks[35] = 15728720L;
      stateCommandMasks[36] = 0L;
      stateCommandMasks[37] = 64L;
      stateCommandMasks[38] = 0L;
      stateCommandMasks[39] = 64L;
      stateCommandMasks[40] = 0L;
      stateCommandMasks[41] = 64L;
      stateCommandMasks[42] = 64L;
      stateCommandMasks[43] = 64L;
      stateCommandMasks[44] = 0L;
      stateCommandMasks[45] = 64L;
      stateCommandMasks[46] = 64L;
      stateCommandMasks[47] = 64L;
      stateCommandMasks[48] = 0L;
      stateCommandMasks[49] = 64L;
      stateCommandMasks[50] = 0L;
      stateCommandMasks[51] = 0L;
      stateCommandMasks[52] = 201326592L;
      switchToBoot();
   }

   private static final void rebuildCommands() {
      int index = 0;

      // each set bit of the state's mask selects one command
      long bits = stateCommandMasks[currentState];
      while (true) {
         if (bits == 0L) {
            break;
         }

         int condition;
         if (bits % 2L != 0L && ((condition = getStateKeyCondition(index)) == 0 || evaluateCondition(condition))) {
            showCommand(index);
         }

         ++index;
         bits = bits >> 1;
      }

      int selection;
      if ((selection = selectionByState[currentState]) > 0 && selection > listCommandCount - 1) {
         selectionByState[currentState] = listCommandCount - 1;
      }

      lastComponentCommand = -128;
      updateComponentCommand();
   }

   public static final void showCommand(int command) {
      int position;
      int[] list;
      int slot;
      if ((position = tableValue(1, command, 0)) == 2) {
         list = listCommands;
         slot = listCommandCount;
         listCommandCount = slot + 1;
      } else {
         list = slots;
         slot = position;
      }

      list[slot] = command;
   }

   public static final void hideCommand(int command) {
      if (command == -128) {
         return;
      }

      int position;
      if ((position = tableValue(1, command, 0)) == 2) {
         for(int i = 0; i < listCommandCount; ++i) {
            if (listCommands[i] == command) {
               System.arraycopy(listCommands, i + 1, listCommands, i, listCommands.length - (i + 1));
               --listCommandCount;
               return;
            }
         }
      } else {
         slots[position] = -128;
      }
   }

   private static final boolean haveCommandsChanged() {
      int index = 0;

      long bits = stateCommandMasks[currentState];

      while(true) {
         if (bits == 0L) {
            return false;
         }

         if (bits % 2L != 0L) {
            int condition;
            if ((condition = getStateKeyCondition(index)) != 0 && !evaluateCondition(condition)) {
               if (isCommandShown(index)) {
                  return true;
               }
            } else if (!isCommandShown(index)) {
               return true;
            }
         }

         ++index;
         bits = bits >> 1;
      }
   }

   private static final boolean isCommandShown(int command) {
      int position;
      if ((position = tableValue(1, command, 0)) == 2) {
         int found = 0;

         int i = 0;

         while(true) {
            if (i < listCommandCount) {
               if (listCommands[i] != command) {
                  ++i;
                  continue;
               }

               found = 1;
            }

            if (found == 0) {
               return false;
            }

            return true;
         }
      } else {
         if (slots[position] == command) {
            return true;
         }

         return false;
      }
   }

   private static final void updateTimers() {
      rootClock.reset();
      startTime = getBaseTime();
      int condition;
      if ((condition = getStateKeyCondition(28)) == 0 || evaluateCondition(condition)) {
         int timeLimit;
         endTime = (timeLimit = tableValue(0, currentState, 2)) > 0 ? startTime + timeLimit : Integer.MAX_VALUE;
      }
   }

   private static final void clearCommands() {
      listCommandCount = 0;

      for(int i = 0; i < slots.length; ++i) {
         slots[i] = -128;
      }

   }

   public static final boolean moveListSelection() {
      if (getListSize() == 0) {
         return false;
      }
      int current;
      int value = current = getSelection();
      switch(currentState) {
      case 1:
      case 35:
         value = navigateIndex(getSelection(), getListSize(), true);
      default:
         if (value != current) {
            setSelection(value);
            return true;
         } else {
            return false;
         }
      }
   }

   public final int drawMarkupText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      if (count == 0) {
         return 0;
      } else {
         char[] chars = null;
         String str = null;
         boolean isString;
         if (isString = text instanceof String) {
            str = (String)text;
         } else {
            chars = (char[])text;
         }

         int color = 16777215;

         // scan back to the nearest colour tag on the current line
         for(int pos = start; pos >= 0; --pos) {
            char c;
            if ((c = isString ? str.charAt(pos) : chars[pos]) == '}') {
               if ((c = isString ? str.charAt(pos - 1) : chars[pos - 1]) == 'E') {
                  color = 16711680;
                  break;
               }

               if (c == 'G') {
                  color = 65280;
                  break;
               }

               if (c == 'B') {
                  color = 65535;
                  break;
               }

               if (c == 'W') {
                  color = 16777215;
                  break;
               }

               if (c == 'O') {
                  color = 16746496;
                  break;
               }

               if (c == 'Y') {
                  color = 16776960;
                  break;
               }

               if (c == 'M') {
                  color = accentColor;
                  break;
               }

               if (c == 'S') {
                  color = tintColor(16776960, 16711680);
                  break;
               }
            }

            if (c == '\n' || c == '\r' || c == '|') {
               break;
            }
         }

         graphics.setColor(color);
         return drawStencilText(graphics, text, start, count, x, y, align);
      }
   }

   private static int drawStencilText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      int posX = x;
      int top = getFontByte(9, 3);
      int bottom = getFontByte(9, 4);
      int rowY = y + top;
      int span = fontHeight(9);
      if ((align & Graphics.RIGHT) > 0) {
         posX -= textWidth(9, text, start, count);
      } else if ((align & Graphics.HCENTER) > 0) {
         posX -= textWidth(9, text, start, count) >> 1;
      }

      if ((align & Graphics.BOTTOM) > 0) {
         rowY -= span;
      } else if ((align & Graphics.VCENTER) > 0) {
         rowY -= span >> 1;
      } else if ((align & Graphics.BASELINE) > 0) {
         rowY -= span - bottom;
      }

      char[] chars = null;
      String str = null;
      boolean isString;
      if (isString = text instanceof String) {
         str = (String)text;
      } else {
         chars = (char[])text;
      }

      int endIndex = start + count;
      int runX = posX;
      int runWidth = 0;
      int lineHeight = getLineHeight();

      for(int i = start; i < endIndex; ++i) {
         char c = isString ? str.charAt(i) : chars[i];
         int advance = charOffset(9, c) + charWidth(9, c);
      if (c == ' ') {
         if (runWidth > 0) {
            graphics.fillRect(runX, rowY, runWidth, lineHeight);
         }

         runX = runX + runWidth + advance;
         runWidth = 0;
      } else {
         if (hasChar(9, c)) {
            graphics.fillRect(runX + runWidth, rowY + getFontByte(9, 6), advance, frameHeight(getFontByte(9, 9)));
         }

         runWidth += advance;
      }
      }

      if (runWidth > 0) {
         graphics.fillRect(runX, rowY, runWidth, lineHeight);
      }

      return drawChars(9, graphics, text, start, count, x, y, align);
   }

   public static int getLineHeight() {
      int top = getFontByte(9, 3);
      int bottom = getFontByte(9, 4);
      return fontHeight(9) - top - bottom;
   }

   public final int drawWhiteText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(16777215);
      return drawStencilText(graphics, text, start, count, x, y, align);
   }

   public final int drawRedText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(16711680);
      return drawStencilText(graphics, text, start, count, x, y, align);
   }

   public final int drawBlueText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(65535);
      return drawStencilText(graphics, text, start, count, x, y, align);
   }

   public final int drawOrangeText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(16746496);
      return drawStencilText(graphics, text, start, count, x, y, align);
   }

   public final int drawGreenText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(65280);
      return drawStencilText(graphics, text, start, count, x, y, align);
   }

   public final int drawYellowText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(16776960);
      return drawStencilText(graphics, text, start, count, x, y, align);
   }

   public final int drawAccentText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(accentColor);
      return drawStencilText(graphics, text, start, count, x, y, align);
   }

   public final int drawPulsingText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(tintColor(16776960, 16711680));
      return drawStencilText(graphics, text, start, count, x, y, align);
   }

   public static boolean hasGameEnded() {
      return gameOver;
   }

   public final void pauseGame() {
      gameOver = false;
      playMenuSound();
   }

   public static void enterLoadingScreen() {
      stopSound();
      hideLoadingBarOnce = true;
   }

   public static void showCredits() {
      stopSound();
      hideLoadingBarOnce = true;
   }

   public static void showOptions() {
      stopSound();
      hideLoadingBarOnce = true;
   }

   public static void loadMenuAssets() {
      boardImage = null;
      offscreenGraphics = null;
      int mask = 7;
      if (!playPaused) {
         mask |= 131072;
      }

      if (loadIfChanged(mask, -1, -1, true, true)) {
         fireCommand(30);
      }

   }

   public final void loadLevelAssets() {
      getPaletteForLevel(levelNumber);
      if (loadSet(257 | levelLoadBit)) {
         levelLoadBit = levelLoadBit == 32768 ? 65536 : 32768;
         fireCommand(30);
      }

   }

   public static void resetGameState() {
      levelLoadBit = 32768;
      lifeCount = 4;
      scoreMultiplier = 1;
      multiplierText = "";
      accentColor = 49151;
      bonusTargetSlot = -1;
      Sprite.initPools();
      resetDifficulty();
      resetCursor();
      loadGameData();
      levelNumber = maxLevel == 99 ? 99 : maxLevel + 1;
      mainMenuDrawnSelection = -1;
      helpMenuDrawnSelection = -1;
   }

   public static int getPaletteForLevel(int level) {
      switch((level <= 67 ? level : level - 3) % 5) {
      case 1:
         gradientStartColor = 204;
         gradientEndColor = 6710988;
         return 8;
      case 2:
         gradientStartColor = 8934843;
         gradientEndColor = 13408767;
         return 16;
      case 3:
         gradientStartColor = 7829452;
         gradientEndColor = 11184878;
         return 32;
      case 4:
         gradientStartColor = 7829452;
         gradientEndColor = 11184861;
         return 64;
      default:
         gradientStartColor = 102;
         gradientEndColor = 204;
         return 128;
      }
   }

   public static boolean loadLevelAndTitle() {
      resetLevelState();
      loadLevel(levelSections[(levelNumber - 1) % levelSections.length]);
      textBuffer.setLength(0);
      textBuffer.append("-");
      textBuffer.append(String.valueOf(levelNumber));
      textBuffer.append("-");
      titleText = textBuffer.toString();
      return true;
   }

   public static int countLevelLoads(int flags) {
      return (flags & 256) == 0 ? 0 : (playPaused ? 0 : 1);
   }

   public static String getAppVersionText() {
      textBuffer.setLength(0);
      textBuffer.append(getString(68));
      String appProperty;
      if ((appProperty = ((MIDlet)instance).getAppProperty("MIDlet-Version")) == null) {
         appProperty = "VERSION INFO MISSING!";
      }

      replacePlaceholder(textBuffer, 0, appProperty);
      return textBuffer.toString();
   }

   public static boolean isSoundEntrySelected() {
      return getEntryName(getSelectedIndex()).equals(getString(53));
   }

   public static boolean isSupported() {
      return true;
   }

   public final void toggleSound() {
      int value = getVolume() > 0 ? 0 : 1;
      stopSound();
      setVolume(value);
      if (value != 0) {
         playMenuSound();
      }

   }

   public final void stepVolume(boolean forward) {
      int volume = getVolume();
      if (forward) {
         ++volume;
      } else {
         --volume;
      }

      if (volume < 0) {
         volume = 1;
      } else if (volume >= 2) {
         volume = 0;
      }

      stopSound();
      setVolume(volume);
      if (volume != 0) {
         playMenuSound();
      }

   }

   public final void nextVolume() {
      this.stepVolume(true);
   }

   public final void previousVolume() {
      this.stepVolume(false);
   }

   public static void playMenuSound() {
      playSound(0);
   }

   public static void playGameSound() {
      playSound(1);
   }

   public static final void playHeroDropSound() {
      stopSound();
      playSound(2);
   }

   public static final void playGameOverSound() {
      stopSound();
      playSound(3);
   }

   public static final void playLevelCompleteSound() {
      stopSound();
      playSound(4);
   }

   public static final void playLevelIntroSound() {
      stopSound();
      playSound(9);
   }

   public static final void playMultiplierSound() {
      stopSound();
      playSound(5);
   }

   public static final void playBonusTargetSound() {
      stopSound();
      playSound(6);
   }

   public static final void playExtraLifeSound() {
      stopSound();
      playSound(7);
   }

   public static final void playComboFullSound() {
      stopSound();
      playSound(8);
   }

   public static final void resetDifficulty() {
      difficulty = 0;
   }

   public static final int getDifficultyMask() {
      if (difficulty == 0) {
         return 512;
      } else if (difficulty == 1) {
         return 1024;
      } else if (difficulty == 2) {
         return 2048;
      } else if (difficulty == 3) {
         return 4096;
      } else {
         return difficulty == 4 ? 8192 : 16384;
      }
   }

   public static void applyDifficultyMask() {
      if (loadSet(3 | getDifficultyMask())) {
         fireCommand(30);
      }

   }

   public static void nextDifficulty() {
      difficulty = difficulty == 5 ? 0 : difficulty + 1;
   }

   public static void prevDifficulty() {
      difficulty = difficulty == 0 ? 5 : difficulty - 1;
   }

   public static final void resetCursor() {
      enemyIndex = 0;
      itemBrowserIndex = 0;
   }

   public static final int getItemIcon() {
      return 31 + itemBrowserIndex;
   }

   public static final int getEnemyIcon() {
      return 38 + enemyIndex;
   }

   public static void nextItem() {
      itemBrowserIndex = itemBrowserIndex == 6 ? 0 : itemBrowserIndex + 1;
   }

   public static void previousItem() {
      itemBrowserIndex = itemBrowserIndex == 0 ? 6 : itemBrowserIndex - 1;
   }

   public static void nextEnemy() {
      enemyIndex = enemyIndex == 4 ? 0 : enemyIndex + 1;
   }

   public static void previousEnemy() {
      enemyIndex = enemyIndex == 0 ? 4 : enemyIndex - 1;
   }

   public static void randomizeSelection() {
      tipShowsItem = randomMod(2) == 0;

      // retry until the chosen string index is one of the allowed codes
      while(true) {
         int offset;
         int value;
         if (tipShowsItem) {
            itemBrowserIndex = randomMod(7);
            offset = 56;
            value = itemBrowserIndex;
         } else {
            enemyIndex = randomMod(5);
            offset = 63;
            value = enemyIndex;
         }

         int code = offset + value;

         for(int i = 0; i < allowedTipStrings.length; ++i) {
            if (code == allowedTipStrings[i]) {
               return;
            }
         }
      }
   }

   public static String getItemText() {
      return getString(56 + itemBrowserIndex);
   }

   public static String getEnemyText() {
      return getString(63 + enemyIndex);
   }

   public final String getTipText() {
      return tipShowsItem ? getItemText() : getEnemyText();
   }

   public static boolean insertHighScore() {
      for(int i = 0; i < 10; ++i) {
         if (score >= highScorePoints[i]) {
            highlightIndex = i;
            shiftScores(highlightIndex);
            highScorePoints[i] = score;
            highScoreLevels[i] = levelNumber;
            return true;
         }
      }

      highlightIndex = -1;
      return false;
   }

   public static final void shiftScores(int index) {
      for(int i = 9; i > index; --i) {
         highScorePoints[i] = highScorePoints[i - 1];
         highScoreNames[i] = highScoreNames[i - 1];
         highScoreLevels[i] = highScoreLevels[i - 1];
      }

   }

   public static void saveName() {
      highScoreNames[highlightIndex] = initials.toString();
      cursorIndex = 0;
      saveGameData();
   }

   public static void nextNameSlot() {
      cursorIndex = cursorIndex > 1 ? 0 : cursorIndex + 1;
   }

   public static void prevNameSlot() {
      cursorIndex = cursorIndex == 0 ? 2 : cursorIndex - 1;
   }

   public static void nextLetter() {
      char current;
      char next = (current = initials.charAt(cursorIndex)) == ' ' ? '.' : (current == '.' ? 'A' : (current == 'Z' ? ' ' : (char)(current + 1)));
      initials.setCharAt(cursorIndex, next);
   }

   public static void prevLetter() {
      char current;
      char next = (current = initials.charAt(cursorIndex)) == ' ' ? 'Z' : (current == '.' ? ' ' : (current == 'A' ? '.' : (char)(current - 1)));
      initials.setCharAt(cursorIndex, next);
   }

   public static final void resetHighScores() {
      String nameChars = "ABCDEFGHIJ";

      for(int i = 0; i < 10; ++i) {
         highScoreNames[i] = (new StringBuffer()).append(nameChars.charAt(i)).append(".").append(nameChars.charAt(i)).toString();
         highScorePoints[i] = 10000;
         highScoreLevels[i] = 1;
      }

      highlightIndex = -1;
      cursorIndex = 0;
      initials = new StringBuffer("   ");
   }

    // Input bits returned by getInputState
    private static final int FLAG_INPUT_JUMP = 1 << 0;
    private static final int FLAG_INPUT_DROP = 1 << 2;
    public static final Object gameLock = new Object();
    public static int option = 1;
    private static byte[] assetData;
    private int bitmapOrder;
    private static int gameTime;
    private int targetTime;
    private int lastKey;
    private static int keyState;
    private static int ammo;
    public static boolean shortJumpRequested;
    public static int firstEndPointY;
    public static int secondEndPointY;
    /**
     * Five 3-bit enemy counts packed by packEnemyCounts, read again by setEndPoints for each level.
     */
    public static int levelConfig;
    public static boolean useSecondEndPoint;
    public static int lastCorner;
    public static int lastSpawnTime;
    public static int cornerWalkerCount;
    public static int typeThreeCount;
    public static int typeFourCount;
    public static int typeSixCount;
    public static int typeFiveCount;
    public static int typeSevenCount;
    public static int climberCount;
    public static final String levelConfigs;
    public static int currentTime;
    public static String scoreText;
    public static int round;
    public static boolean scoreChanged;
    public static int lifecycleState;
    private int lastKey2;
    public static int[] lineBuffer;

    public static void drawInitialsEditor() {
        // (highlightIndex + 2) * 9 equals 18 + highlightIndex * 9, the row where drawHighScores
        // leaves the name blank. initials must hold at least three characters.
        pushPackedRegion(23362461722935305L, 0, (Main.highlightIndex + 2) * 9);
        drawInitialsBox();
        for (int i = 0; i < 3; ++i) {
            drawString(0, String.valueOf(Main.initials.charAt(i)), i * 6, Main.screenHeight >> 1, Graphics.LEFT | Graphics.VCENTER);
        }

        popRegion();
    }

    public static final void drawInitialsBox() {
        // Shift binds after the subtraction, so the box top is (screenHeight - 15) >> 1, which is
        // 56 on a 128-pixel screen.
        int frameY = Main.screenHeight - 16 + 1 >> 1;
        int frameWidth = Main.screenWidth + 6;
        setClip(Main.graphics, -4, frameY, frameWidth, 16);
        pushRegion(-4, frameY, frameWidth, 16);
        Main.graphics.setColor(0);
        Main.graphics.fillRect(2, 2, Main.screenWidth - 4, Main.screenHeight - 4);
        Main.graphics.setColor(16777215);
        // Blinking cursor under the current initial
        if ((getBaseTime() / 500 & 1) == 0) {
            // Uses the same 6-pixel spacing as the initials drawn in drawInitialsEditor.
            int cursorX = 3 + Main.cursorIndex * 6;
            int cursorY = Main.screenHeight - 5;
            drawLine(Main.graphics, cursorX, cursorY, cursorX + 8 - 2, cursorY);
        }

        popRegion();
        // Restores a full-screen clip so later drawing is not cut to the box.
        setClip(Main.graphics, 0, 0, Main.screenWidth, Main.screenHeight);
    }

    public static void drawHighScores(boolean entering) {
        pushPackedRegion(1125938569412718L);
        if (entering) {
            pushPackedRegion(1125938569412617L, 0, 0);
            drawAlignedText(6, getString(13), Graphics.HCENTER | Graphics.VCENTER);
            popRegion();
            pushPackedRegion(1125938569412617L, 0, 9);
            drawAlignedText(3, getString(14), Graphics.HCENTER | Graphics.VCENTER);
        } else {
            pushPackedRegion(1125938569412617L, 0, 9);
            drawAlignedText(6, getString(12), Graphics.HCENTER | Graphics.VCENTER);
        }

        popRegion();

        for (int i = 0; i < 10; ++i) {
            pushPackedRegion(562988610224137L, 0, 18 + i * 9);
            drawAlignedText(2, getString(1 + i), Graphics.RIGHT | Graphics.VCENTER);
            popRegion();
            pushPackedRegion(8444287959171081L, 0, 18 + i * 9);
            drawAlignedText(2, String.valueOf(Main.highScorePoints[i]), Graphics.RIGHT | Graphics.VCENTER);
            popRegion();
            // While entering, the highlighted row's name is skipped so that drawInitialsEditor can draw
            // the editable initials there.
            if (!entering || Main.highlightIndex != i) {
                pushPackedRegion(23362461722935305L, 0, 18 + i * 9);
                drawString(2, Main.highScoreNames[i], 0, Main.screenHeight >> 1, Graphics.LEFT | Graphics.VCENTER);
                popRegion();
            }

            pushPackedRegion(28710486280634377L, 0, 18 + i * 9);
            Main.textBuffer.setLength(0);
            Main.textBuffer.append(String.valueOf(Main.highScoreLevels[i]));
            drawAlignedText(2, Main.textBuffer.toString(), Graphics.RIGHT | Graphics.VCENTER);
            popRegion();
        }

        popRegion();
    }

    public static final void drawBestScore() {
        pushPackedRegion(0L);
        drawAlignedText(10, getString(15), Graphics.RIGHT | Graphics.VCENTER);
        popRegion();
        pushPackedRegion(0L);
        drawAlignedText(2, String.valueOf(Main.highScorePoints[0]), Graphics.RIGHT | Graphics.VCENTER);
        popRegion();
    }

    public static final void resetTimer() {
        jumpPressTime = 0;
    }

    // Combines the d-pad bits with the game actions and the number keys 1-9
    public static int getInputState() {
        int inputState = pressedDirection();

        if (isActionPressed(Canvas.UP)) {
            inputState |= FLAG_INPUT_JUMP;
            shortJumpRequested = false;
        }

        if (isActionPressed(Canvas.FIRE)) {
            // While the hero rises and more than 2 time steps have passed since the jump, this key
            // drops. Otherwise it jumps and sets shortJumpRequested, which gives the shorter rise in
            // updatePlayer.
            if (Sprite.actors[0].dy < 0 && currentTime - lastJumpTime > 2) {
                inputState |= FLAG_INPUT_DROP;
            } else {
                inputState |= FLAG_INPUT_JUMP;
                shortJumpRequested = true;
            }
        }

        // Number keys are tested by key code (Canvas.KEY_NUM1..KEY_NUM9). Most of them add the jump (1) or
        // drop (4) bit together with other bits, and clearing shortJumpRequested gives the longer 19-update
        // rise.
        if (isKeyHeld(Canvas.KEY_NUM1)) {
            inputState |= 9;
            shortJumpRequested = false;
        }

        if (isKeyHeld(Canvas.KEY_NUM2)) {
            inputState |= FLAG_INPUT_JUMP;
            shortJumpRequested = false;
        }

        if (isKeyHeld(Canvas.KEY_NUM3)) {
            inputState |= 3;
            shortJumpRequested = false;
        }

        if (isKeyHeld(Canvas.KEY_NUM4)) {
            inputState |= 8;
        }

        if (isKeyHeld(Canvas.KEY_NUM5)) {
            // Same jump-or-drop choice as the isActionPressed(Canvas.FIRE) branch.
            if (Sprite.actors[0].dy < 0 && currentTime - lastJumpTime > 2) {
                inputState |= FLAG_INPUT_DROP;
            } else {
                inputState |= FLAG_INPUT_JUMP;
                shortJumpRequested = true;
            }
        }

        if (isKeyHeld(Canvas.KEY_NUM6)) {
            inputState |= 2;
        }

        if (isKeyHeld(Canvas.KEY_NUM7)) {
            inputState |= 0xc;
        }

        if (isKeyHeld(Canvas.KEY_NUM8)) {
            inputState |= FLAG_INPUT_DROP;
        }

        if (isKeyHeld(Canvas.KEY_NUM9)) {
            inputState |= 6;
        }

        return inputState;
    }

    public final void updatePlayer() {
        int input = getInputState();
        Sprite hero;
        int oldDx = (hero = Sprite.actors[0]).dx;   // Get the old X velocity before we change it
        int dy = hero.dy;
        int now = getGameTime();
        if (dy == 0 && (input & FLAG_INPUT_JUMP) != 0) {
            // Start a jump
            dy = -294912;
            addScore(10);
            // The mid-air reset measures its 100-unit wait from this mark; resetTimer clears it to
            // 0.
            jumpPressTime = now;
            lastJumpTime = currentTime;
            shortJump = shortJumpRequested;
            shortJumpRequested = false;
            cycleBonusType();
        } else if (dy > 0 && (input & FLAG_INPUT_JUMP) != 0 && now - jumpPressTime > 100) {
            // Jump pressed again while falling
            dy = 640;
            jumpPressTime = now;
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
            // shortJump holds the shortJumpRequested value from jump time. A jump from a key that sets
            // shortJumpRequested rises with no gravity for 10 updates; any other jump rises that way for 19.
            int riseFrames = shortJump ? 10 : 19;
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
        climberCount--;
    }

    public static final void setEndPoints(int firstY, int firstX, int secondY, int secondX) {
        // Tile coordinates become map units: tile 7 gives 40, and an absent point (-1) gives 0.
        // firstEndPointX and firstEndPointY hold the first point, secondEndPointX and secondEndPointY the second. Note the Y-first
        // argument order.
        firstEndPointX = firstX * 5 + 5;
        firstEndPointY = firstY * 5 + 5;
        secondEndPointX = secondX * 5 + 5;
        secondEndPointY = secondY * 5 + 5;

        // Unpack the level config for the new level
        levelConfig = readLevelConfig(levelNumber);
    }

    public static final void resetCounters() {
        lastSpawnTime = 0;
        cornerWalkerCount = 0;
        typeThreeCount = 0;
        typeFourCount = 0;
        typeSixCount = 0;
        typeFiveCount = 0;
        typeSevenCount = 0;
        climberCount = 0;
        lastCorner = -1;
        alternateSpawnPoints = false;
        useSecondEndPoint = false;
    }

    /**
     * Spawns kind 10 when extraLife is set, else kind 9, at the first end point if the hero is near the second,
     * otherwise at the second.
     */
    public static final void spawnPowerUp(boolean extraLife) {
        int kind = extraLife ? 10 : 9;

        if (isNear(secondEndPointX, secondEndPointY)) {
            Sprite.spawn(kind, firstEndPointX, firstEndPointY);
        } else {
            Sprite.spawn(kind, secondEndPointX, secondEndPointY);
        }
    }

    // Spawns a type-8 sprite at the end point the hero is not standing at
    public static final int spawnBonusTarget() {
        if (isNear(secondEndPointX, secondEndPointY)) {
            return Sprite.spawn(8, firstEndPointX, firstEndPointY);
        }

        return Sprite.spawn(8, secondEndPointX, secondEndPointY);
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
        // Levels up to 10 allow 4 at once, one spawn per 3000 getGameTime units. Levels 11-15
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
        int enemyCount = typeThreeCount + typeFourCount + typeSixCount + typeFiveCount + typeSevenCount + climberCount;
        // Never waits for more enemies than the level config holds in total.
        int maxEnemiesOnScreen = totalEnemies > maxEnemiesAtSameTime ? maxEnemiesAtSameTime : totalEnemies;
        boolean blocked;
        int slot;
        if (enemyCount < maxEnemiesOnScreen
                && getGameTime() - lastSpawnTime > delayBetweenSpawnsOfTheSameEntity) {
            blocked = isNear(firstEndPointX, firstEndPointY);
            // Spawns at the first end point, or at the second when the hero is near the first.
            // Once alternateSpawnPoints is set, useSecondEndPoint toggles on each spawn so the two points alternate.
            int x = alternateSpawnPoints && useSecondEndPoint || blocked ? secondEndPointX : firstEndPointX;
            int y = alternateSpawnPoints && useSecondEndPoint || blocked ? secondEndPointY : firstEndPointY;
            if (alternateSpawnPoints) {
                useSecondEndPoint = !useSecondEndPoint;
            }

            slot = Sprite.spawn(14, x, y);
            Sprite.actors[slot].kind = 2;
            Sprite.actors[slot].spriteId = 10;
            lastSpawnTime = getGameTime();
            ++climberCount;
        }

        // One corner spawn below level 10, two from level 10 on; resetCounters clears cornerWalkerCount.
        int maxCornerSpawns = levelNumber > 9 ? 2 : 1;
        if (cornerWalkerCount < maxCornerSpawns) {
            int corner = randomMod(cornerCount);
            slot = -1;
            // lastCorner is -1 after resetCounters, so the first corner is never rerolled. The
            // loop stops as soon as a roll differs from the last corner, without checking the
            // hero's distance to it.
            blocked = true;

            // Avoid repeating the last corner while the hero stands near it
            while (corner == lastCorner && blocked) {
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

            lastCorner = corner;
            ++cornerWalkerCount;
            Sprite.actors[slot].updateFrameHorizontal();
        }

    }

    public static void onRecordMissing(String name) {
        if (name.equals("gamedata")) {
            resetHighScores();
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
                value |= data[offset++] << 8 & 0xff00;
                value |= data[offset++] << 16 & 0xff0000;
                value |= data[offset++] << 24 & 0xff000000;
                Main.highScorePoints[i] = value;
                StringBuffer nameBuffer = new StringBuffer("AAA");

                for (int j = 0; j < 3; ++j) {
                    nameBuffer.setCharAt(j, (char) data[offset++]);
                }

                Main.highScoreNames[i] = nameBuffer.toString();
                Main.highScoreLevels[i] = data[offset++] & 255;
                Main.highScoreLevels[i] |= data[offset++] << 8 & 0xff00;
                Main.highScoreLevels[i] |= data[offset++] << 16 & 0xff0000;
                Main.highScoreLevels[i] |= data[offset++] << 24 & 0xff000000;
            }

            maxLevel = data[offset++] & 255;
            maxLevel |= data[offset++] << 8 & 0xff00;
            maxLevel |= data[offset++] << 16 & 0xff0000;
            maxLevel |= data[offset++] << 24 & 0xff000000;
            int volume = data[offset++] & 255;
            volume |= data[offset++] << 8 & 0xff00;
            volume |= data[offset++] << 16 & 0xff0000;
            volume |= data[offset++] << 24 & 0xff000000;
            setVolume(volume);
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
                position = writeIntLE(data, position, highScorePoints[i]);

                for (int j = 0; j < 3; ++j) {
                    data[position++] = (byte) highScoreNames[i].charAt(j);
                }

                position = writeIntLE(data, position, highScoreLevels[i]);
            }

            position = writeIntLE(data, position, maxLevel);
            // Read back on load and passed to setVolume.
            position = writeIntLE(data, position, getVolume());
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
     * resumeFromPause; stopPlay runs only at 3 or more.
     */
    public final void stopGame() {
        if (lifecycleState >= 3) {
            stopPlay();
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
        // isOutOfLives is true once lifeCount is 0 or less, and this puts it back to 4.
        lifeCount = 4;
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
    public static final int packEnemyCounts(int d4, int d3, int d2, int d1, int d0) {
        // Example: packEnemyCounts(1, 2, 0, 3, 4) = 4096 + 1024 + 24 + 4 = 5148. A value above 7
        // overlaps the next field.
        return d0 | d1 << 3 | d2 << 6 | d3 << 9 | d4 << 12;
    }

    // Reads the level's comma-separated entry; each of its last five digits is one enemy count
    public static final int readLevelConfig(int level) {
        // Level 1 selects the first entry; an index of 0 or 1 both start at the first character.
        int index = level % (levelSections.length + 1);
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

        return packEnemyCounts(d4, d3, d2, d1, d0);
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
        // workBuffer[81] and [82] hold the two end points: the high nibble is x and the low nibble
        // is y, in cell units, and zero means the point is absent. Example: 0x23 gives tile x 7, y
        // 10, the centre of cell (2, 3).
        if (((firstPoint = workBuffer[81]) & 255) != 0) {
            firstX = ((firstPoint & 240) >> 4) * 3 + 1;
            firstY = (firstPoint & 15) * 3 + 1;
        }

        byte secondPoint;
        if (((secondPoint = workBuffer[82]) & 255) != 0) {
            secondX = ((secondPoint & 240) >> 4) * 3 + 1;
            secondY = (secondPoint & 15) * 3 + 1;
        }

        setEndPoints(firstY, firstX, secondY, secondX);

        // workBuffer[0..80] is a 9 × 9 cell grid, and each cell covers a 3 × 3 block of tiles. Bit 7
        // walls the top edge, bit 6 the left edge and bit 5 the top-left corner. The low five bits
        // hold an item number plus one, and the item is spawned even when walls are skipped.
        for (int row = 0; row < 9; ++row) {
            int top = row * 3;

            for (int column = 0; column < 9; ++column) {
                int left = column * 3;
                byte cell = workBuffer[row * 9 + column];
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
                    Sprite.spawnBubble(item - 1, left + 1, top + 1);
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
        return grid[x * 28 + y];
    }

    public static final void setTile(int x, int y, int type) {
        grid[x * 28 + y] = type;
    }

    public static final void clearTileMap() {
        // 784 = 28 × 28.
        for (int i = 0; i < 784; ++i) {
            grid[i] = -1;
        }

    }

    public static boolean isOutOfLives() {
        return (lifeCount <= 0 ? true : false);
    }

    public static boolean reachedMaxRound() {
        return (round >= 20 ? true : false);
    }

    public static void addRoundBonus() {
        int bonus;
        // Rounds 21, 22 and 23 pay 2, 3 and 5 times the 10000 base; the score is capped at
        // 9999990.
        if (round == 21) {
            bonus = 10000 * 2;
        } else if (round == 22) {
            bonus = 10000 * 3;
        } else if (round == 23) {
            bonus = 10000 * 5;
        } else {
            bonus = 10000;
        }

        score += bonus;
        score = (score > 9999990 ? 9999990 : score);
        scoreText = String.valueOf(score);
        scoreChanged = true;
    }
    public static int width, height;
    private static int paused1;
    private static int paused2;
    private static int sync;
    private static int freeze;
    public static int gameMode;
    private static int time;
    private static final byte BUFFER[] = new byte[10];
    private static final String[] dataStrings = new String[70];
    private static byte dataBytes2[][];
    private static byte buffer3[] = stringToBytes("IEND");
    private static byte buffer4[] = stringToBytes("");
    private static int lastTime;
    private static volatile int count;
    public static int comboMeter;
    public static int plainBubblesTaken;
    public static int litBubblesTaken;
    public static boolean gaugeDirty;
    public static boolean hudDirty;
    public static int[] particleVx;
    public static int[] particleVy;
    public static String[] slotMultiplierLabels;
    public static int[] pattern5;
    public static int[] pattern10;
    public static boolean slotsActive;
    public static int[] bonusTable;
    public static int viewY;
    public static int[] sectorColors;

    // Called each frame; advances all game state by one tick
    public final void updateGame() {
        currentTime++;
        updatePlayer();
        Sprite.updateActors();
        // Let every active actor (except state 11) react to what blocks its movement
        for (int i = 0; i < 12; i++) {
            Sprite actor = Sprite.actors[i];
            int collisionResult = 0;
            if (actor.state == -1 || actor.state == 11) {
                continue;
            }
            collisionResult = actor.probeBlocked();

            if (collisionResult != 0) {
                actor.steer(collisionResult);
            }
        }
        Sprite.selectNearest();
        maybeSpawnPowerUp();
        // Once all 24 bubbles are taken the level is complete
        if (allBubblesTaken()) {
            fireCommand(31);
        } else {
            Sprite.handleContacts();
            if (bonusStart < 0) {
                spawnEnemy();
            } else {
                // The bonus ends after 7 seconds; after 5 seconds the actors start flashing
                if ((getGameTime() - bonusStart) > 7000) {
                    Sprite.transformActors();
                    bonusStart = -1;
                    comboMeter = 0;
                    Sprite.flashing = false;
                } else if ((getGameTime() - bonusStart) > 5000) {
                    Sprite.flashing = true;
                }
            }
        }
        scrollViewY();
    }

    public static final void scrollViewY() {
        Sprite actor = Sprite.actors[0];
        if (actor.dy < 0 && actor.y < 5505024) {
            viewY += 5;
        } else if (actor.dy > 0 && actor.y > 2228224) {
            viewY -= 5;
        }
        viewY = viewY > 0 ? 0 : viewY < -13 ? -13 : viewY;
    }

    // The level is complete once all 24 bubbles have been taken
    public static final boolean allBubblesTaken() {
        return plainBubblesTaken + litBubblesTaken == 24;
    }

    // Reset all score / life / combo state back to session start
    public static final void resetScore() {
        lifeCount = 3;
        round = 0;
        score = 0;
        scoreText = "0";
        comboMeter = 0;
        lastCheckpoint = 0;
    }

    // Clear any leftover level data before a fresh level begins
    public static final void resetLevelState() {
        fillGradient(gradientStartColor, gradientEndColor, gradientColors);
        // Reset level state for a fresh start
        currentTime = 0;
        plainBubblesTaken = 0;
        litBubblesTaken = 0;
        scoreMultiplier = 1;

        multiplierText = "";
        catchCount = 0;
        cornerWalkerCount = 0;
        comboMeter = bonusTargetSlot == -1 ? comboMeter : 0;
        bonusTargetSlot = -1;
        bonusStart = -1;
        resetCounters();
        Sprite.reset(true);
        resetTimer();
        invalidateBoard(-1);
        // Remove any residual score-bubbles from the previous level
        clearSlots();

        powerUpActive = false;
        lastCheckpoint = score;
    }

    // Reset level state without clearing the score
    public static final void restartLevel() {
        currentTime = 0;
        cornerWalkerCount = 0;
        bonusTargetSlot = -1;
        bonusStart = -1;
        resetCounters();
        Sprite.reset(false);
        invalidateBoard(-1);
        // Remove any residual score-bubbles from the previous attempt
        clearSlots();
    }

    // Award score for a collected item (amount determined by its state)
    public static final void scoreHit(Sprite bubble, int bubbleIndex) {
        // State 13 gives 200 points and 2 combo steps, anything else 100 points and 1 step
        textBuffer.setLength(0);
        int comboValue;
        if (bubble.state == 13) {
            litBubblesTaken++;
            addScore(200);
            textBuffer.append(String.valueOf(200));
            comboValue = 2;
        } else {
            plainBubblesTaken++;
            addScore(100);
            textBuffer.append(String.valueOf(100));
            comboValue = 1;
        }
        addCombo(comboValue);
        // Start the floating score-bubble at the item's position and deactivate it
        addSlot(bubble.state, textBuffer.toString(), multiplierText, bubble.x >> 16, bubble.y >> 16);
        bubble.state = -1;
        invalidateBoard(bubbleIndex);
    }

    // Player was caught - subtract one life unless the invincibility flag is set
    public static final void loseLife() {
        if (!invincible) {
            lifeCount--;
            // The combo is lost while a bonus slot is active
            comboMeter = bonusTargetSlot != -1 ? 0 : comboMeter;
            fireCommand(33);
        }
    }

    // Apply the effect of a collected bonus item
    public static final void applyBonus(Sprite actor) {
        textBuffer.setLength(0);
        // Multiplier text before a possible raise, shown for state 9
        String previousMultiplierText = multiplierText;
        switch (actor.state) {
            case 11:
                catchCount = catchCount < BonusTable.amounts.length ? catchCount + 1 : catchCount;
                addScore(BonusTable.amounts[catchCount - 1]);
                textBuffer.append(String.valueOf(BonusTable.amounts[catchCount - 1]));

                // Decrease the counter belonging to the item's kind
                if (actor.kind == 1) {
                    cornerWalkerCount--;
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
                    climberCount--;
                }

                alternateSpawnPoints = true;
                break;
            case 9:
                addScore(1000);
                textBuffer.append(String.valueOf(1000));
                raiseMultiplier();
                powerUpActive = false;
                playMultiplierSound();
                break;
            case 8:
                addScore(BonusTable.amounts[actor.kind]);
                textBuffer.append(String.valueOf(BonusTable.amounts[actor.kind]));

                Sprite.armActors();
                bonusTargetSlot = -1;
                // Start the bonus timer
                catchCount = 0;
                bonusStart = getGameTime();
                playBonusTargetSound();
                break;
            case 10:
                addScore(1000);
                textBuffer.append(String.valueOf(1000));
                gainLife();
                powerUpActive = false;
                playExtraLifeSound();
                break;
        }
        addSlot(actor.state, textBuffer.toString(), (actor.state == 9) ? previousMultiplierText : Main.multiplierText, actor.x >> 16, actor.y >> 16);
        actor.state = -1;
    }

    // Add one extra life up to a cap of 6 lives
    public static final void gainLife() {
        if (lifeCount < 6) {
            lifeCount++;
            hudDirty = true;
        }
    }

    // Increase the score multiplier by one step (caps at 5)
    public static final void raiseMultiplier() {
        if (scoreMultiplier < 5) {
            scoreMultiplier++;
            StringBuffer label = new StringBuffer("");
            label.append(String.valueOf(scoreMultiplier));
            multiplierText = label.toString();
            gaugeDirty = true;
        }
    }

    // Add points to the score, scaled by the current multiplier
    public static final void addScore(int points) {
        points *= scoreMultiplier;
        score += points;
        // Clamp score to the display maximum - 9999990 at most
        score = score > 9999990 ? 9999990 : score;
        scoreText = String.valueOf(score);
        // Dirty flag will trigger HUD redraw
        scoreChanged = true;
    }

    public static final void addCombo(int count) {
        if (bonusTargetSlot != -1 || bonusStart != -1) {
            return;
        }
        // Add to the combo meter if no bonus is currently active
        comboMeter += count;
        // Cap the combo value at the size of the bar display
        comboMeter = comboMeter > 18 ? 18 : comboMeter;

        // Pick a bonus slot once the combo reaches the threshold
        if (comboMeter == 18) {
            bonusTargetSlot = spawnBonusTarget();
            playComboFullSound();
        }
        // Dirty flag will trigger HUD redraw
        gaugeDirty = true;
    }

    // Advance the active bonus slot's actor to the next of 7 kinds
    public static final void cycleBonusType() {
        if (bonusTargetSlot > -1) {
            Sprite.actors[bonusTargetSlot].kind = (Sprite.actors[bonusTargetSlot].kind + 1) % 7;
            gaugeDirty = true;
        }
    }

    public static final void maybeSpawnPowerUp() {
        if (!powerUpActive && scoreMultiplier < 5 && score / 5000 > lastCheckpoint / 5000) {
            lastCheckpoint = score;
            spawnPowerUp(round == 10);
            round = round == 10 ? 0 : round + 1;
            powerUpActive = true;
        }
    }

    // Reset all floating score-bubbles and particles
    public static final void clearSlots() {
        timerStart = -1;

        for (int i = 0; i < 4; ++i) {
            particleStart[i] = -1;
        }

        for (int j = 0; j < 3; ++j) {
            slotStates[j] = -1;
        }

        shownSlotCount = 0;
        slotsActive = true;
        glowEnabled = true;
    }

    // Add a floating score-bubble slot with the given data and position
    public static final void addSlot(int itemState, String pointsText, String multiplierText, int x, int y) {
        for (int i = 0; i < 3; ++i) {
            if (slotStates[i] == -1) {
                slotStates[i] = itemState;
                slotStartTimes[i] = getGameTime();
                slotX[i] = x;
                slotY[i] = y;
                slotLabels[i] = pointsText;
                slotMultiplierLabels[i] = multiplierText;
                ++shownSlotCount;
                break;
            }
        }
    }

    public static final void drawSlotLabels(final int slot) {
        final int h = fontHeight(5);
        final int x = slotX[slot] - 5 + boardOffsetX;
        final int y = slotY[slot] - 3 + viewY;
        drawStringOn(5, graphics, slotLabels[slot], x, y, Graphics.HCENTER | Graphics.VCENTER);
        drawStringOn(5, graphics, slotMultiplierLabels[slot], x, y + h, Graphics.HCENTER | Graphics.VCENTER);
    }

    // Draw octagonal rings, one per colour in the array
    public static final void drawRings(final int centerX, final int centerY, int radius, final int age, final int[] ringColors) {
        final int shrink = (age < 100) ? 2 : ((age < 150) ? 1 : 0);
        radius -= shrink;
        final int halfEdge = (radius >= 3) ? (radius / 3) : 1;

        for (int i = 0; i < ringColors.length; ++i) {
            graphics.setColor(ringColors[i]);
            drawLine(graphics, centerX + halfEdge, centerY + radius - i, centerX + radius - i, centerY + halfEdge);
            drawLine(graphics, centerX + radius - i, centerY + halfEdge, centerX + radius - i, centerY - halfEdge);
            drawLine(graphics, centerX + radius - i, centerY - halfEdge, centerX + halfEdge, centerY - radius + i);
            drawLine(graphics, centerX + halfEdge, centerY - radius + i, centerX - halfEdge, centerY - radius + i);
            drawLine(graphics, centerX - halfEdge, centerY - radius + i, centerX - radius + i, centerY - halfEdge);
            drawLine(graphics, centerX - radius + i, centerY - halfEdge, centerX - radius + i, centerY + halfEdge);
            drawLine(graphics, centerX - radius + i, centerY + halfEdge, centerX - halfEdge, centerY + radius - i);
            drawLine(graphics, centerX - halfEdge, centerY + radius - i, centerX + halfEdge, centerY + radius - i);
        }
    }

    public static final void updateSlots() {
        if (shownSlotCount == 0 || !slotsActive) {
            return;
        }
        for (int i = 0; i < 3; ++i) {
            if (slotStates[i] == -1) {
                continue;
            }
            final int age = getGameTime() - slotStartTimes[i];
            if (slotStates[i] == 11) {
                int animationStep = 3;
                if (age > 100) {
                    ++animationStep;
                }
                if (age > 200) {
                    ++animationStep;
                }
                if (age > 300) {
                    animationStep = -1;
                }
                if (animationStep != -1) {
                    drawAnimatedFrame(graphics, 21, slotX[i] - 5 + boardOffsetX, slotY[i] - 3 + viewY, animationStep);
                }
                if (age < 500) {
                    drawSlotLabels(i);
                    continue;
                }
            }
            else {
                if (slotStates[i] == 12 || slotStates[i] == 13) {
                    if (age < 800) {
                        if (age < 200) {
                            drawRings(slotX[i] - 5 + boardOffsetX, slotY[i] - 3 + viewY, 5, age, smallRingColors);
                        }
                        else if (slotStates[i] == 13 && age > 150) {
                            drawSlotLabels(i);
                        }
                        continue;
                    }
                }
                else if (slotStates[i] == 9 || slotStates[i] == 10) {
                    if (age < 800) {
                        if (age < 250) {
                            drawRings(slotX[i] - 5 + boardOffsetX, slotY[i] - 3 + viewY, 10, age, largeRingColors);
                        }
                        else if (age > 200) {
                            drawSlotLabels(i);
                        }
                        continue;
                    }
                }
                else if (slotStates[i] != 8) {
                    continue;
                }
                else if (age < 500) {
                    drawSlotLabels(i);
                    continue;
                }
            }
            slotStates[i] = -1;
            --shownSlotCount;
        }
    }

    public static void initGameOver() {
        final Sprite sprite = Sprite.actors[0];
        final int bannerWidth = textWidth(2, getString(23));
        leftX = -1;
        // Keep the text centred on the player but inside the 128-pixel screen
        if ((sprite.x >> 16) - (bannerWidth >> 1) < 0) {
            leftX = (5 + (bannerWidth >> 1)) << 16;
        }
        else if ((sprite.x >> 16) + (bannerWidth >> 1) > 128) {
            leftX = (128 - (bannerWidth >> 1) - 5) << 16;
        }
        leftX = ((leftX == -1) ? sprite.x : leftX);
        baseY = sprite.y;
        timerStart = -1;
        slotsActive = false;
        glowEnabled = false;
        playGameOverSound();
    }

    public static void updateWait() {
        if (timerStart == -1) {
            timerStart = getBaseTime();
        }
        else if (getBaseTime() - timerStart > 3000) {
            timerStart = -1;
            lifeCount = 4;
            fireCommand(30);
        }
        scrollViewY();
    }

    // Initialise speed values for the current level tier
    public final void initDifficulty() {
        int speedPercent = 85;
        if (levelNumber < 11) speedPercent = 60;
        if ((levelNumber > 10) && (levelNumber < 16)) speedPercent = 70;
        if ((levelNumber > 15) && (levelNumber < 21)) speedPercent = 80;
        Const.walkSpeed = (speedPercent * 98304) / 100;
        Const.climbSpeed = (speedPercent * 98304) / 100;
        Const.baseSpeed = (speedPercent * 98304) / 100;
        Const.spreadRange = (speedPercent * 294912) / 100;
        Const.kindA = (speedPercent * 32768) / 100;
        Const.midSpeedA = (speedPercent * 32768) / 100;
        Const.midSpeedB = (speedPercent * 65536) / 100;
        Const.lowSpeedA = (speedPercent * 65536) / 100;
        Const.lowSpeedB = (speedPercent * 32768) / 100;
        Const.mixedSpeed = (speedPercent * 32768) / 100;
        Const.diagonalSpeed = (speedPercent * 65536) / 100;
        Const.fastSpeed = (speedPercent * 65536) / 100;
        Const.kindB = (speedPercent * 131072) / 100;
        Const.kindC = (speedPercent * 262144) / 100;
        Const.glideSpeed = (speedPercent * 6553) / 100;
        int textWidth;
        leftX = (textWidth = textWidth(2, getString(21))) << 16 >> 1;
        rightX = (8388608 - (textWidth << 16 >> 1));
        baseY = 3866624;
        timerStart = -1;
        playLevelIntroSound();
        playGameSound();
    }

    // Sweeps leftX and rightX inward by 5 px/frame until they meet
    public static void animateTransition() {
        if (timerStart == -1) {
            leftX += 5 << 16;
            rightX -= 5 << 16;
            if (leftX >= rightX) {
                // Both points have crossed the meeting point
                leftX = 0x400000;
                rightX = 0x400000;
                timerStart = getBaseTime();
            }
        }
        else {
            // Display the joined text for 2 seconds then start the game
            if (getBaseTime() - timerStart > 2000) {
                timerStart = -1;
                Sprite.spawn(0, 64, 59);
                fireCommand(30);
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
        timerStart = getBaseTime();
        phase = 0;
        slotsActive = false;
        glowEnabled = false;
        playHeroDropSound();
    }

    // Start moving the player after 1000 ms until it is blocked, then continue after another 2000 ms
    public static void updatePlayerIntro() {
        currentTime++;
        final int diff = getBaseTime() - timerStart;
        if (phase == 0 && diff > 1000) {
            final Sprite actor = Sprite.actors[0];
            actor.dy = (actor.dy != 0) ? actor.dy : 294912;
            Sprite.updateActors();
            if ((actor.probeBlocked() & 0x4) != 0x0) {
                actor.frame = 33;
                timerStart = getBaseTime();
                phase = 1;
            }
        } else if (phase == 1 && diff > 2000) {
            Sprite.paused = false;
            clearSlots();
            fireCommand(30);
        }
        scrollViewY();
    }

    // Advance the level counter and show the level-complete transition
    public static void completeLevel() {
        maxLevel = maxLevel < levelNumber ? levelNumber : maxLevel;
        levelNumber = levelNumber < 99 ? levelNumber + 1 : 1;
        int textWidth;
        leftX = (textWidth = textWidth(2, getString(22))) << 16 >> 1;
        rightX = (8388608 - (textWidth << 16 >> 1));
        baseY = 3866624;
        timerStart = -1;
        final Sprite actor = Sprite.actors[0];
        actor.frame = 27;
        actor.dx = actor.dy = 0;
        Sprite.paused = true;
        Sprite.dimmed = true;
        slotsActive = false;
        glowEnabled = false;
        playLevelCompleteSound();
    }

    // Sweeps the text in from both sides until it meets at the centre
    public static void updateLevelComplete() {
        currentTime++;
        if (timerStart == -1) {
            leftX += 5 << 16;
            rightX -= 5 << 16;
            if (leftX >= rightX) {
                // Both text points have crossed the centre
                leftX = 0x400000;
                rightX = 0x400000;
                timerStart = getBaseTime();
            }
        }
        else {
            // Hold for 4.5 seconds then continue
            if (getBaseTime() - timerStart > 4500) {
                timerStart = -1;
                Sprite.dimmed = false;
                fireCommand(30);
            }
        }
        scrollViewY();
    }

    // Draws a banner text; while sliding in, alternate 2-pixel rows come from the left and the right
    public static void drawLabel(final int id) {
        pushPackedRegion(38663094391L);
        final String bannerText = getString(id);
        final int textWidth = textWidth(2, bannerText) + 14;
        final int h = fontHeight(2) + 2;
        final int leftBoxX = (leftX >> 16) - (textWidth >> 1) + boardOffsetX;
        final int rightBoxX = (rightX >> 16) - (textWidth >> 1) + boardOffsetX;
        final int boxY = (baseY >> 16) - (h >> 1) + viewY;
        final int boxHeight = h + 3;
        if (timerStart == -1) {
            for (int i = 0; i < boxHeight >> 1; ++i) {
                graphics.setColor(0x0);
                if ((i & 0x1) == 0x0) {
                    setClip(graphics, leftBoxX, boxY + (i << 1), textWidth, 2);
                    graphics.fillRect(leftBoxX, boxY, textWidth, boxHeight);
                    drawString(7, bannerText, (leftX >> 16) + boardOffsetX, (baseY >> 16) + viewY, Graphics.HCENTER | Graphics.VCENTER);
                }
                else {
                    setClip(graphics, rightBoxX, boxY + (i << 1), textWidth, 2);
                    graphics.fillRect(rightBoxX, boxY, textWidth, boxHeight);
                    drawString(7, bannerText, (rightX >> 16) + boardOffsetX, (baseY >> 16) + viewY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
        else {
            graphics.setColor(0x0);
            graphics.fillRect(leftBoxX, boxY, textWidth - 2, boxHeight);
            drawString(8, bannerText, (leftX >> 16) + boardOffsetX, (baseY >> 16) + viewY, Graphics.HCENTER | Graphics.VCENTER);
        }
        popRegion();
    }

    public static void drawGameOverBanner() {
        if (timerStart == -1) {
            return;
        }
        pushPackedRegion(38663094391L);
        final String bannerText = getString(23);
        final int textWidth = textWidth(2, bannerText);
        final int diff = getBaseTime() - timerStart;
        int barHeight = (fontHeight(2) + 4) * min(diff, 300) / 300;
        final int barY = (screenHeight >> 1) - (barHeight >> 1);
        barHeight += 3;
        graphics.setColor(0x0);
        graphics.fillRect(0, barY, screenWidth, barHeight);
        // After 400 ms the text is revealed character by character
        if (diff > 400) {
            final int shownChars = min(diff - 400, 1400) * bannerText.length() / 1400;
            drawChars(8, graphics, bannerText, 0, shownChars, (screenWidth >> 1) - (textWidth >> 1), screenHeight >> 1, Graphics.LEFT | Graphics.VCENTER);
        }
        popRegion();
    }

    // Draw short-lived sparkles flying away from the claimed bubble
    public static void drawSparkles() {
        final int bubbleIndex = Sprite.claimBubble();
        if (bubbleIndex == -1) {
            return;
        }
        int count = 0;
        for (int i = 0; i < 4; ++i) {
            if (count < 1 && particleStart[i] == -1) {
                particleStart[i] = getGameTime();
                particleVx[i] = 1 + randomMod(1092);
                particleVx[i] = (getGameTime() / 100 & 0x1) == 0x0 ? -particleVx[i] : particleVx[i];
                particleVy[i] = -(1 + randomMod(1092));
                ++count;
            }
            if (particleStart[i] != -1) {
                final int age = getGameTime() - particleStart[i];
                if (age <= 400) {
                    final int sparkX = Sprite.bubbles[bubbleIndex].x + age * particleVx[i] >> 16;
                    final int sparkY = (Sprite.bubbles[bubbleIndex].y - 163840 + age * particleVy[i] >> 16) - 2;
                    final int jitterX = (randomMod(2) == 0) ? 1 : -1;
                    final int jitterY = (randomMod(2) == 0) ? 1 : -1;
                    graphics.setColor(((randomMod(2) == 0) ? 16729344 : 16753920));
                    graphics.fillRect(sparkX - 5 + boardOffsetX, sparkY - 3 + viewY, 1, 1);
                    graphics.setColor(((randomMod(2) == 0) ? 16729344 : 16753920));
                    graphics.fillRect(sparkX + jitterX - 5 + boardOffsetX, sparkY + jitterY - 3 + viewY, 1, 1);
                }
                else {
                    particleStart[i] = -1;
                }
            }
        }
    }

    // Draw the actor and, if enabled, a pulsing glow with rays around it
    public static final void drawEffect(final Sprite actor) {
        final int age = getGameTime() - actor.spawnTime;
        final Graphics graphics = Main.graphics;
        graphics.setColor(gaugeColors[5]);
        final int midX = (actor.x >> 16) - 5 + boardOffsetX;
        final int midY = (actor.y >> 16) - 3 + viewY;
        drawAnimatedFrame(graphics, actor.spriteId, midX, midY, 0);
        if (glowEnabled) {
            final int loop = age % 500;
            final int offset = 25 * loop / 500;
            final int dist = 1 + 5 * (500 - loop) / 500;
            final int reach = min(dist, offset - 2);
            final int size = sinOf(50 + 130 * loop / 500, 5);
            graphics.fillArc(midX - size, midY - size - (offset >> 1), size << 1, size << 1, 0, 360);
            drawLine(graphics, midX - offset, midY, midX - offset + reach, midY);
            drawLine(graphics, midX + offset, midY, midX + offset - reach, midY);
            drawLine(graphics, midX, midY - offset, midX, midY - offset + reach);
            drawLine(graphics, midX, midY + offset, midX, midY + offset - reach);
            final int diagonalOffset = offset * 8 / 10;
            drawLine(graphics, midX - diagonalOffset, midY - diagonalOffset, midX - diagonalOffset + reach, midY - diagonalOffset + reach);
            drawLine(graphics, midX - diagonalOffset, midY + diagonalOffset, midX - diagonalOffset + reach, midY + diagonalOffset - reach);
            drawLine(graphics, midX + diagonalOffset, midY - diagonalOffset, midX + diagonalOffset - reach, midY - diagonalOffset + reach);
            drawLine(graphics, midX + diagonalOffset, midY + diagonalOffset, midX + diagonalOffset - reach, midY + diagonalOffset - reach);
        }
    }

    // Pulse a colour by sine-shifting each channel towards the second colour
    public static final int tintColor(final int color, final int targetColor) {
        final int baseTime = getBaseTime();
        final int red = 0xFF & color >> 16;
        final int green = 0xFF & color >> 8;
        final int blue = 0xFF & color;
        final int pulsedRed = red + sinOf((baseTime >> 4) % 180, (0xFF & targetColor >> 16) - red);
        final int pulsedGreen = green + sinOf((baseTime >> 3) % 180, (0xFF & targetColor >> 8) - green);
        return ((pulsedRed << 16) | (pulsedGreen << 8) | (blue + sinOf(baseTime % 180, (0xFF & targetColor) - blue))) & 0xFFFFFF;
    }
    private static short[] keyBuffer = new short[20];
    public static int roundNumber;
    private int firstVisibleEntry;
    public static int[] borderColors;
    
    /**
     * Codes 4369, 4370, 4372 and 4373 act only when getCurrentState() is 26. Any other code, or any other
     * state, falls through and does nothing. 4371 sets invincible in every state.
     */
    public static void runCheatCode(int code) {
        int state = getCurrentState();
        switch (code) {
            case 4369: {
                if (state == 26) {
                    lifeCount = 0;
                    fireCommand(33);
                    return;
                }
                break;
            }
            case 4370: {
                if (state == 26) {
                    fireCommand(31);
                    return;
                }
                break;
            }
            case 4371: {
                invincible = true;
                return;
            }
            case 4372: {
                // Set before the mode test, so round 20 is applied in every mode.
                round = 20;
                if (state == 26) {
                    fireCommand(31);
                    return;
                }
                break;
            }
            case 4373: {
                if (state == 26) {
                    addScore(100000);
                    return;
                }
                break;
            }
        }
    }
    
    public static final int getGameTime() {
        return gameClock.time;
    }
    
    /**
     * A lifecycleState below 2 needs resumeFromPause first. The call ends in state 3 with the overlay
     * hidden; pausePlay uses 4 and stopPlay uses 2.
     */
    public final void resumePlay() {
        if (Main.lifecycleState < 2) {
            resumeFromPause();
        }
        gameClock.resume();
        Main.playPaused = false;
        Main.lifecycleState = 3;
    }
    
    public final void updatePlay() {
        Main.gameClock.update();
        updateGame();
    }
    
    public static void pausePlay() {
        Main.gameClock.pause();
        Main.playPaused = true;
        Main.lifecycleState = 4;
    }
    
    public static void stopPlay() {
        Main.gameClock.stop();
        Main.playPaused = false;
        Main.lifecycleState = 2;
    }
    
    /**
     * Each row runs from x=row to x=screenWidth-1-row, so it is two pixels shorter than the one
     * above: a triangle with its base on the top edge and its apex pointing down. A width of 9
     * gives rows of 9, 7, 5, 3 and 1 pixels.
     */
    public static void drawTopChevrons() {
        graphics.setColor(7812027);
        int row = 0;
        int extent = screenWidth - 1;
        while (extent >= 0) {
            drawLine(graphics, row, row, row + extent, row);
            ++row;
            extent -= 2;
        }
    }
    
    /**
     * Same rows mirrored up from the bottom edge, so the apex points up.
     */
    public static void drawBottomChevrons() {
        graphics.setColor(7812027);
        int row = 0;
        int extent = screenWidth - 1;
        while (extent >= 0) {
            drawLine(graphics, row, screenHeight - row - 1, row + extent, screenHeight - row - 1);
            ++row;
            extent -= 2;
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
    
    public static final void drawPanel(final int x, final int yOffset, final int height, final int fillColor) {
        final int top;
        // The band of the given height is centred vertically, then shifted by yOffset minus one. With
        // screenHeight 100, drawPanel(0, 1, 23, ...) puts its top at 38.
        setClip(graphics, x, top = yOffset + ((screenHeight - height >> 1) - 1), screenWidth, height);
        pushRegion(x, top, screenWidth, height);
        graphics.setColor(fillColor);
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
        popRegion();
        // Resetting the clip after popRegion keeps later drawing from being confined to the panel
        // band.
        setClip(graphics, 0, 0, screenWidth, screenHeight);
    }
    
    // An index of -1 marks the whole 140x140 board for redrawing.
    public static final void invalidateBoard(final int index) {
        int bubbleIndex;
        if (index != -1) {
            final Sprite actor;
            // Actor coordinates are 16.16 fixed point, so the shift gives whole pixels. An actor
            // at pixel (50, 60) marks a 10x12 rectangle at (40, 50).
            boardDirtyX = ((actor = Sprite.bubbles[index]).x >> 16) - 5 - 5;
            boardDirtyY = (actor.y >> 16) - 5 - 2 - 3;
            boardDirtyWidth = 10;
            boardDirtyHeight = 12;
            bubbleIndex = index;
        }
        else {
            boardDirtyX = 0;
            boardDirtyY = 0;
            boardDirtyWidth = 140;
            boardDirtyHeight = 140;
            bubbleIndex = -1;
        }
        boardDirtyBubble = bubbleIndex;
        needsTileRefresh = true;
    }
    
    public final void drawBoard() {
        pushPackedRegion(38663094391L);
        // The board image is created once and marked wholly dirty, so the first refresh paints
        // the full grid.
        if (boardImage == null) {
            boardImage = Image.createImage(140, 140);
            offscreenGraphics = boardImage.getGraphics();
            invalidateBoard(-1);
        }
        // Only the rectangle chosen by invalidateBoard is repainted into the cached board; the
        // clip keeps the background fill from wiping the rest. Here boardDirtyX and boardDirtyY hold
        // its left and top, boardDirtyWidth and boardDirtyHeight its width and height.
        if (needsTileRefresh) {
            setClip(offscreenGraphics, boardDirtyX, boardDirtyY, boardDirtyWidth, boardDirtyHeight);
            offscreenGraphics.setColor(gradientStartColor);
            offscreenGraphics.fillRect(0, 0, 140, 140);
            if (boardDirtyBubble != -1) {
                final Sprite actor;
                final int state = (actor = Sprite.bubbles[boardDirtyBubble]).state;
                final int actorX;
                final int actorY;
                final int frameLeft = (actorX = actor.x >> 16) - 5;
                final int tileRow;
                final int frameTop = (actorY = actor.y >> 16) - 3;
                if (state != -1) {
                    int bubbleSlot = (actor.state == 13) ? 1 : 0;
                    drawAnimatedFrame(offscreenGraphics, 22, frameLeft, frameTop, bubbleSlot);
                }
                // Tiles are painted after the actor frame, so they cover it where they overlap.
                // For an actor at (50, 60) the frame goes to (45, 57), and the tiles at row 10,
                // columns 10 and 9, land at x 45 and 40, y 47.
                final int tileColumn = actorX / 5;
                drawTile(tileRow = actorY / 5 - 2, tileColumn);
                drawTile(tileRow, tileColumn - 1);
            }
            else {
                drawMaze();
                Sprite.drawBubbles(offscreenGraphics);
            }
            needsTileRefresh = false;
            boardDirtyBubble = -1;
        }
        // Sparkles, progress bar and actors below are
        // drawn over the cached image on every call.
        graphics.drawImage(boardImage, boardOffsetX, viewY, Graphics.TOP | Graphics.LEFT);
        drawSparkles();
        updateSlots();
        Sprite.drawActors(graphics);
        // The clip is widened to the full screen so the corner marker is not cut off. Its four
        // lines of 8, 6, 4 and 2 pixels form a small down-pointing triangle at the bottom right.
        setClip(graphics, 0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        drawLine(graphics, screenWidth - 9, screenHeight - 5, screenWidth - 2, screenHeight - 5);
        drawLine(graphics, screenWidth - 8, screenHeight - 4, screenWidth - 3, screenHeight - 4);
        drawLine(graphics, screenWidth - 7, screenHeight - 3, screenWidth - 4, screenHeight - 3);
        drawLine(graphics, screenWidth - 6, screenHeight - 2, screenWidth - 5, screenHeight - 2);
        popRegion();
    }
    
    /**
     * Each 3x3 block gets only its left column and top row, giving a lattice over rows and columns
     * 0 to 26. The two loops below close it with row 27 and column 27.
     */
    public final void drawMaze() {
        for (int i = 0; i < 9; ++i) {
            for (int blockColumn = i * 3, j = 0; j < 9; ++j) {
                int blockRow;
                drawTile((blockRow = j * 3) + 2, blockColumn);
                drawTile(blockRow + 1, blockColumn);
                drawTile(blockRow, blockColumn);
                drawTile(blockRow, blockColumn + 1);
                drawTile(blockRow, blockColumn + 2);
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
     * grid is 28 entries wide, read at row and column; -1 marks an empty cell
     * that keeps the background. Cell (row, col) is drawn at (col*5-5, row*5-3), so 28 cells of 5
     * pixels span the 140-pixel board.
     */
    public static void drawTile(final int row, final int column) {
        final int tileType;
        if ((tileType = Main.grid[row * 28 + column]) != -1) {
            drawAnimatedFrame(Main.offscreenGraphics, 9, column * 5 - 5, row * 5 - 3, tileType);
        }
    }
    
    /**
     * The scroll offset lives in firstVisibleEntry and carries over between calls. Both list screens
     * share it.
     */
    public final void drawScrollList() {
        pushPackedRegion(1126161907712056L);
        fillBackground(0);
        pushPackedRegion(1407658359128111L);
        final int selected = getSelectedIndex();
        final int size = getEntryCount();
        // keep the selected entry within the four visible rows
        if (selected < this.firstVisibleEntry) {
            this.firstVisibleEntry = selected;
        }
        if (selected >= this.firstVisibleEntry + 4) {
            this.firstVisibleEntry = selected - 4 + 1;
        }
        // Runs last so list length wins over the selection rules: with fewer than four entries the
        // window starts at 0. With 10 entries, selection 7 and window 2, the window moves to 4 and
        // shows entries 4 to 7.
        if (this.firstVisibleEntry + 4 > size) {
            this.firstVisibleEntry = max(0, size - 4);
        }
        for (int visibleRows = min(4, getEntryCount()), i = 0; i < visibleRows; ++i) {
            drawListItem(i + this.firstVisibleEntry, i);
        }
        popRegion();
        // The up-pointing triangle from drawBottomChevrons shows entries hidden above the window.
        // The down-pointing one from drawTopChevrons shows entries below it.
        if (this.firstVisibleEntry > 0) {
            pushPackedRegion(16888764891136004L);
            drawBottomChevrons();
            popRegion();
        }
        if (this.firstVisibleEntry < getEntryCount() - 4) {
            pushPackedRegion(16888983934468100L);
            drawTopChevrons();
            popRegion();
        }
        popRegion();
    }
    
    private static void drawListItem(final int index, final int row) {
        pushPackedRegion(1126183382548491L, 0, row * unpackHeight(1126183382548491L) + 1);
        String label;
        // The entry equal to string 53 gets string 19 appended when getVolume() is non-zero and
        // string 20 when it is zero.
        if ((label = getEntryName(index)).equals(getString(53))) {
            textBuffer.setLength(0);
            textBuffer.append(label);
            textBuffer.append(" ");
            String onOffLabel;
            if (getVolume() != 0) {
                onOffLabel = getString(19);
            }
            else {
                onOffLabel = getString(20);
            }
            textBuffer.append(onOffLabel);
            label = textBuffer.toString();
        }
        pushPackedRegion(2815033242025995L);
        // Only the entry at getSelectedIndex() gets the "{B}" prefix. label is already a separate
        // String, so reusing textBuffer here leaves it intact.
        if (index == getSelectedIndex()) {
            textBuffer.setLength(0);
            textBuffer.append("{B}");
            textBuffer.append(label);
            label = textBuffer.toString();
        }
        drawWrappedText(graphics, 0, 0, screenWidth, screenHeight, label, 1, 1, Graphics.HCENTER | Graphics.VCENTER);
        popRegion();
        popRegion();
    }
    
    public static void drawToggleLabel(final boolean isOn) {
        pushPackedRegion(1126161907712056L);
        textBuffer.setLength(0);
        textBuffer.append(getString(69));
        String digit;
        if (isOn) {
            digit = "1";
        }
        else {
            digit = "0";
        }
        // Placeholder 0 in string 69 becomes "1" or "0".
        replacePlaceholder(textBuffer, 0, digit);
        drawWrappedText(graphics, 0, 0, screenWidth, screenHeight, textBuffer.toString(), 1, 1, Graphics.HCENTER | Graphics.VCENTER);
        popRegion();
    }
    
    public static void drawLogoBanner() {
        pushPackedRegion(1407417840959538L);
        if (!Main.playPaused) {
            final int baseTime = getBaseTime();
            // The three fade colors rotate one step every 100 units of getBaseTime(); a time of
            // 250 gives offset 2. This expects a non-negative base time, because % keeps the sign
            // of its left operand.
            final int colorOffset = baseTime / 100 % 3;
            setClip(graphics, 0, 0, 118, 50);
            graphics.setColor(Main.sectorColors[0]);
            graphics.fillRect(0, 0, 118, 50);
            // The arc ellipse is twice screenWidth by screenHeight and centred on them, so its 24
            // sectors of 15 degrees cover all 360 degrees and reach every corner.
            final int arcX = -screenWidth >> 1;
            final int arcY = -screenHeight >> 1;
            final int arcWidth = screenWidth << 1;
            final int arcHeight = screenHeight << 1;
            for (int i = 0; i < 24; ++i) {
                graphics.setColor(Main.sectorColors[(i + colorOffset) % 3]);
                graphics.fillArc(arcX, arcY, arcWidth, arcHeight, i * 15, 15);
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
            drawAlignedText(2, getString(0), Graphics.HCENTER | Graphics.VCENTER);
        }
        popRegion();
    }
    
    public static void clearScreen() {
        pushPackedRegion(8388725L);
        fillBackground(0);
        popRegion();
    }
    
    public final void drawHud() {
        drawHeader();
        drawCounter();
        drawComboBar();
        drawScoreLine();
    }
    
    public final void refreshBase() {
        if (needsRedraw()) {
            clearScreen();
            drawBestScore();
            redrawSoftKeyLabels();
            drawLifeDots(true);
        }
        drawComboBar();
    }
    
    public final void drawIconPage(final int icon, final boolean withArrows) {
        if (needsRedraw()) {
            clearScreen();
            drawBestScore();
            redrawSoftKeyLabels();
            drawLifeDots(true);
            // A negative icon skips the icon panel; the openMenuClosed handlers pass -1. Nothing in
            // this method draws unless needsRedraw() holds.
            if (icon >= 0) {
                pushPackedRegion(14636698790592535L);
                drawPanel(0, 1, 23, 49151);
                drawAnimatedFrame(graphics, icon, screenWidth >> 1, screenHeight >> 1, 0);
                popRegion();
            }
            // withArrows adds the left- and right-pointing markers.
            if (withArrows) {
                pushPackedRegion(12384929040302088L);
                drawLeftChevrons();
                popRegion();
                pushPackedRegion(22799503178596360L);
                drawRightChevrons();
                popRegion();
            }
        }
    }
    
    public static void drawScoreLine() {
        if (needsRedraw() || Main.scoreChanged) {
            pushPackedRegion(22799473116643335L);
            fillBackground(0);
            drawAlignedText(2, Main.scoreText, Graphics.RIGHT | Graphics.VCENTER);
            popRegion();
            Main.scoreChanged = false;
        }
    }
    
    public static void drawComboBar() {
        final int previousColor = Main.accentColor;
        int newColor;
        if (Main.bonusTargetSlot != -1) {
            newColor = Sprite.colorFor(Sprite.actors[Main.bonusTargetSlot].kind);
        }
        else {
            // With no active slot the color cycles through seven kinds, stepping once every 2048
            // units of getBaseTime().
            newColor = Sprite.colorFor((getBaseTime() >> 11) % 7);
        }
        // The gradient is rebuilt only when the accent color changes, and gaugeDirty forces the
        // bar to repaint with the new colors.
        if ((Main.accentColor = newColor) != previousColor) {
            fillGradient(16777215, Main.accentColor, Main.gaugeColors);
            Main.gaugeDirty = true;
        }
        if (needsRedraw() || Main.gaugeDirty) {
            pushPackedRegion(13792273860853769L);
            fillBackground(0);
            final int tenthWidth = screenWidth / 10;
            final int halfTenth = tenthWidth >> 1;
            // Stripes are screenWidth/10/2+1 pixels wide. The +1 lets ten stripes per side reach
            // at least half the width despite the integer divisions: a width of 115 gives 6*10 =
            // 60 against a half-width of 57.
            final int stripeWidth = halfTenth + 1;
            // A comboMeter of 18 maps to 100 percent. The clip opens symmetrically from a 15-pixel
            // core. With screenWidth 115 and comboMeter 9, percent is 50, spread is 25, and the clip starts
            // at x 25 with width 65.
            final int percent = 100 * Main.comboMeter / 18;
            final int spread = percent * (screenWidth - 15) / 200;
            final int openX = (screenWidth - 15 >> 1) - spread;
            final int openWidth = 15 + (spread << 1);
            setClip(graphics, openX, 0, openWidth, screenHeight);
            for (int i = 0; i < 10; ++i) {
                // gaugeColors needs at least ten entries. Entry 0 is the stripe next to the
                // centre.
                graphics.setColor(Main.gaugeColors[i]);
                graphics.fillRect((screenWidth >> 1) - i * stripeWidth - stripeWidth, 0, stripeWidth, screenHeight);
                graphics.fillRect((screenWidth >> 1) + i * stripeWidth, 0, stripeWidth, screenHeight);
            }
            popRegion();
            pushPackedRegion(16044073673490441L);
            pushPackedRegion(16325552945037319L);
            fillBackground(0);
            drawString(4, Main.multiplierText, 2, -3, Graphics.TOP | Graphics.LEFT);
            popRegion();
            popRegion();
            Main.gaugeDirty = false;
        }
    }
    
    public static void drawHeader() {
        if (needsRedraw()) {
            pushPackedRegion(844424931770375L);
            fillBackground(0);
            drawWrappedText(graphics, 0, 0, screenWidth, screenHeight, Main.titleText, 1, 1, Graphics.LEFT | Graphics.VCENTER);
            popRegion();
        }
    }
    
    public static void drawCounter() {
        if (needsRedraw() || Main.hudDirty) {
            pushPackedRegion(7881303643455494L);
            fillBackground(0);
            drawFrame(graphics, 43, screenWidth >> 1, screenHeight >> 1);
            popRegion();
            pushPackedRegion(10414574139080711L);
            fillBackground(0);
            final int extraLives;
            final int shownLives;
            // Shows one less than lifeCount, never below 0. A lifeCount of 0 or 1 both show "0".
            shownLives = ((extraLives = Main.lifeCount - 1) < 0) ? 0 : extraLives;
            drawAlignedText(0, String.valueOf(shownLives), Graphics.HCENTER | Graphics.VCENTER);
            popRegion();
            // drawLifeDots clears the same flag. Whichever of the two runs second repaints only
            // when needsRedraw() holds.
            Main.hudDirty = false;
        }
    }
    
    public static void drawLifeDots(final boolean useHeroIcon) {
        if (needsRedraw() || Main.hudDirty) {
            pushPackedRegion(0L, 0, 0);
            fillBackground(0);
            int frame;
            if (useHeroIcon) {
                frame = 29;
            }
            else {
                frame = 17;
            }
            // One dot per life beyond the first, 12 pixels apart, starting at x=6.
            for (int i = 1; i < Main.lifeCount; ++i) {
                drawAnimatedFrame(graphics, frame, 6 + (i - 1) * 12, 6, 0);
            }
            popRegion();
            Main.hudDirty = false;
        }
    }
    
    public static void drawMessageBox(final String text) {
        pushPackedRegion(563164709912644L);
        fillBackground(0);
        // One rectangle per borderColors entry, each inset one pixel further than the last.
        for (int i = 0; i < Main.borderColors.length; ++i) {
            graphics.setColor(Main.borderColors[i]);
            graphics.drawRect(i, i, screenWidth - 1 - (i << 1), screenHeight - 1 - (i << 1));
        }
        drawWrappedText(graphics, 0, 0, screenWidth, screenHeight, text, 1, 1, Graphics.HCENTER | Graphics.VCENTER);
        popRegion();
    }
    
    public final void redrawSoftKeyLabels() {
        drawSoftKeyLabels(true);
    }
    
    public static void drawSoftKeyLabels(final boolean clearFirst) {
        pushPackedRegion(502519562251L);
        // With clearFirst false, fillBackground(0) is skipped and the labels are drawn over what is already
        // there. Null labels are skipped.
        if (clearFirst) {
            fillBackground(0);
        }
        pushPackedRegion(844931744333838L);
        final String leftLabel = getPrimaryLabel();
        final String rightLabel = getSecondaryLabel();
        if (leftLabel != null) {
            drawAlignedText(3, leftLabel, Graphics.TOP | Graphics.LEFT);
        }
        if (rightLabel != null) {
            drawAlignedText(3, rightLabel, Graphics.TOP | Graphics.RIGHT);
        }
        popRegion();
        popRegion();
    }
    
    public static void drawLoadingBar() {
        final int loadTotal = Main.loadProgress[0];
        final int loadDone = Main.loadProgress[1];
        pushPackedRegion(3096499628670985L);
        drawAlignedText(2, getString(24), Graphics.HCENTER | Graphics.VCENTER);
        popRegion();
        pushPackedRegion(1689171990413324L);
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
        popRegion();
        // loadTotal is tested first so the division below never sees zero. hideLoadingBarOnce hides the bar for
        // a single call, since it is cleared at the end. With loadProgress starting {4, 1}, the
        // length comes from 116*2/4 = 58.
        if (loadTotal != 0 && !Main.hideLoadingBarOnce) {
            pushPackedRegion(packRect(9, 78, min(116, 116 * (loadDone + 1) / loadTotal) - 5, 7));
            graphics.setColor(49151);
            // Keeps the fillRect width at zero or above.
            if (screenWidth > 2) {
                graphics.fillRect(1, 0, screenWidth - 3, screenHeight - 1);
            }
            drawVLine(graphics, 0, 1, screenHeight - 3);
            drawVLine(graphics, screenWidth - 2, 1, screenHeight - 3);
            popRegion();
        }
        Main.hideLoadingBarOnce = false;
    }
    
    public final void drawLevelSelector() {
        pushPackedRegion(1126183382548491L, 0, 1);
        pushPackedRegion(2815033242025995L);
        textBuffer.setLength(0);
        textBuffer.append(getString(16));
        replacePlaceholder(textBuffer, 0, String.valueOf(Main.levelNumber));
        fillBackground(0);
        drawAlignedText(0, textBuffer.toString(), Graphics.HCENTER | Graphics.VCENTER);
        popRegion();
        popRegion();
        pushPackedRegion(1126196259848200L, 0, 0);
        drawLeftChevrons();
        popRegion();
        pushPackedRegion(33777293558284296L, 0, 0);
        drawRightChevrons();
        popRegion();
    }
    
    public final void drawComponentPage() {
        pushPackedRegion(1125942864380011L);
        fillBackground(0);
        readSlot().drawScene(Main.graphics);
        pushPackedRegion(16888983934468100L, 0, 0);
        // The down-pointing marker shows only while Game.isActive() holds.
        if (Game.isActive()) {
            drawTopChevrons();
        }
        popRegion();
        popRegion();
    }
    
    public final void drawComponentUnderIcon() {
        pushPackedRegion(1125998698954846L);
        fillBackground(0);
        readSlot().drawScene(Main.graphics);
        pushPackedRegion(16888983934468100L, 0, 0);
        if (Game.isActive()) {
            drawTopChevrons();
        }
        popRegion();
        popRegion();
    }
    
    public final void updateScreen(final boolean entering) {
        refreshBase();
        if (needsRedraw()) {
            drawHighScores(entering);
        }
        // drawInitialsEditor runs on every call when entering is true, not only on a full redraw.
        if (entering) {
            drawInitialsEditor();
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
        drawLogoBanner();
        final int selected = getSelectedIndex();
        // mainMenuDrawnSelection and helpMenuDrawnSelection track the two list screens separately. Each list repaints
        // only when its selection moves or a full redraw is due.
        if (needsRedraw() || Main.mainMenuDrawnSelection != selected) {
            Main.mainMenuDrawnSelection = selected;
            drawScrollList();
        }
    }
    
    public final void updateLevelSelect() {
        refreshBase();
        drawLogoBanner();
        drawLevelSelector();
    }
    
    public final void updateStatus(final boolean isOn) {
        refreshBase();
        if (needsRedraw()) {
            drawToggleLabel(isOn);
        }
        drawLogoBanner();
    }
    
    public final void updateComponentPage() {
        refreshBase();
        if (needsRedraw()) {
            drawComponentPage();
        }
    }
    
    public final void updateAltList() {
        refreshBase();
        drawLogoBanner();
        final int selected = getSelectedIndex();
        if (needsRedraw() || Main.helpMenuDrawnSelection != selected) {
            Main.helpMenuDrawnSelection = selected;
            drawScrollList();
        }
    }
    
    public final void showTipPage() {
        int icon = 0;
        if (Main.tipShowsItem) {
            icon = getItemIcon();
        }
        else {
            icon = getEnemyIcon();
        }
        drawIconPage(icon, false);
        if (needsRedraw()) {
            drawComponentUnderIcon();
        }
    }
    
    public final void showHowToPlayPage() {
        drawIconPage(30, false);
        if (needsRedraw()) {
            drawComponentUnderIcon();
        }
    }
    
    public final void showItemPage() {
        drawIconPage(getItemIcon(), true);
        if (needsRedraw()) {
            drawComponentUnderIcon();
        }
    }
    
    public final void showEnemyPage() {
        drawIconPage(getEnemyIcon(), true);
        if (needsRedraw()) {
            drawComponentUnderIcon();
        }
    }
    
    public final void showControlsPage() {
        drawIconPage(29, false);
        if (needsRedraw()) {
            drawComponentUnderIcon();
        }
    }
    
    public final void showMessage(final String text) {
        refreshBase();
        drawLogoBanner();
        drawMessageBox(text);
    }
    
    public final void showRoundBonus() {
        if (needsRedraw()) {
            clearAndRedraw();
            redrawSoftKeyLabels();
        }
        textBuffer.setLength(0);
        textBuffer.append(getString(26));
        replacePlaceholder(textBuffer, 0, String.valueOf(Main.round));
        // Bonus by round: 21 gives 20000, 22 gives 30000, 23 gives 50000, and any other round
        // 10000. Placeholder 0 takes the round and placeholder 1 the bonus.
        int roundBonus = 10000;
        chooseBonus: {
            if (Main.round != 21) {
                if (Main.round != 22) {
                    if (Main.round != 23) {
                        break chooseBonus;
                    }
                    roundBonus = 50000;
                }
                else {
                    roundBonus = 30000;
                }
            }
            else {
                roundBonus = 20000;
            }
        }
        replacePlaceholder(textBuffer, 1, String.valueOf(roundBonus));
        drawMessageBox(textBuffer.toString());
    }
    
    public final void drawBlankScreen() {
        if (needsRedraw()) {
            clearScreen();
            redrawSoftKeyLabels();
        }
    }
    
    public final void showLoadingProgress() {
        if (needsRedraw()) {
            fillBackground(0);
        }
        drawLoadingBar();
    }
    
    public final void clearAndRedraw() {
        if (needsRedraw()) {
            fillBackground(0);
            redrawSoftKeyLabels();
        }
        drawHud();
        drawBoard();
    }
    
    public final void paintRoundBonus() {
        showRoundBonus();
    }
    
    public final void showBoard() {
        clearAndRedraw();
    }
    
    public final void paintLevelIntro() {
        clearAndRedraw();
        drawLabel(21);
    }
    
    public final void paintGameOver() {
        clearAndRedraw();
        drawGameOverBanner();
    }
    
    public final void paintLevelComplete() {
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
        drawBlankScreen();
        refreshBase();
    }
    
    public final void clearMenu() {
        drawBlankScreen();
    }
    
    public final void resetState() {
        fillBackground(0);
        drawSoftKeyLabels(false);
    }
    
    public final void paintMenuLoading() {
        showLoadingProgress();
    }
    
    public final void paintFirstLoading() {
        showLoadingProgress();
    }
    
    public final void paintLevelLoading() {
        showLoadingProgress();
    }
    
    public final void onPressD() {
        showLoadingProgress();
    }
    
    public final void onPressE() {
        showLoadingProgress();
    }
    
    public final void onPressF() {
        showLoadingProgress();
    }
    
    public final void paintMainMenu() {
        updateListScreen();
    }
    
    public final void onNavigate() {
        if (hasListEntries()) {
            paintMainMenu();
            return;
        }
        redrawSoftKeyLabels();
    }
    
    public final void paintLevelSelect() {
        updateLevelSelect();
    }
    
    public final void paintSoundPrompt() {
        showMessage(getString(25));
    }
    
    public static void clearOverlayIfActive() {
        if (needsRedraw()) {
            fillBackground(0);
        }
    }
    
    public final void resetAndRefresh() {
        drawBlankScreen();
        refreshBase();
    }
    
    public final void paintComponentPage() {
        updateComponentPage();
    }
    
    public final void paintHelpMenu() {
        updateAltList();
    }
    
    public final void openMenuClosed() {
        drawBlankScreen();
        drawIconPage(-1, false);
    }
    
    public final void paintHowToPlay() {
        showHowToPlayPage();
    }
    
    public final void openMenuClosedB() {
        drawBlankScreen();
        drawIconPage(-1, false);
    }
    
    public final void paintItems() {
        showItemPage();
    }
    
    public final void openMenuClosedC() {
        drawBlankScreen();
        drawIconPage(-1, false);
    }
    
    public final void paintEnemies() {
        showEnemyPage();
    }
    
    public final void openMenuClosedD() {
        drawBlankScreen();
        drawIconPage(-1, false);
    }
    
    public final void paintControls() {
        showControlsPage();
    }
    
    public final void paintItemNext() {
        drawIconPage(getItemIcon(), false);
    }
    
    public final void paintItemPrevious() {
        drawIconPage(getItemIcon(), false);
    }
    
    public final void paintEnemyNext() {
        drawIconPage(getEnemyIcon(), false);
    }
    
    public final void paintEnemyPrevious() {
        drawIconPage(getEnemyIcon(), false);
    }
    
    public final void refreshStateA() {
        drawBlankScreen();
    }
    
    public final void refreshStateB() {
        drawBlankScreen();
    }
    
    public final void onPressG() {
        showLoadingProgress();
    }
    
    public final void refreshStateC() {
        drawBlankScreen();
    }
    
    public final void paintPlay() {
        clearAndRedraw();
    }
    
    public final void paintPaused() {
        clearAndRedraw();
    }
    
    public final void refreshStateD() {
        drawBlankScreen();
    }
    
    public final void paintExitConfirm() {
        showMessage(getString(27));
    }
    
    public final void refreshStateE() {
        drawBlankScreen();
    }
    
    public final void refreshNoCursorB() {
        updateStatus(false);
    }
    
    public final void paintHighScores() {
        updateView();
    }
    
    public final void paintTip() {
        showTipPage();
    }
    
    public final void refreshWithCursorB() {
        updateStatus(true);
    }

    private static int getCondition(int command) {
        int condition = getStateKeyCondition(command);
        return condition != 0 ? condition : commandValue(command, 1);
    }

    private static int getAction(int command) {
        int action = getStateKeyAction(command);
        return action != 0 ? action : commandValue(command, 2);
    }

    private static int getTransition(int command) {
        int transition = getStateKeyTransition(command);
        return transition != 0 ? transition : commandValue(command, 3);
    }

    // Table 1 holds one row per command; keys outside it (arrows are negative) have none.
    private static int commandValue(int command, int column) {
        return command < 0 || command >= tableRowCount(1) ? 0 : tableValue(1, command, column);
    }

    private static void resetStates() {
        for (int i = 0; i < 53; i++) {
            selectionByState[i] = 0;
            previousStates[i] = 0;
        }
    }

    public static boolean hasListEntries() {
        return getEntryCount() > 0;
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    // The timed box finished its last stage: the state moves on as after any other job.
    public static void onStageDone() {
        fireCommand(30);
    }

    // preset >= 0 forces the result; otherwise a roll in minRoll..maxRoll, raised by the
    // ticks already played, picks the index whose cumulative weight it falls under.
    public static int pickWeighted(int preset, int[] weights, int elapsed, int minRoll, int maxRoll) {
        if (preset >= 0) {
            return preset;
        }
        int roll = minRoll + randomMod(maxRoll - minRoll + 1) + elapsed / 100;
        int i = 0;
        while (i < weights.length - 1 && roll >= weights[i]) {
            roll -= weights[i];
            i++;
        }
        return i;
    }

    public static int scoreOf(int index) {
        return BonusTable.amounts[Math.min(index, BonusTable.amounts.length - 1)];
    }
}
