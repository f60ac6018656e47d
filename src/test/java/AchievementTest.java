import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AchievementTest {

    /** Gold 100000 at the base unlocks achievement 19 once; a new game clears it, Continue brings it back. */
    @Test
    public void goldThresholdUnlocksOnceAndSurvivesSaveAndLoad() throws Exception {
        GameScreen canvas = GameHarness.atBase();
        ItemTable.baseGold = 100000;
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            GameHarness.frames(5);
        } finally {
            System.setOut(out);
        }
        assertTrue(Game.achievements[19]);
        assertEquals(1, log.toString().split("achievement 19", -1).length - 1);
        canvas.setState(canvas.inputHandler, (byte) 19, (byte) 0);

        canvas.setState(canvas.menuScreen, (byte) 1, (byte) 0);
        GameHarness.press(-3);
        GameHarness.press(-5);
        GameHarness.press(-3);
        GameHarness.press(-5);
        assertFalse(Game.achievements[19]);
        GameHarness.continueGame();
        assertTrue(Game.achievements[19]);
        assertEquals(100000, ItemTable.baseGold);
    }
}
