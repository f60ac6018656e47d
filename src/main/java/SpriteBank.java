import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The world progress kept in the save record besides the player's own: the quest records
 * (GameLogic.quests) and the base screen's intro flag.
 */
public final class SpriteBank {
    public GameScreen2 screen = null;

    public SpriteBank(GameScreen2 screen) {
        this.screen = screen;
    }

    /** Called once at startup, after the shared images: reads the quest table. */
    public final void finish() {
        GameLogic.loadQuests();
    }

    /** A new game: every quest from scratch. */
    public final void reset() {
        GameLogic.loadQuests();
    }

    public final void save(DataOutputStream out) throws Exception {
        out.writeShort(GameLogic.quests.length);
        for (int i = 0; i < GameLogic.quests.length; i++) {
            Quest quest = GameLogic.quests[i];
            out.writeByte(quest.state);
            out.writeByte(quest.remaining);
            out.writeInt(quest.activeTime);
            out.writeBoolean(quest.allowed);
            out.writeBoolean(quest.unlocked);
            out.writeByte(quest.progress.length);
            for (int j = 0; j < quest.progress.length; j++) {
                out.writeShort(quest.progress[j]);
            }
        }
        if (Game.stage != null) {
            Game.stage.save(out);
        } else {
            out.writeBoolean(false);
        }
    }

    public final void load(DataInputStream in) throws Exception {
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            byte state = in.readByte();
            byte remaining = in.readByte();
            int activeTime = in.readInt();
            boolean allowed = in.readBoolean();
            boolean unlocked = in.readBoolean();
            short[] progress = new short[in.readByte()];
            for (int j = 0; j < progress.length; j++) {
                progress[j] = in.readShort();
            }
            if (i < GameLogic.quests.length) {
                Quest quest = GameLogic.quests[i];
                quest.state = state;
                quest.remaining = remaining;
                quest.activeTime = activeTime;
                quest.allowed = allowed;
                quest.unlocked = unlocked;
                for (int j = 0; j < progress.length && j < quest.progress.length; j++) {
                    quest.progress[j] = progress[j];
                }
            }
        }
        if (Game.stage != null) {
            Game.stage.restore(in);
        } else {
            in.readBoolean();
        }
    }
}
