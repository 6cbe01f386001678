// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves.
// Holds only the members the game calls; built into target/game-stubs.jar, never into the game JAR.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    private DirectUtils() {
    }

    /** Decodes an image (PNG) from length bytes of data starting at offset. */
    public static Image createImage(byte[] data, int offset, int length) {
        return Image.createImage(data, offset, length);
    }

    /** Returns the DirectGraphics that draws on g. */
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
