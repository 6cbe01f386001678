import java.util.TimerTask;

/** The timer task that drives the frames: one tick and one repaint each period. */
public final class FrameTask extends TimerTask {
    public void run() {
        // The counter moves before the repaint is asked for, so the paint sees the new count.
        Main.incrementCounter();
        Main.mainCanvas.refresh();
    }
}
