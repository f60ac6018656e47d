/**
 * A frame counter that the in-game screen advances and clears.
 */
public final class Ticker {
    public int tick = 0;

    public final void tick() {
        // No upper bound; past Integer.MAX_VALUE the count wraps negative.
        ++tick;
    }

    public final void reset() {
        tick = 0;
    }
}
