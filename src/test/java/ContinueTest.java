/*
 * Checks Continue twice: first the no-save notice (sub-state 2) opens and a key closes it, then a
 * saved level-6 game loads into the base's state 19 with that level restored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest {

    /** Without a save Continue shows the notice (any key closes it); with one it loads into the base. */
    @Test
    public void continueShowsNoSaveNoticeThenLoadsSaveIntoTheBase() throws Exception {
        GameScreen canvas = GameHarness.mainMenu();
        GameHarness.press(-4);
        GameHarness.press(-5);
        assertEquals(2, canvas.menuScreen.subState);
        GameHarness.press(48 + 3);
        assertEquals(0, canvas.menuScreen.subState);

        canvas.resetGame();
        ItemTable.level = 6;
        GameScreen.saveGame();
        // Set to a stage so that the later 99 can only come from loading into the base.
        Game.levelId = 2;
        GameHarness.continueGame();
        Screen game = canvas.inGameScreen;
        assertSame(game, canvas.currentState);
        assertEquals(19, game.state);
        assertEquals(6, Game.player.level);
        assertTrue(Game.player.maxHp > 0);
        assertEquals(99, Game.levelId);
    }
}
