import javax.microedition.lcdui.Graphics;

/**
 * A component a state shows in its rectangle: the state machine names it on entry, ticks it,
 * puts its command on a soft key, dismisses it with that command and draws it.
 */
public abstract class Game {
    /**
     * Only one component counts as on screen at a time: the last one named.
     */
    private static Game current;

    protected long rect;
    protected int headingStyle;
    protected int normalStyle;
    /** The table-1 command the component offers while more of it follows. */
    protected int command;

    public void init(long rect, int headingStyle, int normalStyle, int command) {
        this.rect = rect;
        this.headingStyle = headingStyle;
        this.normalStyle = normalStyle;
        this.command = command;
    }

    /** Gives the component its text and makes it the one on screen. */
    public void setName(String name) {
        // Subclasses call this first from their own setName.
        current = this;
    }

    /** The command to offer on a soft key, or -128 for none. */
    public abstract int getCommand();

    public abstract void dismiss();

    public abstract void tick();

    public abstract void drawScene(Graphics g);

    /** True while more of the component follows. */
    protected abstract boolean hasMore();

    /**
     * After release, isActive is false whatever state the last component is in.
     */
    public static void release() {
        current = null;
    }

    public static boolean isActive() {
        // False when nothing is on screen or when the component on screen has nothing more to
        // show.
        return current != null && current.hasMore();
    }
}
