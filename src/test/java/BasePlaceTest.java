import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BasePlaceTest {

    /** At the base the commander's page sends the player out: 6 opens the places, confirm starts that stage. */
    @Test
    public void choosingAPlaceAtTheBaseStartsThatStage() throws Exception {
        GameScreen canvas = GameHarness.game();
        for (int i = 0; i < 400 && canvas.currentState != canvas.menuScreen; i++) {
            GameHarness.frames(1);
        }
        canvas.resetGame();
        ItemTable.updateStats(Game.player);
        Game.nextMap = 99;
        canvas.setState(canvas.inputHandler, (byte) 19, (byte) -1);
        GameHarness.frames(2);
        Screen base = canvas.inputHandler;
        assertEquals(10, ((Sprite2) Game.selectedActor).kind);

        GameHarness.press(-5);
        assertEquals(16, base.state);
        GameHarness.press(48 + 6);
        GameHarness.press(-5);
        GameHarness.frames(2);
        assertEquals(1, base.state);
        assertEquals(2, Game.levelId);
    }
}
