/**
 * A short key sequence; keys[0] is the entry the map transition compares with Game.secretCode.
 */
public final class Combo {
    /**
     * Room for four keys, but only keys[0] is compared with Game.secretCode.
     */
    public int[] keys = new int[4];
}
