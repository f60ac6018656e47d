import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BasePlaceTest {

    /** At the base the commander's page sends the player out: 6 opens the places, confirm starts that stage. */
    @Test
    public void choosingAPlaceAtTheBaseStartsThatStage() throws Exception {
        GameScreen canvas = GameHarness.atBase();
        Screen base = canvas.inGameScreen;
        // Kind 10 is the NPC that atBase leaves chosen.
        assertEquals(10, Game.selectedActor.kind);

        GameHarness.press(-5);
        assertEquals(16, base.state);
        // 48 + 6 is the MIDP key code of digit 6; it opens the place page.
        GameHarness.press(48 + 6);
        GameHarness.press(-5);
        GameHarness.frames(2);
        assertEquals(1, base.state);
        // levelId 2 shows that the place confirmed there is now in play.
        assertEquals(2, Game.levelId);
    }
}
