import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;

public class ItemsTest {

    /** describeItem and initEquipment fill an item and its equipment from their id's cases. */
    @Test
    public void itemAndEquipmentTakeTheirTableValues() {
        Item blade = new Item(176);
        assertEquals(0, blade.statType);
        assertEquals(1100, blade.price);
        assertEquals(24, blade.iconIndex);
        assertTrue(blade.sellable);
        Equipment e = blade.equipment;
        assertEquals(176, e.id);
        assertEquals(184, e.critical);
        assertEquals(537, e.minAttack);
        assertEquals(1020, e.maxAttack);
        assertTrue(e.attack >= 537 && e.attack <= 1020);
        assertEquals(20, e.stun);
        assertEquals(2, e.tier);
        assertTrue(blade.info.startsWith(Game.getItemName(176) + "  \u653b\u51fb +" + e.attack + ","));

        Item potion = new Item(128);
        assertEquals(5, potion.statType);
        assertEquals(99, potion.maxStack);
        assertEquals(1000, potion.effectValue);
        assertTrue(potion.usable);
        assertEquals(Game.getItemName(128) + "  \u6062\u590d1000\u70b9\u751f\u547d", potion.info);
    }

    /** calculatePlayerStats: level constants + pet + every equip slot, then the attack buff (type 1). */
    @Test
    public void statsFollowTheFormulaWithGearPetAndBuff() throws Exception {
        GameHarness.game();
        Inventory inv = Game.inventory;
        inv.reset();
        Item blade = new Item(176), gun = new Item(179), armour = new Item(104), boots = new Item(120), pet = new Item(150);
        inv.storage.slots[0].addItem(blade);
        inv.storage.slots[1].addItem(gun);
        inv.storage.slots[3].addItem(armour);
        inv.storage.slots[4].addItem(boots);
        inv.equipment.slots[1].addItem(pet);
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
        assertEquals((1001 << 1) + 10 * 1000 / 400 + hit, c.hit);
        assertEquals(((1001 >> 1) + 10 * 1000 / 260 + dodge) >> 1, c.dodge);
        assertEquals(16 * 76 + hp, c.maxHp);
        assertEquals(durability, c.maxEnergy);
        assertEquals(stunResist, c.stunResist);
        assertEquals(1, c.level);
        Game.drops[1] = null;
        Game.petIndex = -1;
    }

    /** The start kit (loadLevel 13) puts each pet where its index finds it, so every pet gives its stats. */
    @Test
    public void startKitGivesEveryPetIndexItsPet() throws Exception {
        GameHarness.game();
        Game.player = new Character();
        Method kit = GameScreen2.class.getDeclaredMethod("loadLevel", int.class);
        kit.setAccessible(true);
        kit.invoke(null, 13);
        assertEquals(176, Game.inventory.getEquipped(0).itemId);
        assertEquals(179, Game.inventory.getEquipped(1).itemId);
        assertEquals(152, Game.inventory.inventory.slots[0].itemId);
        for (int pet = 0; pet < 3; pet++) {
            Game.petIndex = pet;
            Character c = new Character();
            ItemTable.calculatePlayerStats(c);
            Item item = Game.inventory.equipment.slots[pet].slots[0];
            assertNotNull(item);
            assertEquals(149 + pet, item.itemId);
        }
        Game.petIndex = -1;
    }

    /** Inventory.save then load gives back the bag, the equip slots, the pets and the rolled values. */
    @Test
    public void inventorySaveLoadKeepsItemsAndRolledValues() throws Exception {
        GameHarness.game();
        Inventory inv = Game.inventory;
        inv.reset();
        inv.inventory.addItem(new Item(128));
        inv.inventory.addItem(new Item(128));
        inv.storage.slots[0].addItem(new Item(176));
        inv.storage.slots[2].addItem(new Item(112));
        inv.equipment.slots[2].addItem(new Item(151));
        int attack = inv.getEquipped(0).equipment.attack;
        int defense = inv.getEquipped(2).equipment.defense;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inv.save(new DataOutputStream(bytes));
        inv.reset();
        inv.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(128, inv.inventory.slots[0].itemId);
        assertEquals(2, inv.inventory.counts[0]);
        assertEquals(attack, inv.getEquipped(0).equipment.attack);
        assertEquals(defense, inv.getEquipped(2).equipment.defense);
        assertEquals(151, inv.equipment.slots[2].slots[0].itemId);
        assertEquals(3, inv.countOf(128) + inv.countOf(151));
    }
}
