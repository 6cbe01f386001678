/** Points paid for bonus targets (by kind) and for caught enemies (by catch count). */
public final class BonusTable {
    /**
     * Seven steps, and catches past the seventh keep paying the last one, 10000.
     */
    public static final int[] amounts = {200, 400, 800, 1600, 3200, 5000, 10000};
}
