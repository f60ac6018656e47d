import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseMenuTest {

    /**
     * Hiding the app in a stage stops the music; on showing, the prompt is drawn until a key
     * clears it, then play and the music go on.
     * Right soft key in a stage opens the pause menu; up/down move over the four rows (wrapping),
     * row 1 changes the volume with left/right (left at 0 stops the music, right starts it again),
     * row 2 opens the help list, row 0 and the back key continue the stage, row 3 quits to the
     * main menu.
     */
    @Test
    public void pauseMenuRowsDoWhatTheySay() throws Exception {
        GameScreen canvas = GameHarness.newGameToFirstStage();
        GameScreen2 game = canvas.inGameScreen;
        GameHarness.frames(40);
        assertEquals(1, game.state);

        MIDletAccess app = MIDletBridge.getMIDletAccess(canvas.midlet);
        // Hiding stops the music. Showing draws the prompt, and play goes on only after key 53.
        app.pauseApp();
        assertFalse(Game.music.playing);
        app.startApp();
        assertEquals(0x6C2D03, GameHarness.pixelAfterShowing());
        GameHarness.press(53);
        assertFalse(Game.waitingForKey);
        assertTrue(Game.music.playing);

        GameHarness.press(-7);
        assertEquals(0, game.state);
        assertEquals(0, game.menuRow);
        GameHarness.press(-2);
        assertEquals(1, game.menuRow);
        int volume = Game.volume;
        GameHarness.press(-3);
        assertEquals(volume - 1, Game.volume);
        GameHarness.press(-4);
        assertEquals(volume, Game.volume);
        // This is one press more than volume: volume presses reach 0 and the extra one turns
        // musicOn off. E.g. volume 3 takes 4 presses.
        for (int i = 0; i <= volume; i++) {
            GameHarness.press(-3);
        }
        assertEquals(0, Game.volume);
        assertFalse(Game.musicOn);
        GameHarness.press(-4);
        assertEquals(1, Game.volume);
        assertTrue(Game.musicOn);

        // Row 2 opens the help list. Back returns to the pause menu with row 2 still chosen.
        GameHarness.press(-2);
        GameHarness.press(-5);
        assertEquals(2, game.state);
        GameHarness.press(-7);
        assertEquals(0, game.state);
        assertEquals(2, game.menuRow);

        // Two presses up from row 2 reach row 0, which continues the stage.
        GameHarness.press(-1);
        GameHarness.press(-1);
        GameHarness.press(-5);
        assertEquals(1, game.state);
        // The first back opens the pause menu again, and the second continues the stage.
        GameHarness.press(-7);
        GameHarness.press(-7);
        assertEquals(1, game.state);

        GameHarness.press(-7);
        // Up from row 0 wraps to row 3, which quits.
        GameHarness.press(-1);
        assertEquals(3, game.menuRow);
        GameHarness.press(-5);
        GameHarness.mainMenu();
        assertSame(canvas.menuScreen, canvas.currentState);
    }
}
