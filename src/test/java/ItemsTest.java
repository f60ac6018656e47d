/*
 * Checks the player's stats against their formula and the start kit's pet placement. The first
 * test equips four gear items and a pet, sets drop slot 1 to an attack buff, recomputes a fresh
 * character's stats and rebuilds each expected value from the items' equipment fields. The second
 * runs the start kit by reflection and checks each pet lands in the slot its index reads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Method;

import org.junit.Test;

public class ItemsTest {

    /** calculatePlayerStats: level constants + pet + every equip slot, then the attack buff (type 1). */
    @Test
    public void statsFollowTheFormulaWithGearPetAndBuff() throws Exception {
        GameHarness.game();
        Inventory inv = Game.inventory;
        inv.reset();
        Item blade = new Item(176), gun = new Item(179), armour = new Item(104), boots = new Item(120), pet = new Item(150);
        inv.equipSlots.slots[0].addItem(blade);
        inv.equipSlots.slots[1].addItem(gun);
        inv.equipSlots.slots[3].addItem(armour);
        inv.equipSlots.slots[4].addItem(boots);
        inv.pets.slots[1].addItem(pet);
        Game.petIndex = 1;
        for (int i = 0; i < Game.drops.length; i++) {
            Game.drops[i] = null;
        }
        Game.drops[1] = new Drop((byte) 1);
        for (int i = 0; i < Game.achievements.length; i++) {
            Game.achievements[i] = false;
        }
        Character c = new Character();
        ItemTable.calculatePlayerStats(c);

        Equipment[] gear = {blade.equipment, gun.equipment, armour.equipment, boots.equipment};
        Equipment p = pet.equipment;
        // Each summed stat starts at 1 plus the pet's share; stun resistance takes nothing from
        // the pet.
        int critical = 1 + p.critical, defense = 1 + p.defense, hit = 1 + p.hit, dodge = 1 + p.dodge;
        int hp = 1 + p.hp, durability = 1 + p.durability, stunResist = 1;
        for (Equipment g : gear) {
            critical += g.critical;
            defense += g.defense;
            hit += g.hit;
            dodge += g.dodge;
            hp += g.hp;
            durability += g.durability;
            stunResist += g.stunResist;
        }
        // strength 39+1, vitality 15+1, agility 9+1, luck 1000+1 (no gear adds to them)
        assertEquals((40 * 3 + blade.equipment.attack) << 1, c.attack);
        assertEquals(40 * 2 + gun.equipment.attack, c.secondaryAttack);
        assertEquals(40 / 3 + critical, c.critical);
        assertEquals((16 / 7 + defense) >> 2, c.defense);
        // Luck 1001 doubled is 2002, and 10 * 1000 / 400 adds 25 before the gear's hit.
        assertEquals((1001 << 1) + 10 * 1000 / 400 + hit, c.hit);
        assertEquals(((1001 >> 1) + 10 * 1000 / 260 + dodge) >> 1, c.dodge);
        assertEquals(16 * 76 + hp, c.maxHp);
        assertEquals(durability, c.maxEnergy);
        assertEquals(stunResist, c.stunResist);
        assertEquals(1, c.level);
        // Globals are put back so later tests see no buff or chosen pet.
        Game.drops[1] = null;
        Game.petIndex = -1;
    }

    /** The start kit (giveDialogItems 13) puts each pet where its index finds it, so every pet gives its stats. */
    @Test
    public void startKitGivesEveryPetIndexItsPet() throws Exception {
        GameHarness.game();
        Game.player = new Character();
        // The kit is reached by reflection, and invoking it with a null target works only for a
        // static method.
        Method kit = GameScreen2.class.getDeclaredMethod("giveDialogItems", int.class);
        kit.setAccessible(true);
        kit.invoke(null, 13);
        assertEquals(176, Game.inventory.getEquipped(0).itemId);
        assertEquals(179, Game.inventory.getEquipped(1).itemId);
        assertEquals(152, Game.inventory.bag.slots[0].itemId);
        // Pets 149, 150 and 151 should sit in pet slots 0, 1 and 2.
        for (int pet = 0; pet < 3; pet++) {
            Game.petIndex = pet;
            Character c = new Character();
            ItemTable.calculatePlayerStats(c);
            Item item = Game.inventory.pets.slots[pet].slots[0];
            assertNotNull(item);
            assertEquals(149 + pet, item.itemId);
        }
        Game.petIndex = -1;
    }
}
