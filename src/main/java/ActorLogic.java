/**
 * Behaviour of the map objects (Actor kinds) run by Actor.tick. A true result ends the frame
 * (a door has opened).
 */
public final class ActorLogic {
    private ActorLogic() {
    }

    /** Kind 0: an invisible marker with no behaviour of its own. */
    public static void updateKind0(Actor a) {
    }

    /**
     * Kind 18, an exit: while the player stands on it the prompt shows (pendingExit = {1, idx});
     * confirm there is GameScreen2.updateInput's (it starts the fade of renderTransition).
     */
    public static boolean updateExit(Actor a) {
        int idx = a.commands[0];
        if (Game.player.phase < 0 || !a.touches(0, Game.player, 0)) {
            if (Game.pendingExit[0] == 1 && Game.pendingExit[1] == idx) {
                Game.pendingExit[0] = 0;
            }
            return false;
        }
        Game.pendingExit[0] = 1;
        Game.pendingExit[1] = idx;
        return false;
    }

    /**
     * Kind 41, a door (commands[0] 1: opens when no enemy is left, 2: when a switch is lit).
     * Opening frees the blocked tiles it covers and plays its animation out.
     */
    public static boolean updateKind41(Actor a) {
        boolean open;
        if (a.commands[0] == 2) {
            open = false;
            for (int i = 0; i < Game.actors.length; i++) {
                Actor s = Game.actors[i];
                if (s != null && s.kind == 42 && s.frame >= 1) {
                    open = true;
                }
            }
        } else {
            open = true;
            for (int i = 0; i < Game.enemies.length; i++) {
                if (Game.enemies[i] != null && Game.enemies[i].placed && Game.enemies[i].phase >= 0) {
                    open = false;
                }
            }
            for (int i = 0; i < Game.characters.length; i++) {
                Character c = Game.characters[i];
                if (c != null && c.kind >= 19 && c.kind <= 93 && c.phase >= 0) {
                    open = false;
                }
            }
        }
        if (!open) {
            return false;
        }
        int[] box = a.hitBox(0, false, true);
        int left = (box[0] >> 7) / 24;
        int right = ((box[0] + box[2] >> 7) - 1) / 24;
        int top = (box[1] >> 7) / 24;
        int bottom = ((box[1] + box[3] >> 7) - 1) / 24;
        byte[][] t = Game.tileFlags;
        for (int row = Math.max(0, top); row <= bottom && row < t.length; row++) {
            for (int col = Math.max(0, left); col <= right && col < t[row].length; col++) {
                if (t[row][col] == 39) {
                    t[row][col] = 30;
                }
            }
        }
        a.setPhase((byte) -1);
        return true;
    }

    /** Kinds 50 and 51: show the frame of their stage (commands[0] - 100, for 51 commands[0]). */
    public static void updateKind50(Actor a) {
        if (a.frame != a.stage) {
            a.setFrame(a.stage);
        }
    }

    /** Kind 53, an invisible checkpoint: touching it moves the respawn point there. */
    public static void updateKind53(Actor a) {
        if (a.touches(0, Game.player, 0)) {
            Game.spawnX = a.posX >> 7;
            Game.spawnY = a.posY >> 7;
            a.setPhase((byte) -2);
        }
    }
}
