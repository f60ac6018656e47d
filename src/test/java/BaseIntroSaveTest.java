import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaseIntroSaveTest {

    /** A save made while the base intro was due replays the intro on Continue, even after it played once. */
    @Test
    public void continueReplaysTheSavedIntroFromTheFirstSlot() throws Exception {
        GameScreen canvas = GameHarness.atBaseWithIntro();
        GameScreen.saveGame();
        Screen base = canvas.inGameScreen;
        // Closes all four intro dialogs, so the intro has played once before Continue.
        for (int i = 0; i < 4; i++) {
            GameHarness.frames(2);
            GameHarness.press(-7);
        }

        GameHarness.continueGame();
        GameHarness.frames(2);
        assertEquals(8, base.state);
        // Dialog 15 opens the intro, so the saved intro restarts from its start.
        assertEquals("15", Game.pendingDialog);
    }
}
