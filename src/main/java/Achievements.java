import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Keeps the achievement flags (Game.achievements) in the save; a new game clears them. Game.unlockAchievement
 * sets a flag.
 */
public final class Achievements {
    public Achievements(GameScreen gameScreen) {
    }

    /** A new game starts with every achievement locked. */
    public final void reset() {
        for (int i = 0; i < Game.achievements.length; i++) {
            Game.achievements[i] = false;
        }
    }

    /** Writes the flags (last part of the save record). */
    public static void save(DataOutputStream out) throws Exception {
        for (int i = 0; i < Game.achievements.length; i++) {
            out.writeBoolean(Game.achievements[i]);
        }
    }

    public static void load(DataInputStream in) throws Exception {
        for (int i = 0; i < Game.achievements.length; i++) {
            Game.achievements[i] = in.readBoolean();
        }
    }
}
