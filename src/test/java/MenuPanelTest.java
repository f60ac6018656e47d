/*
 * Fills the bag with two potions of item 128 and one of item 131, opens the bag panel (state 16)
 * with key -6, and checks that confirm uses the selected item, that -4 and -3 move the selection,
 * that 42 drops a slot and that -7 returns to play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MenuPanelTest {

    /** In the first stage the left soft key opens the bag; confirm uses a potion, * drops a slot, back closes. */
    @Test
    public void leftSoftKeyOpensBagUseAndDrop() throws Exception {
        Screen game = GameHarness.newGameToFirstStage().inGameScreen;
        assertEquals(1, game.state);

        ItemBag bag = Game.inventory.bag;
        // Emptying the bag first puts the two 128 potions in slot 0 (count 2) and item 131 in slot
        // 1.
        bag.reset();
        bag.addItem(new Item(128));
        bag.addItem(new Item(128));
        bag.addItem(new Item(131));
        // Presses -6 until state 16 is reached; the bound of 60 presses stops the loop from
        // running forever if the panel never opens.
        for (int i = 0; i < 60 && game.state != 16; i++) {
            GameHarness.press(-6);
        }
        assertEquals(16, game.state);

        Character player = Game.player;
        // Item 128 adds 1000 hp, capped at maxHp: 100 + 1000 = 1100, or maxHp if that is smaller;
        // using it lowers counts[0] from 2 to 1.
        player.hp = 100;
        GameHarness.press(-5);
        assertEquals(Math.min(player.maxHp, 1100), player.hp);
        assertEquals(1, bag.counts[0]);

        // Item 131 restores 1000 energy, capped at maxEnergy; -4 first moves the selection to slot
        // 1, which empties after use.
        player.energy = 0;
        GameHarness.press(-4);
        GameHarness.press(-5);
        assertEquals(Math.min(player.maxEnergy, 1000), player.energy);
        assertNull(bag.slots[1]);

        // -3 moves back to slot 0, and 42 drops the whole slot, leaving count 0.
        GameHarness.press(-3);
        GameHarness.press(42);
        assertNull(bag.slots[0]);
        assertEquals(0, bag.counts[0]);

        GameHarness.press(-7);
        assertEquals(1, game.state);
    }
}
