/** Movement speeds in 16.16 fixed point, set per difficulty tier by Main.initDifficulty. */
public final class Const {
    /**
     * At 16.16 fixed point a value of 65536 is one whole unit and 32768 is half of one. Each field
     * stays 0 until it is assigned.
     */
    public static int walkSpeed;
    public static int climbSpeed;
    public static int baseSpeed;
    public static int spreadRange;
    public static int kindA;
    public static int midSpeedA;
    public static int midSpeedB;
    public static int lowSpeedA;
    public static int lowSpeedB;
    public static int mixedSpeed;
    public static int diagonalSpeed;
    public static int fastSpeed;
    public static int kindB;
    public static int kindC;
    public static int glideSpeed;
}
