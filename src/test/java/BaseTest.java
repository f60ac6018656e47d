import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class BaseTest {

    private static int kind() {
        return Game.selectedActor.kind;
    }

    /**
     * The base after a new game: the intro introduces the four NPCs one dialog each; then 4/6 choose,
     * confirm talks (menu panel), left soft key opens the panel, right soft key the pause menu.
     */
    @Test
    public void baseIntroChooseTalkPanelAndPause() throws Exception {
        GameScreen canvas = GameHarness.atBaseWithIntro();
        Screen base = canvas.inGameScreen;
        String ids = "";
        // Each intro dialog opens in state 8, and -7 closes it back to 19; ids records the order.
        for (int i = 0; i < 4; i++) {
            GameHarness.frames(2);
            assertEquals(8, base.state);
            ids += Game.pendingDialog + " ";
            GameHarness.press(-7);
            assertEquals(19, base.state);
        }
        assertEquals("15 16 17 18 ", ids);
        GameHarness.frames(2);
        assertEquals(19, base.state);
        assertEquals(10, kind());

        // From kind 10, one press of -3 reaches kind 12 and two presses of -4 reach kind 13.
        GameHarness.press(-3);
        GameHarness.frames(1);
        assertEquals(12, kind());
        GameHarness.press(-4);
        GameHarness.press(-4);
        GameHarness.frames(1);
        assertEquals(13, kind());
        GameHarness.press(-5);
        assertEquals(16, base.state);
        assertEquals(13, GameLogic.getSelectedId());
        GameHarness.press(-7);
        GameHarness.frames(1);
        assertEquals(19, base.state);

        // -6 opens the panel in mode 0. -7 closes it, and a second -7 after a frame ends in state
        // 0 with the stage no longer ready.
        GameHarness.press(-6);
        assertEquals(16, base.state);
        assertEquals(0, Game.menuPanel.mode);
        GameHarness.press(-7);
        GameHarness.frames(1);
        GameHarness.press(-7);
        assertEquals(0, base.state);
        assertFalse(Game.stage.ready);
    }
}
