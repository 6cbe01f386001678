// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves.
// Holds only the members the game calls; built into target/game-stubs.jar, never into the game JAR.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A class here; in the Nokia UI API DirectGraphics is an interface.
 */
public class DirectGraphics {
    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int FLIP_VERTICAL = 0x4000;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;

    // Rotation is counter-clockwise and the flips act on the rotated image, so flip F after rotation R
    // equals a MIDP transform: rows = no flip, H, V, H+V; columns = 0, 90, 180, 270 degrees.
    private static final int[][] TRANSFORMS = {
        {Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90},
        {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270},
        {Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90},
        {Sprite.TRANS_ROT180, Sprite.TRANS_ROT90, Sprite.TRANS_NONE, Sprite.TRANS_ROT270},
    };

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /** Draws img at (x, y) with anchor, rotated and/or flipped as manipulation says (0 for neither). */
    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        int flips = ((manipulation & FLIP_HORIZONTAL) != 0 ? 1 : 0) | ((manipulation & FLIP_VERTICAL) != 0 ? 2 : 0);
        int degrees = manipulation & ~(FLIP_HORIZONTAL | FLIP_VERTICAL);
        if (degrees % 90 != 0 || degrees < 0 || degrees >= 360) {
            throw new IllegalArgumentException("manipulation " + manipulation);
        }
        int transform = TRANSFORMS[flips][degrees / 90];
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }
}
