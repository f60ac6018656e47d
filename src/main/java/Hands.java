/**
 * The player's two hand slots as the fight code reads them: slot 0 the melee weapon, slot 1
 * the gun. Each is the item equipped there, or null.
 */
public final class Hands {
    /**
     * Looks up the inventory on every call, so equipment changes show at once.
     */
    public final Item get(int slot) {
        return Game.inventory.getEquipped(slot);
    }
}
