import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaseIntroSaveTest {

    /** A save made while the base intro was due replays the intro on Continue, even after it played once. */
    @Test
    public void continueReplaysTheSavedIntroFromTheFirstSlot() throws Exception {
        GameScreen canvas = GameHarness.game();
        for (int i = 0; i < 400 && canvas.currentState != canvas.menuScreen; i++) {
            GameHarness.frames(1);
        }
        canvas.resetGame();
        ItemTable.updateStats(Game.player);
        Game.stage.startIntro();
        GameScreen.saveGame();
        Game.nextMap = 99;
        canvas.setState(canvas.inputHandler, (byte) 19, (byte) -1);
        Screen base = canvas.inputHandler;
        for (int i = 0; i < 4; i++) {
            GameHarness.frames(2);
            GameHarness.press(-7);
        }

        canvas.setState(canvas.menuScreen, (byte) 1, (byte) 0);
        GameHarness.frames(1);
        GameHarness.press(-5);
        GameHarness.frames(2);
        assertEquals(8, base.state);
        assertEquals("15", Game.pendingLevel);
    }
}
