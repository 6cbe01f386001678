import javax.microedition.lcdui.Image;

/**
 * Drives the game as a player does: the MIDlet started by startApp, frames painted into a
 * 128x128 image, keys pressed through Main.onKeyPressed/onKeyReleased.
 */
final class Play {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static Main main;
    static Image screen;
    static final StringBuffer visited = new StringBuffer();

    private Play() {
    }

    /** Starts the MIDlet once and brings it to the main menu: language Select, sound Yes. */
    static synchronized void toMainMenu() {
        if (main == null) {
            MidpTestSupport.init();
            screen = Image.createImage(128, 128);
            main = new Main();
            main.startApp();
            until(52);
            press(LEFT_SOFT);
            until(15);
            press(LEFT_SOFT);
            until(1);
        }
    }

    static void frame() {
        main.paintFrame(screen.getGraphics(), 128, 128);
        int state = Main.getLevelState();
        if (!visited.toString().endsWith(" " + state)) {
            visited.append(' ').append(state);
        }
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Paints frames until the state is reached; fails after 10 seconds. */
    static void until(int state) {
        long end = System.currentTimeMillis() + 10000;
        while (Main.getLevelState() != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + state + " not reached; path" + visited);
            }
            frames(1);
        }
    }

    static void press(int keyCode) {
        Main.onKeyPressed(keyCode);
        frames(2);
        Main.onKeyReleased(keyCode);
        frames(2);
    }

    /** Moves the current list's cursor to the command's entry (labelled string 28 + id), then Select. */
    static void choose(int command) {
        for (int i = 0; i <= Main.getSize() && Main.getNameAt(Main.getSelection()) != Main.getString(28 + command); i++) {
            press(DOWN);
        }
        press(LEFT_SOFT);
    }
}
