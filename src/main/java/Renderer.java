import java.util.Random;

/**
 * A pausable millisecond clock. The root clock (no parent) runs on the system time; a child clock
 * runs on its parent's running time, so it stops whenever the parent stops.
 */
public final class Renderer {
    private static final Random random = new Random();

    /**
     * Null for the root clock.
     */
    private final Renderer parent;
    /** Milliseconds counted while running (stop clears them). */
    public int time;
    private long total;
    private long last;
    private boolean running;

    public Renderer(Renderer parent) {
        this.parent = parent;
    }

    private long source() {
        // A child reads its parent's total, which grows only while the parent runs and is updated.
        return parent == null ? System.currentTimeMillis() : parent.total;
    }

    public void start() {
        resume();
    }

    public void resume() {
        if (!running) {
            last = source();
            running = true;
        }
    }

    public void pause() {
        // The time up to now is counted before stopping, so none of the running time is lost.
        update();
        running = false;
    }

    public void stop() {
        // total is kept. resume stamps last again, so the stopped time is never counted.
        running = false;
        time = 0;
    }

    public void update() {
        long now = source();
        // Time only counts forward. last still takes now when the source went back, so the next
        // step counts from there.
        if (running && now > last) {
            // time is an int and wraps after about 24.8 days of running, while total keeps the
            // long count.
            time += (int) (now - last);
            total += now - last;
        }
        last = now;
    }

    /**
     * Drops the time not yet counted, so a state's start (Main.updateTimers) begins now; time keeps
     * its value, as the enter actions that stamp it (e.g. resetPlayer) read it before this runs.
     */
    public void reset() {
        last = source();
    }

    public static int nextInt() {
        return random.nextInt();
    }
}
