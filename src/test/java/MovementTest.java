/*
 * Checks running, jumping, wall clinging and dashing in map 2, entrance 0, by holding or pressing
 * number keys for counted frames. Positions are read in pixels by shifting the fixed-point posX
 * and posY right by 7, so 128 units make one pixel. Both tests wait 30 frames after entering so
 * that the player stands on the floor before the first measurement. Tile edges are worked out as
 * column × 24 pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MovementTest {

    private static int x() {
        // For example posX 2816 gives 2816 >> 7 = 22 pixels.
        return Game.player.posX >> 7;
    }

    private static int y() {
        return Game.player.posY >> 7;
    }

    /**
     * Keeps the key down for the given number of frames, then releases it.
     */
    private static void hold(GameScreen canvas, int key, int frames) {
        canvas.keyPressed(key);
        GameHarness.frames(frames);
        canvas.keyReleased(key);
    }

    /** 6 runs right with the camera following inside the map; the pillar (solid tiles) stops the player; 2 jumps straight up and lands. */
    @Test
    public void runStopsAtSolidTilesAndJumpLands() throws Exception {
        GameScreen canvas = GameHarness.enterStage(2, 0);
        GameHarness.frames(30);
        int x0 = x();
        int floor = y();
        hold(canvas, 54, 10);
        // Ten frames of key 54 must move more than 60 px and push the camera past viewX 24.
        assertTrue(x() > x0 + 60);
        assertTrue(Game.viewX > 24);
        hold(canvas, 54, 60);
        // The pillar begins at tile column 22, so the player's box stops with its right edge at 22
        // × 24 = 528 px.
        assertEquals(22 * 24 - Game.player.boxWidth, x());
        // The camera stays within scrollLimitX, and the player stays inside the 240-px-wide view.
        assertTrue(Game.viewX + 240 <= Game.scrollLimitX && x() - Game.viewX < 240);
        GameHarness.frames(40);
        // Key 50 jumps; the player must rise more than 20 px without any sideways move.
        GameHarness.press(50);
        assertTrue(y() < floor - 20);
        assertEquals(22 * 24 - Game.player.boxWidth, x());
        GameHarness.frames(30);
        assertEquals(floor, y());
        // After landing on the same floor, the player's phase is 1.
        assertEquals(1, Game.player.phase);
    }

    /** 1 jumps left, a second press in the air jumps again; 3 into a wall clings (28) and climbs, not over the map's top; 8 dashes forward. */
    @Test
    public void doubleJumpWallClimbAndDash() throws Exception {
        GameScreen canvas = GameHarness.enterStage(2, 0);
        GameHarness.frames(30);
        int x0 = x();
        // Key 49 jumps toward smaller x; a second press while still in the air sets phase 2.
        GameHarness.press(49);
        assertTrue(x() < x0);
        GameHarness.press(49);
        assertEquals(2, Game.player.phase);
        GameHarness.frames(30);
        int floor = y();
        // Puts the player's box right against the wall at tile column 29, converting pixels to
        // fixed point with Game.toFixed.
        Game.player.posX = Game.toFixed(29 * 24 - Game.player.boxWidth);
        GameHarness.frames(2);
        // Key 51 into the wall sets phase 28, and it holds after a further press, while the player
        // climbs more than 40 px.
        GameHarness.press(51);
        assertEquals(28, Game.player.phase);
        GameHarness.frames(6);
        GameHarness.press(51);
        GameHarness.frames(6);
        assertEquals(28, Game.player.phase);
        assertTrue(y() < floor - 40);
        // Twenty-five more climb presses; x stays at the wall throughout.
        for (int i = 0; i < 25; i++) {
            GameHarness.press(51);
            GameHarness.frames(4);
        }
        assertEquals(29 * 24 - Game.player.boxWidth, x());
        // Waits 200 frames, then presses 52 and waits 40 more before the dash is measured.
        GameHarness.frames(200);
        GameHarness.press(52);
        GameHarness.frames(40);
        x0 = x();
        GameHarness.press(56);
        GameHarness.frames(8);
        // Key 56 must carry the player more than 60 px toward smaller x within 8 frames.
        assertTrue(x() < x0 - 60);
    }
}
