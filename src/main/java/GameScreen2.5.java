import javax.microedition.lcdui.Graphics;

public final class GameScreen2 extends Screen {

    public int currentLevel = 0;
    public int[][] grid = (int[][]) null;
    public int[][] frontLayers = (int[][]) null;
    public Sprite[] backImages = new Sprite[20];
    public Sprite[] frontImages = new Sprite[20];
    public int enemyCount = 0;
    public boolean paused = false;
    public static int cameraX;
    public static int cameraY;
    public Sprite focusItem = null;
    public Sprite lastItem = null;
    public int iconIndex = 0;
    public Sprite[] sprites = new Sprite[120];
    public int bounceFrame = 0;
    /**
     * homeX and baseY stay within 183..215 and are the two panels' x positions.
     */
    private int homeX = 215;
    private int baseY = 183;
    private int slideDirection = 1;
    private int lives = 3;
    public static boolean autoMode = false;
    public int index = 0;

    /**
     * Resets game state: mode 0 clears all level data, mode 15 resets the menu helper.
     */
    public final void resetState(byte mode) {
        // enemyCount is cleared for every mode, including -1 and modes with no case.
        enemyCount = 0;
        switch (mode) {
            case -1:
                return;
            case 0:
                // Collecting before and after the reset frees the old level arrays before new ones
                // are allocated.
                System.gc();
                try {
                    super.owner.buttonImages = null;
                    paused = false;
                    Game.player.timers = 0;
                    Game.player.hitCount = 0;
                    lastItem = null;
                    focusItem = null;
                    Game.dialogText = null;
                    Game.messages = null;
                    Game.menuItems = null;
                    Game.labels = null;
                    Game.extraImages = null;
                    Game.secondaryMenu = null;

                    Game.nextState = -1;
                    PlayerState.savedState = null;
                    Game.timers[0] = Game.timers[1];
                    Game.timers[3] = 0;
                    Game.focusActor = Game.player;
                    Game.dirty = false;

                    Game.comboCount = 0;
                    Game.levelTicks = 0;
                    Game.subStep = 0;
                    Game.showMessage = false;
                    Game.messageTimer = 0;
                    Game.actionPending = false;
                    Game.flashTimer = 0;
                    // The index is a byte, so keyQueue must stay at most 127 long or this loop
                    // never ends.
                    for (byte i = 0; i < Game.keyQueue.length; ++i) {
                        Game.keyQueue[i] = -1;
                    }
                    grid = (int[][]) null;
                    frontLayers = (int[][]) null;
                    Game.animations = null;
                    Game.animations = new Animation[15];
                    Game.target = null;

                    backImages = null;
                    backImages = new Sprite[20];
                    frontImages = null;
                    frontImages = new Sprite[20];
                    Game.characters = null;
                    Game.characters = new Character[50];
                    Game.enemies = null;
                    Game.enemies = new Enemy[200];
                    Game.actors = null;
                    Game.actors = new Actor[50];
                    Game.effects = null;
                    Game.effects = new Effect[100];

                    Game.hitAnims = null;
                    Game.hitAnims = new Animation[20];
                    Game.dieAnims = null;
                    Game.dieAnims = new Animation[20];
                    Game.triggers[8] = null;

                    sprites = null;
                    sprites = new Sprite[120];
                    Game.levelScripts = (int[][]) null;
                    Game.levelScripts = new int[50][];

                    Game.itemIndex = 0;
                    Game.levelData = (int[][]) null;
                    Game.levelData = new int[30][];
                    Game.scriptIndex = 0;

                    Game.mapData = (int[][]) null;
                    Game.mapData = new int[50][];
                    Game.eventIndex = 0;
                    Game.spawnTimer = 0;
                    Game.bossTimer = 0;
                    Game.waveCount = 0;
                    Game.lastKey = 0;
                    Game.flashTimer = 0;
                    Game.frameCounter = 0;
                    Game.lastExp = 0;
                    Game.resetLevelData();

                    Game.drops = null;
                    Game.drops = new Drop[6];

                    Game.firstFrame = true;
                    Game.optionBytes = new byte[]{
                        0, 0
                    };
                    Game.pendingReward = null;
                    Game.player.cooldowns[0] = 0;

                    for (int idx = 0; idx < Game.objects.length; ++idx) {
                        Game.objects[idx] = null;
                    }
                    Game.loadingLevel = false;
                    Game.levelDone = false;

                    Game.cooldown = 0;
                    ItemTable.updateStats(Game.player);
                    // Set false again after updateStats, so the reset ends with dirty false
                    // whatever that call does.
                    Game.dirty = false;
                    Game.bossDefeated = false;

                    Game.gameOver = false;
                    Game.score = 0;
                    Game.bonus = 0;
                    Game.rank = 0;
                    Game.ammoCount = 0;
                    Game.keyCount = 0;
                    Game.chapter = 0;
                    Game.coinCount = 0;
                    Game.stageCount = 0;
                    Game.showHelp = false;

                    Game.itemUsed = false;
                    Game.rageMode = false;

                    System.gc();

                } catch (Exception e) {
                    Game.showError("error");
                }
                break;
            case 15:
                System.gc();
                Game.menuHelper.reset();
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the given state and resets the data that state starts from.
     */
    public final void handleAction(byte newState) {
        super.state = newState;
        resetInput();
        // Every state change clears keyCount and input before the state-specific setup.
        Game.keyCount = 0;

        switch (newState) {
            case 0:
                currentLevel = 0;
                break;
            case 1:
                break;
            case 2:
                super.owner.scrollOffset = 0;
                break;
            case 8:
                loadScript();
                break;
            case 16:
                break;
            case 19:
                break;
            default:
                break;
        }
    }

    /**
     * Forwards a state change for the given screen to the owner.
     */
    private void dispatchEvent(Screen screen, byte newState, byte subState) {
        super.owner.setState(screen, newState, subState);
    }

    /**
     * Paints the HUD, the score counter and, when shown, the message.
     */
    private void paintOverlay(javax.microedition.lcdui.Graphics graphics) {
        paintHud(graphics);
        // The score counter appears above 1 and bounces in over three paints at x 300, 280, 260.
        // Each achievement is unlocked once, at 500 and 1000.
        if (Game.score > 1) {
            super.owner.combo2Image.draw(graphics, 300 - 20 * bounceFrame, 114, 24);
            Game.drawNumber(graphics, super.owner.numComboImages, Game.score, 152, 89, false);
            super.owner.comboImage.draw(graphics, 239, 84, 24);
            if (Game.score >= 500) {
                if (!Game.achievements[17]) {
                    Game.unlockAchievement((byte) 17);
                }
                if (!Game.achievements[18] && Game.score >= 1000) {
                    Game.unlockAchievement((byte) 18);
                }
            }
            if (bounceFrame < 2) {
                ++bounceFrame;
            }
        } else {
            // Resetting the frame makes the counter bounce in again the next time the score
            // exceeds 1.
            bounceFrame = 0;
        }

        if (Game.showMessage) {
            drawMessage(graphics);
        }
    }

    public final void paintHud(javax.microedition.lcdui.Graphics graphics) {
        if (Game.subScene != 99) {
            if (focusItem != null && !Game.isDialogOpen()) {
                focusItem.draw(graphics, 108, 2, 24);
                // With iconIndex 6 the last item's image replaces the number, except in sub-scene
                // 76. lastItem must be non-null whenever that branch can run.
                if (iconIndex == 6 && Game.subScene != 76) {
                    lastItem.draw(graphics, 110, 2, 20);
                } else {
                    Game.drawNumber(graphics, super.owner.numNormalImages, iconIndex, 110, 2, true);
                }
            }
            super.owner.frameTopImage.draw(graphics, 0, 0, 20);
            // Bar widths scale by multiplying first and then dividing: hp 50 of 100 gives 47 * 50
            // / 100 = 23 pixels. A zero maxHp, maxMp or maxLevel throws ArithmeticException.
            graphics.setClip(53, 22, 47 * Game.player.hp / Game.player.maxHp, 4);
            super.owner.lifeBarImage.draw(graphics, 53, 22, 20);
            graphics.setClip(46, 34, 47 * Game.player.mp / Game.player.maxMp, 4);
            super.owner.manaBarImage.draw(graphics, 46, 34, 20);
            graphics.setClip(19, 47, 62 * ItemTable.bonusLevel / ItemTable.maxLevel, 11);
            super.owner.expBarImage.draw(graphics, 19, 47, 20);
            // Restores the full 240x320 clip so later drawing is not cut to the last bar.
            graphics.setClip(0, 0, 240, 320);
            // Shifts the level number by digit count: one digit draws at x 11, two at 14, three or
            // more at 19.
            int numberX = 14;
            if (ItemTable.levelCount < 10) {
                --numberX;
                --numberX;
                --numberX;
            }
            if (ItemTable.levelCount > 99) {
                numberX += 5;
            }

            Game.drawNumber(graphics, Game.numberFont.digits, ItemTable.levelCount, numberX, 44, false);
            // Slide the two slot panels towards their positions for the active slot
            if (Game.activeSlot == 0) {
                if (baseY > 183) {
                    baseY -= lives;
                    if (baseY <= 183) {
                        baseY = 183;
                    }
                    homeX += lives;
                    if (homeX >= 215) {
                        homeX = 215;
                        slideDirection = 1;
                    }
                }
            } else if (homeX > 183) {
                homeX -= lives;
                if (homeX <= 183) {
                    homeX = 183;
                    slideDirection = 0;
                }
                baseY += lives;
                if (baseY >= 215) {
                    baseY = 215;
                }
            }
            int pad = 0;
            // slideDirection sets the draw order, so the panel drawn second overlaps the other
            // while they cross. Item 1 always sits on the baseY panel and item 0 on the homeX
            // panel. The yLeft and yRight values are passed as x coordinates.
            if (slideDirection == 0) {
                int yLeft = baseY;
                Game.drawPanel(graphics, yLeft - 1, 13, 20, 19, 0);
                if (Game.numberFont.itemAt(1) != null) {
                    Game.iconDrawer.setSource(Game.numberFont.itemAt(1).image);
                    Game.iconDrawer.draw(graphics, yLeft + 9, 32);
                }
                super.owner.hudIcon1.draw(graphics, yLeft - 1, 10, 20);
                int yRight = homeX;

                Game.drawPanel(graphics, yRight - 1, 13, 20, 19, 0);
                if (Game.numberFont.itemAt(0) != null) {
                    Game.iconDrawer.setSource(Game.numberFont.itemAt(0).image);
                    Game.iconDrawer.draw(graphics, yRight + 9, 32);
                }
                super.owner.hudIcon2.draw(graphics, yRight - 1, 10, 20);
            } else {
                int yRight = homeX;
                Game.drawPanel(graphics, yRight - 1, 13, 20, 19, 0);
                if (Game.numberFont.itemAt(0) != null) {
                    Game.iconDrawer.setSource(Game.numberFont.itemAt(0).image);
                    Game.iconDrawer.draw(graphics, yRight + 9, 32);
                }
                super.owner.hudIcon1.draw(graphics, yRight - 1, 10, 20);
                int yLeft = baseY;
                Game.drawPanel(graphics, yLeft - 1, 13, 20, 19, 0);
                if (Game.numberFont.itemAt(1) != null) {
                    Game.iconDrawer.setSource(Game.numberFont.itemAt(1).image);
                    Game.iconDrawer.draw(graphics, yLeft + 9, 32);
                }
                super.owner.hudIcon2.draw(graphics, yLeft - 1, 10, 20);
            }

            super.owner.hudIcon3.draw(graphics, 199, 0, 20);
            super.owner.hudIcon4.draw(graphics, 228, 39, 20);
            // The in-between icon is shown only while homeX is strictly between the two rest
            // positions, that is, during a slide.
            if (homeX != 215 && homeX != 183) {
                super.owner.hudIcon6.draw(graphics, 207, 7, 20);
            } else {
                super.owner.hudIcon5.draw(graphics, 208, 8, 20);
            }
        }
        // The bottom frame and the slot and skill icons are drawn even in sub-scene 99, where the
        // top HUD is skipped.
        super.owner.frameBottomImage.draw(graphics, 0, 320, 36);
        if (Game.activeSlot == 0) {
            if (Game.numberFont.itemAt(0) != null) {
                if (Game.isOwned(Game.numberFont.itemAt(0).itemId)) {
                    Game.iconDrawer.setFrame(72);
                } else {
                    Game.iconDrawer.setFrame(73);
                }
                Game.iconDrawer.draw(graphics, 98, 308);
            }
        } else if (Game.numberFont.itemAt(1) != null) {
            if (Game.isEquipped(Game.numberFont.itemAt(1).itemId)) {
                Game.iconDrawer.setFrame(75);
            } else {
                Game.iconDrawer.setFrame(74);
            }
            Game.iconDrawer.draw(graphics, 98, 308);
        }
        if (Game.selectedItem != -1) {
            Game.iconDrawer.setFrame(49 + Game.selectedItem);
        }
        if (Game.activeSkill >= 0) {
            // Skill icons start at frame 76, so activeSkill 2 shows frame 78.
            Game.iconDrawer.setFrame(76 + Game.activeSkill);
            Game.iconDrawer.draw(graphics, 78, 308);
            if (Game.comboTimer > 0) {
                Game.drawNumber(graphics, super.owner.numImages, Game.comboTimer, 87, 301, false);
            }
        }
    }

    /**
     * Updates the current target for one tick. Returns true when updating the
     * focused actor reported so.
     */
    private boolean updateEnemies() {
        boolean result = false;
        if (Game.target != null) {
            if (!autoMode && Game.cooldown == 0) {
                // The focused actor is driven here only when autoMode is off. updatePlayer drives
                // it only when autoMode is on, so one tick updates it at most once.
                if (updateActor(Game.focusActor)) {
                    result = true;
                }
            }
            PlayerState.prepare(Game.target);

            if (!Game.target.inactive) {
                Game.target.updatePhysics();
            }
            if (Game.selectedItem != 0) {
                stepActor(Game.target);
            }
            if (Game.target.pendingReset) {
                Game.target.endAction();
                Game.target.pendingReset = false;
            }
            if (Game.target.hitStun > 0) {
                --Game.target.hitStun;
            }
            // Experience above phaseLimit drains by one per tick until it reaches the limit.
            if (Game.target.totalExp > Game.target.phaseLimit) {
                --Game.target.totalExp;
            }
            // Records the phase after stepping, so the next tick's stepActor compares against this
            // tick's result.
            Game.target.lastPhase = ((Sprite2) Game.target).phase;

            // Phase -2 drops the target, so later code in the tick must allow a null target.
            if (((Sprite2) Game.target).phase == -2) {
                Game.target = null;
            }
        }
        return result;
    }

    /**
     * Updates the player actor for one tick. Returns true when updating the
     * focused actor reported so.
     */
    private boolean updatePlayer() {
        // The cooldown is decremented before the autoMode check, so a cooldown of 1 allows the
        // update on this same tick.
        if (Game.cooldown > 0) {
            --Game.cooldown;
        }
        boolean result = false;
        advanceTime();
        if (autoMode && Game.cooldown == 0) {
            if (updateActor(Game.focusActor)) {
                result = true;
            }
        }
        PlayerState.beginTurn(Game.player);

        // Physics is skipped in phases 22, 23, 29 and 45.
        if (((Sprite2) Game.player).phase != 29
                && ((Sprite2) Game.player).phase != 23 && ((Sprite2) Game.player).phase != 22
                && ((Sprite2) Game.player).phase != 45) {
            Game.player.updatePhysics();
        }
        stepActor(Game.player);
        if (Game.player.pendingReset) {
            Game.player.endAction();
            Game.player.pendingReset = false;
        }
        if (Game.player.hitStun > 0) {
            --Game.player.hitStun;
        }
        if (Game.player.cooldowns[0] > 0) {
            --Game.player.cooldowns[0];
        }

        if (Game.player.totalExp > Game.player.phaseLimit) {
            --Game.player.totalExp;
        }
        // timers[3] counts down only while collisions are resolved here. resetState sets it to 0.
        if (Game.itemUsed || Game.rageMode || Game.timers[3] > 0) {
            PlayerState.resolveCollisions(Game.tiles, Game.objects, Game.player);
            if (Game.timers[3] > 0) {
                --Game.timers[3];
            }
        }
        if (Game.selectedItem != -1) {
            PlayerState.applyItemEffects(Game.player);
        }
        if (Game.player.lastPhase == 3) {
            if (Game.player.lastExp > cameraY) {
                // Minus binds tighter than the shift, so this adds (lastExp - cameraY) / 128 for a
                // positive gap: a gap of 300 adds 2. The combo only grows while the previous
                // tick's phase was 3; any other phase clears it.
                Game.comboCount += Game.player.lastExp - cameraY >> 7;
            }
        } else {
            Game.comboCount = 0;
        }
        Game.player.lastPhase = ((Sprite2) Game.player).phase;
        return result;
    }

    /**
     * Paints the backdrop while the player runs phase 46, then returns to the
     * saved sub-scene once that animation is done.
     */
    private void paintScene(javax.microedition.lcdui.Graphics graphics) {
        // Runs every paint: it rebuilds the key map, clears the tick and waiting flag, then starts
        // phase 46 on the first pass. It waits for that animation before restoring returnScene.
        GameScreen.keyMaps[0] = GameScreen.createKeyMap();
        Game.timeKeeper.tick = 0;
        Game.waiting = false;
        renderBackdrop(graphics);
        if (((Sprite2) Game.player).phase == 46) {
            if (Game.player.isAnimationDone()) {
                Game.actionPending = false;
                Game.subScene = Game.returnScene;
                // A return scene of 99 switches the owner to state 19. Any other scene goes
                // through requestState(1, 0).
                if (Game.subScene == 99) {
                    super.owner.setState(this, (byte) 19, (byte) 0);
                } else {
                    requestState((byte) 1, (byte) 0);
                }
            }
        } else {
            Game.player.setState((byte) 46);
        }
    }

    /**
     * Advances an actor that is in phase 0 depending on whether its action is held.
     */
    private static void stepActor(Character actor) {
        switch (((Sprite2) actor).phase) {
            case 0:
                // Kind 96 takes the same path for every selectedItem. A held action is cleared,
                // otherwise state 1 is set. It returns before the shared actionReady reset.
                if (((Sprite2) actor).kind == 96) {
                    switch (Game.selectedItem) {
                        case 1:
                            if (actor.actionReady) {
                                actor.clearAction();
                                actor.actionReady = false;
                            } else {
                                actor.setState((byte) 1);
                                actor.actionReady = false;
                            }
                            return;
                        default:
                            if (actor.actionReady) {
                                actor.clearAction();
                                actor.actionReady = false;
                            } else {
                                actor.setState((byte) 1);
                                actor.actionReady = false;
                            }
                            return;
                    }
                }
                if (actor.actionReady) {
                    // Holding the action counts up to a cap of 10. Eight held ticks make counter
                    // exceed 7 for isReadyToAttack.
                    if (actor.counter < 10) {
                        ++actor.counter;
                    }
                    actor.setAnimation(idleCommand());
                } else if (actor.lastPhase == Game.phaseTable[Game.levelIndex][0] && isReadyToAttack(actor)) {
                    actor.setState((byte) 43);
                } else {
                    actor.setState((byte) 1);
                }
                break;
            default:
                break;
        }
        // actionReady is cleared every tick, so an action counts as held only if it is set again
        // before the next step.
        actor.actionReady = false;
    }

    /**
     * Animation argument used while an action is held (always 0).
     */
    private static byte idleCommand() {
        return 0;
    }

    /**
     * Returns true if the actor's last phase is the level's first phase entry
     * and its counter is above 7.
     */
    private static boolean isReadyToAttack(Character actor) {
        if (actor.lastPhase == Game.phaseTable[Game.levelIndex][0] && actor.counter > 7) {
            return true;
        }
        return false;
    }

}
