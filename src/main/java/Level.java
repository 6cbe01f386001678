/**
 * Runs a timed series of stages and counts as finished only when the last stage (firstStage +
 * stageCount - 1) has its timer at that stage's limit. Each advance does one of two things. Before
 * the limit, it adds wall-clock time to the timer in whole 30 ms ticks, capped at the limit. Once
 * the limit is reached, it scores the stage and moves to the next one. Every step ends with a
 * redraw request.
 */
public final class Level extends GameMode {

    public Level() {
        super();
        active = true;
    }

    public final boolean isStageDone() {
        final boolean lastStage = stageIndex == firstStage + stageCount - 1;
        final boolean timeUp = timer >= stageTimes[stageIndex];
        if (!lastStage || !timeUp) {
            return false;
        }
        return true;
    }

    public final void advance() {
        if (!isStageDone()) step();
    }

    private void step() {
        boolean lastStage = false;
        if (timer >= stageTimes[stageIndex]) {
            timer = 0;
            score += Main.scoreOf(Main.pickWeighted(-1, weights, elapsed, minRoll, maxRoll));
            elapsed += stageTimes[stageIndex];
            stageIndex++;
        } else {
            final long currentMillis = Main.nowMillis();
            int elapsedTicks = (int) ((currentMillis - lastTick) / 30);
            timer = Main.min(timer + elapsedTicks, stageTimes[stageIndex]);
            lastTick += elapsedTicks * 30;
        }
        if (isStageDone()) {
            Main.onStageDone();
            lastStage = true;
        }
        Main.requestRedraw(lastStage);
    }
}
