import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
    /** The door (kind 18 actor) with exit index idx on the current map. */
    private static Actor door(int idx) {
        for (int i = 0; i < Game.actors.length; i++) {
            Actor a = Game.actors[i];
            // commands[0] holds the door's exit index.
            if (a != null && a.kind == 18 && a.commands[0] == idx) {
                return a;
            }
        }
        return null;
    }

    /** Walks (4/6, jumping 1/3 over walls) to door idx of the current map and confirms there. */
    private static int[] takeExit(int idx) throws Exception {
        GameScreen canvas = GameHarness.game();
        boolean left = door(idx).posX < Game.player.posX;
        int lastX = -1;
        // Stops once pendingExit reads {1, idx}, meaning the player is standing at that door;
        // capped at 400 frames.
        for (int i = 0; i < 400 && (Game.pendingExit[0] != 1 || Game.pendingExit[1] != idx); i++) {
            // posX unchanged since the last step means a wall. Every eighth frame that happens,
            // jump (keys 1 or 3) instead of walking (keys 4 or 6).
            int key = Game.player.posX == lastX && i % 8 == 0 ? (left ? 49 : 51) : (left ? 52 : 54);
            lastX = Game.player.posX;
            canvas.keyPressed(key);
            GameHarness.frames(1);
            canvas.keyReleased(key);
        }
        assertEquals(1, Game.pendingExit[0]);
        assertEquals(idx, Game.pendingExit[1]);
        int[] target = Game.exitInfo(Game.levelId, idx);
        int from = Game.levelId;
        // 53 is digit 5, which confirms at the door.
        GameHarness.press(53);
        assertTrue(Game.mapTransition);
        // The map switches only at the darkest fade frame, so wait up to 30 frames.
        for (int i = 0; i < 30 && Game.levelId == from; i++) {
            GameHarness.frames(1);
        }
        assertEquals(target[0], Game.levelId);
        return target;
    }

    /**
     * Confirm at a door fades out, switches to the door's target map at the darkest frame, places
     * the player at the entrance the door names, and the fade lightens over the new map and ends;
     * a place chosen at the base after a death starts at the stage's start, not at the entrance
     * the player came in by; a door whose target is 99 leads back to the base, the fade ended.
     */
    @Test
    public void confirmAtExitEntersTheExitsTarget() throws Exception {
        GameScreen2 game = GameHarness.newGameToFirstStage().inGameScreen;
        GameHarness.frames(40);
        assertEquals(2, Game.levelId);

        takeExit(1);
        assertEquals(3, Game.levelId);
        assertEquals(1, game.state);
        assertTrue(Game.mapTransition);
        // 13 frames after the switch the fade has ended and transitionFrame is back at 0.
        GameHarness.frames(13);
        assertFalse(Game.mapTransition);
        assertEquals(0, game.transitionFrame);
        GameHarness.frames(30);

        int[] target = takeExit(1);
        assertEquals(target[1], Game.entrance);
        // The player stands 27 units right of the door of the entrance the exit names.
        assertEquals(door(target[1]).posX + Game.toFixed(27), Game.player.posX);
        GameHarness.frames(40);

        takeExit(0);
        assertEquals(1, Game.entrance);
        Game.player.hp = 0; // dies at map 3's entrance 1: the base keeps that entrance in Game.entrance
        // 0x13 is state 19, the base.
        for (int i = 0; i < 100 && game.state != 0x13; i++) {
            GameHarness.frames(1);
        }
        Game.stage.choosePlace(2); // what confirm on the base's place page calls
        GameHarness.frames(40);
        assertEquals(2, Game.levelId);
        // The stage start, 3 * 24 + 27 = 99 units, not entrance 1 kept from the death.
        assertEquals(Game.toFixed(3 * 24 + 27), Game.player.posX);

        takeExit(2);
        assertEquals(99, Game.levelId);
        // Exits to 99 end in the base state with no fade running.
        assertEquals(0x13, game.state);
        assertFalse(Game.mapTransition);
    }
}
