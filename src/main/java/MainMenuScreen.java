/*
 * Runs the main menu: seven items cycled left and right, plus volume, help, about, exit-confirm
 * and more-games pages chosen by state. Each frame paint dispatches on state, and most page
 * painters also read keys and change state, so input is handled while drawing. enter(1) loads the
 * menu sprites and music, reads the save record and builds the help and about text once; leave(-1)
 * drops the menu sprites. Choosing new game or continue resets the game and hands control to
 * another screen, after which handleInput stops that frame's menu painting. pause sets a key-wait
 * flag that paint serves before any state.
 */
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends Screen {
    /**
     * Main menu item index, kept in 0..6 by wrap-around in handleInput; 0 is new game, 1 continue,
     * 2 volume, 3 help, 4 about, 5 and 6 the two exit pages.
     */
    public byte cursor = 0;
    /**
     * 0 is the plain menu, 1 the clear-save yes/no dialog shown before a new game, 2 the no-save
     * notice.
     */
    public byte subState = 0;
    /**
     * Choice in the clear-save dialog: 1 selects the left yes word, 0 the right no word.
     */
    public byte subCursor = 0;
    /**
     * Save record read in enter; null means there is no save, which blocks continue and shows the
     * no-save notice instead.
     */
    public byte[] saveData = null;
    /**
     * Chooses the exit page wording: 0 for plain exit, 1 for the two-line link-and-exit text.
     */
    public int exitMode = 0;
    /**
     * paintMoreGames opens only the entry at index 1.
     */
    public final String[] urls = {"http://portal.example/channel.do?url=http://games.example/wap/s.do", "http://portal.example/channel.do?url=http://games.example/wap/s.do"};

    public MainMenuScreen(final GameScreen gameScreen) {
        super(gameScreen);
    }

    @Override
    public final void setState(final byte state) {
        super.state = state;
        resetInput();
        switch (state) {
            case 4:
            case 5: {
                super.gameScreen.scrollOffset = 0;
                break;
            }
            default: {}
        }
    }

    @Override
    public final void paint(final Graphics graphics) {
        // The key-wait page set by pause takes over every state until any key arrives, then music
        // resumes only if it was switched on.
        if (Game.waitingForKey) {
            GameScreen.fillScreen(graphics, 7089411, null);
            graphics.setColor(16777215);
            Game.drawText(graphics, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", 120, 160, 17, 16777215, 144872);
            if (super.gameScreen.keyState != 0) {
                Game.waitingForKey = false;
                if (Game.musicOn) {
                    Game.music.play(true);
                }
            }
            return;
        }
        switch (super.state) {
            case 1: {
                this.paintMainMenu(graphics);
                return;
            }
            case 3: {
                this.paintVolume(graphics);
                return;
            }
            case 4:
            case 5: {
                this.paintTextPage(graphics);
                return;
            }
            case 6: {
                this.paintExitConfirm(graphics);
                return;
            }
            case 8: {
                this.paintMoreGames(graphics);
                break;
            }
            default: {}
        }
    }

    @Override
    public final void enter(final byte mode) {
        // Only mode 1 does any work; the return after building about text skips the empty default
        // branch.
        switch (mode) {
            case 1: {
                // Shared resources load once; later visits to the menu skip them while gameReady
                // is set.
                if (!super.gameScreen.gameReady) {
                    super.gameScreen.loadResources();
                }
                Game.music = new MusicPlayer("/res/backmenu.mid");
                Game.setBgm(-1);
                super.gameScreen.exitImage = Game.loadSprite("last.png");
                super.gameScreen.mainMenuImage = Game.loadSprite("mainmenu.png", 30);
                super.gameScreen.mainMenuWordImage = Game.loadSprite("mainmenuword.png");
                super.gameScreen.mainMenuArrowImage = Game.loadSprite("mainmenuarrow.png");
                Game.menuPanel.wordYes = Game.loadSprite("wordshi.png");
                Game.menuPanel.wordNo = Game.loadSprite("wordfou.png");
                Game.menuPanel.pselect = Game.loadSprite("pselect.png");
                this.saveData = Game.record(true, null, "save");
                // The cursor starts on continue when a save exists, otherwise on new game.
                if (this.saveData == null) {
                    this.cursor = 0;
                } else {
                    this.cursor = 1;
                }
                this.subState = 0;
                this.subCursor = 0;
                final MenuBuilder menuBuilder = new MenuBuilder();
                // Help entries and about lines are cached on gameScreen and built only while still
                // null, both wrapped to width 131.
                if (super.gameScreen.helpEntries == null) {
                    super.gameScreen.helpEntries = menuBuilder.build(Game.getLabel(17), 131);
                }
                if (super.gameScreen.aboutLines == null) {
                    super.gameScreen.aboutLines = Game.wrapText(Game.getLabel(29), 131, super.gameScreen.gameFont, true);
                    return;
                }
            }
            default: {
            }
        }
    }

    @Override
    public final void leave(final byte arg) {
        switch (arg) {
            // Case -1 releases the three menu sprites and falls through, so every argument ends
            // with a garbage collection request.
            case -1: {
                super.gameScreen.mainMenuImage = null;
                super.gameScreen.mainMenuWordImage = null;
                super.gameScreen.mainMenuArrowImage = null;
            }
            default: {
                System.gc();
            }
        }
    }

    @Override
    public final void pause() {
        // Only stops music and arms the key wait when this menu is the active screen.
        if (super.gameScreen.currentState == super.gameScreen.menuScreen) {
            Game.waitingForKey = true;
            Game.music.stop();
        }
    }

    private void paintArchiveDialog(final Graphics graphics) {
        super.gameScreen.mainMenuImage.draw(graphics, 0, 0, 20);
        // The word strip holds one 18-pixel-high label per row, so the selected item's label is
        // the row at 18 times cursor.
        super.gameScreen.mainMenuWordImage.drawRegion(graphics, 86, 289, 0, 18 * this.cursor, 68, 18, 0);
        int bounce;
        // arrows bounce back and forth with the frame counter
        if ((bounce = Game.frameCounter % 7) > 3) {
            // frameCounter % 7 runs 0..6 and values above 3 fold back (4 to 2, 5 to 1, 6 to 0),
            // giving the offset sequence 0,1,2,3,2,1,0 that moves the two arrows in and out
            // together.
            bounce = 6 - bounce;
        }
        super.gameScreen.mainMenuArrowImage.drawRegion(graphics, 165 - bounce, 290, 0, 0, 10, 16, 2);
        super.gameScreen.mainMenuArrowImage.draw(graphics, 75 + bounce - 10, 290, 20);
        if (this.subState == 1) {
            Game.drawPanel(graphics, 55, 127, 130, 65);
            graphics.setColor(16777215);
            graphics.drawString("\u6e05\u7a7a\u5b58\u6863\uff1f", 120, 135, 17);
            int selectX;
            // subCursor 0 puts the highlight under the no word at x 158, subCursor 1 under the yes
            // word at x 83.
            if (this.subCursor == 0) {
                selectX = 158;
            } else {
                selectX = 83;
            }
            Game.menuPanel.wordYes.draw(graphics, 83, 170, 3);
            Game.menuPanel.wordNo.draw(graphics, 158, 170, 3);
            // Alternates every three frames between the two 23-pixel frames of the highlight
            // image.
            final int blink = Game.frameCounter / 3 % 2;
            Game.menuPanel.pselect.drawRegion(graphics, selectX - 12, 159, 0, blink * 23, 24, 23, 0);
            return;
        }
        if (this.subState == 2) {
            Game.drawPanel(graphics, 55, 130, 130, 65);
            graphics.setColor(16777215);
            graphics.drawString("\u65e0\u5b58\u6863", 120, 145, 17);
        }
    }

    private void paintTextPage(final Graphics graphics) {
        super.gameScreen.mainMenuImage.draw(graphics, 0, 0, 20);
        Game.menuPanel.drawBack(graphics);
        String[] lines = null;
        ItemEntry[] entries = null;
        int titleRow;
        // state 5 shows wrapped text, state 4 the entry list
        if (super.state == 5) {
            lines = super.gameScreen.aboutLines;
            titleRow = 4;
        } else {
            entries = super.gameScreen.helpEntries;
            titleRow = 3;
        }
        super.gameScreen.mainMenuWordImage.drawRegion(graphics, 40, 64, 0, 18 * titleRow, 68, 18, 0);
        if (super.state == 5) {
            super.gameScreen.drawScrollText(graphics, lines, 55, 85, 171, 16777215);
        } else {
            super.gameScreen.drawItemList(graphics, entries, 55, 85, 171, 16777215);
        }
        // Resets the clip to the full 240x320 screen before drawing the bottom-right buttons
        // outside the text area.
        Sprite.setClip(graphics, 0, 0, 240, 320);
        super.gameScreen.confirmImages[1].draw(graphics, 234, 318, 40);
        super.gameScreen.wordButtonImages[1].draw(graphics, 200, 309, 40);
        // Back returns to the main menu from either text page.
        if (this.isKeyPressed(GameScreen.backKeys)) {
            this.setState((byte)1);
        }
    }

    private void paintVolume(final Graphics graphics) {
        super.gameScreen.mainMenuImage.draw(graphics, 0, 0, 20);
        Game.menuPanel.drawBack(graphics);
        super.gameScreen.confirmImages[1].draw(graphics, 234, 318, 40);
        super.gameScreen.wordButtonImages[1].draw(graphics, 200, 309, 40);
        if (this.isKeyPressed(GameScreen.backKeys)) {
            this.setState((byte)1);
            return;
        }
        // Left lowers volume one step and applies it as volume times 10, e.g. 4 to 3 sets 30;
        // pressing left again at 0 stops the music and marks it off.
        if (this.isKeyPressed(GameScreen.leftKeys)) {
            if (Game.volume > 0) {
                --Game.volume;
                Game.music.setVolume(Game.volume * 10);
            }
            else if (Game.volume == 0) {
                Game.music.stop();
                Game.musicOn = false;
            }
        }
        else if (this.isKeyPressed(GameScreen.rightKeys)) {
            // Right raises volume up to maxVolume, then restarts music if the level is above 0 but
            // music was off, so leaving zero turns sound back on.
            if (Game.volume < Game.maxVolume) {
                ++Game.volume;
                Game.music.setVolume(Game.volume * 10);
            }
            if (Game.volume > 0 && !Game.musicOn) {
                Game.music.play(true);
                Game.musicOn = true;
            }
        }
        // Input is cleared only after the keys have been checked, so each press changes the volume
        // once.
        this.resetInput();
        super.gameScreen.sysWordImage.drawRegion(graphics, 85, 120, 0, 34, 122, 17, 0);
        Game.drawSlider(graphics, Game.volume, 85, 160, 7533567, 13948116);
    }

    private void activateItem() {
        switch (this.cursor) {
            // New game resets state, queues map 2 and hands control to the title screen with state
            // 2.
            case 0: {
                super.gameScreen.resetGame();
                super.gameScreen.scrollOffset = 0;
                Game.nextMap = 2;
                Game.lastFrame = 0;
                super.gameScreen.setState(super.gameScreen.titleScreen, (byte)2, (byte)(-1));
                return;
            }
            case 1: {
                // Continue does nothing without a save; otherwise it resets, loads the saved game,
                // recalculates player stats, sets item values 147 and 148 to 1000 and switches to
                // the in-game screen with state 19.
                if (this.saveData != null) {
                    super.gameScreen.resetGame();
                    GameScreen.loadGame();
                    ItemTable.calculatePlayerStats(Game.player);
                    Game.nextMap = 99;
                    Game.menuPanel.itemValues.setValue(147, 1000);
                    Game.menuPanel.itemValues.setValue(148, 1000);
                    this.resetInput();
                    super.gameScreen.setState(super.gameScreen.inGameScreen, (byte)19, (byte)(-1));
                    return;
                }
                break;
            }
            case 2: {
                this.setState((byte)3);
                return;
            }
            case 3: {
                this.setState((byte)4);
                return;
            }
            case 4: {
                this.setState((byte)5);
                return;
            }
            case 5: {
                // Items 5 and 6 both open the exit page and differ only in the wording chosen by
                // exitMode.
                this.exitMode = 1;
                this.setState((byte)6);
                return;
            }
            case 6: {
                this.exitMode = 0;
                this.setState((byte)6);
                break;
            }
            default: {}
        }
    }

    /**
     * Returns true once an item left the menu (new game, continue), so paintMainMenu does not
     * paint the freed menu images. Nothing is handled while no key is held.
     */
    private boolean handleInput() {
        if (super.gameScreen.keyStateSnapshot == 0) {
            return false;
        }
        switch (this.subState) {
            case 0: {
                if (this.isKeyPressed(GameScreen.confirmKeys)) {
                    // Confirm on new game asks to clear the save first, and confirm on continue
                    // shows the no-save notice when no record was read; other items act at once.
                    if (this.cursor == 0) {
                        this.subState = 1;
                    }
                    else if (this.cursor == 1) {
                        if (this.saveData == null) {
                            this.subState = 2;
                        }
                        else {
                            this.activateItem();
                        }
                    }
                    else {
                        this.activateItem();
                    }
                    break;
                }
                if (this.isKeyPressed(GameScreen.leftKeys)) {
                    // The cursor wraps at both ends, so left from 0 goes to 6 and right from 6 to
                    // 0.
                    if (--this.cursor < 0) {
                        this.cursor = 6;
                    }
                    break;
                }
                if (this.isKeyPressed(GameScreen.rightKeys) && ++this.cursor > 6) {
                    this.cursor = 0;
                }
                break;
            }
            case 1: {
                // Left selects yes and right selects no, matching where paintArchiveDialog draws
                // the two words.
                if (this.isKeyPressed(GameScreen.leftKeys)) {
                    this.subCursor = 1;
                    break;
                }
                if (this.isKeyPressed(GameScreen.rightKeys)) {
                    this.subCursor = 0;
                    break;
                }
                if (this.isKeyPressed(GameScreen.confirmKeys)) {
                    // Confirming no closes the dialog; confirming yes runs the new-game item,
                    // since the dialog only opens while cursor is 0.
                    if (this.subCursor == 0) {
                        this.subState = 0;
                        break;
                    }
                    this.activateItem();
                    break;
                }
                else {
                    if (this.isKeyPressed(GameScreen.backKeys)) {
                        this.subCursor = 0;
                        this.subState = 0;
                        break;
                    }
                    break;
                }
            }
            case 2: {
                // Any key dismisses the no-save notice.
                if (super.gameScreen.keyStateSnapshot != 0) {
                    this.subState = 0;
                    break;
                }
                break;
            }
            default: {
                break;
            }
        }
        this.resetInput();
        // After activateItem has switched screens, currentState is no longer this menu, which
        // tells paintMainMenu not to draw the released menu images.
        return super.gameScreen.currentState != this;
    }

    private void paintMainMenu(final Graphics graphics) {
        if (!this.handleInput()) {
            this.paintArchiveDialog(graphics);
        }
    }

    private void paintExitConfirm(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        super.gameScreen.exitImage.draw(graphics, 120, 0, 17);
        // exitMode 0 shows a single line; exitMode 1 shows two lines of link-and-exit wording.
        if (this.exitMode == 0) {
            Game.drawText(graphics, "\u786e\u8ba4\u9000\u51fa", 120, 160, 17, 16777215, 144872);
        }
        else {
            Game.drawText(graphics, "\u8fde\u63a5\u7f51\u7edc", 120, 150, 17, 16777215, 144872);
            Game.drawText(graphics, "\u5e76\u9000\u51fa\u6e38\u620f?", 120, 170, 17, 16777215, 144872);
        }
        // Labels 13 and 12 sit in the bottom-left and bottom-right corners beside the keys they
        // describe.
        Game.drawText(graphics, Game.getLabel(13), 2, 315, 36, 16777215, 825635);
        Game.drawText(graphics, Game.getLabel(12), 238, 315, 40, 16777215, 16711680);
        // Confirm returns to the main menu, while back moves on to the more-games page in state 8.
        if (this.isKeyPressed(GameScreen.confirmKeys)) {
            this.setState((byte)1);
        }
        else if (this.isKeyPressed(GameScreen.backKeys)) {
            this.setState((byte)8);
        }
    }

    /**
     * Confirm asks the platform to open the link, then stops the game thread and exits; back stops
     * the game thread before exiting. Input is checked before drawing so an exit frame draws nothing.
     */
    private void paintMoreGames(final Graphics graphics) {
        if (this.isKeyPressed(GameScreen.confirmKeys)) {
            this.openUrl(this.urls[1]);
            super.gameScreen.stopThread();
            super.gameScreen.midlet.exit();
            return;
        }
        if (this.isKeyPressed(GameScreen.backKeys)) {
            super.gameScreen.stopThread();
            super.gameScreen.midlet.exit();
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        super.gameScreen.exitImage.draw(graphics, 120, 0, 17);
        Game.drawText(graphics, "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", 120, 140, 17, 16777215, 144872);
        Game.drawText(graphics, "\u5c3d\u5728\u6e38\u620f\u9891\u9053", 120, 160, 17, 16777215, 144872);
        Game.drawText(graphics, "wap.games.example", 120, 180, 17, 16777215, 144872);
        Game.drawText(graphics, "\u786e\u8ba4", 2, 315, 36, 16777215, 16711680);
        Game.drawText(graphics, "\u9000\u51fa", 238, 315, 40, 16777215, 825635);
    }

    /**
     * Returns the platform request's answer, and false when the request throws.
     */
    private boolean openUrl(final String url) {
        try {
            return super.gameScreen.midlet.platformRequest(url);
        }
        catch (Exception ex) {
            return false;
        }
    }
}
