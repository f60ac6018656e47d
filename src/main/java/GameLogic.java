import java.io.DataInputStream;

/**
 * Quest table and the item, experience and selection rules the quests use (all static).
 *
 * Quest resource (resourcePath): int16 count, then count x (int32 offset, int32 size) from the
 * start of the file, then the blocks; each block is XOR-ed with xorKey, the key restarting at every
 * block (Quest.readData). A quest's `npcKind` byte is the kind (10..13) of the base NPC offering it.
 */
public final class GameLogic {
    /**
     * Read with Class.getResourceAsStream, so this is a classpath resource path.
     */
    public static String resourcePath = "/res/quest.dat";
    public static byte[] xorKey = {0x5a, 0x13, 0x37, 0x7c};
    public static Quest[] quests = new Quest[0];
    /** kind of the NPC talked to last (Requirement type 7) */
    public static short selectedId = -1;

    private GameLogic() {
    }

    /** Reads every quest from the resource; all states start from scratch. */
    public static void loadQuests() {
        try {
            DataInputStream dis = new DataInputStream(GameLogic.class.getResourceAsStream(resourcePath));
            // The count is a signed int16 at the start of the file. The offset and size pairs
            // follow it.
            quests = new Quest[dis.readShort()];
            for (int i = 0; i < quests.length; i++) {
                quests[i] = new Quest();
                quests[i].dataOffset = dis.readInt();
                quests[i].dataSize = dis.readInt();
            }
            dis.close();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        // No NPC counts as talked to until selectKind is called again.
        selectedId = -1;
        // Every quest's block is read before any quest's state is updated.
        for (int i = 0; i < quests.length; i++) {
            quests[i].readData();
        }
        for (int i = 0; i < quests.length; i++) {
            quests[i].updateState();
        }
    }

    public static int countItem(short id) {
        return Game.inventory.countOf(id);
    }

    public static short getSelectedId() {
        return selectedId;
    }

    /** The player's level (quest level ranges). */
    public static int getPlayerLevel() {
        return ItemTable.level;
    }

    /** Weapons and armour go to a free equipment slot of their type, everything else to the bag. */
    public static void grantItem(short id, short n) {
        // One Item is built per unit. For n <= 0 nothing is added, but stats.adjust still gets n.
        for (int i = 0; i < n; i++) {
            Item item = new Item(id);
            int slot = -1;
            // statType 0 is a weapon: slot 1 if ranged, else slot 0. statType 1..3 maps to armour
            // slots 2..4, so statType 2 goes to slot 3.
            if (item.statType == 0) {
                slot = item.ranged ? 1 : 0;
            } else if (item.statType >= 1 && item.statType <= 3) {
                slot = 1 + item.statType;
            }
            // If the slot is full, or the item has no slot, it goes to the bag.
            if (slot < 0 || !Game.inventory.equipSlots.slots[slot].addItem(item)) {
                Game.inventory.bag.addItem(item);
            }
        }
        Game.menuPanel.stats.adjust(id, n, false);
    }

    /** Takes up to n items with this id, from the bag first. */
    public static void removeItem(short id, short n) {
        int left = n;
        left = take(Game.inventory.bag, id, left);
        for (int i = 0; i < Game.inventory.equipSlots.count() && left > 0; i++) {
            left = take(Game.inventory.equipSlots.slots[i], id, left);
        }
        for (int i = 0; i < Game.inventory.pets.count() && left > 0; i++) {
            left = take(Game.inventory.pets.slots[i], id, left);
        }
        // Stats change only by what was actually taken. With n=5 and 3 held, left is 2 and the
        // adjustment is -3.
        Game.menuPanel.stats.adjust(id, -(n - left), false);
    }

    private static int take(ItemBag bag, short id, int left) {
        int slot;
        // Repeats so that one id spread over several slots of a bag is taken from each of them.
        while (left > 0 && (slot = bag.indexOfItem(id)) != -1) {
            int n = Math.min(left, bag.counts[slot]);
            bag.removeAmount(slot, n);
            left -= n;
        }
        return left;
    }

    /** Experience; the in-game screen turns it into levels. */
    public static void addExperience(int xp) {
        ItemTable.experience += xp;
    }

    public static String itemName(short id) {
        return Game.getItemName(id);
    }

    /** The player talks to the NPC of this kind. */
    public static void selectKind(short kind) {
        selectedId = kind;
        // Quest states follow the new NPC at once.
        refresh();
    }

    /** Number of the selected NPC's quests whose status (Quest.getStatus) is above `status`. */
    public static int countQuestsAbove(int status) {
        int n = 0;
        for (int i = 0; i < quests.length; i++) {
            // Only quests offered by the selected NPC kind are counted.
            if (quests[i].npcKind == selectedId && quests[i].getStatus() > status) {
                n++;
            }
        }
        return n;
    }

    /** Once a second in play: time limits run down, progress follows the items held. */
    public static void update() {
        // Runs on frames 0, 20, 40 and so on. activeTime is counted in these ticks and stops at 0.
        if (Game.frameCounter % 20 != 0) {
            return;
        }
        for (int i = 0; i < quests.length; i++) {
            if (quests[i].state == Quest.QS_ACTIVATED && quests[i].activeTime > 0) {
                quests[i].activeTime--;
            }
        }
        refresh();
    }

    /** Failed quests (time out) are reset; states updated. */
    private static void refresh() {
        for (int i = 0; i < quests.length; i++) {
            Quest quest = quests[i];
            // A completion of -1 means the quest failed. It is reset and its state is not updated
            // in this pass.
            if (quest.state == Quest.QS_ACTIVATED && quest.getCompletion() == -1) {
                quest.reset();
                continue;
            }
            quest.updateState();
        }
    }
}
