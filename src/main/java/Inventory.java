import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * What the player owns: the item bag, the equipment slots (equipSlots: 0 melee weapon, 1 gun, 2-4
 * armour) and the pet slots (pets). Each slot is a small bag; its first item is the one in use.
 */
public final class Inventory {
    /** A row of bags, one per slot. */
    public static final class BagList {
        public ItemBag[] slots;

        public BagList(GameScreen gameScreen, int count, int capacity) {
            this.slots = new ItemBag[count];
            for (int i = 0; i < count; i++) {
                this.slots[i] = new ItemBag(gameScreen);
                // Every slot in one BagList has the same capacity.
                this.slots[i].setCapacity(capacity);
            }
        }

        public final int count() {
            return this.slots.length;
        }

        public final void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].reset();
            }
        }

        final void save(DataOutputStream out) throws Exception {
            // Slots are written in index order. load reads them in the same order, so the slot
            // count must match between save and load.
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].save(out);
            }
        }

        final void load(DataInputStream in) throws Exception {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].load(in);
            }
        }
    }

    /** the item bag */
    public ItemBag bag = null;
    /** equipment slots: 0 melee weapon, 1 gun, 2-4 armour */
    public BagList equipSlots = null;
    /** pet slots, indexed by Game.petIndex */
    public BagList pets = null;

    public Inventory(GameScreen gameScreen) {
        this.bag = new ItemBag(gameScreen);
        this.bag.setCapacity(24);
        // Five equipment slots, indices 0..4. grantItem uses 1 + statType, so an armour statType
        // of at most 3 reaches at most slot 4.
        this.equipSlots = new BagList(gameScreen, 5, 8);
        this.pets = new BagList(gameScreen, 3, 4);
    }

    /** Empties everything for a new game. */
    public final void reset() {
        this.bag.reset();
        this.equipSlots.reset();
        this.pets.reset();
    }

    /** The item in use in equipment slot `slot`, or null. */
    public final Item getEquipped(int slot) {
        // The first non-null entry is the one in use, even if earlier entries are empty.
        Item[] items = this.equipSlots.slots[slot].slots;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                return items[i];
            }
        }
        return null;
    }

    /** How many items with this id the player holds, in all bags. */
    public final int countOf(int itemId) {
        int n = count(this.bag, itemId);
        for (int i = 0; i < this.equipSlots.count(); i++) {
            n += count(this.equipSlots.slots[i], itemId);
        }
        for (int i = 0; i < this.pets.count(); i++) {
            n += count(this.pets.slots[i], itemId);
        }
        return n;
    }

    private static int count(ItemBag bag, int itemId) {
        int n = 0;
        for (int i = 0; i < bag.slots.length; i++) {
            if (bag.slots[i] != null && bag.slots[i].itemId == itemId) {
                // Adds the stored counts, so stacked items are counted per unit.
                n += bag.counts[i];
            }
        }
        return n;
    }

    public final void save(DataOutputStream out) throws Exception {
        // The order is bag, equipment, then pets. load must read them in this same order or the
        // stream misaligns.
        this.bag.save(out);
        this.equipSlots.save(out);
        this.pets.save(out);
    }

    public final void load(DataInputStream in) throws Exception {
        this.bag.load(in);
        this.equipSlots.load(in);
        this.pets.load(in);
    }
}
