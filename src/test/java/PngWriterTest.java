/*
 * Checks Main.writePng by encoding tiny paletted images, decoding the bytes with MIDP's
 * Image.createImage and comparing the ARGB pixels; the flags argument picks mirrors and quarter
 * turns, and a last test compares Main.adler32 with java.util.zip.Adler32.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** The PNG writer for paletted images: its output decodes to the pixels and palette it was given. */
public class PngWriterTest {
    /**
     * RGB triples read by palette index: the tests expect index 1 to decode as 0xFFFF0000, index 2
     * as 0xFF0080FF and index 0 as transparent.
     */
    private static final byte[] PALETTE = {0, 0, 0, (byte) 255, 0, 0, 0, (byte) 128, (byte) 255};

    @BeforeClass
    public static void setUp() {
        MidpTestSupport.init();
    }

    private static int[] decode(byte[] pixels, int width, int height, int flags) {
        return decode(pixels, width, height, flags, width, height);
    }

    /** Encodes and decodes; the decoded image must be outWidth x outHeight. */
    private static int[] decode(byte[] pixels, int width, int height, int flags, int outWidth, int outHeight) {
        byte[] out = new byte[2048];
        int length = Main.writePng(out, pixels, width, height, PALETTE, flags, true);
        Image image = Image.createImage(out, 0, length);
        assertEquals(outWidth, image.getWidth());
        assertEquals(outHeight, image.getHeight());
        int[] argb = new int[outWidth * outHeight];
        image.getRGB(argb, 0, outWidth, 0, 0, outWidth, outHeight);
        return argb;
    }

    @Test
    public void decodesToThePaletteColoursWithIndexZeroTransparent() {
        int[] argb = decode(new byte[] {0, 1, 2, 2, 1, 0}, 3, 2, 0);
        int[] expected = {0, 0xFFFF0000, 0xFF0080FF, 0xFF0080FF, 0xFFFF0000, 0};
        for (int i = 0; i < expected.length; i++) {
            // A pixel with alpha zero is masked to 0, so a transparent pixel matches whatever RGB
            // the decoder leaves in it; opaque pixels are compared in full.
            assertEquals("pixel " + i, expected[i], argb[i] & (argb[i] >>> 24 == 0 ? 0 : -1));
        }
    }

    @Test
    public void mirrorFlagsFlipThePixels() {
        byte[] pixels = {1, 2, 0, 0};
        // Each call gets its own copy of the pixels. With flag 4 the top row 1,2 comes out as 2,1;
        // with flag 8 the rows swap, so 1,2 lands at indexes 2 and 3.
        int[] columns = decode(pixels.clone(), 2, 2, 4);
        assertEquals(0xFF0080FF, columns[0]);
        assertEquals(0xFFFF0000, columns[1]);
        int[] rows = decode(pixels.clone(), 2, 2, 8);
        assertEquals(0xFFFF0000, rows[2]);
        assertEquals(0xFF0080FF, rows[3]);
    }

    @Test
    public void quarterTurnsSwapTheSidesOfImagesThatAreNotSquare() {
        // The 3x1 image becomes 1x3: turned counter-clockwise, its rightmost pixel, index 0 and
        // transparent, goes to the top; turned clockwise, the column's bottom pixel goes to the
        // left.
        int[] wide = decode(new byte[] {1, 2, 0}, 3, 1, 1, 1, 3); // counter-clockwise
        assertEquals("transparent", 0, wide[0] >>> 24);
        assertEquals(0xFF0080FF, wide[1]);
        assertEquals(0xFFFF0000, wide[2]);
        int[] tall = decode(new byte[] {1, 2, 0}, 1, 3, 3, 3, 1); // clockwise
        assertEquals("transparent", 0, tall[0] >>> 24);
        assertEquals(0xFF0080FF, tall[1]);
        assertEquals(0xFFFF0000, tall[2]);
    }

    @Test
    public void theDataChecksumIsUnsigned() {
        byte[] data = new byte[1000];
        // As Java bytes these are -1, so a sum that did not mask them would differ from Adler32's.
        java.util.Arrays.fill(data, (byte) 255);
        java.util.zip.Adler32 adler = new java.util.zip.Adler32();
        adler.update(data);
        assertEquals(adler.getValue(), Main.adler32(data, 0, data.length));
    }
}
