import java.io.DataInputStream;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements Runnable {
    public static int MAX_FPS = 60;
    public static Main instance;
    public static Graphics graphics;
    private static int[] lookupTable = new int[72];
    private static final int[] slotCounts = new int[10];
    public static int audioFlags;
    private static final byte[] scratchBuffer = new byte[10];
    private static final int[] slotValues = new int[10];
    private static boolean vibration;
    public static int stage = 1;
    private static final String[] labels = new String[70];
    private static final int[] flags = new int[70];
    private static DataInputStream dataStream;
    private static String resourcePath;
    private static boolean headerLoaded;
    private static boolean widthsLoaded;
    private static boolean heightsLoaded;
    private static boolean extrasLoaded;
    private static int currentSet;
    public static int frameCounter2;
    public static int maxIndex;
    private static long lastLoadTime;
    public static int[] highScores;
    public static final byte[] tileData = new byte[3310];
    private static byte[][] frameData = new byte[44][];
    private static byte[][] entryTable;
    private static byte[][] assetTable;
    private static int frameIndex;
    private static Image[] images;
    private static DataInputStream dataStream2;
    private static int currentMask;
    private static byte[] imageLoaded;
    private static int entryCount;
    private static int bonusCount;
    private static boolean loaded2;
    private static int formatByte;
    private static int livesLeft;
    private static int comboCount;
    private static int rawLength;
    private static byte[] buffer;
    private static boolean dirty3;
    private static byte[][] glyphTable = new byte[11][];
    private static Font[] fonts = new Font[11];
    public static int[][] frameData2;
    public int handle;
    private Image[] textures;
    public static int cursorX2;
    public static int cursorY;
    public static int palette;
    public static int difficulty;
    public static int pointer;
    public static int allLoaded;
    public static int[] scoreBuckets;

    // Records, for each entry of the resource file, the offset at which its data starts.
    private static void indexResources() {
        try {
            int n = 0;
            final DataInputStream dataInputStream = new DataInputStream(instance.getClass().getResourceAsStream(resourcePath));
            dataInputStream.readUnsignedByte();
            dataInputStream.readUnsignedByte();
            dataInputStream.readUnsignedByte();
            n += 3;
            final int unsignedShort = dataInputStream.readUnsignedShort();
            n += 2;
            for (int i = 0; i < unsignedShort; ++i) {
                final int unsignedShort2 = dataInputStream.readUnsignedShort();
                n += 2;
                Main.flags[unsignedShort2] = n;
                final int unsignedShort3 = dataInputStream.readUnsignedShort();
                n += 2;
                dataInputStream.skipBytes(unsignedShort3);
                n += unsignedShort3;
            }
            dataInputStream.close();
        } catch (Exception ex) {
        }
    }

    public static final int max(final int n, final int n2) {
        if (n > n2) {
            return n;
        }
        return n2;
    }

    public static final int getCellValue(final int n, final int n2) {
        if (n < n2) {
            return n;
        }
        return n2;
    }

    /**
     * The angle is folded into 0..359, then into the first quadrant. Indexes 0 to 90 inclusive are
     * read from the table. The product is taken in a long and shifted by 16: a table value of
     * 32768 with n2 = 100 gives 50.
     */
    public static final int sinOf(int n, final int n2) {
        n %= 360;
        long n3 = 0L;
        if (0 > n) {
            n += 360;
        }
        switch (n / 90) {
            case 0: {
                n3 = Main.emptyIntArray[n];
                break;
            }
            case 1: {
                n3 = Main.emptyIntArray[180 - n];
                break;
            }
            case 2: {
                n3 = -1 * Main.emptyIntArray[n - 180];
                break;
            }
            case 3: {
                n3 = -1 * Main.emptyIntArray[360 - n];
                break;
            }
            default: {
                break;
            }
        }
        return (int) (n3 * n2 >> 16);
    }

    /**
     * n must not be zero.
     */
    public static final int randomMod(final int n) {
        int a;
        if (0 > (a = Renderer.nextInt())) {
            a *= -1;
        }
        return a % n;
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
     * Only a single digit 0-9 can match, so "{1}" is replaced when n is 1. Scanning resumes after
     * the inserted text.
     */
    public static final void replacePlaceholder(final StringBuffer sb, final int n, final String str) {
        for (int i = 0; i < sb.length() - 1; ++i) {
            final char char1 = sb.charAt(i);
            if (char1 == '{') {
                final char char2 = sb.charAt(i + 1);
                final char char3 = sb.charAt(i + 2);
                if (char2 >= '0' && char2 <= '9' && char2 == '0' + n && char3 == '}') {
                    sb.delete(i, i + 3);
                    sb.insert(i, str);
                    i += str.length();
                }
            }
        }
    }

    /**
     * Returns field n (counting from 0), e.g. ("a,b,c", 1, ',') gives "b". Returns null for an
     * empty string, or when fewer fields exist, including an empty last field.
     */
    public static final String splitPart(final String s, int n, final char c) {
        final int length = s.length();
        for (int i = 0; i < length; ++i) {
            int n2 = s.indexOf(c, i);
            if (n2 == -1) {
                n2 = length;
            }
            if (0 == n) {
                return s.substring(i, n2);
            }
            --n;
            i = n2;
        }
        return null;
    }

    /**
     * Bit 0x2 gives +1 and 0x8 gives -1; both set cancel to 0.
     */
    public static final int dirX(final int n) {
        return (((n & 0x2) != 0x0) ? 1 : 0) - (((n & 0x8) != 0x0) ? 1 : 0);
    }

    /**
     * Bit 0x4 gives +1 and 0x1 gives -1; both set cancel to 0.
     */
    public static final int dirY(final int n) {
        return (((n & 0x4) != 0x0) ? 1 : 0) - (((n & 0x1) != 0x0) ? 1 : 0);
    }

    public static final boolean canApplyOption(final int n) {
        return loadIfChanged(n, 0 - 1, 0 - 1, true, false);
    }

    /**
     * Any change of the three keys restarts loading and returns false, so the first call for a new
     * set is never true. highScores[0] then holds the total work and highScores[1] the images
     * decoded so far. initLoadProgress must run first.
     */
    public static final boolean loadIfChanged(final int currentSet, final int frameCounter2, final int maxIndex, final boolean b, final boolean b2) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentSet != Main.currentSet || frameCounter2 != Main.frameCounter2 || maxIndex != Main.maxIndex) {
            Main.currentSet = currentSet;
            Main.frameCounter2 = frameCounter2;
            Main.maxIndex = maxIndex;
            Main.lastLoadTime = currentTimeMillis;
            Main.highScores[0] = computeLoadFlags();
            Main.highScores[1] = 0;
            if (b2) {
                System.gc();
            }
            return false;
        }
        // With b set, a finished load still reports false until 1000 ms after the keys changed.
        if (isFullyLoaded()) {
            if (b) {
                final long n = currentTimeMillis - Main.lastLoadTime;
                if (1000 > n) {
                    return false;
                }
            }
            return true;
        }
        // Budgeted mode runs steps until 200 ms have passed since this call began; otherwise
        // exactly one step runs.
        if (b) {
            while (loadNextStep()) {
                final long currentTimeMillis2 = System.currentTimeMillis();
                final long n2 = currentTimeMillis2 - currentTimeMillis;
                if (200 <= n2) {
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
    public static final int getPageIndex(final String s) {
        int fully;
        if ((fully = zeroStatus()) != 0) {
            return fully;
        }
        try {
            final DataInputStream dataInputStream = new DataInputStream(instance.getClass().getResourceAsStream(s));
            fully = dataInputStream.read(Main.tileData);
            dataInputStream.close();
        } catch (Exception ex) {
        }
        return fully;
    }

    /**
     * Skips the optional 3-byte header and then walks length-prefixed sections; a zero length ends
     * the list. Returns the size of section n, or 0 when it is absent or the read fails. A section
     * must fit the 3310 bytes of tileData.
     */
    public static final int readSection(final String s, final int n, final boolean b) {
        final StringBuffer sb;
        (sb = new StringBuffer()).append(s);
        sb.append(n);
        sb.toString();
        int fully;
        if ((fully = zeroStatus()) != 0) {
            return fully;
        }
        try {
            final DataInputStream dataInputStream = new DataInputStream(instance.getClass().getResourceAsStream(s));
            if (b) {
                dataInputStream.skipBytes(3);
            }
            fully = dataInputStream.readUnsignedShort();
            for (int n4 = 0; fully > 0; ++n4) {
                if (n4 == n) {
                    dataInputStream.readFully(Main.tileData, 0, fully);
                    break;
                }
                dataInputStream.skipBytes(fully);
                fully = dataInputStream.readUnsignedShort();
            }
            dataInputStream.close();
        } catch (Exception ex) {
        }
        return fully;
    }

    public static final void initLoadProgress() {
        Main.highScores = new int[2];
    }

    public static final int readFullyInto(final DataInputStream dataInputStream, final byte[] b, final int n, final int n2) throws Exception {
        dataInputStream.readFully(b, n, n2);
        return n2;
    }

    /**
     * A phase with nothing to load is marked done now, so loadNextStep never opens its stream.
     */
    private static int computeLoadFlags() {
        final int loadable = countLoadable(Main.currentSet);
        Main.widthsLoaded = (loadable == 0);
        final int sounds = setSoundMask(Main.currentSet);
        Main.heightsLoaded = (sounds == 0);
        final int extras = getFlagBit(Main.currentSet);
        Main.extrasLoaded = (extras == 0);
        final int strings = countStrings(Main.currentSet);
        Main.headerLoaded = (strings == 0);
        return loadable + sounds + extras + strings;
    }

    private static boolean isFullyLoaded() {
        return headerLoaded && widthsLoaded && heightsLoaded && extrasLoaded;
    }

    /**
     * Phases run in a fixed order: images, sounds, strings, then the title string. Returns false
     * only when every phase is done, which ends the loop in loadIfChanged.
     */
    private static boolean loadNextStep() {
        if (!widthsLoaded) {
            openImageStream();
            widthsLoaded = loadPendingImages();
            return true;
        }
        if (!heightsLoaded) {
            openAudio();
            heightsLoaded = loadNextSound();
            return true;
        }
        if (!headerLoaded) {
            openStringStream();
            headerLoaded = loadStrings();
            return true;
        }
        if (!extrasLoaded) {
            extrasLoaded = buildTitleString();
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

    public static final Image getFrameImage(final int frame, final int n) {
        final int index = frameSlotIndex(frame, n);
        return images[index];
    }

    public static final void loadOutfitData() {
        loadFrames("/outfits");
    }

    // Marks the images needed by the visible frames, drops the others and returns how many are still missing.
    public static final int countLoadable(final int mask) {
        Main.currentMask = mask;
        int missing = 0;
        for (int i = 0; i < entryCount; ++i) {
            imageLoaded[i] = 0;
        }
        for (int i = 0; i < 44; ++i) {
            if (isVisible(i)) {
                final int count = frameCount(i);
                for (int j = 0; j < count; ++j) {
                    final int index = frameSlotIndex(i, j);
                    imageLoaded[index] = 1;
                }
            }
        }
        for (int i = 0; i < entryCount; ++i) {
            if (imageLoaded[i] == 0) {
                images[i] = null;
            } else if (images[i] == null) {
                ++missing;
            }
        }
        bonusCount = 0;
        loaded2 = true;
        return missing;
    }

    public static final void openImageStream() {
        if (dataStream2 == null) {
            dataStream2 = new DataInputStream(instance.getClass().getResourceAsStream("/images"));
            try {
                dataStream2.skipBytes(5);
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
        while (bonusCount < entryCount && !loadedOne) {
            loadedOne = loadNextImage();
        }
        if (bonusCount == entryCount) {
            try {
                dataStream2.close();
            } catch (Exception ex) {
            } finally {
                dataStream2 = null;
            }
            linkFrameImages();
            return true;
        }
        return false;
    }

    /**
     * Consecutive entries with the same key share one block of data in "/images". On entering a
     * new group, the previous block is skipped by its header only if no entry decoded it (loaded2
     * still true). bonusCount advances in finally, so a failing entry is passed over instead of
     * stalling the scan.
     */
    private static boolean loadNextImage() {
        boolean loaded = false;
        try {
            final int key = entryKey(bonusCount);
            if (bonusCount != 0 && key != entryKey(bonusCount - 1)) {
                dirty3 = false;
                if (loaded2) {
                    final int size = readImageSize();
                    dataStream2.skipBytes(size);
                }
                loaded2 = true;
            }
            final boolean reuse = sharesLoadedData(key, bonusCount);
            if (imageLoaded[bonusCount] == 1 && images[bonusCount] == null) {
                loaded2 = false;
                images[bonusCount] = readImage(reuse);
                loaded = true;
            }
        } catch (Exception ex) {
            return loaded;
        } finally {
            ++bonusCount;
        }
        return loaded;
    }

    /**
     * A frame counts when its table value shares a bit with currentMask or its index lies in
     * frameCounter2..maxIndex. With the -1, -1 keys from canApplyOption the range matches nothing,
     * so only the mask decides.
     */
    private static boolean isVisible(final int frame) {
        if ((getTableValue(6, frame, 0) & currentMask) == 0 && (frameCounter2 > frame || frame > maxIndex) || !hasFrame(frame)) {
            return false;
        }
        return true;
    }

    // True when the image data of this group is still in the buffer from an earlier image.
    private static boolean sharesLoadedData(final int key, final int index) {
        if (dirty3 && index > 0 && key == entryKey(index - 1)) {
            if (images[index - 1] != null) {
                return true;
            }
            return sharesLoadedData(key, index - 1);
        }
        return false;
    }

    private static void linkFrameImages() {
        for (int m = 0; m < 44; ++m) {
            final int length;
            if (isVisible(m) && (length = frameCount(m)) > 0) {
                final Image image = images[frameSlotIndex(m, 0)];
                // Stored as a byte, so counts above 255 wrap. A frame whose count stays 0 draws
                // nothing.
                frameData[m][8] = (byte) frameSlotCount(frameData[m], image, length);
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
            final int n = dis.readUnsignedShort();
            for (int i = 0; i < n; ++i) {
                final int id = dis.readUnsignedShort();
                final int a1;
                final byte[] tmpA1 = new byte[a1 = dis.readUnsignedShort()];
                readFullyInto(dis, tmpA1, 0, a1);
                final int b1;
                final byte[] tmpA2 = new byte[(b1 = dis.readUnsignedShort()) << 1];
                readFullyInto(dis, tmpA2, 0, b1 << 1);
                Main.frameData[id] = new byte[2 + a1 + 2 + (b1 << 1)];
                Main.frameData[id][0] = (byte) (a1 >> 8);
                Main.frameData[id][1] = (byte) a1;
                System.arraycopy(tmpA1, 0, Main.frameData[id], 2, a1);
                Main.frameData[id][2 + a1] = (byte) (b1 >> 8);
                Main.frameData[id][2 + a1 + 1] = (byte) b1;
                System.arraycopy(tmpA2, 0, Main.frameData[id], 2 + a1 + 2, b1 << 1);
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
        frameIndex = stream.readUnsignedShort();
        assetTable = new byte[frameIndex][];
        int size;
        for (int i = 0; i < frameIndex; ++i) {
            final byte[] map = new byte[size = stream.readUnsignedShort() * 3];
            readFullyInto(stream, map, 0, size);
            assetTable[i] = map;
        }
    }

    /**
     * Each entry is 5 bytes: palette index (2), flags (1), group key (2).
     */
    private static final void readEntries(final DataInputStream stream) throws Exception {
        int size;
        entryCount = stream.readUnsignedShort();
        entryTable = new byte[entryCount][];
        imageLoaded = new byte[entryCount];
        images = new Image[entryCount];
        for (int i = 0; i < entryCount; ++i) {
            final byte[] map = new byte[size = 5];
            readFullyInto(stream, map, 0, size);
            entryTable[i] = map;
        }
    }

    private static int entryKey(final int key) {
        return (entryTable[key][3] & 0xFF) << 8 | (entryTable[key][4] & 0xFF);
    }

    private static int frameCount(final int key) {
        final int offset = (frameData[key][0] & 0xFF) << 8 | (frameData[key][1] & 0xFF);
        return (frameData[key][offset + 2] & 0xFF) << 8 | (frameData[key][offset + 3] & 0xFF);
    }

    private static int frameSlotIndex(final int key, final int n) {
        final int offset = (frameData[key][0] & 0xFF) << 8 | (frameData[key][1] & 0xFF);
        final int index = offset + 4 + (n << 1);
        return (frameData[key][index] & 0xFF) << 8 | (frameData[key][index + 1] & 0xFF);
    }

    // Reads the header of an image that is skipped and returns the size of its data.
    private static int readImageSize() throws Exception {
        formatByte = dataStream2.readUnsignedByte();
        if (formatByte == 2) {
            livesLeft = dataStream2.readUnsignedShort();
            comboCount = dataStream2.readUnsignedShort();
            return livesLeft * comboCount;
        }
        return dataStream2.readUnsignedShort();
    }

    /**
     * When reuse is true the format byte and pixel data from the previous entry of the same group
     * are used again, so no bytes are read from the stream.
     */
    private static Image readImage(final boolean reuse) throws Exception {
        if (!reuse) {
            formatByte = dataStream2.readUnsignedByte();
        }
        Image image = null;
        if (formatByte == 2) {
            image = readPalettedImage(reuse);
        }
        if (image == null) {
            image = readRawImage(reuse);
        }
        highScores[1]++;
        return image;
    }

    /**
     * The pixel buffer is kept so later entries of the same group can be encoded again with their
     * own palette and flags. The encoded result goes into tileData.
     */
    private static final Image readPalettedImage(final boolean reuse) throws Exception {
        final int paletteIndex = (entryTable[bonusCount][0] & 0xFF) << 8 | (entryTable[bonusCount][1] & 0xFF);
        final int entryFlags = entryTable[bonusCount][2] & 0xFF;
        if (!reuse) {
            livesLeft = dataStream2.readUnsignedShort();
            comboCount = dataStream2.readUnsignedShort();
            buffer = new byte[livesLeft * comboCount];
            dirty3 = true;
            readFullyInto(dataStream2, buffer, 0, livesLeft * comboCount);
        }
        final byte[] colors = assetTable[paletteIndex];
        final int length = encodeImage(tileData, buffer, livesLeft, comboCount, colors, entryFlags, true);
        return createImage(tileData, length);
    }

    /**
     * With reuse the bytes still sitting in tileData are encoded again, so nothing may write
     * tileData between entries of one group. Reads longer than 3310 bytes throw and the entry
     * stays unloaded.
     */
    private static final Image readRawImage(final boolean reuse) throws Exception {
        if (!reuse) {
            rawLength = dataStream2.readUnsignedShort();
            readFullyInto(dataStream2, tileData, 0, rawLength);
            dirty3 = true;
            buffer = null;
        }
        return createImage(tileData, rawLength);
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
            drawTransformed(graphics, image, drawX, drawY, anchor, rotation);
            return;
        }
        // A tiled frame is drawn from its top-left corner, so the right/hcenter and bottom/vcenter
        // anchor bits of Graphics are applied here by hand.
        if ((anchor & 8) > 0) {
            drawX -= width;
        } else if ((anchor & 1) > 0) {
            drawX -= width >> 1;
        }
        if ((anchor & 0x20) > 0) {
            drawY -= height;
        } else if ((anchor & 2) > 0) {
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
        drawTile(graphics, drawX, drawY, width, height, image, slot, transform);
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
        loadGlyphTables();
        loadFonts();
    }

    public static final int getFontByte(final int font, final int index) {
        return glyphTable[font][index];
    }

    public static final Font defaultFont() {
        return Font.getFont(0, 0, 0);
    }

    public static final int drawString(final int font, final String s, final int x, final int y, final int anchor) {
        return drawStringOn(font, Main.graphics, s, x, y, anchor);
    }

    public static final int drawChars(final int font, final Graphics graphics, final Object text, final int offset, final int length, final int x, final int y, final int anchor) {
        if (getFontType(font) == 1) {
            return drawBitmapChars(font, graphics, text, offset, length, x, y, anchor);
        }
        return instance.drawNativeChars(font, graphics, text, offset, length, x, y, anchor);
    }

    public static final int drawStringOn(final int font, final Graphics graphics, final String s, final int x, final int y, final int anchor) {
        return drawChars(font, graphics, s, 0, s.length(), x, y, anchor);
    }

    public static final int charWidth(final int font, final char c) {
        if (getFontType(font) == 1) {
            return bitmapCharWidth(glyphTable[font], c);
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
                return fixedCharWidth(font);
        }
    }

    public static final int charOffset(final int font, final char c) {
        if (getFontType(font) == 1) {
            return bitmapCharOffset(glyphTable[font], c);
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
        if (getFontType(font) == 1) {
            if (glyphIndex(font, c) != -1) {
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
            return textWidthRange(font, text, 0, ((String) text).length());
        }
        return textWidthRange(font, text, 0, ((char[]) text).length);
    }
}
