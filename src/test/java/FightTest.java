import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightTest {

    private static GameScreen inStage() throws Exception {
        return inStage(2);
    }

    /** A new game's kit (melee 176, gun 179) on the map, the player standing after the level start. */
    private static GameScreen inStage(int map) throws Exception {
        GameScreen canvas = GameHarness.mainMenu();
        canvas.resetGame();
        // Slot 0 holds the melee weapon and slot 1 the gun; stats are recomputed before hp is
        // filled.
        Game.inventory.equipSlots.slots[0].addItem(new Item(176));
        Game.inventory.equipSlots.slots[1].addItem(new Item(179));
        ItemTable.calculatePlayerStats(Game.player);
        Game.player.hp = Game.player.maxHp;
        Game.activeSlot = 0;
        Game.stage.choosePlace(map);
        // From the base (0x13 = 19) the chosen place takes over; 60 frames let the level start
        // finish.
        canvas.setState(canvas.inGameScreen, (byte) 0x13, (byte) 0);
        GameHarness.frames(60);
        return canvas;
    }

    /** A level-2 fighter of type 21 right in front of the player that neither walks nor attacks. */
    private static Character enemyInFront() {
        Character p = Game.player;
        // 14 units ahead in the facing direction; direction 2 faces left, hence -14. Shifting by 7
        // gives the coordinate scale spawnEntity takes.
        Game.spawnEntity((p.posX >> 7) + (p.direction == 2 ? -14 : 14), p.posY >> 7, (short) 21, (byte) 2, false, false, 2);
        Character e = null;
        // If several type-21 fighters exist, the last one found is used.
        for (int i = 0; i < Game.characters.length; i++) {
            if (Game.characters[i] != null && Game.characters[i].kind == 21) {
                e = Game.characters[i];
            }
        }
        // No movement, an attack cooldown that never runs out in the test, and hp no hit here can
        // exhaust.
        e.moveSpeed = 0;
        e.cooldowns[1] = 100000;
        e.hp = 100000;
        return e;
    }

    /** Presses a key for one frame, then runs frames until the enemy's hp changes (at most 40). */
    private static void attackUntilHit(int keyCode, Character e) {
        int hp = e.hp;
        GameHarness.press(keyCode);
        // The hit lands some frames after the key press, so wait up to 40 frames for hp to change.
        for (int i = 0; i < 40 && e.hp == hp; i++) {
            GameHarness.frames(1);
        }
    }

    @Test
    public void meleeHitLowersEnemyHpByAttackMinusDefenseAndShowsTheNumber() throws Exception {
        inStage();
        Character e = enemyInFront();
        int hp = e.hp;
        attackUntilHit(53, e);
        // Damage floors at 1; attack 30 against defense 40 still deals 1.
        int dealt = Math.max(1, Game.player.attack - e.defense);
        assertEquals(dealt, hp - e.hp);
        boolean shown = false;
        for (int i = 0; i < Game.objects.length; i++) {
            // A kind 0 object carrying the damage is the shown number.
            shown |= Game.objects[i] != null && Game.objects[i].kind == 0 && Game.objects[i].value == dealt;
        }
        assertTrue(shown);
    }

    /** A kill (level-2 enemy) gives 20 experience with message 50, a drop (luck 10000 = certain) and a level-up. */
    @Test
    public void killGivesExperienceDropAndLevelUp() throws Exception {
        inStage();
        Character e = enemyInFront();
        e.hp = 1;
        // 5 short of the next level: the kill's 20 leave 15 carried over after the level-up.
        ItemTable.experience = ItemTable.levelUpExperience - 5;
        Game.player.luck = 10000;
        // Emptied so that exactly one new drop in slots 1 to 4 can be counted.
        java.util.Arrays.fill(Game.drops, null);
        attackUntilHit(53, e);
        assertEquals(50, Game.messageId);
        assertEquals(20, Game.messageValue);
        int drops = 0;
        for (int i = 1; i <= 4; i++) {
            drops += Game.drops[i] != null ? 1 : 0;
        }
        assertEquals(1, drops);
        // The level-up is applied on the next frame.
        GameHarness.frames(1);
        assertEquals(2, ItemTable.level);
        assertEquals(15, ItemTable.experience);
        assertEquals(Game.player.maxHp, Game.player.hp);
        // Phase -2 comes only after the death animation, up to 60 frames.
        for (int i = 0; i < 60 && e.phase != -2; i++) {
            GameHarness.frames(1);
        }
        assertEquals(-2, e.phase);
    }

    /** Level growth of type 19's huge hp (999999) at level 2 stays in range: 5 percent more, as full hp. */
    @Test
    public void levelGrowthOfAHugeHpFighterDoesNotOverflow() throws Exception {
        inStage();
        Game.spawnEntity(Game.player.posX >> 7, Game.player.posY >> 7, (short) 19, (byte) 0, false, false, 2);
        Character e = null;
        for (int i = 0; i < Game.characters.length; i++) {
            if (Game.characters[i] != null && Game.characters[i].kind == 19) {
                e = Game.characters[i];
            }
        }
        // 999999 * 105 / 100 = 1049998; the delta of 1 allows rounding.
        assertEquals(999999 * 105L / 100, e.maxHp, 1);
        assertEquals(e.maxHp, e.hp);
    }

    /** Key 0 switches the weapon priority to the gun: the attack key then fires (phase 14). */
    @Test
    public void keyZeroSwitchesTheAttackToTheGun() throws Exception {
        inStage();
        // 48 is digit 0.
        GameHarness.press(48);
        assertEquals(1, Game.activeSlot);
        GameHarness.press(53);
        assertEquals(14, Game.player.phase);
    }

    /** A struck fighter recovers from its stun: a second attack hurts it again. */
    @Test
    public void struckFighterCanBeHitAgainAfterItsStun() throws Exception {
        inStage();
        Character e = enemyInFront();
        int x = e.posX;
        attackUntilHit(53, e);
        int hp = e.hp;
        GameHarness.frames(60);
        e.posX = x; // back from the knock-back
        attackUntilHit(53, e);
        assertTrue(e.hp < hp);
    }

    /** Key 7 seizes the struck enemy's weapon (weaponType = its animation slot); '*' drops it. */
    @Test
    public void seizeTakesTheWeaponAndStarDropsIt() throws Exception {
        inStage();
        Character e = enemyInFront();
        GameScreen canvas = GameHarness.game();
        // 55 (digit 7) is held until a weapon is seized, at most 40 frames.
        canvas.keyPressed(55);
        for (int i = 0; i < 40 && Game.weaponType == -1; i++) {
            GameHarness.frames(1);
        }
        canvas.keyReleased(55);
        assertEquals(9, Game.weaponType);
        assertNotNull(Game.enemyAnimations[9]);
        // '*' (42) drops the weapon only once the player is back in phase 1.
        for (int i = 0; i < 80 && Game.player.phase != 1; i++) {
            GameHarness.frames(1);
        }
        GameHarness.press(42);
        assertEquals(-1, Game.weaponType);
    }

    /** Killed by an enemy outside the tutorial: a tenth of the gold is lost and the base (state 0x13, map 99) shows and saves. */
    @Test
    public void deathTakesATenthOfTheGoldAndReturnsToTheBase() throws Exception {
        GameScreen canvas = inStage(3); // not the tutorial map 2, where the player respawns
        Character e = enemyInFront();
        // Cooldown 0 lets the enemy attack; hp 1 makes its first hit a kill.
        e.cooldowns[1] = 0;
        ItemTable.money = 1234;
        Game.player.hp = 1;
        for (int i = 0; i < 300 && canvas.inGameScreen.state == 1; i++) {
            GameHarness.frames(1);
        }
        assertEquals(0x13, canvas.inGameScreen.state);
        assertEquals(99, Game.levelId);
        // 1234 - 1234 / 10 = 1234 - 123 = 1111.
        assertEquals(1111, ItemTable.money);
        assertEquals(Game.player.maxHp, Game.player.hp);
        // Changed after the death, so loading 1111 proves the base saved after the death.
        ItemTable.money = 5;
        assertTrue(GameScreen.loadGame());
        assertEquals(1111, ItemTable.money);
    }

    /** '#' calls the first owned pet (slot 0 of the kit: item 149) as the partner; '#' again sends it away. */
    @Test
    public void hashCallsThePetAndSendsItAway() throws Exception {
        inStage();
        Game.inventory.pets.slots[0].addItem(new Item(149));
        // 35 is '#' (KEY_POUND); pet 149 comes out as kind 96.
        GameHarness.press(35);
        assertNotNull(Game.partner);
        assertEquals(96, Game.partner.kind);
        assertEquals(0, Game.calledPet);
        GameHarness.frames(10);
        GameHarness.press(35);
        assertEquals(null, Game.partner);
        assertEquals(-1, Game.calledPet);
    }

    /**
     * 9 is the special skill: without energy message 56, else it runs and costs energy, then message 57 while it cools down.
     * Its attack follows the weapon family: blade 176 (family 24) state 23, gun 179 (family 26) state 21.
     */
    @Test
    public void nineRunsTheSkillWithEnergyAndCooldownMessages() throws Exception {
        inStage();
        Game.player.energy = 0;
        // 57 is digit 9.
        GameHarness.press(57);
        assertEquals(56, Game.messageId);
        Game.player.energy = Game.player.maxEnergy = 1000;
        GameHarness.press(57);
        assertEquals(23, Game.player.phase);
        assertTrue(Game.player.energy < 1000);
        for (int i = 0; i < 60 && Game.player.phase != 1; i++) {
            GameHarness.frames(1);
        }
        GameHarness.press(57);
        assertEquals(57, Game.messageId);
        // The cooldown is cleared and 48 picks the gun, so the second skill run follows the gun's
        // family.
        Game.player.cooldowns[0] = 0;
        GameHarness.press(48);
        GameHarness.press(57);
        assertEquals(21, Game.player.phase);
    }
}
