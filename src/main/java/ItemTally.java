/**
 * A table keyed by item id. The menu panel keeps two: itemValues (plain values) and stats (the
 * held counts that quests follow).
 */
public final class ItemTally {
    /** Item ids run 0..183 (ItemTable.describeItem). */
    public int[] values = new int[256];

    public final void setValue(int itemId, int value) {
        // itemId must lie in 0..255, or the store throws.
        values[itemId] = value;
    }

    /**
     * The player's holding of itemId changed by delta: every activated quest that asks for this
     * item, where the requirement's conditions hold, moves its progress by the same amount (never
     * below 0). The flag is not used: both callers pass false.
     */
    public final void adjust(short itemId, int delta, boolean flag) {
        Quest[] quests = GameLogic.quests;
        for (int i = 0; i < quests.length; i++) {
            Quest q = quests[i];
            // Only accepted quests follow the item; available or finished quests keep their
            // progress.
            if (q.state != Quest.QS_ACTIVATED) {
                continue;
            }
            for (int k = 0; k < q.requirements.length; k++) {
                if (q.requirements[k].itemId == itemId && q.requirements[k].isSatisfied()) {
                    // Clamped at 0, so dropping more items than were counted leaves progress at 0
                    // rather than negative.
                    int p = q.progress[k] + delta;
                    q.progress[k] = (short) (p < 0 ? 0 : p);
                }
            }
        }
    }

    /** How many of itemId the player holds. */
    public final int countOf(short itemId) {
        return GameLogic.countItem(itemId);
    }
}
