/*
 * A full-screen canvas that hands painting, with its size, to the Main instance and passes key
 * presses and releases to Main's static handlers. Being hidden pauses the engine at once; being
 * shown again, or a call to refresh, asks for a repaint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The game's screen: paints through Main.paintFrame and hands the keys to Main. */
public final class GameCanvas extends Canvas {
    private final Main main;

    public GameCanvas(Main main) {
        this.main = main;
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        main.paintFrame(g, getWidth(), getHeight());
    }

    protected void keyPressed(int keyCode) {
        Main.onKeyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        Main.onKeyReleased(keyCode);
    }

    protected void hideNotify() {
        Main.pauseEngineSync();
    }

    protected void showNotify() {
        refresh();
    }

    public void refresh() {
        repaint();
    }
}
