/**
 * A timed buff on the player (Game.drops, slot = type). ItemTable.calculatePlayerStats reads
 * its type; when it runs out state becomes 2 and the screen removes it and rebuilds the stats.
 */
public final class Drop {
    /** 1 attack up, 2/4/5 stun immune, 3 heavy (slower, tougher). */
    public byte type;
    /** 0 running, 2 expired. */
    public int state = 0;
    /** Ticks left (a buff lasts 600). */
    public int remaining = 600;

    public Drop(byte type) {
        this.type = type;
    }

    /** Counts the buff down. */
    public void update() {
        // Pre-decrement: starting at 600, the 600th call ends the buff, and every later call keeps
        // state at 2.
        if (--remaining <= 0) {
            state = 2;
        }
    }
}
