import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that owns the game loop thread, the active Screen, the key bitmask and the shared HUD and
 * number sprites; paint forwards each frame to currentState, while key events update keyState
 * through the static keyMaps tables.
 */
public final class GameScreen extends Canvas
    implements Runnable
{

    /**
     * Fields are first set to empty values, then the screens are built with this canvas.
     * currentState starts as titleScreen, and showNotify and setState need it non-null. lineHeight
     * copies the static fontHeight, which the static initializers set before any instance exists.
     */
    public GameScreen(GameMIDlet midlet)
    {
        this.midlet = null;
        keyState = 0;
        dirX = 0;
        stateArg = 0;
        menuScreen = null;
        inGameScreen = null;
        titleScreen = null;
        currentState = null;
        previousState = null;
        gameFont = null;
        running = false;
        gameReady = false;
        frameTopImage = null;
        frameBottomImage = null;
        lifeBarImage = null;
        manaBarImage = null;
        expBarImage = null;
        hudIcon1 = null;
        hudIcon2 = null;
        hudIcon3 = null;
        hudIcon4 = null;
        hudIcon5 = null;
        hudIcon6 = null;
        levelNumImages = null;
        sysWordImage = null;
        dialogBox = null;
        helpEntries = null;
        aboutLines = null;
        mainMenuImage = null;
        mainMenuWordImage = null;
        mainMenuArrowImage = null;
        slotImages = null;
        exitImage = null;
        blackImage = null;
        successImage = null;
        levelUpImage = null;
        comboImage = null;
        combo2Image = null;
        dialogMenu = null;
        missImage = null;
        invincibleImage = null;
        // These arrays start empty and are filled by loadResources. numImages and numGreenImages
        // have 11 slots, loaded as files 0 through 10; the other number sets have 10.
        numNormalImages = new Sprite[10];
        numImages = new Sprite[11];
        numGreenImages = new Sprite[11];
        numBigImages = new Sprite[10];
        numComboImages = new Sprite[10];
        flashImages = new Sprite[3];
        confirmImages = new Sprite[2];
        wordButtonImages = new Sprite[4];
        waterImages = null;
        tipTexts = (new String[] {
            "基本操作：4，6对应左右跑，8是冲刺，1，2，3分别是左跳，上跳，右跳，按两次后会有两段跳。", "基本战斗：战斗分为格斗武器和射击武器，通过0键设定优先级，最多可以搭配4种不同的普通攻击。还可以通过9键施放当前优先武器的必杀。", "高级操作：游戏中会有攀爬状态，只要跳到墙边就会自动进入攀爬状态并且缓慢下滑，按1，2，3可以继续往左上，上，右上跳，按4，8直接跳下", "高级战斗1：夺取攻击，按7键对敌人进行夺取攻击，如果将敌人打死的话，就能得到这个敌人的武器了，再按7键就是使用敌人武器进行攻击，按*键丢弃。", "高级战斗2：宠物跟随，按#键可以召唤出当前跟随的宠物，不同的宠物有不同的作用，唯一的缺点是只要被攻击就会回到主角的身边。", "高级战斗2：艾米丽可以进入狭小的空间，触发机关可以使墙壁打开，这时玩家就可以通过了。", "高级战斗2：亚萨可以将主角扔到极高的地方，这样一些特殊的地方你就可以到达了。", "小常识：宠物是可以通过喂养来增加它的经验和属性的，当然属性会叠加在主角的属性上。", "小常识：宠物升级后它的能力也会提高的，到不了的地方先不要气馁哦。", "小常识：通过夺取成功后获得的神秘晶体，可以去伊凡那兑换很多神秘道具。", "小常识：游戏中的武器可是很珍贵的，想要把好武器么？去科恩那问问吧，武器制造和升级都是他的特长呢。", "小常识：想去哪？异步传送系统可以带你去任何你想去的地方。"
        });
        // running stays false until showNotify starts the loop thread.
        running = false;
        scrollOffset = 0;
        scrollMax = 0;
        lineHeight = fontHeight;
        // Full-screen mode lets the fixed 240x320 drawing area used by fillScreen and the list
        // clips cover the display.
        super.setFullScreenMode(true);
        this.midlet = midlet;
        menuScreen = new MainMenuScreen(this);
        inGameScreen = new GameScreen2(this);
        titleScreen = new TitleScreen(this);
        currentState = titleScreen;
        // Font.getFont(0, 0, 8) is the small plain system font, the same font as the static
        // smallFont.
        gameFont = Font.getFont(0, 0, 8);
        // The large-font result is discarded, so nothing here uses a large font.
        Font.getFont(0, 0, 16);
        // These Game singletons get this canvas at build time, so they exist before loadResources
        // or resetGame call their reset and save methods.
        Game.achievementManager = new Achievements(this);
        Game.inventory = new Inventory(this);
        Game.menuPanel = new MenuPanel(this);
        directionCodes = (new byte[] {
            0, 18, 3, 5
        });
        // The menu music player is only created here. setState stops it on each state change when
        // music is on.
        Game.music = new MusicPlayer("/res/backmenu.mid");
    }

    /**
     * Maps device key codes to logical key indices: the digit characters 48 to 57 map to 0 to 9,
     * '*' to 15 and '#' to 16. The negative device codes map to 10 to 14, 17 and 18. Those indices
     * are the ones the static key groups use: 10 to 13 in leftKeys, upKeys, rightKeys and
     * downKeys, 14 and 17 in confirmKeys and 18 in backKeys.
     */
    public static byte[] createKeyMap()
    {
        byte table[] = newKeyTable();
        setKeyIndex(48, (byte)0, table);
        setKeyIndex(49, (byte)1, table);
        setKeyIndex(50, (byte)2, table);
        setKeyIndex(51, (byte)3, table);
        setKeyIndex(52, (byte)4, table);
        setKeyIndex(53, (byte)5, table);
        setKeyIndex(54, (byte)6, table);
        setKeyIndex(55, (byte)7, table);
        setKeyIndex(56, (byte)8, table);
        setKeyIndex(57, (byte)9, table);
        setKeyIndex(42, (byte)15, table);
        setKeyIndex(35, (byte)16, table);
        setKeyIndex(-6, (byte)17, table);
        setKeyIndex(-7, (byte)18, table);
        setKeyIndex(-5, (byte)14, table);
        setKeyIndex(-1, (byte)11, table);
        setKeyIndex(-2, (byte)13, table);
        setKeyIndex(-3, (byte)10, table);
        setKeyIndex(-4, (byte)12, table);
        return table;
    }

    /**
     * Builds a 127-slot lookup table with every slot set to -1, so any key code that setKeyIndex
     * never registers reads back as unmapped.
     */
    public static byte[] newKeyTable()
    {
        byte table[] = new byte[127];
        for(byte slot = 0; slot < table.length; slot++)
            table[slot] = -1;

        return table;
    }

    /**
     * The slot comes from Game.keyIndex, so the table cell chosen for a key code depends on that
     * method. It must return 0 to 126 for the 127-slot table.
     */
    public static void setKeyIndex(int keyCode, byte index, byte table[])
    {
        int slot = Game.keyIndex(keyCode);
        table[slot] = index;
    }

    /**
     * Loads shared state in a fixed order. It reads the save record for the menu, then resets the
     * item-used flags. It builds spriteBank before initWorld, and only then marks gameReady,
     * although more images load afterwards. Game.spriteBank.finish runs after the digit sprites
     * and before the HUD frames.
     */
    public final void loadResources()
    {
        menuScreen.saveData = Game.record(true, null, "save");
        // Five item indices (157, 159, 169, 170, 171) start unused and every other item starts
        // used; resetGame applies the same rule.
        for(int i = 0; i < ItemTable.usedFlags.length; i++)
            switch(i)
            {
            case 157: 
            case 159: 
            case 169: 
            case 170: 
            case 171: 
                ItemTable.usedFlags[i] = false;
                break;

            default:
                ItemTable.usedFlags[i] = true;
                break;
            }

        Game.shadowPlayerImage = new Animation("shadowplayer");
        // spriteBank is given the in-game screen and must exist before initWorld.
        Game.spriteBank = new SpriteBank(inGameScreen);
        Game.initWorld();
        gameReady = true;
        Game.shadowImage = new Animation("shadow");
        Game.itemIconImage = new Animation("itemicon");
        Game.playerAnim = new Animation("player");
        Game.iconDrawer = new Entity();
        Game.iconDrawer.setAnimation(Game.itemIconImage);
        Game.shadowSprite = new Entity();
        Game.shadowSprite.setAnimation(Game.shadowImage);
        Game.ghostImage = new Animation("ghost");
        Game.ghostSprite = new Entity();
        Game.ghostSprite.setAnimation(Game.ghostImage);
        blackImage = Game.loadSprite("black.png");
        levelUpImage = Game.loadSprite("levelup.png");
        successImage = Game.loadSprite("succes.png");
        comboImage = Game.loadSprite("combo.png");
        combo2Image = Game.loadSprite("combo2.png");
        confirmImages[0] = Game.loadSprite("ok.png");
        confirmImages[1] = Game.loadSprite("cancel.png");
        wordButtonImages[0] = Game.loadSprite("wordqueding.png");
        wordButtonImages[1] = Game.loadSprite("wordfanhui.png");
        wordButtonImages[3] = Game.loadSprite("wordguanbi.png");
        wordButtonImages[2] = Game.loadSprite("wordkaiqi.png");
        for(int i = 0; i < numNormalImages.length; i++)
            numNormalImages[i] = Game.loadSprite((new StringBuffer()).append("numnormal").append(i).append(".png").toString());

        for(int i = 0; i < numImages.length; i++)
            numImages[i] = Game.loadSprite((new StringBuffer()).append("num").append(i).append(".png").toString());

        for(int i = 0; i < numGreenImages.length; i++)
            numGreenImages[i] = Game.loadSprite((new StringBuffer()).append("numgreen").append(i).append(".png").toString());

        for(int i = 0; i < numBigImages.length; i++)
            numBigImages[i] = Game.loadSprite((new StringBuffer()).append("numbig").append(i).append(".png").toString());

        for(int i = 0; i < numComboImages.length; i++)
            numComboImages[i] = Game.loadSprite((new StringBuffer()).append("numcombo").append(i).append(".png").toString());

        missImage = Game.loadSprite("miss.png");
        invincibleImage = Game.loadSprite("invincibility.png");
        Game.spriteBank.finish();
        frameTopImage = Game.loadSprite("sdupframe.png");
        frameBottomImage = Game.loadSprite("sddownframe.png");
        lifeBarImage = Game.loadSprite("sdlifebar.png");
        manaBarImage = Game.loadSprite("sdmanabar.png");
        expBarImage = Game.loadSprite("sdexpbar.png");
        hudIcon1 = Game.loadSprite("sdupother1.png");
        hudIcon2 = Game.loadSprite("sdupother2.png");
        hudIcon3 = Game.loadSprite("sdupother3.png");
        hudIcon4 = Game.loadSprite("sdupother4.png");
        hudIcon5 = Game.loadSprite("sdupother5.png");
        hudIcon6 = Game.loadSprite("sdupother6.png");
        // These five loads keep no reference here; only the call to Game.loadSprite takes place.
        Game.loadSprite("sdnumberdown0.png");
        Game.loadSprite("sdnumberdown7.png");
        Game.loadSprite("sdnumberdown9.png");
        Game.loadSprite("sdnumberdownstar.png");
        Game.loadSprite("sdnumberdownpound.png");
        levelNumImages = new Sprite[10];
        for(int i = 0; i < levelNumImages.length; i++)
            levelNumImages[i] = Game.loadSprite((new StringBuffer()).append("sdnumberlv").append(i).append(".png").toString());

        sysWordImage = Game.loadSprite("sysword.png");
        // The dialog frame is stored as a static on MenuBuilder, so every dialog shares this one
        // sprite.
        MenuBuilder.dialogFrame = Game.loadSprite("dialogframe.png");
        Game.xboxImage = new Animation("xbox");
        Game.hurtImages[0] = new Animation("hurteff");
        Game.hurtSprites[0] = new Entity();
        Game.hurtSprites[0].setAnimation(Game.hurtImages[0]);
        Game.blastImages[0] = new Animation("blast0");
        Game.blastImages[4] = new Animation("blast4");
        Game.blastSprite = new Entity();
        Game.blastSprite.setAnimation(Game.blastImages[0]);
        Game.heidongImage = new Animation("heidong");
        Game.heidongSprite = new Entity();
        Game.heidongSprite.setAnimation(Game.heidongImage);
        Game.doorImage = new Animation("door");
        Game.liekouImage = new Animation("liekou");
        Game.liekouSprite = new Entity();
        Game.liekouSprite.setAnimation(Game.liekouImage);
        Game.swordImages[0] = new Animation("swordred");
        Game.swordImages[1] = new Animation("swordblue");
        Game.swordSprite = new Entity();
        Game.swordSprite.setAnimation(Game.swordImages[0]);
        Game.hurtImages[1] = new Animation("effsword");
        Game.hurtSprites[1] = new Entity();
        Game.hurtSprites[1].setAnimation(Game.hurtImages[1]);
        // gunSprite and hurtSprites[2] are created before their animations exist, and get them a
        // few lines below.
        Game.gunSprite = new Entity();
        Game.hurtSprites[2] = new Entity();
        Game.bulletAnimations[2] = new Animation("bullet2");
        Game.gunImages[0] = new Animation("gunsmall");
        Game.gunImages[1] = new Animation("gunbig");
        Game.hurtImages[2] = new Animation("effgunsmall");
        Game.hurtImages[3] = new Animation("effgunbig");
        Game.gunSprite.setAnimation(Game.gunImages[0]);
        Game.hurtSprites[2].setAnimation(Game.hurtImages[2]);
        Game.blastImages[5] = new Animation("blast5");
        Game.blastImages[6] = new Animation("blast6");
        Game.blastImages[7] = new Animation("blast7");
        Game.petImages[0] = new Animation("pet_0");
        Game.petImages[1] = new Animation("pet_2");
        for(int i = 0; i < flashImages.length; i++)
            flashImages[i] = Game.loadSprite((new StringBuffer()).append("flash").append(i).append(".png").toString());

    }

    /**
     * Draws the active screen with the small game font. Any exception is printed and not rethrown,
     * so one bad frame does not stop the loop.
     */
    public final void paint(Graphics g)
    {
        try
        {
            g.setFont(gameFont);
            currentState.draw(g);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // Clearing the snapshot after each paint makes a key press, recorded by pressKey,
            // visible to exactly one drawn frame, while keyState keeps held keys.
            keyStateSnapshot = 0;
        }
    }

    /**
     * Each start makes a new thread and records it in the volatile gameThread. run checks this
     * field to tell whether it is still the current loop.
     */
    private synchronized void startThread()
    {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Nulling gameThread makes the running loop see a different thread on its next check and
     * leave. The call does not wait for the loop to end.
     */
    public final synchronized void stopThread()
    {
        gameThread = null;
    }

    /**
     * Frame loop: it repaints and services repaints synchronously while shown, then waits out the
     * rest of frameDelay. With frameDelay 50, a 20 ms frame waits 30 ms; a frame of 50 ms or more
     * only yields. Exceptions, including an interrupted wait, are swallowed and the loop goes on.
     */
    public final void run()
    {
        Thread thread = Thread.currentThread();
        do
        {
            if(thread != gameThread)
                break;
            try
            {
                // The frame counter is reset to 0 when the increment overflows to a negative
                // value, so it stays non-negative.
                if(++Game.frameCounter < 0)
                    Game.frameCounter = 0;
                frameTime = System.currentTimeMillis();
                if(isShown())
                {
                    super.repaint();
                    super.serviceRepaints();
                }
                // frameTime is reused: it holds the start time, then the elapsed time of this
                // frame's repaint.
                frameTime = System.currentTimeMillis() - frameTime;
                if(frameTime < frameDelay)
                    synchronized(this)
                    {
                        // No notify is used, so the wait ends by timeout.
                        wait(frameDelay - frameTime);
                    }
                else
                    Thread.yield();
            }
            catch(Exception exception) { }
        } while(true);
    }

    /**
     * Switches screens: it stops music if on, lets the old screen leave with arg, then configures
     * and enters the new one with enterMode. stateArg is stored last, so the new screen's enter
     * still sees the previous value.
     */
    public final void setState(Screen state, byte enterMode, byte arg)
    {
        if(Game.musicOn && Game.music != null)
            Game.music.stop();
        previousState = currentState;
        previousState.leave(arg);
        currentState = state;
        currentState.setState(enterMode);
        currentState.enter(enterMode);
        stateArg = arg;
    }

    /**
     * Hardware key events always use key table 0.
     */
    public final void keyPressed(int keyCode)
    {
        pressKey(keyCode, 0);
    }

    public final void keyReleased(int keyCode)
    {
        releaseKey(keyCode, 0);
    }

    // each mapped key owns one bit of keyState
    public final void pressKey(int keyCode, int tableIndex)
    {
        if(keyCode < 0)
            keyCode = -keyCode;
        // The logical index picks the bit. An unmapped key reads -1, and Java shifts by the low
        // five bits, so it sets bit 31. A key code whose absolute value is 127 or more is outside
        // the 127-slot table and throws.
        keyState |= 1 << keyMaps[tableIndex][keyCode];
        // The snapshot copies all held keys at press time and is cleared by paint, which gives
        // screens a pressed-this-frame view.
        keyStateSnapshot = keyState;
    }

    private void releaseKey(int keyCode, int tableIndex)
    {
        if(keyCode < 0)
            keyCode = -keyCode;
        // Release clears only the live bitmask; the snapshot keeps the press until the next paint.
        keyState &= ~(1 << keyMaps[tableIndex][keyCode]);
    }

    /**
     * Pauses the screen and stops the loop when the canvas is hidden. The running flag makes a
     * second hide a no-op for the thread.
     */
    public final void hideNotify()
    {
        if(currentState != null)
            currentState.pause();
        if(running)
        {
            running = false;
            stopThread();
        }
    }

    /**
     * Resumes and restarts the loop only if it is not already running, so repeated show events do
     * not start extra threads. currentState is not null-checked here.
     */
    public final void showNotify()
    {
        if(!running)
        {
            running = true;
            currentState.resume();
            startThread();
        }
    }

    /**
     * A null rect fills the whole 240x320 screen. Otherwise rect holds x, y, width and height in
     * that order.
     */
    public static void fillScreen(Graphics g, int color, int rect[])
    {
        if(rect == null)
        {
            g.setColor(color);
            g.fillRect(0, 0, 240, 320);
        } else
        {
            g.setColor(color);
            g.fillRect(rect[0], rect[1], rect[2], rect[3]);
        }
    }

    /**
     * Restores new-game values for counters, stats, buffers and entity arrays, then creates a
     * fresh player at (60, 450) and focuses on it. It dereferences Game.spriteBank and
     * Game.ghostSprite, which loadResources creates, so that must have run first.
     */
    public final void resetGame()
    {
        Game.projectiles = null;
        Game.projectiles = new Projectile[100];
        Game.lastTarget = -1;
        Game.selectedIndex = -1;
        Game.hoverIndex = -1;
        Game.playerLevel = 0;
        Game.stepCount = 0;
        Game.difficulty = 1;
        Game.hpMax = 50;
        Game.mpMax = 50;
        Game.entrance = 0;
        Game.gameFlagA = 0;
        // The world is cleared here and set up again by initWorld further down, after the counters
        // and flags are reset.
        Game.clearWorld();
        for(int i = 0; i < ItemTable.usedFlags.length; i++)
            switch(i)
            {
            case 157: 
            case 159: 
            case 169: 
            case 170: 
            case 171: 
                ItemTable.usedFlags[i] = false;
                break;

            default:
                ItemTable.usedFlags[i] = true;
                break;
            }

        Game.gold = 0;
        ItemTable.chips = 1000;
        ItemTable.money = 500;
        Game.stageNumber = 1;
        ItemTable.baseLuck = 1000;
        ItemTable.experience = 0;
        ItemTable.levelUpExperience = 100;
        ItemTable.level = 1;
        ItemTable.baseStrength = 207;
        ItemTable.baseVitality = 30;
        ItemTable.baseAgility = 62;
        // pendingFlags gets a fresh two-element zeroed array, not a reused one.
        Game.pendingFlags = (new byte[] {
            0, 0
        });
        Game.saveSlot = 0;
        Game.spriteBank.reset();
        Game.achievementManager.reset();
        Game.inventory.reset();
        Game.setPet(-1);
        Game.paused = false;
        Game.dead = false;
        Game.cue = false;
        Game.lastMessage = "";
        Game.eventFlag = false;
        Game.dialogFlag = false;
        Game.jumpCount = 0;
        Game.battleFlag = false;
        Game.bossFlag = false;
        Game.comboCount = 0;
        Game.cooldown = 0;
        Game.cooldown2 = 0;
        Game.turnCount = 0;
        Game.hitCount = 0;
        Game.killCount = 0;
        Game.bonusPoints = 0;
        Game.pickupCount = 0;
        Game.shakeFlag = false;
        Game.maxEnergy = 99;
        Game.bonusStage = 0;
        Game.waveIndex = 0;
        Game.tickCount = 0;
        Game.initWorld();
        Game.bufferA = null;
        Game.bufferA = new int[50][];
        Game.bufferACount = 0;
        Game.bufferB = null;
        Game.bufferB = new int[30][];
        Game.bufferBCount = 0;
        Game.bufferC = null;
        Game.bufferC = new int[50][];
        Game.bufferCCount = 0;
        Game.effectCount = 0;
        // Every inventory slot is set to -1, the empty marker.
        for(byte slot = 0; slot < Game.inventorySlots.length; slot++)
            Game.inventorySlots[slot] = -1;

        Game.characters = null;
        Game.characters = new Character[50];
        Game.enemies = null;
        Game.enemies = new Enemy[200];
        Game.actors = null;
        Game.actors = new Actor[50];
        Game.enemyCount = 0;
        Game.spawnCount = 0;
        Game.levelFlag = 0;
        Game.eventTimer = 0;
        Game.dropCount = 0;
        Game.enemyCount = 0;
        Game.spawnCount = 0;
        Game.effectCount = 0;
        Game.shakeTimer = 0;
        Game.fadeTimer = 0;
        Game.bossTimer = 0;
        Game.fadeFlag = false;
        Game.offsetX = 0;
        Game.offsetY = 0;
        Game.endFlag = false;
        if(Game.playerAnim == null)
            Game.playerAnim = new Animation("player");
        Game.player = new Character(60, 450);
        // The player gets kind 99 before ItemTable.initFighter sets up its stats.
        Game.player.kind = 99;
        ItemTable.initFighter(Game.player);
        Game.focus = Game.player;
        // The ghost sprite starts at the new player's position.
        Game.ghostSprite.posX = Game.player.posX;
        Game.ghostSprite.posY = Game.player.posY;
        Game.projectiles = null;
        Game.projectiles = new Projectile[100];
    }

    /**
     * Draws a scrollable list of strings in a clipped band, spaced charHeight+2 pixels apart, and
     * scrolls 5 pixels per frame while a down or up key is held; down wins if both are held. Keys
     * are read from currentState. An empty array draws nothing, because last becomes -1.
     */
    public final void drawTextList(Graphics g, String lines[], int top, int viewHeight, int charHeight)
    {
        // maxScroll is the largest scroll offset. Each line takes charHeight+2 pixels. For example,
        // 20 lines at 12+2 = 280 pixels in a 200 pixel view gives maxScroll = 80.
        int maxScroll = lines.length * (charHeight + 2) - viewHeight;
        if(maxScroll < 0)
            maxScroll = 0;
        if(currentState.isKeyHeld(downKeys))
        {
            scrollOffset += 5;
            if(scrollOffset > maxScroll)
                scrollOffset = maxScroll;
        } else
        if(currentState.isKeyHeld(upKeys))
        {
            scrollOffset -= 5;
            if(scrollOffset < 0)
                scrollOffset = 0;
        }
        g.setClip(0, top, 240, viewHeight);
        // last is estimated with charHeight, not the line pitch, then clamped. With scrollOffset
        // 80, charHeight 12 and a 200 px view, first = 80/14 = 5, and last = 6+16+1 = 23, clamped
        // to 19 for 20 lines.
        int last = (scrollOffset / charHeight + viewHeight / charHeight) + 1;
        if(last >= lines.length)
            last = lines.length - 1;
        g.setColor(0xffffff);
        for(int line = scrollOffset / (charHeight + 2); line <= last; line++)
            g.drawString(lines[line], 30, top + line * (charHeight + 2) - scrollOffset, 20);

        // The clip is put back to the full screen so later drawing is not confined to the list
        // band.
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Same scrolling scheme as drawTextList, but with the font's lineHeight as the pitch, keys
     * from inGameScreen and the limit stored in the scrollMax field. scrollOffset is shared with
     * the other list methods and is clamped only while a key is held.
     */
    public final void drawScrollText(Graphics g, String lines[], int x, int top, int viewHeight, int color)
    {
        scrollMax = lines.length * lineHeight - viewHeight;
        if(scrollMax < 0)
            scrollMax = 0;
        if(inGameScreen.isKeyHeld(downKeys))
        {
            scrollOffset += 5;
            if(scrollOffset > scrollMax)
                scrollOffset = scrollMax;
        } else
        if(inGameScreen.isKeyHeld(upKeys))
        {
            scrollOffset -= 5;
            if(scrollOffset < 0)
                scrollOffset = 0;
        }
        g.setClip(0, top, 240, viewHeight);
        // Since the pitch and the divisor are both lineHeight, first and last visible indices
        // match the actual layout, with one extra line for a partly shown row.
        int last = (scrollOffset / lineHeight + viewHeight / lineHeight) + 1;
        if(last >= lines.length)
            last = lines.length - 1;
        g.setColor(color);
        for(int i = scrollOffset / lineHeight; i <= last; i++)
            g.drawString(lines[i], x, top + i * lineHeight - scrollOffset, 20);

        g.setClip(0, 0, 240, 320);
    }

    /**
     * Each ItemEntry takes one lineHeight row and draws itself at the given x and its row's y,
     * shifted up by scrollOffset.
     */
    public final void drawItemList(Graphics g, ItemEntry entries[], int x, int top, int viewHeight, int color)
    {
        scrollMax = entries.length * lineHeight - viewHeight;
        if(scrollMax < 0)
            scrollMax = 0;
        if(inGameScreen.isKeyHeld(downKeys))
        {
            scrollOffset += 5;
            if(scrollOffset > scrollMax)
                scrollOffset = scrollMax;
        } else
        if(inGameScreen.isKeyHeld(upKeys))
        {
            scrollOffset -= 5;
            if(scrollOffset < 0)
                scrollOffset = 0;
        }
        g.setClip(0, top, 240, viewHeight);
        int last = (scrollOffset / lineHeight + viewHeight / lineHeight) + 1;
        if(last >= entries.length)
            last = entries.length - 1;
        g.setColor(color);
        // Every entry from index 0 to last is drawn, including those scrolled above the clip; the
        // clip hides those.
        for(int j = 0; j <= last; j++)
            entries[j].draw(g, x, top + j * lineHeight - scrollOffset);

        g.setClip(0, 0, 240, 320);
    }

    /**
     * Draws dialogMenu at the origin when it is set; otherwise it blacks out the whole screen with
     * colour 0.
     */
    public final void drawOverlay(Graphics g)
    {
        if(dialogMenu != null)
            dialogMenu.draw(g, 0, 0, 20);
        else
            fillScreen(g, 0, null);
    }

    /**
     * The field order here must match loadGame exactly. writeByte keeps only the low 8 bits, so
     * hpMax, mpMax, playerLevel and stage above 127 come back negative or wrapped; gold is
     * written whole.
     */
    public static void saveGame()
    {
        // All fields go into an in-memory buffer first. Any exception before Game.record skips the
        // write and only shows the error message.
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeByte(Game.hpMax);
            dataOutputStream.writeByte(Game.mpMax);
            dataOutputStream.writeByte(Game.playerLevel);
            dataOutputStream.writeInt(Game.experience);
            for(int i = 0; i < Game.clearedFlags.length; i++)
                dataOutputStream.writeBoolean(Game.clearedFlags[i]);

            for(int j = 0; j < Game.seenFlags.length; j++)
                dataOutputStream.writeBoolean(Game.seenFlags[j]);

            Game.inventory.save(dataOutputStream);
            dataOutputStream.writeInt(Game.gold);
            dataOutputStream.writeByte(Game.stageNumber);
            dataOutputStream.writeInt(Game.player.hp);
            dataOutputStream.writeInt(ItemTable.chips);
            dataOutputStream.writeInt(ItemTable.money);
            dataOutputStream.writeInt(ItemTable.experience);
            dataOutputStream.writeInt(ItemTable.levelUpExperience);
            dataOutputStream.writeInt(ItemTable.level);
            dataOutputStream.writeInt(ItemTable.baseStrength);
            dataOutputStream.writeInt(ItemTable.baseVitality);
            dataOutputStream.writeInt(ItemTable.baseAgility);
            dataOutputStream.writeInt(ItemTable.baseLuck);
            for(int k = 0; k < ItemTable.usedFlags.length; k++)
                dataOutputStream.writeBoolean(ItemTable.usedFlags[k]);

            Game.spriteBank.save(dataOutputStream);
            Achievements.save(dataOutputStream);
            // DataOutputStream writes straight into the byte buffer, so toByteArray already holds
            // every field before the streams are closed.
            Game.record(false, byteArrayOutputStream.toByteArray(), "save");
            dataOutputStream.close();
            byteArrayOutputStream.close();
        }
        catch(Exception exception)
        {
            Game.showError("save data error");
        }
    }

    /**
     * Returns false only when no save record exists. Otherwise it returns true, even after a read
     * error; fields read before the error keep their new values and the rest stay as they were.
     */
    public static boolean loadGame()
    {
        byte data[] = Game.record(true, null, "save");
        if(data != null)
            try
            {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                // readByte sign-extends, so a stored byte of 200 comes back as -56.
                Game.hpMax = dataInputStream.readByte();
                Game.mpMax = dataInputStream.readByte();
                Game.playerLevel = dataInputStream.readByte();
                Game.experience = dataInputStream.readInt();
                for(int i = 0; i < Game.clearedFlags.length; i++)
                    Game.clearedFlags[i] = dataInputStream.readBoolean();

                for(int j = 0; j < Game.seenFlags.length; j++)
                    Game.seenFlags[j] = dataInputStream.readBoolean();

                Game.inventory.load(dataInputStream);
                Game.gold = dataInputStream.readInt();
                Game.stageNumber = dataInputStream.readByte();
                // Reads player.hp straight into the existing player, so Game.player must exist before
                // loading.
                Game.player.hp = dataInputStream.readInt();
                ItemTable.chips = dataInputStream.readInt();
                ItemTable.money = dataInputStream.readInt();
                ItemTable.experience = dataInputStream.readInt();
                ItemTable.levelUpExperience = dataInputStream.readInt();
                ItemTable.level = dataInputStream.readInt();
                ItemTable.baseStrength = dataInputStream.readInt();
                ItemTable.baseVitality = dataInputStream.readInt();
                ItemTable.baseAgility = dataInputStream.readInt();
                ItemTable.baseLuck = dataInputStream.readInt();
                // The usedFlags count must match the array length at save time, or every field
                // after this is read misaligned.
                for(int k = 0; k < ItemTable.usedFlags.length; k++)
                    ItemTable.usedFlags[k] = dataInputStream.readBoolean();

                Game.spriteBank.load(dataInputStream);
                Achievements.load(dataInputStream);
                byteArrayInputStream.close();
                dataInputStream.close();
            }
            catch(Exception exception)
            {
                Game.showError("load data error");
            }
        else
            return false;
        return true;
    }
    /**
     * Holds the loop's frame start time, then that frame's elapsed time.
     */
    public long frameTime;
    public GameMIDlet midlet;
    /**
     * Static small plain system font; fontHeight below is taken from it during class
     * initialization.
     */
    public static Font smallFont = (Font.getFont(0, 0, 8));

    static 
    {
        // width result is not used
        smallFont.stringWidth("国");
    }
    /**
     * The font height is cast to byte and becomes the default line pitch for drawScrollText and
     * drawItemList.
     */
    public static final byte fontHeight = (byte)smallFont.getHeight();
    /**
     * volatile so the loop thread sees stopThread's null without locking.
     */
    private volatile Thread gameThread;
    /**
     * Bit n is set while the key mapped to logical index n is held; indices 0 to 18 all fit in the
     * int.
     */
    public int keyState;
    /**
     * Keys pressed since the last paint; paint clears it after each frame.
     */
    public int keyStateSnapshot;
    /**
     * Target frame length in milliseconds used by run; 50 gives about 20 frames a second.
     */
    public static int frameDelay = 50;
    /**
     * Logical indices that confirm: 5 is the '5' key, and 17 and 14 are the device codes -6 and -5
     * from createKeyMap.
     */
    public static byte confirmKeys[] = {
        5, 17, 14
    };
    /**
     * Logical 18 is device code -7 in createKeyMap.
     */
    public static byte backKeys[] = {
        18
    };
    /**
     * Each direction group pairs the device arrow index (10 to 13) with its digit key: 2 up, 4
     * left, 6 right, 8 down.
     */
    public static byte upKeys[] = {
        11, 2
    };
    public static byte leftKeys[] = {
        10, 4
    };
    public static byte rightKeys[] = {
        12, 6
    };
    public static byte downKeys[] = {
        13, 8
    };
    /**
     * Two key tables are built identically; keyPressed and keyReleased use table 0, and pressKey
     * takes the table index from its caller.
     */
    public static final byte keyMaps[][];
    public byte dirX;
    /**
     * The arg of the most recent setState, stored after the new screen has entered.
     */
    public byte stateArg;
    public MainMenuScreen menuScreen;
    public GameScreen2 inGameScreen;
    public TitleScreen titleScreen;
    public Screen currentState;
    /**
     * The screen active before the last setState, which setState has already told to leave.
     */
    public Screen previousState;
    public Font gameFont;
    public boolean running;
    /**
     * Set once world setup in loadResources has run; the image loads that follow do not affect it.
     */
    public boolean gameReady;
    public Sprite frameTopImage;
    public Sprite frameBottomImage;
    public Sprite lifeBarImage;
    public Sprite manaBarImage;
    public Sprite expBarImage;
    public Sprite hudIcon1;
    public Sprite hudIcon2;
    public Sprite hudIcon3;
    public Sprite hudIcon4;
    public Sprite hudIcon5;
    public Sprite hudIcon6;
    public Sprite levelNumImages[];
    public Sprite sysWordImage;
    public MenuBuilder dialogBox;
    public ItemEntry helpEntries[];
    public String aboutLines[];
    public Sprite mainMenuImage;
    public Sprite mainMenuWordImage;
    public Sprite mainMenuArrowImage;
    public Sprite slotImages[];
    public Sprite exitImage;
    public Sprite blackImage;
    public Sprite successImage;
    public Sprite levelUpImage;
    public Sprite comboImage;
    public Sprite combo2Image;
    public Sprite dialogMenu;
    public Sprite missImage;
    public Sprite invincibleImage;
    public Sprite numNormalImages[];
    public Sprite numImages[];
    public Sprite numGreenImages[];
    public Sprite numBigImages[];
    public Sprite numComboImages[];
    public Sprite flashImages[];
    public Sprite confirmImages[];
    public Sprite wordButtonImages[];
    public Sprite waterImages[];
    public String menuLabels[];
    public String tipTexts[];
    public final byte directionCodes[];
    /**
     * Pixel scroll position shared by all three list drawers, so it carries over when one list
     * replaces another.
     */
    public int scrollOffset;
    /**
     * Largest scroll offset as last computed by drawScrollText or drawItemList; drawTextList uses
     * a local limit instead.
     */
    public int scrollMax;
    /**
     * Line pitch for drawScrollText and drawItemList, set from fontHeight in the constructor.
     */
    private byte lineHeight;
    /** item grid of an ItemBag: columns, and rows shown at once */
    public final byte gridColumns = 4;
    public final byte visibleRows = 5;

    static 
    {
        // keyMaps is filled last among the static initializers; createKeyMap calls Game.keyIndex,
        // so Game is initialized before either table is filled.
        keyMaps = (new byte[][] {
            createKeyMap(), createKeyMap()
        });
    }
}
