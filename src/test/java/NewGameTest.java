/*
 * Walks a new game from the main menu. It confirms yes in the clear-save box (subState 1), passes
 * the title screen (state 2) into the prologue (state 8, level 99), skips the start dialog with
 * -7, and checks the start kit and the first stage (state 1, level 2).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class NewGameTest {

    /** Yes in the clear-save box, the prologue, the start dialog (skipped), then the first stage. */
    @Test
    public void newGameRunsPrologueStartDialogAndFirstStage() throws Exception {
        GameScreen canvas = GameHarness.mainMenu();
        GameHarness.press(-5);
        assertEquals(1, canvas.menuScreen.subState);
        GameHarness.press(-3);
        GameHarness.press(-5);
        assertSame(canvas.titleScreen, canvas.currentState);
        assertEquals(2, canvas.titleScreen.state);

        GameHarness.press(-5);
        Screen game = canvas.inGameScreen;
        assertSame(game, canvas.currentState);
        assertEquals(8, game.state);
        assertEquals(99, Game.levelId);

        // The pet item 151 is placed before the skip, so the assertion that slot 0 holds 149 shows
        // the start kit replaces it.
        Game.inventory.pets.slots[0].addItem(new Item(151)); // a pet left from earlier play
        GameHarness.press(-7);
        assertEquals(176, Game.inventory.getEquipped(0).itemId);
        assertEquals(149, Game.inventory.pets.slots[0].slots[0].itemId);
        assertEquals(Game.player.maxHp, Game.player.hp);
        // Two frames let the screen switch to state 1 on level 2.
        GameHarness.frames(2);
        assertEquals(1, game.state);
        assertEquals(2, Game.levelId);
    }
}
