import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void titleLeadsToMainMenuWithFirstItem() throws Exception {
        GameScreen canvas = GameHarness.game();
        for (int i = 0; i < 400 && canvas.currentState != canvas.menuScreen; i++) {
            GameHarness.frames(1);
            Thread.sleep(5);
        }
        assertSame(canvas.menuScreen, canvas.currentState);
        assertEquals(1, canvas.menuScreen.state);
        assertEquals(0, canvas.menuScreen.cursor);
    }
}
