import javax.microedition.lcdui.Graphics;

/**
 * 游戏画面：菜单、读取、关卡内主循环以及各绘制层。
 */
public final class GameScreen extends Screen {

    public int currentLevel = 0;
    public int[][] rowTable = null;
    public int[][] columnTable = null;
    public int tableSize = 0;
    public Picture[] frontImages = new Picture[20];
    public Picture[] backImages = new Picture[20];
    public int count = 0;
    public boolean paused = false;
    /** 每帧开始时记录的目标坐标 */
    public static int cameraTargetX;
    public static int cameraTargetY;
    public int alpha = 0;
    public byte shakeTimer = 0;
    public int flashFrame = 0;
    public Picture mainImage = null;
    public Picture altImage = null;
    public int tick = 0;
    public Picture[] sprites = new Picture[120];
    public int auxIndex = 0;
    private int anchorX = 215;
    private int anchorY = 183;
    private int stepSize = 1;
    private int stepCount = 3;
    public static boolean pendingFlag = false;
    public int extraIndex = 0;

    public GameScreen(Main midlet) {
        super(midlet);
    }

    /**
     * 主渲染路由：按 {@code state} 分发到不同场景。
     */
    public final void render(Graphics g) {
        // 全屏"按任意键继续"提示
        if (Game.pressAnyKey) {
            Main.drawOverlay(g, 0x6c2d03, null);
            g.setColor(0xffffff);
            Game.drawText(g, "按任意键继续", 120, 160, Graphics.TOP | Graphics.HCENTER, 0xffffff,
                    0x0235e8);
            if (super.main.pressedKey != 0) {
                Game.pressAnyKey = false;
                if (Game.audioOn) {
                    Game.audio.play(true);
                }
            }
            return;
        }

        PlayerState.frozen = false;
        // The reset is handled before the state dispatch, and the frame ends without drawing.
        if (Game.resetPending) {
            Game.resetPending = false;
            handleAction((byte) 8);
            return;
        }

        switch (super.state) {
            case 0x00 -> renderMenu(g);
            case 0x01 -> renderGame(g);
            case 0x02 -> renderLoading(g);
            case 0x08 -> renderSummary(g);
            case 0x10 -> renderResult(g);
            case 0x13 -> {
                // 关卡读取中：就绪后切入游戏
                Game.stage.draw(g);
                pruneObjects();
                renderObjects(g);
                if (Game.stage.ready) {
                    super.main.setState(this, (byte) 1, (byte) 0x0f);
                }
            }
            default -> {
            }
        }

        if (Game.flushPending) {
            Game.effectTimer.tick();
        }

        // These are checked every frame after the dispatch. The unlocked guards make each unlock
        // fire once.
        if (!Game.unlocked[19] && ItemTable.baseGold >= 100000) {
            Game.unlock((byte) 19);
        }
        if (!Game.unlocked[20] && ItemTable.unlockGold >= 10000) {
            Game.unlock((byte) 20);
        }
    }

    /**
     * [caller: render]
     */
    private void renderResult(Graphics g) {
        if (Game.stage.ready) {
            renderBackground(g);
            drawTileMap(g);
            renderActors(g);
            drawEffects(g);
            renderPlayer(g);
            drawItems(g);
            drawSprites(g);
            paintOverlay(g);
            paintHud(g);
        } else {
            Game.stage.drawIdle(g);
        }
        Game.menuPanel.draw(g);
        // Closing the panel resumes the same way as menu row 0: action 1 if the stage is ready,
        // otherwise 19.
        if (Game.menuPanel.menuDone) {
            if (Game.stage.ready) {
                handleAction((byte) 1);
            } else {
                handleAction((byte) 19);
            }
        }
    }

