/*
 * Tests quest handling at two levels: through the base screen and map 39 using key presses, and
 * directly through Quest.updateState, activate, reset, advance, GameLogic.update and
 * Requirement.isSatisfied on quests and requirements built by hand. The helpers fill Instruction,
 * Quest and Requirement fields directly, so each precondition or action is written as a type
 * number followed by its arguments. Every test starts from the main menu after canvas.resetGame;
 * the absolute chip, experience and item counts asserted depend on the values that reset leaves,
 * such as 1000 chips. Several tests change GameLogic.quests entries or ItemTable fields directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

public class QuestTest {

    private GameScreen canvas;

    @Before
    public void newGame() throws Exception {
        canvas = GameHarness.mainMenu();
        // The chip and item totals below are measured from what resetGame leaves.
        canvas.resetGame();
    }

    /**
     * Puts every argument into shorts, and the last one also into ints[0] and, as nonzero or not,
     * into bools[0]. For example, ins(13, 5, 0) gives shorts {5, 0}, ints {0} and bools {false}.
     * With no arguments, ints is null and bools is {false}.
     */
    private static Instruction ins(int type, int... args) {
        Instruction in = new Instruction();
        in.type = (byte) type;
        in.shorts = new short[args.length];
        for (int i = 0; i < args.length; i++) {
            in.shorts[i] = (short) args[i];
        }
        in.ints = args.length > 0 ? new int[] {args[args.length - 1]} : null;
        in.bools = new boolean[] {args.length > 0 && args[args.length - 1] != 0};
        return in;
    }

    private static Quest quest(Instruction[] pre, Requirement[] reqs, Instruction[] enter, Instruction[] complete) {
        Quest q = new Quest();
        q.preconditions = pre;
        q.requirements = reqs;
        // One progress counter per requirement, all starting at 0.
        q.progress = new short[reqs.length];
        q.enterActions = enter;
        q.completeActions = complete;
        return q;
    }

    private static Requirement req(int itemId, int target, Instruction... conditions) {
        Requirement r = new Requirement();
        r.itemId = (short) itemId;
        r.target = (short) target;
        r.conditions = conditions;
        return r;
    }

    /** The strings that one frame draws. */
    private List<String> drawnStrings() {
        // The anonymous Graphics records each drawString call of one paint; the drawn order is
        // kept.
        final List<String> drawn = new ArrayList<>();
        canvas.paint(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                drawn.add(s);
            }
        });
        return drawn;
    }

    /** The base: the chosen NPC's quests and the rewards of the one chosen are listed, confirm accepts, confirm hands in for the rewards. */
    @Test
    public void baseQuestAcceptAndHandIn() throws Exception {
        GameHarness.atBase();
        Screen base = canvas.inGameScreen;
        // The base starts with NPC kind 10 selected.
        assertEquals(10, Game.selectedActor.kind);
        GameHarness.press(-5);
        assertEquals(16, base.state);
        // State 16 lists this NPC's quests; the hints of quest 0 must all be among the drawn
        // strings.
        assertTrue(drawnStrings().containsAll(Arrays.asList(GameLogic.quests[0].hints)));
        // Confirm accepts quest 0, and a second confirm hands it in: chips 1000 + 100 = 1100 and
        // experience 0 + 50 = 50.
        GameHarness.press(-5);
        assertEquals(Quest.QS_ACTIVATED, GameLogic.quests[0].state);
        GameHarness.press(-5);
        assertEquals(Quest.QS_COMPLETED, GameLogic.quests[0].state);
        assertEquals(1100, ItemTable.chips);
        assertEquals(50, ItemTable.experience);
        // Quest 0 done: NPC 10's list now shows quest 4 (first row), not another NPC's quest 2.
        GameHarness.press(-5);
        assertEquals(Quest.QS_ACTIVATED, GameLogic.quests[4].state);
        assertEquals(Quest.QS_AVAILABLE, GameLogic.quests[2].state);
        // Quest 4 has a 300-second limit, which starts on activation.
        assertEquals(300, GameLogic.quests[4].activeTime);

        // NPC 11 (two slots right): the crystal of the start kit is handed in for two life potions.
        Game.inventory.bag.addItem(new Item(152));
        // -7 closes the list, one frame settles, two presses of -4 move to NPC 11, and two
        // confirms open its list and accept quest 1.
        GameHarness.press(-7);
        GameHarness.frames(1);
        GameHarness.press(-4);
        GameHarness.press(-4);
        GameHarness.press(-5);
        GameHarness.press(-5);
        Quest q = GameLogic.quests[1];
        assertEquals(Quest.QS_ACTIVATED, q.state);
        // With one 152 in the bag, the first requirement reads "<name> 1/1".
        assertEquals(GameLogic.itemName((short) 152) + " 1/1", q.describeProgress()[0]);
        GameHarness.press(-5);
        assertEquals(Quest.QS_COMPLETED, q.state);
        assertEquals(0, GameLogic.countItem((short) 152));
        assertEquals(2, GameLogic.countItem((short) 128));
        // Handing in takes the 152 and gives two 128; experience goes from 50 to 130.
        assertEquals(130, ItemTable.experience);
    }

    /** Map 39 hurts the player while quest 5 of the same table is active (GameScreen2.renderGame). */
    @Test
    public void map39EventFollowsQuest5() throws Exception {
        GameHarness.atBase();
        Game.stage.choosePlace(39);
        // Frames run until the stage has switched to level 39 and the cooldown is over, for at
        // most 100 frames.
        for (int i = 0; i < 100 && (Game.levelId != 39 || Game.cooldown > 0); i++) {
            GameHarness.frames(1);
        }
        assertEquals(1, canvas.inGameScreen.state);
        int max = Game.player.maxHp;
        // Starting from a known frameCounter keeps the damage frame predictable.
        Game.frameCounter = 0;
        GameHarness.frames(1);
        assertEquals(max, Game.player.hp);
        GameLogic.quests[5].activate();
        GameHarness.frames(1);
        // While quest 5 is active, one frame takes max / 50 hp; with maxHp 1000 that leaves 980.
        assertEquals(max - max / 50, Game.player.hp);
    }

    /** updateState: each precondition type lowers the state as Quest says. */
    @Test
    public void updateStateFollowsEachPreconditionType() {
        // Type 0 blocks the quest until quest 0, named by its argument, is completed.
        Quest q = quest(new Instruction[] {ins(0, 0)}, new Requirement[0], new Instruction[0], new Instruction[0]);
        q.updateState();
        assertEquals(Quest.QS_BLOCKED, q.state);
        GameLogic.quests[0].state = Quest.QS_COMPLETED;
        q.updateState();
        assertEquals(Quest.QS_AVAILABLE, q.state);

        // Type 1 blocks while quest 2 is activated and frees it again once quest 2 is back to
        // available.
        q.preconditions = new Instruction[] {ins(1, 2)};
        GameLogic.quests[2].state = Quest.QS_ACTIVATED;
        q.updateState();
        assertEquals(Quest.QS_BLOCKED, q.state);
        GameLogic.quests[2].state = Quest.QS_AVAILABLE;
        q.updateState();
        assertEquals(Quest.QS_AVAILABLE, q.state);

        // Type 2 with (0, 3, 5) sets levels 3 to 5: level 2 gives LOW_LEVEL, 5 gives AVAILABLE,
        // and 6 gives BLOCKED.
        q.preconditions = new Instruction[] {ins(2, 0, 3, 5), ins(4, 0)};
        ItemTable.level = 2;
        q.updateState();
        assertEquals(Quest.QS_LOW_LEVEL, q.state);
        // With allowed false, the state is BLOCKED even though level 2 alone gave LOW_LEVEL.
        q.allowed = false;
        q.updateState();
        assertEquals(Quest.QS_BLOCKED, q.state);
        q.allowed = true;
        ItemTable.level = 5;
        q.updateState();
        assertEquals(Quest.QS_AVAILABLE, q.state);
        ItemTable.level = 6;
        q.updateState();
        assertEquals(Quest.QS_BLOCKED, q.state);

        // Type 3 needs two of item 131; one is not enough.
        q.preconditions = new Instruction[] {ins(3, 131, 2)};
        GameLogic.grantItem((short) 131, (short) 1);
        q.updateState();
        assertEquals(Quest.QS_BLOCKED, q.state);
        GameLogic.grantItem((short) 131, (short) 1);
        q.updateState();
        assertEquals(Quest.QS_AVAILABLE, q.state);

        // Type 5 blocks the quest when it is not unlocked.
        q.preconditions = new Instruction[] {ins(5, 1)};
        q.unlocked = false;
        q.updateState();
        assertEquals(Quest.QS_BLOCKED, q.state);

        // Type 6 needs 1001 chips; exactly 1001 passes.
        q.preconditions = new Instruction[] {ins(6, 1001)};
        q.updateState();
        assertEquals(Quest.QS_BLOCKED, q.state);
        ItemTable.chips = 1001;
        q.updateState();
        assertEquals(Quest.QS_AVAILABLE, q.state);

        // An activated quest keeps its state even when a precondition no longer holds.
        q.state = Quest.QS_ACTIVATED;
        ItemTable.chips = 0;
        q.updateState();
        assertEquals(Quest.QS_ACTIVATED, q.state);
    }

    /** activate applies the entry actions, reset undoes grants and flags only, advance gives the rewards. */
    @Test
    public void activateResetAndAdvanceApplyTheActions() {
        // Entry actions: type 8 grants two 131, type 11 takes the 152, type 12 takes 100 chips,
        // and type 13 clears usedFlags[5]. Completion actions add type 9 (+300 chips) and type 10
        // (+70 experience), and type 11 takes the three 131.
        Quest q = quest(new Instruction[0], new Requirement[] {req(131, 3)},
            new Instruction[] {ins(8, 131, 2), ins(11, 152, 1), ins(12, 100), ins(13, 5, 0)},
            new Instruction[] {ins(8, 128, 2), ins(9, 300), ins(10, 0, 70), ins(11, 131, 3), ins(12, 50), ins(13, 6, 0)});
        q.timeLimit = 30;
        // Puts q into the table as quest 2, replacing the loaded one for the rest of this test.
        GameLogic.quests[2] = q;
        GameLogic.grantItem((short) 131, (short) 1);
        q.activate();
        assertEquals(Quest.QS_ACTIVATED, q.state);
        assertEquals(30, q.activeTime);
        // The grant brings item 131 from 1 to 3, so the requirement is already met: progress 3,
        // completion 1, status 3.
        assertEquals(3, q.progress[0]);
        assertEquals(3, GameLogic.countItem((short) 131));
        assertEquals(0, GameLogic.countItem((short) 152));
        assertEquals(900, ItemTable.chips);
        assertFalse(ItemTable.usedFlags[5]);
        assertEquals(1, q.getCompletion());
        assertEquals(3, q.getStatus());
        assertEquals(GameLogic.itemName((short) 131) + " 3/3", q.describeProgress()[0]);

        // Reset takes back the two granted 131 and sets usedFlags[5] again, but leaves the chips
        // at 900 and the 152 gone.
        q.reset();
        assertEquals(Quest.QS_AVAILABLE, q.state);
        assertEquals(-1, q.activeTime);
        assertEquals(0, q.progress[0]);
        assertEquals(1, GameLogic.countItem((short) 131));
        assertEquals(0, GameLogic.countItem((short) 152));
        assertEquals(900, ItemTable.chips);
        assertTrue(ItemTable.usedFlags[5]);

        // The second activation takes another 100 chips (900 to 800); advance then gives 300 and
        // takes 50, so chips end at 1050.
        q.activate();
        q.remaining = 2;
        q.advance();
        assertEquals(Quest.QS_AVAILABLE, q.state);
        // With remaining 2, advance lowers it to 1 and returns the quest to AVAILABLE; at 1, the
        // next advance completes it.
        assertEquals(1, q.remaining);
        assertEquals(-1, q.activeTime);
        assertEquals(0, q.progress[0]);
        assertEquals(2, GameLogic.countItem((short) 128));
        assertEquals(0, GameLogic.countItem((short) 131));
        assertEquals(800 + 300 - 50, ItemTable.chips);
        assertEquals(70, ItemTable.experience);
        assertFalse(ItemTable.usedFlags[6]);
        q.activate();
        q.advance();
        assertEquals(Quest.QS_COMPLETED, q.state);
    }

    /** A time limit runs down once a second in play; at 0 the quest fails and is reset. */
    @Test
    public void timeoutFailsAndResets() {
        // Quest 3 with a 2-second limit; its activation gives one 131.
        Quest q = GameLogic.quests[3];
        q.timeLimit = 2;
        q.activate();
        assertEquals(1, GameLogic.countItem((short) 131));
        // frameCounter 20 makes update count down one second; the second update, at the same
        // counter, reaches 0, fails the quest, resets it and takes the 131 back.
        Game.frameCounter = 20;
        GameLogic.update();
        assertEquals(1, q.activeTime);
        assertEquals(Quest.QS_ACTIVATED, q.state);
        GameLogic.update();
        assertEquals(Quest.QS_AVAILABLE, q.state);
        assertEquals(-1, q.activeTime);
        assertEquals(0, GameLogic.countItem((short) 131));
    }

    /** isSatisfied: every item condition must hold and one selection condition must match. */
    @Test
    public void requirementIsSatisfied() {
        // With no conditions, a requirement is satisfied.
        assertTrue(req(131, 1).isSatisfied());
        // Type 3 needs one 128, and types 7 with 11 and 12 accept either selected kind: kind 12
        // without the item fails, adding the item passes, and kind 10 fails.
        Requirement r = req(131, 1, ins(3, 128, 1), ins(7, 11), ins(7, 12));
        GameLogic.selectKind((short) 12);
        assertFalse(r.isSatisfied());
        GameLogic.grantItem((short) 128, (short) 1);
        assertTrue(r.isSatisfied());
        GameLogic.selectKind((short) 10);
        assertFalse(r.isSatisfied());
    }
}
