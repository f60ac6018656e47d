/*
 * Round-trips the save record. The test clears the game, sets every field that saveGame writes to
 * a distinct value, saves, clears the game again and loads, then checks each value. atMenu deletes
 * the "save" record store first, so the loaded data can only come from this test's save. The stats
 * table is written and read through two helpers that keep the same field order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class SaveTest {

    /** Every field saveGame writes comes back from the "save" record after a new game cleared it. */
    @Test
    public void saveThenLoadRestoresEverySavedField() throws Exception {
        // Starts at the main menu with no "save" record, then resets the game so that only the
        // values set below differ from a new game.
        GameScreen canvas = atMenu();
        canvas.resetGame();
        Game.hpMax = 70;
        Game.mpMax = 60;
        Game.playerLevel = 5;
        Game.experience = 12345;
        Game.clearedFlags[3] = true;
        Game.seenFlags[42] = true;
        Game.inventory.bag.addItem(new Item(128));
        Game.inventory.bag.addItem(new Item(128));
        Item sword = new Item(176);
        // Attack and enhance level are changed on the equipped item, so the record must keep
        // per-item equipment values and not only the item id.
        sword.equipment.attack = 777;
        sword.equipment.enhanceLevel = 3;
        // Equipping goes directly into equipSlots slot 0, and getEquipped(0) reads it back after
        // loading.
        Game.inventory.equipSlots.slots[0].addItem(sword);
        Game.inventory.pets.slots[1].addItem(new Item(150));
        Game.gold = 500;
        Game.stageNumber = 4;
        Game.player.hp = 321;
        // Every entry is distinct, so fields swapped in the record would fail the comparison; the
        // order is chips, money, experience, levelUpExperience, level, then the four base stats.
        int[] table = {2222, 3333, 44, 555, 9, 60, 70, 80, 1111};
        setTable(table);
        // One flag set and one cleared, so both values must survive.
        ItemTable.usedFlags[157] = true;
        ItemTable.usedFlags[0] = false;
        Quest quest = GameLogic.quests[0];
        // The quest fields are set to values that resetGame must overwrite, so matching after the
        // load shows they came from the record.
        quest.state = 3;
        quest.remaining = 2;
        quest.activeTime = 99;
        quest.allowed = false;
        quest.unlocked = false;
        Game.achievements[21] = true;
        GameScreen.saveGame();

        canvas.resetGame();
        // Checks that the reset really cleared achievement 21, so the later true can only come
        // from loading.
        assertFalse(Game.achievements[21]);
        // loadGame returns true when it read the record saved above.
        assertTrue(GameScreen.loadGame());
        assertEquals(70, Game.hpMax);
        assertEquals(60, Game.mpMax);
        assertEquals(5, Game.playerLevel);
        assertEquals(12345, Game.experience);
        assertTrue(Game.clearedFlags[3]);
        assertTrue(Game.seenFlags[42]);
        // The two 128 items share slot 0 with count 2.
        assertEquals(2, Game.inventory.bag.counts[0]);
        assertEquals(128, Game.inventory.bag.slots[0].itemId);
        Item loaded = Game.inventory.getEquipped(0);
        assertEquals(176, loaded.itemId);
        assertEquals(777, loaded.equipment.attack);
        assertEquals(3, loaded.equipment.enhanceLevel);
        assertEquals(150, Game.inventory.pets.slots[1].slots[0].itemId);
        assertEquals(500, Game.gold);
        assertEquals(4, Game.stageNumber);
        assertEquals(321, Game.player.hp);
        // Comparing the toString forms shows all nine values in the failure message.
        assertEquals(java.util.Arrays.toString(table), java.util.Arrays.toString(getTable()));
        assertTrue(ItemTable.usedFlags[157]);
        assertFalse(ItemTable.usedFlags[0]);
        quest = GameLogic.quests[0];
        assertEquals(3, quest.state);
        assertEquals(2, quest.remaining);
        assertEquals(99, quest.activeTime);
        assertFalse(quest.allowed);
        assertFalse(quest.unlocked);
        assertTrue(Game.achievements[21]);
    }

    /** The started game at the main menu (resources loaded), with no "save" record. */
    private static GameScreen atMenu() throws Exception {
        // The main menu is reached first so that resources are loaded before saving.
        GameScreen canvas = GameHarness.mainMenu();
        try {
            // A missing store throws RecordStoreNotFoundException; it is ignored so the first run
            // also works.
            RecordStore.deleteRecordStore("save");
        } catch (RecordStoreNotFoundException e) {
        }
        return canvas;
    }

    private static void setTable(int[] t) {
        // Same index order as getTable, which the comparison relies on.
        ItemTable.chips = t[0];
        ItemTable.money = t[1];
        ItemTable.experience = t[2];
        ItemTable.levelUpExperience = t[3];
        ItemTable.level = t[4];
        ItemTable.baseStrength = t[5];
        ItemTable.baseVitality = t[6];
        ItemTable.baseAgility = t[7];
        ItemTable.baseLuck = t[8];
    }

    private static int[] getTable() {
        return new int[] {ItemTable.chips, ItemTable.money, ItemTable.experience, ItemTable.levelUpExperience,
            ItemTable.level, ItemTable.baseStrength, ItemTable.baseVitality, ItemTable.baseAgility, ItemTable.baseLuck};
    }
}
