/*
 * Queues dialog 24 at the base, confirms through its pages until the title screen's interlude
 * (state 7) takes over, then confirms again and checks the base returns in state 19 and stays at
 * map 99.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DialogTest {

    /** A dialog pages on with confirm; dialog 24 then shows the interlude (title mode 7), which returns to the base. */
    @Test
    public void dialogPagesThenInterludeReturnsToTheBase() throws Exception {
        GameScreen canvas = GameHarness.atBase();
        Screen game = canvas.inGameScreen;

        Game.pendingDialog = "24";
        Game.dialogPending = true;
        GameHarness.frames(5);
        assertEquals(8, game.state);
        int pages = 0;
        // Capped at 20 presses so a dialog that never hands over fails the asserts instead of
        // looping forever.
        for (; pages < 20 && canvas.currentState == game; pages++) {
            GameHarness.press(-5);
        }
        assertTrue(pages >= 2);
        assertSame(canvas.titleScreen, canvas.currentState);
        assertEquals(7, canvas.titleScreen.state);

        GameHarness.press(-5);
        assertSame(game, canvas.currentState);
        assertEquals(19, game.state);
        GameHarness.frames(2);
        assertEquals(19, game.state);
        assertEquals(99, Game.levelId);
    }
}
