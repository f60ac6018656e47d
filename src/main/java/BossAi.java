/**
 * Shared state of the boss patterns. ItemTable.initFighter resets it when a boss appears, so
 * only one boss of each kind runs its pattern at a time.
 */
public final class BossAi {
    public static int attackCount;
    public static boolean enraged;
    public static int patternStep;
    /** Where the player stood when boss 90 appeared (px). */
    public static int originX;
    public static int originY;
    public static int timer;
    public static int stepIndex;
    public static int moveCounter;
    /** Middle of the arena (px). */
    public static int centerX;
    public static int chargeTimer;
    public static int beamTimer;
    public static int beamStep;

    private BossAi() {
    }
}
