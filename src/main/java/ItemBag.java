import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed-capacity inventory grid. slots and counts are parallel arrays indexed by slot; usedSlots
 * tracks how many slots are non-null, not how many items are held.
 */
public final class ItemBag {
    public GameScreen canvas = null;
    public short capacity = 0;
    public short usedSlots = 0;
    public Item[] slots = null;
    public short[] counts = null;
    public short rowCount = 0;
    public byte columns = 0;
    public byte lastRowCount = 0;
    public short maxScroll = 0;
    public short scrollRow = 0;
    public byte[][] hotkeyMap = {{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}};
    public short gridX = 0;
    public short gridY = 0;

    public ItemBag(GameScreen canvas) {
        this.canvas = canvas;
    }

    /**
     * Reallocates both arrays, so any held items are dropped; the layout is recomputed because
     * rows depend on capacity.
     */
    public final void setCapacity(int newCapacity) {
        this.capacity = (short)newCapacity;
        this.slots = new Item[newCapacity];
        this.counts = new short[newCapacity];
        updateLayout();
    }

    public final void reset() {
        this.slots = new Item[this.capacity];
        this.counts = new short[this.capacity];
        this.usedSlots = 0;
    }

    public final boolean hasSpace() {
        return this.usedSlots < this.capacity;
    }

    /**
     * Tops up the first matching stack below maxStack before taking a new slot, so a full stack
     * spills into a fresh slot.
     */
    public final boolean addItem(Item item) {
        int slot;
        if ((slot = findStack(item)) != -1) {
            this.counts[slot]++;
            return true;
        }
        return placeItem(item);
    }

    /**
     * Fills an empty slot with item first, then adds amount and clamps to maxStack. Returns false,
     * adding nothing, when the slot holds a different id.
     */
    public final boolean stackItem(int slot, Item item, int amount) {
        if (this.slots[slot] == null) {
            this.slots[slot] = item;
            ++this.usedSlots;
        }
        if (item.itemId == this.slots[slot].itemId) {
            this.counts[slot] += amount;
            if (this.counts[slot] > this.slots[slot].maxStack) {
                this.counts[slot] = (short)this.slots[slot].maxStack;
            }
            return true;
        }
        return false;
    }

    /**
     * hasSpace covers the common case; the scan still returns false if usedSlots has drifted from the
     * real number of filled slots.
     */
    private boolean placeItem(Item item) {
        if (!this.hasSpace()) {
            return false;
        }
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] == null) {
                this.slots[i] = item;
                ++this.usedSlots;
                this.counts[i]++;
                return true;
            }
        }
        return false;
    }

    public final int findStack(Item item) {
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] != null && item.itemId == this.slots[i].itemId && this.counts[i] < item.maxStack) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The amount is read before removal, because removeAmount empties the slot and zeroes its
     * count.
     */
    public final void discardSlot(int slot) {
        final short id = this.slots[slot].itemId;
        final int delta = -this.counts[slot];
        this.removeAmount(slot, this.counts[slot]);
        Game.menuPanel.stats.adjust(id, delta, false);
    }

    public final void removeOne(int slot) {
        this.removeAmount(slot, 1);
    }

    /**
     * Dropping to zero or below clears the slot and resets its count to 0, so an overdraw never
     * leaves a negative count.
     */
    public final void removeAmount(int slot, int amount) {
        this.counts[slot] -= amount;
        if (this.counts[slot] <= 0) {
            this.slots[slot] = null;
            this.counts[slot] = 0;
            --this.usedSlots;
        }
    }

    /**
     * Example: capacity 10, 4 columns gives 2 full rows plus a last row of 2, so 3 rows; with 5
     * visible rows maxScroll clamps to 0.
     */
    public final void updateLayout() {
        this.columns = this.canvas.gridColumns;
        this.lastRowCount = (byte)(this.capacity % this.columns);
        int extraRow = 1;
        // a full last row needs no extra row
        if (this.lastRowCount == 0) {
            this.lastRowCount = this.columns;
            extraRow = 0;
        }
        this.rowCount = (short)(this.capacity / this.columns + extraRow);
        // Negative when every row fits on screen, hence the clamp.
        this.maxScroll = (short)(this.rowCount - this.canvas.visibleRows);
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
    }

    /**
     * Writes keys into the given row of hotkeyMap; more than 2 keys overrun the row.
     */
    public final void setHotkeys(int[] keys, int row) {
        for (int i = 0; i < keys.length; ++i) {
            this.hotkeyMap[row][i] = (byte)keys[i];
        }
    }

    public final void setOrigin(int x, int y) {
        this.gridX = (short)x;
        this.gridY = (short)y;
    }

    /**
     * Draws only the visible window starting at scrollRow; cells are 21 px wide and 22 px tall.
     * Example: scrollRow 1 with 4 columns starts at slot 4.
     */
    public final void draw(Graphics graphics, Sprite cellSprite, Sprite[] digits) {
        int firstSlot = this.scrollRow * this.canvas.gridColumns;
        // Slots left after the scrolled-off rows, capped to one screenful below.
        int shown = this.capacity - firstSlot;
        final int perScreen = this.canvas.gridColumns * this.canvas.visibleRows;
        if (shown > perScreen) {
            shown = perScreen;
        }
        for (int i = 0; i < shown; ++i) {
            final int x = this.gridX + i % this.canvas.gridColumns * 21;
            final int y = this.gridY + i / this.canvas.gridColumns * 22;
            if (cellSprite != null) {
                cellSprite.draw(graphics, x, y, 3);
            }
            Game.drawItemSlot(graphics, x, y, this.slots[i + firstSlot], this.counts[i + firstSlot], digits);
        }
    }

    /**
     * Type 6 items are never consumed here even when usable.
     */
    public final void useItem(int slot) {
        if (Game.isUsable(this.slots[slot]) && this.slots[slot].statType != 6) {
            final short id = this.slots[slot].itemId;
            this.removeOne(slot);
            Game.menuPanel.stats.adjust(id, -1, false);
        }
    }

    public final int indexOfItem(int itemId) {
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] != null && this.slots[i].itemId == itemId) {
                return i;
            }
        }
        return -1;
    }

    // each stored entry: slot index, stack count, item id, then the item's own data
    public final void load(DataInputStream dataInputStream) throws Exception {
        this.usedSlots = dataInputStream.readShort();
        for (int i = 0; i < this.usedSlots; ++i) {
            final short slot = dataInputStream.readShort();
            this.counts[slot] = dataInputStream.readShort();
            final short itemId = dataInputStream.readShort();
            this.slots[slot] = new Item(itemId);
            this.slots[slot].load(dataInputStream);
        }
    }

    /**
     * Writes usedSlots first, then only the non-null slots in order, so load can rebuild sparse slots
     * by index. load relies on usedSlots matching the number of entries written.
     */
    public final void save(DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeShort(this.usedSlots);
        for (int i = 0; i < this.capacity; ++i) {
            if (this.slots[i] != null) {
                dataOutputStream.writeShort(i);
                dataOutputStream.writeShort(this.counts[i]);
                dataOutputStream.writeShort(this.slots[i].itemId);
                this.slots[i].save(dataOutputStream);
            }
        }
    }
}
