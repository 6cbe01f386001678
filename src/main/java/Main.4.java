import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements Runnable {

    public static int fps = 60;
    public static GameCanvas canvas;
    public static Main instance;

    public static Graphics graphics;
    public static int state;

    private static boolean enabled = true;
    private static boolean active = true;
    private static boolean pending;
    public static final byte[] played = new byte[3310];
    private static Font[] fonts = new Font[11];
    public static int[] lastMessage;

    private int cursorX;
    public String assetName;
    public int handle;

    private static final Game[] slots = new Game[3];

    private static String[] from;
    private static String lastMessage2;
    private static byte[] dataChunk;
    private static short[] segmentLengths = new short[20];
    private static byte[] emptyBytes = stringToBytes("");
    private static byte[] headerChunk = stringToBytes("");
    private static byte[] trailerChunk = stringToBytes("");
    private static byte[] iendChunk = stringToBytes("IEND");
    private static byte[] emptyBytes2 = stringToBytes("");

    public static long[] level;
    private static Thread[] threads;
    private static boolean started;
    public static int counter;
    private static final Resource resource;
    private static int[] values;
    private static boolean loaded;
    private static boolean ready;
    private static Game currentGame;
    private static boolean paused;
    private static boolean finished;
    public static boolean dirty;
    public static final int[] table;
    public static int position;
    public static int[] data;
    public static StringBuffer textBuffer;
    public static String text;
    public static boolean visible;
    public static Resource activeResource;

    public final void drawLanguageMenu() {
        Graphics graphics = Main.graphics;
        setClip(graphics, 0, 0, 128, 128);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 128);
        Font font = getDefaultFont();
        int fontHeight = font.getHeight() + 2;
        int regionHeight = 128 - fontHeight;
        int itemHeight = getCellValue(fontHeight, regionHeight / (cursorX == 0 ? 1 : cursorX));
        graphics.setFont(font);
        int offsetInString = 0;
        int baseX = (regionHeight >> 1) - ((cursorX * itemHeight) >> 1);
        for (int i = 0; i < cursorX; i++) {
            int offsetEndOfString = "English,Deutsch,Español,Français,Italiano".indexOf(',', offsetInString);
            if (offsetEndOfString == -1) {
                offsetEndOfString = "English,Deutsch,Español,Français,Italiano".length();
            }

            if (handle == i) {
                graphics.setColor(0xcccccc);
                graphics.fillRect(0, baseX, 128, itemHeight);
                graphics.setColor(0);
            } else {
                graphics.setColor(0xcccccc);
            }
            graphics.drawSubstring("English,Deutsch,Español,Français,Italiano", offsetInString, offsetEndOfString - offsetInString, 64, baseX + 1, Graphics.TOP | Graphics.HCENTER);
            baseX += itemHeight;
            offsetInString = offsetEndOfString + 1;
        }
        graphics.setColor(0xcccccc);
        String string1 = splitPart("Select,Wählen,Selecc.,Sélect.,Selez.", handle, ',');
        String string2 =  splitPart("Exit,Been.,Salir,Quit.,Esci", handle, ',');
        graphics.drawString(string1, 2, 126, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString(string2, 126, 126, Graphics.BOTTOM |  Graphics.RIGHT);
    }

    public final void loadLanguageName() {
        assetName = splitPart("", handle, ',');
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
        cursorX = 1;
        String availableLanguages = "";

        int next = availableLanguages.indexOf(',', 0);
        while (next != -1) {
            cursorX++;
            availableLanguages = "";
            next = availableLanguages.indexOf(',', next + 1);
        }
    }

    public final void nextLanguage() {
        handle++;
        if (handle >= cursorX) {
            handle = 0;
        }
        setMenuVisible(true);
    }

    public final void previousLanguage() {
        handle--;
        if (handle < 0) {
            handle = cursorX - 1;
        }
        setMenuVisible(true);
    }

    public final void findLocaleIndex() {
        assetName = detectLocale();
        if (assetName == null) {
            return;
        }
        while (!assetName.equals(splitPart("", handle, ','))) {
            handle++;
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
        int mode1 = getFrameValue(0, hudDirtyValue(), 4);
        if (mode1 != 1) {
            return null;
        }
        int index = getFrameValue(0, hudDirtyValue(), 8);
        return slots[index];
    }

    public static final Game readSlotWithInit() {
        Game game = readSlot();
        game.setName(readSlotName());
        return game;
    }

    public static final void storeSlot(Game game, int index, long data, int first, int second, int third) {
        initSlot(game, data, first, second, third);
        slots[index] = game;
    }

    private static final void initSlot(Game game, long data, int first, int second, int third) {
        game.init(data, first, second, third);
    }

    private static final String readSlotName() {
        int mode1 = getFrameValue(0, hudDirtyValue(), 9);
        if (mode1 == 0) {
            return instance.gameOver();
        }
        return getString(54 + mode1 - 1);
    }

    public static final void drawWrappedText(Graphics g, int x, int y, int width, int height, String s, int headingStyle, int normalStyle, int anchor) {
        int totalW = layoutSegments(width, height, s, headingStyle, normalStyle);
        int pos = 0;
        int colorId = -1;
        for (int seg = 0; seg < 20 && segmentLengths[seg] >= 0; seg++) {
            colorId = pickColor(colorId, s, pos, headingStyle, normalStyle);
            int segW = getLineSpan(colorId) + 0;
            if (seg == 0) {
                if ((anchor & Graphics.VCENTER) != 0) {
                    y = y + (height >> 1) - (totalW >> 1) + (segW >> 1);
                } else if ((anchor & Graphics.BOTTOM) != 0) {
                    y = height - totalW + segW;
                }
            }
            drawTextLine(g, colorId, s, pos, segmentLengths[seg], x, y, anchor, hasWordBreakAt(s, pos, segmentLengths[seg]), width);
            y += segW;
            pos += segmentLengths[seg];
        }
    }

    public static final int wrapLength(int font, int maxWidth, String s, int start) {
        int len = s.length();
        int length = 0;
        if (len < 1 || start >= len) {
            return length;
        } else {
            int wrapAt = -1;
            boolean forceBreak = false;
            int i = start;
            int w = 0;
            int width = 0;
            updateAlignment(s, start - 2);
            if ("".equals(lastMessage2)) {
                w += 12;
            }
            while (!forceBreak && w < maxWidth && i < len) {
                w += width;
                char ch = s.charAt(i);
                width = charWidth(font, ch);
                if (ch == '{') {
                    i++;
                    while (ch != '}' && i < len) {
                        ch = s.charAt(i);
                        // a tag containing 't' advances to the next tab stop
                        if (ch == 't') {
                            w = (w / 12 + 1) * 12;
                        }
                        i++;
                    }
                    if (i < len) {
                        w += width;
                        ch = s.charAt(i);
                        width = charWidth(font, ch);
                        w += charAdvance(font, ch);
                    }
                } else {
                    w += charAdvance(font, ch);
                }

                if (ch == ' ' || ch == '\t') {
                    if (i < len - 1) {
                        char l = s.charAt(i + 1);
                        if (l >= '0' && l <= '9') {
                            if (i > 0) {
                                l = s.charAt(i - 1);
                                if (l < '0' || l > '9') {
                                    wrapAt = i;
                                }
                            }
                        } else if (l != ':' && l != '?' && l != '!') {
                            wrapAt = i;
                        }
                    } else {
                        wrapAt = i;
                    }
                    i++;
                } else if (ch == '-' && w < maxWidth) {
                    wrapAt = i;
                    i++;
                } else if (ch == '_' && w < maxWidth) {
                    wrapAt = i;
                    recordWordBreak(s);
                    i++;
                    w -= charAdvance(font, ch) + width;
                } else if (ch == '|') {
                    forceBreak = true;
                    i++;
                } else if (w < maxWidth) {
                    i++;
                }
            }
            if (!forceBreak && i < len) {
                char ch = s.charAt(i);
                if (ch == ' ' || ch == '\t') {
                    while ((ch == ' ' || ch == '\t') && i < len) {
                        ch = s.charAt(i);
                        i++;
                    }
                    return i - start;
                }
                if (wrapAt > -1) {
                    i = wrapAt + 1;
                }
            }

            length = i - start;
            return length;
        }
    }

    public static final void drawTextSegments(Graphics g, int x, int y, String s, int start, short[] lines, int offset, int lineCount, int headingStyle, int normalStyle, int anchor) {
        int pos = start;
        int colorId = -1;
        for (int line = 0; line < lineCount; line++) {
            int len2 = lines[offset + line];
            updateAlignment(s, pos + len2 - 2);
            colorId = pickColor(colorId, s, pos, headingStyle, normalStyle);
            int lastY = unpackY(getRegion());
            drawTextLine(g, colorId, s, pos, len2, x, y, anchor, hasWordBreakAt(s, pos, len2), lastY);
            y += getLineSpan(colorId) + 0;
            pos += len2;
        }
    }

    public static final int pickColor(int current, String s, int pos, int headingStyle, int normalStyle) {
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
        index = current;
        if (pos <= 0 || s.charAt(pos - 1) == '|') {
            if (s.length() - pos <= 2 || s.charAt(pos) != '{') {
                return normalStyle;
            }
            if (s.charAt(pos + 1) == 'h' && s.charAt(pos + 2) == '}') {
                return headingStyle;
            }
            return normalStyle;
        }
        return index;
    }

    private static final int layoutSegments(int width, int height, String s, int headingStyle, int normalStyle) {
        int x = 0;
        int pos = 0;
        int seg = 0;
        int colorId = -1;
        while (seg < 20 && pos < s.length() && x < height) {
            colorId = pickColor(colorId, s, pos, headingStyle, normalStyle);
            int segWidth = getLineSpan(colorId) + 0;
            segmentLengths[seg] = (short) wrapLength(colorId, width, s, pos);
            x += segWidth;
            pos += segmentLengths[seg];
            seg++;
        }
        while (seg < 20) {
            segmentLengths[seg] = -1;
            seg++;
        }
        return x;
    }

    private static final void drawTextLine(Graphics g, int colorId, String s, int start, int count, int startX, int y, int flags, boolean hasWordBreak, int width) {
        char c;
        while (count > 0 && ((c = s.charAt(start + count - 1)) == ' ' || c == '\t' || c == '|')) {
            count--;
        }
        if (hasWordBreak) {
            StringBuffer out = new StringBuffer();
            for (int i = 0; i < count; i++) {
                char out2 = s.charAt(start + i);
                if (out2 == '_') {
                    if (i == count - 1) {
                        out.append('-');
                    }
                } else {
                    out.append(out2);
                }
            }
            s = out.toString();
            start = 0;
            count = s.length();
        }
        int end = start + count;
        int specialCharacterPosition = s.indexOf("", start);
        if (specialCharacterPosition >= start && specialCharacterPosition < end) {
            end = specialCharacterPosition + "".length();
        }
        if (lastMessage2 != null) {
            if (lastMessage2.equals("")) {
                flags = (flags | Graphics.HCENTER) & ~Graphics.RIGHT;
            } else if (lastMessage2.equals("")) {
                flags = flags & ~Graphics.HCENTER & ~Graphics.RIGHT;
            } else if (lastMessage2.equals("")) {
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
            startX += drawObject(colorId, g, s, pos, brace - pos, startX, y, flags);
            pos = s.indexOf('}', pos);
            if (pos < 0 || pos >= end) {
                pos = end;
                break;
            }
            if (s.charAt(pos - 1) == 't') {
                startX = (startX / 12 + 1) * 12;
            }
        }
        drawObject(colorId, g, s, pos, end - pos, startX, y, flags);
        if (end < start + count) {
            drawTextLine(g, colorId, s, end, (start + count) - end, 0, y, Graphics.TOP | Graphics.RIGHT, hasWordBreak, width);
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
                            lastMessage2 = "";
                            return;
                        } else if (c == 'c') {
                            lastMessage2 = "";
                            return;
                        } else if (c == 'i') {
                            lastMessage2 = "";
                            return;
                        } else {
                            i--;
                        }
                    }
                } else {
                    lastMessage2 = null;
                    return;
                }
            } else {
                lastMessage2 = null;
                return;
            }
        }
    }

    private static final void recordWordBreak(String s) {
        if (from == null) {
            from = new String[20];
        }

        for (int i = 0; i < 20; ++i) {
            if (from[i] == null) {
                from[i] = s;
                return;
            }

            if (from[i].equals(s)) {
                return;
            }
        }

    }

    private static final boolean hasWordBreakAt(String s, int offset, int length) {
        if (from == null) {
            return false;
        } else {
            for (int i = 0; i < 20; ++i) {
                if (from[i] == null) {
                    return false;
                }

                if (from[i].equals(s)) {
                    int index = 95;
                    if ((index = s.indexOf(index, offset)) >= 0 && index < offset + length) {
                        return true;
                    }

                    return false;
                }
            }

            return false;
        }
    }

    public static Game createDefaultSlot() { return new DefaultSlot(); }
    public static Game createAltSlot() { return new Level(); }

    // ========== PNG chunk writer ==========
    // These methods write PNG chunks from raw pixel data; the pixel data goes
    // into stored (uncompressed) blocks, and each chunk gets a checksum.

    public static final int buildChunkStream(byte[] out, byte[] pixels, int width, int height,
                                              byte[] chunkData, int flags, boolean skipRequest) {
        int offset = 0;

        offset = copyBytes(out, offset, emptyBytes, 0, emptyBytes.length);
        writeInt32(headerChunk, 4, width);
        writeInt32(headerChunk, 8, height);
        offset = writeChunk(out, offset, headerChunk);

        for (int i = 0; i < chunkData.length; i++) {
            dataChunk[i + 4] = chunkData[i];
        }
        offset = writeChunkData(out, offset, dataChunk, chunkData.length);

        if (skipRequest) {
            offset = writeChunk(out, offset, trailerChunk);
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
        int rowCount = transformed.length / width;
        int totalLength = transformed.length + rowCount;
        int chunkLength = totalLength + emptyBytes2.length - 4;

        offset = writeInt32(out, offset, chunkLength + 4);
        // block length and its one's complement, low byte first
        emptyBytes2[7] = (byte) (255 & totalLength);
        emptyBytes2[8] = (byte) (255 & totalLength >>> 8);
        emptyBytes2[9] = (byte) (emptyBytes2[7] ^ 255);
        emptyBytes2[10] = (byte) (emptyBytes2[8] ^ 255);
        int start = offset;
        offset = copyBytes(out, offset, emptyBytes2, 0, emptyBytes2.length);
        int dataStart = offset;

        // each row starts with a zero filter byte
        for (int i = 0; i < rowCount; i++) {
            out[offset++] = 0;
            System.arraycopy(transformed, i * width, out, offset, width);
            offset += width;
        }

        int crcOffset = writeInt32(out, offset, (int) crc32Alt(out, dataStart, offset - dataStart));
        offset = writeChunkCrc(out, crcOffset, out, start, crcOffset - start);
        return offset;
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

        if ((flags & 8) != 0) {
            mirrorRows(transformed, width, height);
        }
        if ((flags & 4) != 0) {
            mirrorColumns(transformed, width, height);
        }

        return transformed;
    }

    private static byte[] rotate90(byte[] pixels, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[(height - x - 1) * width + y] = pixels[y * width + x];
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
                rotated[x * width + (width - y - 1)] = pixels[y * width + x];
            }
        }
        return rotated;
    }
}
