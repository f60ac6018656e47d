import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The world progress kept in the save record besides the player's own: the quest records
 * (GameLogic.quests) and the base screen's intro flag.
 */
public final class SpriteBank {
    public SpriteBank(GameScreen2 screen) {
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
        // The record holds no quest count. Load reads as many quests as the table holds now, so
        // the quest count and each progress length must match the save.
        for (int i = 0; i < GameLogic.quests.length; i++) {
            Quest quest = GameLogic.quests[i];
            out.writeByte(quest.state);
            out.writeByte(quest.remaining);
            out.writeInt(quest.activeTime);
            out.writeBoolean(quest.allowed);
            out.writeBoolean(quest.unlocked);
            for (int j = 0; j < quest.progress.length; j++) {
                out.writeShort(quest.progress[j]);
            }
        }
        // The stage data follows the quests. load must read it in the same place.
        Game.stage.save(out);
    }

    public final void load(DataInputStream in) throws Exception {
        for (int i = 0; i < GameLogic.quests.length; i++) {
            Quest quest = GameLogic.quests[i];
            // Every field is overwritten. The table must already hold the quests, through finish
            // or reset.
            quest.state = in.readByte();
            quest.remaining = in.readByte();
            quest.activeTime = in.readInt();
            quest.allowed = in.readBoolean();
            quest.unlocked = in.readBoolean();
            for (int j = 0; j < quest.progress.length; j++) {
                quest.progress[j] = in.readShort();
            }
        }
        Game.stage.restore(in);
    }
}
