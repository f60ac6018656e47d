import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One item: its id and the shop, stack and text fields that ItemTable.describeItem fills in.
 */
public final class Item {
    /** A point; as `anchor` its x is the attack timing of a weapon (a combo step may follow once the phase timer passes x). */
    public static final class Anchor {
        public int x;
        public int y;
        public int z;
    }

    public short itemId;
    /** 0 weapon, 1/2/3 armour, 4 luck, 5 consumable, 6 reusable tool, 8 key, 9 material/pet */
    public byte statType;
    public int maxStack = 1;
    public boolean sellable;
    public int iconIndex;
    public int price;
    public int value;
    public String info = "";
    public String description = "";
    public String name = "";
    public String detail = "";
    public int effectValue;
    public boolean usable;
    public boolean ranged;
    public int[] specialData;
    public Equipment equipment;
    public Anchor anchor = new Anchor();
    /** where the weapon is held (read by enemies that aim at it) */
    public Anchor position = new Anchor();

    public Item(int id) {
        this.itemId = (short)id;
        // describeItem sets ranged, so the timing below must be assigned after it or every item
        // would get the blade value 4.
        ItemTable.describeItem(this);
        // guns wait a little longer between shots than blades between strikes
        this.anchor.x = this.ranged ? 6 : 4;
    }

    /**
     * Per-item data after the id (ItemBag.save): the equipment's rolled and enhanced values.
     */
    public final void save(DataOutputStream out) throws Exception {
        // The flag tells load whether six ints follow. Save and load must keep the same field
        // order, or every later item in the record is misread.
        out.writeBoolean(this.equipment != null);
        if (this.equipment != null) {
            out.writeInt(this.equipment.attack);
            out.writeInt(this.equipment.defense);
            out.writeInt(this.equipment.durability);
            out.writeInt(this.equipment.enhanceLevel);
            out.writeInt(this.equipment.enhanceExp);
            out.writeInt(this.equipment.enhanceBonus);
        }
    }

    public final void load(DataInputStream in) throws Exception {
        if (in.readBoolean()) {
            // Creates equipment only when the item has none yet. The saved rolled values then
            // overwrite whatever it holds.
            if (this.equipment == null) {
                this.equipment = new Equipment(this.itemId);
            }
            this.equipment.attack = in.readInt();
            this.equipment.defense = in.readInt();
            this.equipment.durability = in.readInt();
            this.equipment.enhanceLevel = in.readInt();
            this.equipment.enhanceExp = in.readInt();
            this.equipment.enhanceBonus = in.readInt();
        }
    }
}
