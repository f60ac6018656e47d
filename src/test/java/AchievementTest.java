import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AchievementTest {

    /** Gold 100000 at the base unlocks achievement 19, locked after a new game. */
    @Test
    public void goldThresholdUnlocksTheAchievement() throws Exception {
        GameHarness.atBase();
        assertFalse(Game.achievements[19]);
        ItemTable.money = 100000;
        // The unlock happens in the frame logic, so a few frames must run before the check.
        GameHarness.frames(5);
        assertTrue(Game.achievements[19]);
    }
}
