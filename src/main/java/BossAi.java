/**
 * Shared state of the boss patterns, reset by ItemTable.initFighter when a boss appears (no
 * pattern code reads it; bosses fight with Character.think).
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
