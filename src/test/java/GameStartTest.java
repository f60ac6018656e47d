import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void titleLeadsToMainMenuWithFirstItem() throws Exception {
        GameScreen canvas = GameHarness.mainMenu();
        assertSame(canvas.menuScreen, canvas.currentState);
        assertEquals(1, canvas.menuScreen.state);
        assertEquals(0, canvas.menuScreen.cursor);
    }
}
