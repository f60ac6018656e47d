import javax.microedition.lcdui.Graphics;

/**
 * A game screen that turns held and pressed keys into actor state changes, scrolls and centers the
 * camera, compacts actors and effects, and draws the level and menus.
 */
public final class GameScreen2 extends Screen{

        public int state = 0;
        public int[][] grid = null;
        public int[][] frontLayers = null;
        public int count = 0;

        public Sprite[] backImages = new Sprite[20];
        public int enemyCount = 0;
        public boolean paused = false;

        /**
         * cameraX and cameraY hold the last camera position in the same 7-bit fixed point as
         * unit.x.
         */
        public static int cameraX;
        public static int cameraY;
        public Sprite focusItem = null;
        public Sprite lastItem = null;
        public int bounceFrame = 0;
        private int lives = 3;
        public static boolean autoMode = false;
        /**
         * Values 0 to 3 are menu slide-in frames. At 4 and above the dialog box is drawn.
         */
        public int index = 0;


    private boolean updateActor(Character unit) {
        actorSwitch:
        switch (((Sprite2) unit).kind) {
            case 96:
                if (Game.actionMode == 1) {
                    switch (((Sprite2) unit).phase) {
                        case 0:
                        case 1:
                            if (isKeyHeld(GameScreen.leftKeys)) {
                                if (unit.grounded) {
                                    PlayerState.moveBy(-unit.moveY, unit, false);
                                } else {
                                    // An airborne unit pressing left only sets grounded. It starts
                                    // moving on a later frame while the key is still held.
                                    unit.grounded = true;
                                }
                            } else if (isKeyHeld(GameScreen.rightKeys)) {
                                if (unit.grounded) {
                                    PlayerState.moveBy(unit.moveY, unit, false);
                                }
                            }
                            if (isKeyHeld(GameScreen.fireKeys)) {
                                if (unit.grounded) {
                                    setDirection((byte) 2, unit);
                                    PlayerState.moveBy(-unit.moveX, unit, true);
                                } else {
                                    setDirection((byte) 2, unit);
                                    // moveX carries 7 fractional bits, so 640 >> 7 is a step of 5.
                                    // Grounded units pass the full moveX to the three-argument
                                    // moveBy instead.
                                    PlayerState.moveBy(unit.moveX >> 7, unit);
                                }
                            } else if (isKeyHeld(GameScreen.jumpKeys)) {
                                if (unit.grounded) {
                                    setDirection((byte) 0, unit);
                                    PlayerState.moveBy(unit.moveX, unit, true);
                                } else {
                                    setDirection((byte) 0, unit);
                                    PlayerState.moveBy(unit.moveX >> 7, unit);
                                }
                            }

                            if (canAct()) {
                                unit.setState((byte) 9);
                            }
                            break;
                    }
                } else if (Game.actionMode == 2) {
                    switch (((Sprite2) unit).phase) {
                        case 0:
                        case 1:
                            if (isWalking()) {
                                unit.moveY = -Game.randomUpTo(unit.speed);
                                unit.setState((byte) 2);
                            }
                            // 左右で移動
                            if (isPressingRight(unit)) {
                                setDirection((byte) 2, unit);
                                PlayerState.moveBy(unit.moveX >> 7, unit);
                            } else if (isPressingLeft(unit)) {
                                setDirection((byte) 0, unit);
                                PlayerState.moveBy(unit.moveX >> 7, unit);
                            }
                            if (canAct()) {
                                unit.setState((byte) 9);
                            }
                            // break actorSwitch leaves both switches, so phases 0, 1, 9, 11 and
                            // unlisted phases skip the shared movement after the inner switch. A
                            // plain break, as in phases 2 and 3, does not.
                            break actorSwitch;
                        case 2:
                            break;
                        case 3:
                            // Holding the left keys pins moveY to 0 and keeps timer at or above
                            // column 2. Otherwise timer loops inside columns 0 to 1: once it
                            // passes column 1 it restarts at column 0.
                            if (isKeyHeld(GameScreen.leftKeys)) {
                                unit.moveY = 0;
                                unit.setBounds(unit.frameTable[unit.frameIndex][2], unit.frameTable[unit.frameIndex][3]);
                                if (unit.timer < unit.frameTable[unit.frameIndex][2]) {
                                    unit.timer = unit.frameTable[unit.frameIndex][2];
                                }
                            } else {
                                unit.setBounds(unit.frameTable[unit.frameIndex][0], unit.frameTable[unit.frameIndex][1]);
                                if (unit.timer > unit.frameTable[unit.frameIndex][1]) {
                                    unit.timer = unit.frameTable[unit.frameIndex][0];
                                }
                            }
                            break;
                        case 9:
                            if (canAct() && unit.timer > 7) {
                                unit.setState((byte) 11);
                            }
                            break actorSwitch;
                        case 11:
                            if (canAct() && unit.timer > 7) {
                                unit.setState((byte) 12);
                            }
                            break actorSwitch;
                        default:
                            break actorSwitch;
                    }
                    // only phases 2 and 3 reach this point
                    // 左右で移動
                    if (isPressingRight(unit)) {
                        setDirection((byte) 2, unit);
                        PlayerState.moveBy(unit.moveX >> 7, unit);
                    }
                    if (isPressingLeft(unit)) {
                        setDirection((byte) 0, unit);
                        PlayerState.moveBy(unit.moveX >> 7, unit);
                    }
                }
                break;
            case 99:
                switch (((Sprite2) unit).phase) {
                    case 0:
                    case 1:
                        // scrollTarget carries the value into state 18: moveX, plus up to 3 when
                        // ready to attack, negated when facing direction 2.
                        if (isWalking() && !unit.grounded) {
                            Game.scrollTarget = unit.moveX;
                            if (isReadyToAttack(unit)) {
                                Game.scrollTarget += Game.randomUpTo(3);
                            }
                            if (((Sprite2) unit).direction == 2) {
                                Game.scrollTarget = -Game.scrollTarget;
                            }
                            unit.setState((byte) 18);
                            // Returning here skips this frame's movement and weapon checks. Every
                            // path returns false, so the result never tells an early exit from a
                            // normal one.
                            return false;
                        } else if (isKeyPressed(GameScreen.rightKeys) && ((Sprite2) unit).phase != 17) {
                            Game.recentX[0] = Game.recentX[1];
                            PlayerState.restore(Game.savedX, Game.player);
                            Game.pendingJump = true;
                            unit.setState((byte) 17);
                        }
                        // 左右で移動
                        if (isPressingRight(unit)) {
                            setDirection((byte) 2, unit);
                            Game.scrollTarget = unit.moveX;
                            if (!isReadyToAttack(unit)) {
                                // The random cut shrinks as timer rises. With timer 4, up to 5 - 2
                                // = 3 comes off moveX before the >> 7 makes it a step.
                                Game.scrollTarget -= Game.randomUpTo(5 - (unit.timer >> 1));
                            }
                            PlayerState.moveBy(Game.scrollTarget >> 7, unit);
                        } else if (isPressingLeft(unit)) {
                            setDirection((byte) 0, unit);
                            Game.scrollTarget = unit.moveX;
                            if (!isReadyToAttack(unit)) {
                                Game.scrollTarget -= Game.randomUpTo(5 - (unit.timer >> 1));
                            }
                            PlayerState.moveBy(Game.scrollTarget >> 7, unit);
                        }
                        if (Game.weaponType == 7 && isKeyPressed((byte) 7)) {
                            unit.setState((byte) 37);
                            return false;
                        } else if (isKeyPressed((byte) 9)) {
                            tryFire(unit);
                        } else if (isKeyHeld((byte) 7)) {
                            byte anim = getAttackAnimation();
                            if (((Sprite2) unit).phase != anim) {
                                unit.setState(anim);
                            }
                        } else if (isKeyPressed((byte) 15)) {
                            unit.setState((byte) 25);
                        } else {
                            if (canAct()) {
                                if (Game.playerSide == 0) {
                                    if (Game.levelData.getActor(0) != null) {
                                        if (Game.canInteract) {
                                            unit.setState((byte) 9);
                                        }
                                    }
                                } else {
                                    if (Game.levelData.getActor(1) != null) {
                                        if (Game.canInteract) {
                                            unit.setState((byte) 14);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                    case 3:
                        if (isWalking() && !unit.grounded && !unit.jumping) {
                            unit.jumping = true;
                            unit.nextMode = 2;
                            unit.refresh();
                        }
                        // 左右で移動
                        if (isPressingRight(unit)) {
                            setDirection((byte) 2, unit);
                            PlayerState.moveBy(unit.moveX >> 7, unit);
                        } else if (isPressingLeft(unit)) {
                            setDirection((byte) 0, unit);
                            PlayerState.moveBy(unit.moveX >> 7, unit);
                        }
                        if ((Game.playerSide == 0 && Game.levelData.getActor(0) != null
                                || Game.playerSide == 1 && Game.levelData.getActor(1) != null) && Game.canInteract
                                && canAct()) {
                            unit.setState((byte) 10);
                        }
                        break;
                    case 9:
                        // Phases 9 and 11 advance only after timer passes actor 0's anchor x while
                        // interaction is enabled.
                        if (Game.levelData.getActor(0) != null && unit.timer > Game.levelData.getActor(0).anchor.x && Game.canInteract) {
                            if (canAct()) {
                                unit.setState((byte) 11);
                            } else if ((isKeyHeld(GameScreen.leftKeys) || isKeyHeld((byte) 7)) && Game.weaponType == -1) {
                                unit.setState((byte) 24);
                            }
                        }
                        break;
                    case 10:
                        // Input moves the unit against the pressed side here: right steps by
                        // -step, left by +step. Facing is left unchanged.
                        if (isPressingRight(unit)) {
                            PlayerState.moveBy(-(unit.moveX >> 7), unit);
                        } else if (isPressingLeft(unit)) {
                            PlayerState.moveBy(unit.moveX >> 7, unit);
                        }
                        break;
                    case 11:
                        if (Game.levelData.getActor(0) != null && unit.timer > Game.levelData.getActor(0).anchor.x && Game.canInteract) {
                            if (canAct()) {
                                unit.setState((byte) 12);
                            } else if ((isKeyHeld(GameScreen.leftKeys) || isKeyHeld((byte) 7)) && Game.weaponType == -1) {
                                unit.setState((byte) 24);
                            }
                        }
                        break;
                    case 12:
                        if (unit.timer > Game.levelData.getActor(0).anchor.x && Game.canInteract) {
                            if (isKeyPressed(GameScreen.rightKeys)) {
                                if (((Sprite2) unit).phase != 17) {
                                    Game.recentX[0] = Game.recentX[1];
                                    PlayerState.restore(Game.savedX, Game.player);
                                    Game.pendingJump = true;
                                    unit.setState((byte) 17);
                                }
                            } else if (Game.levelData.getActor(1) != null && canAct()) {
                                unit.setState((byte) 13);
                            } else if (isKeyHeld(GameScreen.leftKeys) || isKeyHeld((byte) 7)) {
                                unit.setState(getAttackAnimation());
                            }
                        }
                        break;
                    case 13:
                    case 15:
                        if (Game.levelData.getActor(1) != null && unit.timer > Game.levelData.getActor(1).anchor.x && Game.canInteract) {
                            if (isKeyPressed((byte) 9) || isFalling()) {
                                tryFire(unit);
                            } else if (isKeyHeld(GameScreen.leftKeys) || isKeyHeld((byte) 7)) {
                                unit.setState(getAttackAnimation());
                            }
                        }
                        break;
                    case 14:
                        if (canAct()) {
                            if (Game.levelData.getActor(1) != null) {
                                // a locked target needs the extra reach of the current frame
                                if ((unit.timer - ((Game.isLocked(Game.levelData.getActor(1).lockId) ? 1 : 0) * (unit.frameTable[unit.statusIndex][3] + 1))) > Game.levelData.getActor(1).anchor.x && Game.canInteract) {
                                    unit.setState((byte) 15);
                                }
                            }
                        }
                        break;
                    case 17:
                        if (isWalking() && !unit.grounded) {
                            Game.scrollTarget = unit.moveX;
                            if (isReadyToAttack(unit)) {
                                Game.scrollTarget += Game.randomUpTo(3);
                            }
                            if (((Sprite2) unit).direction == 2) {
                                Game.scrollTarget = -Game.scrollTarget;
                            }
                            unit.setState((byte) 18);
                            return false;
                        }
                        if (Game.playerSide == 0 && Game.levelData.getActor(0) != null && Game.canInteract && (isFalling() || canAct())) {
                            unit.setState((byte) 44);
                        }
                        break;
                    case 28:
                        if (isWalking()) {
                            if (!unit.grounded) {
                                unit.moveY = -Game.randomUpTo(unit.speed);
                                unit.setMode((byte) 2);
                            }
                        } else if (isFalling()) {
                            unit.setState((byte) 3);
                        }
                        // 左右で移動
                        if (isPressingRight(unit)) {
                            if (((Sprite2) unit).direction == 0) {
                                setDirection((byte) 2, unit);
                                PlayerState.moveBy(Game.getTileX(Game.scrollTarget) >> 7, unit);
                            }
                        } else if (isPressingLeft(unit)) {
                            if (((Sprite2) unit).direction == 2) {
                                setDirection((byte) 0, unit);
                                PlayerState.moveBy(Game.getTileX(Game.scrollTarget) >> 7, unit);
                            }
                        }
                        break;
                    case 29:
                        if (isWalking()) {
                            if (unit.grounded) {
                                break;
                            }
                            unit.moveY = -Game.randomUpTo(unit.speed);
                            unit.setState((byte) 2);
                            break;
                        }
                        if (isFalling() && !unit.grounded) {
                            unit.setState((byte) 3);
                        }
                        break;
                    case 37:
                        if (isKeyPressed((byte) 7)) {
                            unit.setState((byte) 1);
                        }
                        break;
                    case 42:
                        if (!unit.frozen && Game.hitCount < Game.maxHits) {
                            if (isWalking() && !unit.grounded) {
                                Game.scrollTarget = unit.moveX;
                                if (isReadyToAttack(unit)) {
                                    Game.scrollTarget += Game.randomUpTo(3);
                                }
                                if (((Sprite2) unit).direction == 2) {
                                    Game.scrollTarget = -Game.scrollTarget;
                                }
                                unit.setState((byte) 18);
                                return false;
                            }

                            // 左右で移動
                            if (isPressingRight(unit)) {
                                setDirection((byte) 2, unit);
                                Game.scrollTarget = unit.moveX;
                                if (!isReadyToAttack(unit)) {
                                    Game.scrollTarget -= Game.randomUpTo(5 - (unit.timer >> 1));
                                }
                                PlayerState.moveBy(Game.scrollTarget >> 7, unit);
                            } else if (isPressingLeft(unit)) {
                                setDirection((byte) 0, unit);
                                Game.scrollTarget = unit.moveX;
                                if (!isReadyToAttack(unit)) {
                                    Game.scrollTarget -= Game.randomUpTo(5 - (unit.timer >> 1));
                                }
                                PlayerState.moveBy(Game.scrollTarget >> 7, unit);
                            }
                        }
                        break;
                    case 44:
                        if (unit.timer > Game.levelData.getActor(0).anchor.x && Game.canInteract) {
                            if (Game.levelData.getActor(1) != null && (isFalling() || canAct())) {
                                unit.setState((byte) 15);
                            } else if (Game.levelData.getActor(0) != null && isKeyPressed((byte) 9)) {
                                tryFire(unit);
                            } else if (isKeyHeld(GameScreen.leftKeys) || isKeyHeld((byte) 7)) {
                                unit.setState(getAttackAnimation());
                            }
                        }
                        break;

                }

                break;


        }
        return false;


    }
    /**
     * Weapons 0 to 11 map to 30 + weaponType, and -1 maps to 24. Weapon 7 and any unlisted value
     * return 0; weapon 7 reaches state 37 through updateActor instead.
     */
    private static byte getAttackAnimation() {
        int anim = 0;
        switch (Game.weaponType) {
            case -1:
                anim = 24;
                break;
            case 0:
                anim = 30;
                break;
            case 1:
                anim = 31;
                break;
            case 2:
                anim = 32;
                break;
            case 3:
                anim = 33;
                break;
            case 4:
                anim = 34;
                break;
            case 5:
                anim = 35;
                break;
            case 6:
                anim = 36;
                break;
            case 8:
                anim = 38;
                break;
            case 9:
                anim = 39;
                break;
            case 10:
                anim = 40;
                break;
            case 11:
                anim = 41;
                break;
        }
        return (byte) anim;
    }

    /**
     * Does nothing unless interaction is enabled and the actor for the current playerSide exists.
     * Side 0 picks state 23 or 22 by whether its lock is open. The other side picks 20 or 21 by
     * whether its lock is blocked.
     */
    private static void tryFire(Character unit) {
        if (Game.canInteract) {
            if (Game.playerSide == 0) {
                if (Game.levelData.getActor(0) != null) {
                    if (Game.isOpen(Game.levelData.getActor(0).lockId)) {
                        if (Game.rollChance(100)) {
                            unit.setState((byte) 23);
                        }
                    } else {
                        if (Game.rollChance(300)) {
                            unit.setState((byte) 22);
                        }
                    }
                }
            } else {
                if (Game.levelData.getActor(1) != null) {
                    if (Game.isBlocked(Game.levelData.getActor(1).lockId)) {
                        if (Game.rollChance(300)) {
                            unit.setState((byte) 20);
                        }
                    } else {
                        if (Game.rollChance(300)) {
                            unit.setState((byte) 21);
                        }
                    }
                }
            }
        }
    }

    /**
     * A turn stores the new direction and restarts the state for the phase: 0 when standing, 2 in
     * phase 2, 3 in phases 3 and 28. Repeating the current direction sets acted and restarts state
     * 0 only when the phase differs from the difficulty's first transition entry.
     */
    private static void setDirection(byte dir, Character unit) {
        switch (((Sprite2) unit).phase) {
            case 0:
            case 1:
                if (((Sprite2) unit).kind == 96) {
                    if (dir != ((Sprite2) unit).direction) {
                        ((Sprite2) unit).direction = dir;
                        unit.setState((byte) 0);
                    } else {
                        unit.acted = true;
                        if (((Sprite2) unit).phase != Game.transitions[Game.difficulty][0]) {
                            unit.setState((byte) 0);
                        }
                    }
                } else {
                    if (dir != ((Sprite2) unit).direction) {
                        // A turn while ready to attack goes to state 43 and keeps the old
                        // direction.
                        if (isReadyToAttack(unit)) {
                            unit.setState((byte) 43);
                        } else {
                            ((Sprite2) unit).direction = dir;
                            unit.setState((byte) 0);
                        }

                    } else {
                        unit.acted = true;
                        if (((Sprite2) unit).phase != Game.transitions[Game.difficulty][0]) {
                            unit.setState((byte) 0);
                        }
                    }
                }
                break;
            case 2:
                if (dir != ((Sprite2) unit).direction) {
                    ((Sprite2) unit).direction = dir;
                    unit.setState((byte) 2);
                }
                break;
            case 3:
            case 28:
                if (dir != ((Sprite2) unit).direction) {
                    ((Sprite2) unit).direction = dir;
                    unit.setState((byte) 3);
                }
                break;
            case 42:
                if (dir != ((Sprite2) unit).direction) {
                    ((Sprite2) unit).direction = dir;
                    unit.setState((byte) 0);
                } else {
                    unit.acted = true;
                    unit.setState((byte) 0);
                }
                // After a phase-42 step, timer resets whenever the tile x of scrollTarget exceeds
                // moveX.
                if (Game.getTileX(Game.scrollTarget) > unit.moveX) {
                    unit.timer = defaultTimer();
                }
                break;
        }
    }

    /**
     * Always false on difficulty 0, whatever keys are held.
     */
    private boolean canAct() {
        if (Game.difficulty != 0) {
            if (isKeyHeld((byte) 5) || isKeyHeld((byte) 14)) {
                return true;
            }
        }
        return false;
    }

    private boolean isWalking() {
        if (isKeyPressed(GameScreen.leftKeys) || isKeyPressed((byte) 1) || isKeyPressed((byte) 3)) {
            return true;
        }
        return false;
    }

    private boolean isFalling() {
        if (isKeyPressed(GameScreen.rightKeys)) {
            return true;
        }
        return false;
    }

    private boolean isPressingRight(Character unit) {
        // The left keys count as right only while facing direction 2, so they keep the unit going
        // the way it already faces. isPressingLeft mirrors this for direction 0.
        if (isKeyHeld(GameScreen.fireKeys) || isKeyHeld((byte) 1) || (isKeyHeld(GameScreen.leftKeys) && ((Sprite2) unit).direction == 2)) {
            return true;
        }
        return false;
    }

    private boolean isPressingLeft(Character unit) {
        if (isKeyHeld(GameScreen.jumpKeys) || isKeyHeld((byte) 3) || (isKeyHeld(GameScreen.leftKeys) && ((Sprite2) unit).direction == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Applies at most one level per call and carries the excess. For example, bonusLevel 130 with
     * maxLevel 100 leaves 30 and adds one to levelCount.
     */
    private static void advanceTime() {
        if (ItemTable.bonusLevel >= ItemTable.maxLevel) {
            ItemTable.bonusLevel -= ItemTable.maxLevel;
            ItemTable.levelCount++;
            ItemTable.baseAttack += 2;
            ItemTable.baseDefense += 2;
            ItemTable.baseSpeed += 1;
            ItemTable.baseHealth += 1;
            // Stats must be recomputed before hp is refilled, so hp takes the new maxHp.
            ItemTable.updateStats(Game.player);
            Game.player.hp = Game.player.maxHp;
            Game.sendEvent((byte) 7, 0, 0, 0, null);
            // The unlocked check keeps unlockLevel to one call per unlock, at 20 and 40 levels.
            if (!Game.unlocked[0]) {
                if (ItemTable.levelCount >= 20) {
                    Game.unlockLevel((byte) 0);
                }
            }
            if (!Game.unlocked[1]) {
                if (ItemTable.levelCount >= 40) {
                    Game.unlockLevel((byte) 1);
                }
            }
        }
    }

    /**
     * A slot value of -1 marks an empty slot. The scan stops once the live actors found reach
     * slotCount. Every freed slot lowers slotCount, so the stop point moves earlier as slots
     * empty.
     */
    private static void compactEntities() {
        byte found = 0;
        byte i = 0;
        while (i < Game.actorSlots.length) {
            if (Game.actorSlots[i] != -1) {
                if (!Game.actors[Game.actorSlots[i]].isDone()) {
                    // Phase -2 removes the actor and clears its flagTable entry when it holds a
                    // slot index of 0 or more.
                    if (((Sprite2)Game.actors[Game.actorSlots[i]]).phase == -2) {
                        if (Game.actors[Game.actorSlots[i]].slot >= 0) {
                            Game.flagTable[Game.actors[Game.actorSlots[i]].slot][1] = 0;
                        }
                        Game.actors[Game.actorSlots[i]] = null;
                        Game.actorCount--;
                        Game.slotCount--;
                        Game.actorSlots[i] = -1;
                    } else {
                        found++;
                    }
                } else if (Game.actors[Game.actorSlots[i]].removable) {
                    Game.actors[Game.actorSlots[i]] = null;
                    Game.actorCount--;
                    Game.slotCount--;
                    Game.actorSlots[i] = -1;
                } else {
                    Game.actorSlots[i] = -1;
                    Game.slotCount--;
                }
            }
            if (found < Game.slotCount) {
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Updates each object it visits before checking for phase -2. The scan stops once objectsFound
     * reaches objectCount.
     */
    private static void compactEffects() {
        byte objectsFound = 0;
        byte i = 0;
        while (i < Game.objects.length) {
            if (Game.objects[i] != null) {
                Game.objects[i].update();
                if (((Sprite2)Game.objects[i]).phase == -2) {
                    // removeObject is given the index while the slot still holds the object.
                    Game.removeObject(i);
                    Game.objects[i] = null;
                    Game.objectCount--;
                } else {
                    objectsFound++;
                }
            }
            if (objectsFound < Game.objectCount) {
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * A reason of -1 is passed on as -2. Every other reason goes through unchanged.
     */
    private void requestState(byte action, byte reason) {
        if (reason == -1) {
            reason = -2;
        }
        super.game.setState(this, action, reason);
    }

    private static boolean scrollCamera() {
        boolean scrolled = false;
        int offset = 0;
        // Subtraction binds tighter than the shift, so this is (focus.x - cameraX) >> 7, turning
        // the 7-bit fixed-point gap into view units. The shift rounds toward minus infinity: a gap
        // of -1 gives dx = -1, but a gap of 127 gives 0, so small upward or leftward gaps still
        // scroll.
        int dx = Game.focus.x - cameraX >> 7;
        int dy = Game.focus.y - cameraY >> 7;
        // Vertical scroll waits until the focus crosses a line offset from the view's middle row
        // (160 of 320) by tileRange.
        int topThreshold = Game.viewY + 160 + Game.focus.tileRange;
        int bottomThreshold = Game.viewY + 320 - 160 - Game.focus.tileRange;
        int focusTileX = Game.focus.x >> 7;
        int focusTileY = Game.focus.y >> 7;

        if (dy < 0) {
            // The view top never goes above 24, and the view bottom never goes past mapHeight.
            if (focusTileY < topThreshold && Game.viewY > 24) {
                scrolled = true;
                Game.viewY += dy;
                if (Game.viewY < 24) {
                    Game.viewY = 24;
                }
            }
        } else if (dy > 0 && focusTileY > bottomThreshold && Game.viewY + 320 < Game.mapHeight) {
            scrolled = true;
            Game.viewY += dy;
            if (Game.viewY + 320 > Game.mapHeight) {
                Game.viewY = Game.mapHeight - 320;
            }
        }

        if (dx >= 0) {
            if (dx > 0) {
                int rightThreshold = 0;
                if (focusTileX > Game.viewX + 240 - 120 - Game.focus.scrollPad && Game.viewX + 240 < Game.mapWidth) {
                    Game.viewX += dx;
                    // Each horizontal scroll stores a random value up to the scroll step in
                    // scrollTarget.
                    Game.scrollTarget = Game.randomUpTo(dx);
                    scrolled = true;
                    Game.scrolledDown = true;
                    if (Game.viewX + 240 > Game.mapWidth) {
                        Game.viewX = Game.mapWidth - 240;
                    }
                }
            }
        } else {
            int columnIndex;
            // For example, viewX 100 gives column 4. The index is clamped to the last tile column.
            // Rows 0 and tileRows - 1 are not checked. An early return keeps any vertical scroll
            // already applied.
            if ((columnIndex = Game.viewX / 24) > Game.tiles[0].length - 1) {
                columnIndex = Game.tiles[0].length - 1;
            }
            // tiles 38 and 40 in the left column stop the scroll
            int row = 1;
            while (row < Game.tileRows - 1) {
                if (Game.tiles[row][columnIndex] != 38 && Game.tiles[row][columnIndex] != 40) {
                    row++;
                } else {
                    return scrolled;
                }
            }
            // Left scroll stops with the view's left edge at 24.
            if (focusTileX < Game.viewX + 120 + Game.focus.scrollPad && Game.viewX > 24) {
                Game.viewX += dx;
                Game.scrollTarget = Game.randomUpTo(dx);
                Game.scrolledUp = true;
                scrolled = true;
                if (Game.viewX < 24) {
                    Game.viewX = 24;
                }
            }
        }

        return scrolled;
    }

    /**
     * Centers the 240x320 view on the unit and clamps it. Setting cameraX and cameraY to the unit
     * means the next scrollCamera sees a zero gap. For example, unit.x 12800 gives 100, so viewX
     * is -20 and is clamped to 24.
     */
    public static void centerCamera(Character unit) {
        Game.focusCopy.x = unit.x;
        Game.focusCopy.y = unit.y;
        Game.viewX = (unit.x >> 7) - 120;
        Game.viewY = (unit.y >> 7) - 160;

        if (Game.viewX < 24) {
            Game.viewX = 24;
        } else if (Game.viewX + 240 > Game.mapWidth) {
            Game.viewX = Game.mapWidth - 240;
        }

        if (Game.viewY < 24) {
            Game.viewY = 24;
        } else if (Game.viewY + 320 > Game.mapHeight) {
            Game.viewY = Game.mapHeight - 320;
        }

        cameraX = unit.x;
        cameraY = unit.y;
    }

    /**
     * Layers are drawn back to front. While the loader is not ready, only the loading screen is
     * drawn.
     */
    private void render(Graphics g) {
        if (Game.loader.ready) {
            renderBackground(g);
            drawTileMap(g);
            renderActors(g);
            drawEffects(g);
            renderPlayer(g);
            drawItems(g);
            drawSprites(g);
            renderOverlay(g);
            paintHud(g);
        } else {
            Game.loader.drawLoading(g);
        }
        if (index > 3) {
            super.game.dialogBox.draw(g);
        } else {
            // menu slides in over four frames
            int menuHeight = MenuBuilder.menu.height;
            // Integer division drops any remainder. For example, menu height 80 gives step 20, and
            // at index 2 the clip is x 72, y 280, 96 wide and 40 high, with the menu drawn at y
            // 280.
            int step = menuHeight / 4;
            g.setClip(120 - (24 * index), 320 - (step * index), 48 * index, step * index);
            MenuBuilder.menu.draw(g, 0, 320 - (menuHeight) + (step * (4 - index)), 20);
            index++;
        }
        // pendingLevelKey pins index at 4 so the dialog keeps drawing, then waits until it is
        // done. pendingLevelKey2 goes straight on.
        if (isKeyPressed(GameScreen.pendingLevelKey)) {
            index = 4;
            if (super.game.dialogBox.isDone()) {
                index = 0;
                super.game.dialogBox = null;
                if ("24".equals(Game.pendingLevel)) {
                    dispatchEvent(super.game.titleScreen, (byte) 7, (byte) 0);
                }
                if ("26".equals(Game.pendingLevel)) {
                    dispatchEvent(super.game.titleScreen, (byte) 7, (byte) 0);
                }
                // A value shorter than six characters must be a decimal int, or parseInt throws
                // NumberFormatException. "24" and "26" also reach loadLevel after the title event.
                if (Game.pendingLevel.length() < 6) {
                    int screen = Integer.parseInt(Game.pendingLevel);
                    loadLevel(screen);
                }
                // The next action depends on whether loading left the loader ready.
                if (Game.loader.ready) {
                    handleAction((byte) 1);
                } else {
                    handleAction((byte) 19);
                }
            }
        } else {
            if (isKeyPressed(GameScreen.pendingLevelKey2)) {
                index = 0;
                super.game.dialogBox = null;
                if ("24".equals(Game.pendingLevel)) {
                    dispatchEvent(super.game.titleScreen, (byte) 7, (byte) 0);
                }
                if ("26".equals(Game.pendingLevel)) {
                    dispatchEvent(super.game.titleScreen, (byte) 7, (byte) 0);
                }
                if (Game.pendingLevel.length() < 6) {
                    int screen = Integer.parseInt(Game.pendingLevel);
                    loadLevel(screen);
                }
                if (Game.loader.ready) {
                    handleAction((byte) 1);
                } else {
                    handleAction((byte) 19);
                }
            }
        }
    }

    /**
     * Only screen 13 has setup here. Any other number changes nothing.
     */
    private static void loadLevel(int screen) {
        switch (screen) {
            case 13:
                Game.levelData.inventory.reset();
                Game.levelData.storage.reset();
                Game.levelData.inventory.reset();
                Game.levelData.storage.slots[2].addItem(new Item(112));
                Game.levelData.storage.slots[3].addItem(new Item(104));
                Game.levelData.storage.slots[4].addItem(new Item(120));
                Game.levelData.storage.slots[0].addItem(new Item(176));
                Game.levelData.storage.slots[1].addItem(new Item(179));
                Game.levelData.equipment.slots[1].addItem(new Item(150));
                Game.levelData.equipment.slots[2].addItem(new Item(151));
                Game.levelData.equipment.slots[2].addItem(new Item(149));
                Game.levelData.inventory.addItem(new Item(152));
                // Stats are recomputed after the items are placed, and hp and mp are refilled
                // afterwards so they match the new maxima.
                ItemTable.updateStats(Game.player);
                Game.player.hp = Game.player.maxHp;
                Game.player.mp = Game.player.maxMp;
                break;
        }
    }
}