    //<editor-fold desc="Menu: renderMenu">
    /**
     * [caller: render]
     */
    private void renderMenu(Graphics g) {
        if (Game.stage.ready) {
            drawEffectsAndMenu(g);
        } else {
            Game.stage.drawIdle(g);
            paintHud(g);
        }
        Game.menuPanel.drawBack(g);
        int i = 0;
        // There are four rows, 36 px apart. Row i uses the 17-pixel text strip at y 34*i when
        // selected and at 34*i + 17 when not.
        while (i < 4) {
            if (i == currentLevel) {
                Game.drawBox(g, 47, 91 + 36 * i, 146, 31, 0x6d6d91);
                Game.drawBox(g, 48, 92 + 36 * i, 144, 29, 0xffffff);
                Game.drawBox(g, 49, 93 + 36 * i, 142, 27, 0x6d6d91);
                Game.drawBox(g, 50, 94 + 36 * i, 140, 25, 0xbec1da);
                super.main.sysWordImage.draw(g, 59, 98 + 36 * i, 0, 34 * i, 122, 17, 0);
            } else {
                Game.drawBox(g, 49, 93 + 36 * i, 142, 27, 0x6d6d91);
                Game.drawBox(g, 50, 94 + 36 * i, 140, 25, 0x6d6d91);
                super.main.sysWordImage.draw(g, 59, 98 + 36 * i, 0, 34 * i + 17, 122, 17, 0);
            }
            i++;
        }
        int sliderOuter = 0x5759a6;
        int sliderInner = 0;
        // The slider is highlighted only while the volume row (row 1) is selected.
        if (currentLevel == 1) {
            sliderOuter = 0x72f3ff;
            sliderInner = 0xd4d4d4;
        }
        Game.drawSlider(g, Game.volumeLevel, 126, 135, sliderOuter, sliderInner);

        if (keyPressed(Main.levelIds)) {
            switch (currentLevel) {
                case 0 -> {
                    if (Game.stage.ready) {
                        handleAction((byte) 1);
                    } else {
                        handleAction((byte) 19);
                    }
                }
                case 1 -> { /* 设置行：按确认键不动作，需左右调音量 */ }
                case 2 -> handleAction((byte) 2);
                case 3 -> {
                    super.main.titleScreen.setState(super.main.titleScreen, (byte) 1, (byte) 0);
                    super.main.titleScreen.cursor = 0;
                }
                default -> { /* 未知行：忽略 */ }
            }
        } else if (keyPressed(Main.unlockIds)) {
            if (Game.stage.ready) {
                handleAction((byte) 1);
            } else {
                handleAction((byte) 19);
            }
        } else if (keyPressed(Main.leftKeys)) {
            // The cursor wraps using directionCodes.length, not the four drawn rows.
            if (--currentLevel < 0) {
                currentLevel = super.main.directionCodes.length - 1;
            }
        } else if (keyPressed(Main.rightKeys)) {
            if (++currentLevel >= super.main.directionCodes.length) {
                currentLevel = 0;
            }
        } else if (keyPressed(Main.fireKeys)) {
            // On row 1, this key lowers the volume by one step, and volume is level * 10, so level
            // 5 gives 50. Pressing again at level 0 stops audio and marks it off.
            if (currentLevel == 1) {
                if (Game.volumeLevel > 0) {
                    Game.volumeLevel--;
                    Game.audio.setVolume(Game.volumeLevel * 10);
                } else if (Game.volumeLevel == 0) {
                    Game.audio.stop();
                    Game.audioOn = false;
                }
            }
        } else if (keyPressed(Main.jumpKeys)) {
            if (currentLevel == 1) {
                if (Game.volumeLevel < Game.maxVolume) {
                    Game.volumeLevel++;
                    Game.audio.setVolume(Game.volumeLevel * 10);
                }
                // Raising the volume above 0 restarts audio if it had been turned off.
                if (Game.volumeLevel > 0 && !Game.audioOn) {
                    Game.audio.play(true);
                    Game.audioOn = true;
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Loading: renderLoading">
    /**
     * [caller: render]
     */
    private void renderLoading(Graphics g) {
        if (Game.stage.ready) {
            drawEffectsAndMenu(g);
        } else {
            Game.stage.drawIdle(g);
        }
        paintHud(g);
        // The clip is reset to the full screen before and after the list, so neither the caller's
        // nor the list's clip leaks into other drawing.
        g.setClip(0, 0, 240, 320);
        Game.menuPanel.drawBack(g);
        super.main.drawItemList(g, super.main.itemEntries, 55, 70, 181, 0xffffff);
        g.setClip(0, 0, 240, 320);
        if (keyHeld(Main.levelIds) || keyHeld(Main.unlockIds)) {
            handleAction((byte) 0);
            // The cursor is left on row 2, the row that opened this screen.
            currentLevel = 2;
        }
    }
    //</editor-fold>

    //<editor-fold desc="InGame: renderGame">

    /**
     * 游戏内主循环 (state 0x01)：先处理过场、死亡与开场，再更新并绘制整帧，最后处理地图特殊事件。
     */
    private void renderGame(Graphics g) {
        // The camera target is captured before any update, so this frame's scroll uses the
        // position from the start of the frame.
        cameraTargetX = Game.target.posX;
        cameraTargetY = Game.target.posY;
        // Pending deltas and hit flags are cleared every frame, so they only hold what happens
        // within this frame.
        Game.pendingLife = 0;
        Game.pendingGold = 0;
        Game.pendingMana = 0;
        Game.pendingExp = 0;
        Game.hitA = false;
        Game.hitB = false;
        if (Game.stunTimer > 0) {
            Game.stunTimer--;
        }
        if (Game.blinkTimer > 0) {
            Game.blinkTimer--;
        }
        if (Game.dialogOpen) {
            renderTransition(g);
            return;
        }
        if (((Sprite2) Game.player).phase == 0x2d) {
            renderPaused(g);
            return;
        }
        if (Game.transitioning) {
            renderEffect(g);
            return;
        }
        if (Game.dying) {
            // 死亡：扣除一成金钱后回到读取状态
            Game.nextMap = 99;
            Game.lastFrame = 0;
            Game.player.hp = Game.player.maxHp;
            // The player loses a tenth of baseGold, using integer division. For example, 1234
            // becomes 1234 - 123 = 1111, and any amount below 10 loses nothing.
            ItemTable.baseGold -= ItemTable.baseGold / 10;
            Game.dying = false;
            Game.player.hurtTimer = 10;
            Game.player.hidden = false;
            Game.transitioning = false;
            Game.currentMap = Game.nextMap;
            // State 0x13 keeps drawing the stage until stage.ready, and then render switches to
            // state 1.
            super.main.setState(this, (byte) 0x13, (byte) 0);
            return;
        }
        // A respawn refills hp and skips the rest of this frame. Otherwise dying is set here and
        // handled by the branch above on the next frame.
        if (Game.player.hp <= 0) {
            if (Game.canRespawn()) {
                Game.player.hp = Game.player.maxHp;
                return;
            }
            Game.dying = true;
            return;
        }
        if (Game.levelStarting) {
            renderLevelStart(g);
            return;
        }

        // Any update step that returns true ends the frame before anything is drawn.
        if (updateInput()) {
            return;
        }

        updateSprites();

        if (updateEnemies()) {
            return;
        }

        if (updatePlayer()) {
            return;
        }

        pruneActors();
        compactEntities();

        Game.bumped = false;
        Game.landed = false;
        if (pruneActorsFlag()) {
            return;
        }
        pruneObjects();
        updateStatus();
        updateCounters();
        GameLogic.update();
        // No scrolling happens while the target is in phase 0x16. The thread starts only when
        // scrollCamera reports true.
        if (((Sprite2) Game.target).phase != 0x16) {
            if (scrollCamera()) {
                Game.startThread();
            }
        }

        renderBackground(g);
        drawTileMap(g);
        renderActors(g);
        drawEffects(g);
        // renderLowLayer and renderHighLayer test opposite mode conditions. The partner is
        // therefore drawn once, either behind or in front of the player.
        renderLowLayer(g); // 队友在主角后面
        renderPlayer(g);
        renderHighLayer(g); // 队友在主角前面

        drawItems(g);
        drawSprites(g);
        paintOverlay(g);
        renderOverlay(g);
        renderObjects(g);
        if (Game.showBurst) {
            stepShake();
        }
        if (Game.popupIndex >= 0) {
            Game.drawPopup(g);
        }
        // 地图特殊事件
        if (Game.currentMap == 39) {
            if (Game.cooldown == 0 && GameLogic.quests[5].progress == 3) {
                // (frameCounter >> 1) % 2 changes every two frames. Frames 0 and 1 apply the
                // effect, and frames 2 and 3 skip it.
                if ((Game.frameCounter >> 1) % 2 == 0) {
                    PlayerState.applyEffect((byte) 0x2f, Game.player, 0);
                }
                Game.playSfx(6);
            }
        } else if (Game.currentMap == 76) {
            if (Game.cooldown == 0) {
                // paused acts as a one-shot guard. The drop and the tile writes happen only on the
                // first frame where cooldown is 0.
                if (!paused) {
                    paused = true;
                    int dropX = Game.spawnX - 72 - 8;
                    int dropY = Game.spawnY - 72 + 3;
                    Game.spawnDrop(dropX, dropY, (short) 18, new int[] { 0 });
                    // Tiles are 24 pixels. For example, spawn (200, 200) gives a drop at (120,
                    // 131), which is row 5, col 5, so tiles [4][6] and [4][7] become 39. dropY
                    // must be at least 24 or the row index is -1.
                    int tileRow = dropY / 24;
                    int tileCol = dropX / 24;
                    Game.tileMap[tileRow - 1][tileCol + 1] = 39;
                    Game.tileMap[tileRow - 1][tileCol + 2] = 39;
                }
            }
        } else if (Game.currentMap == 14) {
            if (Game.cooldown == 0) {
                if (GameLogic.quests[4].progress == 3) {
                    Game.playSfx(6);
                    if ((Game.frameCounter >> 1) % 2 == 0) {
                        PlayerState.applyEffect((byte) 0x2f, Game.player, 0);
                    }
                    // count is shared with map 34. A wave spawns on every 201st frame while the
                    // quest is at progress 3.
                    count++;
                    if (count > 200) {
                        count = 0;
                        Game.spawnWave(24);
                    }
                } else if (!paused) {
                    paused = true;
                    int dropX = Game.spawnX - 72 - 8;
                    int dropY = Game.spawnY - 48 + 3;
                    Game.spawnDrop(dropX, dropY, (short) 18, new int[] { 0 });
                    int tileRow = dropY / 24;
                    int tileCol = dropX / 24;
                    Game.tileMap[tileRow - 1][tileCol + 1] = 39;
                    Game.tileMap[tileRow - 1][tileCol + 2] = 39;
                }
            }
        } else if (Game.currentMap == 34) {
            if (Game.cooldown == 0) {
                if (GameLogic.quests[5].progress == 3) {
                    Game.playSfx(6);
                    count++;
                    if (count > 200) {
                        count = 0;
                        Game.spawnWave(26);
                    }
                } else if (!paused) {
                    paused = true;
                    Game.spawnDrop(Game.spawnX - 24 - 8, Game.spawnY - 72, (short) 18, new int[] { 0 });
                }
            }
        }
        // The fade is drawn last so that it covers every other layer.
        Game.drawFade(g, super.main.blackImage);
    }
    //</editor-fold>

    //<editor-fold desc="renderPaused">
    /**
     * 完整绘制一帧，再更新玩家。
     */
    private void renderPaused(Graphics g) {
        drawEffectsAndMenu(g);
        updatePlayer();
    }
    //</editor-fold>

    //<editor-fold desc="updateSprites">
    /**
     * 更新掉落物；状态为 2 的移除并重算玩家属性。
     */
    private static void updateSprites() {
        for (int i = 0; i < Game.drops.length; i++) {
            if (Game.drops[i] != null) {
                // Removing a finished drop changes what the player carries, so stats are
                // recomputed at once.
                if (Game.drops[i].state != 2) {
                    Game.drops[i].update();
                } else {
                    Game.drops[i] = null;
                    ItemTable.updateStats(Game.player);
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="renderTransition">
    /**
     * 过场演出：26 帧黑色遮罩先加深后变淡，第 12 帧切换关卡。
     */
    private void renderTransition(Graphics g) {
        drawEffectsAndMenu(g);
        int alpha;
        // The overlay count mirrors around frame 12. Frames 0 to 12 use alpha as is, and frames 13
        // to 25 use 25 - alpha, so frame 20 gives 5. Layers are alpha >> 1, which peaks at 6 on
        // frames 12 and 13.
        if ((alpha = this.alpha) > 12) {
            alpha = 25 - alpha;
        }
        int tileW = super.main.blackImage.width;
        int tileH = super.main.blackImage.height;
        // Each pass tiles blackImage over the whole 240x320 screen, and the +1 covers a partial
        // tile at the edge. With 16-pixel tiles that is 16 columns by 21 rows. Darkness comes from
        // stacking these passes.
        for (int i = 0; i < alpha >> 1; i++) {
            for (int tx = 0; tx < 240 / tileW + 1; tx++) {
                for (int ty = 0; ty < 320 / tileH + 1; ty++) {
                    super.main.blackImage.draw(g, tx * tileW, ty * tileH, 0x14);
                }
            }
        }
        // The code is checked and the map switched only on the darkest frame, so the change
        // happens while the screen is covered.
        if (this.alpha == 12) {
            if (Game.combo.keys[0] == Game.secretCode[Game.codeIndex]) {
                Game.codeIndex++;
                if (Game.codeIndex >= Game.secretCode.length) {
                    Game.transitioning = false;
                    byte nextMap = Game.nextState();
                    Game.lastFrame = 0;
                    Game.nextMap = nextMap;
                    Game.transitioning = false;
                    Game.currentMap = Game.nextMap;
                    Game.effectTimer.reset();
                    if (Game.currentMap == 99) {
                        super.main.setState(this, (byte) 0x13, (byte) 0);
                        return;
                    }
                    requestState((byte) 1, (byte) 0);
                    return;
                }
            } else {
                Game.loadMusic(Game.currentMap);
                // After reloading the music, the same key is tested once more, so a match can
                // still advance codeIndex on this frame.
                if (Game.combo.keys[0] == Game.secretCode[Game.codeIndex]) {
                    Game.codeIndex++;
                }
            }
        }
        // The counter runs 0 to 25, which is 26 frames. Only after the last frame is dialogOpen
        // cleared, and that ends the transition branch of renderGame.
        this.alpha++;
        if (this.alpha > 25) {
            this.alpha = 0;
            Game.dialogOpen = false;
        }
    }
    //</editor-fold>

    //<editor-fold desc="drawEffectsAndMenu">
    /**
     * 完整的关卡绘制帧链。
     */
    private void drawEffectsAndMenu(Graphics g) {
        renderBackground(g);
        drawTileMap(g);
        renderActors(g);
        drawEffects(g);
        renderLowLayer(g);
        renderPlayer(g);
        renderHighLayer(g);
        drawItems(g);
        drawSprites(g);
        paintOverlay(g);
        renderOverlay(g);
        renderObjects(g);
    }
    //</editor-fold>

    //<editor-fold desc="stepShake">
    /** 抖动效果逐步推进 */
    private void stepShake() {
        // The effect lasts 17 calls. The 17th increment reaches 17, which resets the timer and
        // clears showBurst.
        shakeTimer++;
        if (shakeTimer > 16) {
            shakeTimer = 0;
            Game.showBurst = false;
        }
    }
    //</editor-fold>

    /**
     * 加载关卡剧情文本。
     */
    private void loadScript() {
        super.main.dialogBox = new MenuBuilder(Game.levelName + ".txt", 2, false, null, false, false);
    }

    //<editor-fold desc="renderLevelStart">
    /**
     * 关卡开场：在玩家位置播放 5 帧闪光。
     */
    private void renderLevelStart(Graphics g) {
        renderBackground(g);
        drawTileMap(g);
        renderActors(g);
        drawEffects(g);
        renderPlayer(g);
        drawItems(g);
        drawSprites(g);
        paintOverlay(g);
        renderOverlay(g);
        int cx = Game.player.getX() + 5;
        int cy = Game.player.getY() - 12;
        // Frame 0 shows image 0, frames 1 and 2 show image 1, and frames 3 and 4 show image 2.
        // After five frames levelStarting is cleared.
        switch (flashFrame) {
            case 0 -> super.main.flashImages[0].draw(g, cx, cy, 3);
            case 1, 2 -> super.main.flashImages[1].draw(g, cx, cy, 3);
            case 3, 4 -> super.main.flashImages[2].draw(g, cx, cy, 3);
            default -> {
            }
        }
        flashFrame++;
        if (flashFrame > 4) {
            flashFrame = 0;
            Game.levelStarting = false;
        }
    }

    //</editor-fold>
    /**
     * 连击与警报计数器的推进与超时清零。
     */
    private static void updateCounters() {
        // Timeouts are checked before the increments below, so each reset sees the previous
        // frame's count. comboCount runs only while comboArmed > 0, and hitTimer runs only while
        // alarmLevel > 0.
        if (Game.comboCount > 45) {
            Game.comboArmed = 0;
            Game.comboCount = 0;
        }
        if (Game.hitTimer > 100) {
            Game.alarmLevel = 0;
            Game.hitTimer = 0;
        }
        // Above 8 alarms, status values, the life bar and drops[5] are all reset, and stats are
        // recomputed.
        if (Game.alarmLevel > 8) {
            Game.alarmLevel = 0;
            Game.player.statusValues[0] = 20;
            Game.player.statusValues[1] = 52;
            Game.lifeBar.set(0);
            Game.drops[5] = new Drop((byte) 5);
            ItemTable.updateStats(Game.player);
        }
        if (Game.comboArmed > 0) {
            Game.comboCount++;
        }
        if (Game.alarmLevel > 0) {
            Game.hitTimer++;
        }
    }

    /**
     * 按 fadeStep 的剩余步数设置垂直偏移，并递减。
     */
    private static void updateStatus() {
        if (Game.fadeStep > 0) {
            // Only the even steps set an offset; odd steps fall to 0. Starting from 8, the offsets
            // run 10, 0, 6, 0, 3, 0, 2, 0, and fadeOn is cleared at step 4.
            switch (Game.fadeStep) {
                case 8 -> Game.offsetY = 10;
                case 6 -> Game.offsetY = 6;
                case 4 -> {
                    Game.offsetY = 3;
                    Game.fadeOn = false;
                }
                case 2 -> Game.offsetY = 2;
                default -> Game.offsetY = 0;
            }
            Game.fadeStep--;
        }
    }

    /**
     * 前景层：顶部遮黑条、前景地图层、全屏闪光与命中框贴图。
     */
    private void paintOverlay(Graphics g) {
        if (Game.fadeHeight > 0) {
            g.setColor(0);
            // The black bar grows by offsetY, which matches the vertical shift applied to the
            // other layers.
            g.fillRect(0, 0, 240, Game.fadeHeight + Game.offsetY);
        }
        drawLayerEntry(g, true);
        if (((Sprite2) Game.player).phase == 0x16 && PlayerState.stats[7] > 10 && PlayerState.stats[7] < PlayerState.stats[8] - 10) {
            Game.flashOverlay.draw(g, 120, 160);
        }
        if (Game.hitCount > 0) {
            for (int i = 0; i < Game.hitCount; i++) {
                int hx = Game.hitBoxes[i][0];
                int hy = Game.hitBoxes[i][1];
                if (Game.overlaps(hx, hy, Game.hitBoxes[i][2], Game.hitBoxes[i][3])) {
                    // Column 4 indexes sprites, which has 120 slots. The box is shifted to the
                    // screen by the scroll and by the same offsetY + fadeHeight as other layers.
                    sprites[Game.hitBoxes[i][4]].draw(g, hx - Game.scrollX, hy - Game.scrollY + Game.offsetY + Game.fadeHeight, 0x14);
                }
            }
        }
    }

    /**
     * 绘制屏幕内的实体。
     */
    private static void renderActors(Graphics g) {
        for (int i = 0; i < Game.entities.length; i++) {
            if (Game.entities[i] != null) {
                if (Game.isOnScreen(Game.entities[i])) {
                    switch (((Sprite2) Game.entities[i]).phase) {
                        case -1:
                            Game.entities[i].draw(g);
                            break;
                        default:
                            Game.entities[i].draw(g);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 按种类绘制场景对象（数字、文字、图标等）。
     */
    private void renderObjects(Graphics g) {
        for (int i = 0; i < Game.objects.length; i++) {
            if (Game.objects[i] != null) {
                switch (Game.objects[i].kind) {
                    case 0 -> {
                        Game.objects[i].draw(g, super.main.cNormalImages);
                    }
                    case 1 -> {
                        Game.objects[i].draw(g, super.main.numBigImages);
                    }
                    case 2 -> {
                        Game.objects[i].draw(g, super.main.numGreenImages);
                    }
                    case 3 -> {
                        super.main.missImage.draw(g, Game.objects[i].getX(), Game.objects[i].getY(), 0x03);
                    }
                    case 4 -> {
                        // Positions are fixed-point with 7 fractional bits, so x = 12800 gives
                        // pixel 100. Kinds 4, 5, 6 and 11 add the vertical shift themselves, while
                        // kinds 8, 9 and 13 use getX/getY.
                        Game.drawText(g, Game.objects[i].image, Game.objects[i].x >> 7, (Game.objects[i].y >> 7) + Game.offsetY
                                + Game.fadeHeight, 0x14, 0xffffff, 0xff0000);
                    }
                    case 5 -> {
                        Game.drawText(g, Game.objects[i].image, Game.objects[i].x >> 7, (Game.objects[i].y >> 7) + Game.offsetY
                                + Game.fadeHeight, 0x11, 0xffffff, 0x0235e8);
                    }
                    case 6 -> {
                        Game.drawText(g, Game.objects[i].image, Game.objects[i].x >> 7, (Game.objects[i].y >> 7) + Game.offsetY
                                + Game.fadeHeight, 0x14, 0xffffff, 0x0235e8);
                    }
                    case 7 -> {
                        super.main.levelUpImage.draw(g, Game.objects[i].getX(), Game.objects[i].getY(), 0x03);
                    }
                    case 8 -> {
                        Game.drawText(g, Game.objects[i].image, Game.objects[i].getX(), Game.objects[i].getY(), 0x11, 0xffffff, 0x0235e8);
                    }
                    case 9 -> {
                        Game.drawText(g, Game.objects[i].image, Game.objects[i].getX(), Game.objects[i].getY(), 0x11, 0xffffff, 0x0235e8);
                    }
                    case 10 -> {
                        Game.objects[i].draw(g, null);
                    }
                    case 11 -> {
                        Game.drawText(g, Game.objects[i].image, Game.objects[i].x >> 7, (Game.objects[i].y >> 7) + Game.offsetY
                                + Game.fadeHeight, 0x11, 0xffffff, 0x0235e8);
                    }
                    case 12 -> {
                        super.main.invincibleImage.draw(g, Game.objects[i].getX(), Game.objects[i].getY(), 0x03);
                    }
                    case 13 -> {
                        Game.drawText(g, Game.objects[i].image, Game.objects[i].getX(), Game.objects[i].getY(), 0x11, 0xffffff, 0x0235e8);
                    }
                    case 14 -> {
                        super.main.successImage.draw(g, Game.objects[i].x >> 7, Game.objects[i].y >> 7, 0x14);
                    }
                    default -> {
                    }
                }
            }
        }
    }

    //<editor-fold desc="pruning">
    /**
     * 更新实体状态并移除 phase 为 -2 的实体。返回是否有实体要求中断本帧。
     */
    private static boolean pruneActorsFlag() {
        boolean hasActive = false;
        byte count = 0;
        for (byte i = 0; i < Game.entities.length; i++) {
            if (Game.entities[i] != null) {
                if (Game.entities[i].isAlive()) {
                    hasActive = true;
                }
                if (((Sprite2) Game.entities[i]).phase == -2) {
                    Game.entities[i] = null;
                    Game.entityCount--;
                } else {
                    count++;
                }
            }
            // The scan stops once count reaches entityCount, so entityCount must equal the number
            // of non-null slots or later entities are skipped.
            if (count >= Game.entityCount) {
                break;
            }
        }
        // Any live entity makes the caller end the frame before drawing.
        return hasActive;
    }

    /**
     * 更新场景对象并移除已结束的对象。
     */
    private static boolean pruneObjects() {
        byte count = 0;
        for (byte i = 0; i < Game.objects.length; i++) {
            if (Game.objects[i] != null) {
                Game.objects[i].update();
                if (Game.objects[i].dead == 2) {
                    // Kinds 4 and 6 hold a spawn slot, which is released when the object is
                    // removed.
                    if (Game.objects[i].kind == 6 || Game.objects[i].kind == 4) {
                        Game.spawnFlags[Game.objects[i].slot] = false;
                    }
                    Game.objects[i] = null;
                    Game.objectCount--;
                } else {
                    count++;
                }
            }
            if (count >= Game.objectCount) {
                break;
            }
        }
        // This always returns false, so callers never stop on it.
        return false;
    }

    //</editor-fold>

    /**
     * 背景层：底色、背景地图层与水波动画。
     */
    private void renderBackground(Graphics g) {
        g.setColor(0x160e20);
        g.fillRect(0, Game.offsetY + Game.fadeHeight, 240, 320);
        drawLayerEntry(g, false);
        if (hasWater()) {
            // The water frame changes every 4 frames over a 16-frame cycle, and nothing is drawn
            // in the first quarter.
            switch ((Game.frameCounter >> 2) % 4) {
                case 0 -> { }
                case 1 -> super.main.buttonImages[0].draw(g, 240, 0, 0x18);
                case 2 -> super.main.buttonImages[1].draw(g, 240, 0, 0x18);
                case 3 -> super.main.buttonImages[2].draw(g, 240, 0, 0x18);
                default -> {
                }
            }
        }
    }

    private static void renderLowLayer(Graphics g) {
        if (Game.partner != null && Game.mode == 0) {
            if (((Sprite2) Game.partner).phase != -1) {
                Game.partner.draw(g);
            }
        }
    }

    private static void renderHighLayer(Graphics g) {
        if (Game.partner != null && Game.mode != 0) {
            if (((Sprite2) Game.partner).phase != -1) {
                Game.partner.draw(g);
            }
        }
    }

    /** 玩家、状态条、子弹与出口标记的绘制 */
    private void renderPlayer(Graphics g) {
        if (Game.player.statusValues[0] > 0) {
            // The life bar is drawn only above 17, and it is reset right after drawing.
            if (Game.player.statusValues[0] > 17) {
                Game.lifeBar.draw(g, Game.player.getX(), Game.player.getY() - 30);
                Game.lifeBar.reset();
            }
            Game.manaBar.setValue(Game.player.statusValues[1]);
            Game.manaBar.draw(g, Game.player.getX(), Game.player.getY() - 30);
        }
        // Bullets are drawn and advanced only while help, a hint or timers[3] is active.
        if (Game.showHelp || Game.showHint || Game.timers[3] > 0) {
            for (int i = 0; i < Game.bullets.length; i++) {
                Game.bullets[i].draw(g, Game.bullets[i].getX(), Game.bullets[i].getY());
                Game.bullets[i].stepFrame();
            }
        }
        if (((Sprite2) Game.player).phase != -1) {
            Game.player.draw(g);
        }
        if (Game.player.hidden) {
            Game.player.drawFlash(g);
        }
        if ((((Sprite2) Game.player).phase != 0x16 || Game.player.frame != Game.player.animTable[Game.player.animIndex][0]) && ((Sprite2) Game.target).kind == 99
                && Game.mode != -1 && Game.partner == null) {
            Game.exitMarker.draw(g, Game.exitMarker.getX(), Game.exitMarker.getY());
        }
    }
}
