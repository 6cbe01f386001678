import javax.microedition.lcdui.Image;

/**
 * Drives the game as a player does: the MIDlet started by startApp, frames painted into a
 * 128x128 image, keys pressed through Main.onKeyPressed/onKeyReleased.
 */
final class Play {
    /**
     * Negative, so they cannot clash with the character codes that code() sends, such as 42 for
     * '*'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static Main main;
    static Image screen;
    /**
     * Each state once per stay, after a space; consecutive frames in one state add it once.
     */
    static final StringBuffer visited = new StringBuffer();

    private Play() {
    }

    /**
     * Starts the MIDlet once, or again after it quit (Exit, Yes), and brings it to the main menu:
     * language Select, sound Yes.
     */
    static synchronized void toMainMenu() {
        if (main == null) {
            MidpTestSupport.init();
            screen = Image.createImage(128, 128);
            main = new Main();
            main.startApp();
        } else if (Main.getCurrentState() == 0) {
            startAgain();
        } else {
            // Not quit: the MIDlet stays where it is, main menu or not.
            return;
        }
        until(52);
        press(LEFT_SOFT);
        until(15);
        press(LEFT_SOFT);
        until(1);
    }

    /**
     * After a quit: what startApp does on a start (the engine runs, the boot state is entered),
     * with nothing loaded, as in a new JVM.
     */
    static void startAgain() {
        Main.loadIfChanged(0, -1, -1, true, false); // the empty set frees what was loaded
        Main.pauseEngine(); // the emulator's launcher took the display, which may have paused it
        Main.activateGame();
        main.showLoadingScreen();
    }

    static void frame() {
        main.paintFrame(screen.getGraphics(), 128, 128);
        int state = Main.getCurrentState();
        if (!visited.toString().endsWith(" " + state)) {
            visited.append(' ').append(state);
        }
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
            try {
                // Gives the game real time between frames; until's 20 s thus covers at most about
                // 1000 frames.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Paints frames until the state is reached; fails after 20 seconds. */
    static void until(int state) {
        long end = System.currentTimeMillis() + 20000;
        while (Main.getCurrentState() != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + state + " not reached; path" + visited);
            }
            frames(1);
        }
    }

    static void press(int keyCode) {
        Main.onKeyPressed(keyCode);
        // Two frames after each edge, so painted frames fall between press, release and the next
        // key.
        frames(2);
        Main.onKeyReleased(keyCode);
        frames(2);
    }

    /** Types a code on the keypad: '*', the digits, '#'. */
    static void code(String digits) {
        press('*');
        for (int i = 0; i < digits.length(); i++) {
            press(digits.charAt(i));
        }
        press('#');
    }

    /** The number of pixels of the last frame in the rectangle that are not black. */
    static int litPixels(int x, int y, int width, int height) {
        int[] argb = new int[width * height];
        screen.getRGB(argb, 0, width, x, y, width, height);
        int lit = 0;
        for (int i = 0; i < argb.length; i++) {
            // Alpha is masked off: opaque black 0xFF000000 counts as not lit.
            if ((argb[i] & 0xFFFFFF) != 0) {
                lit++;
            }
        }
        return lit;
    }

    /** Moves the current list's cursor to the command's entry (labelled string 28 + id), then Select. */
    static void choose(int command) {
        // At most entry count + 1 moves; an absent entry still ends in Select.
        for (int i = 0; i <= Main.getEntryCount() && Main.getNameAt(Main.getSelection()) != Main.getString(28 + command); i++) {
            press(DOWN);
        }
        press(LEFT_SOFT);
    }
}
