import javax.microedition.lcdui.Graphics;

/**
 * Base of a timed Game: a run of stages, each filled by a timer in 30 ms ticks; closing a stage
 * adds a weighted pick's points to the score.
 */
public abstract class GameMode extends Game {
    protected boolean active;
    /**
     * Each stage's timer ceiling. drawScene divides by the current one, so none may be zero.
     */
    protected int[] stageTimes = {100, 100, 100};
    protected int[] weights = {4, 2, 1};
    protected int firstStage = 0;
    protected int stageCount = 3;
    protected int minRoll = 0;
    protected int maxRoll = 6;
    protected int stageIndex;
    protected int timer;
    protected int elapsed;
    protected int score;
    protected long lastTick;
    private String name = "";

    public abstract void advance();

    public abstract boolean isStageDone();

    public void setName(String name) {
        super.setName(name);
        this.name = name == null ? "" : name;
        stageIndex = firstStage;
        timer = 0;
        elapsed = 0;
        score = 0;
        // lastTick starts at now, so the subclass's timing counts from this naming.
        lastTick = Main.nowMillis();
    }

    public int getCommand() {
        return -128;
    }

    public void dismiss() {
        // This only stops the ticks. Stage, timer and score keep their values.
        active = false;
    }

    public void tick() {
        if (active) {
            advance();
        }
    }

    /** Draws in its own rectangle (the message box's), whatever region the painter opened. */
    public void drawScene(Graphics g) {
        // Every push is paired with the pop below, so the painter's region comes back afterwards.
        Main.pushPackedRegion(rect);
        int width = Main.unpackWidth(rect);
        Main.drawString(normalStyle, name, 0, 0, Graphics.TOP | Graphics.LEFT);
        Main.drawString(normalStyle, String.valueOf(score), width, 0, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0xFFFFFF);
        g.drawRect(0, 20, width - 1, 6);
        // The bar fills in proportion to timer over the stage time. For example, width 101 with
        // timer 50 of 100 fills 50 px.
        g.fillRect(0, 20, (width - 1) * timer / stageTimes[stageIndex], 6);
        Main.popRegion();
    }

    protected boolean hasMore() {
        return !isStageDone();
    }
}
