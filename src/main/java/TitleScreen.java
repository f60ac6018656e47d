import javax.microedition.lcdui.Graphics;

/**
 * The first screen: a short title display that leads to the main menu (states 0 and 1); the
 * new-game prologue (state 2) and the story interludes (state 7) as scrolled text.
 */
public final class TitleScreen extends Screen {
    /** frames the title has been shown; 0 restarts it */
    public byte framesShown = 0;
    /** lines of the prologue or interlude */
    private String[] lines = null;

    /**
     * Kept under 128 because framesShown, a byte, counts up to it.
     */
    private static final int TITLE_FRAMES = 20;

    private static final String PROLOGUE =
        "\u5728\u8fd9\u4e2a\u4e16\u754c\u7684\u80cc\u9762\uff0c\u8fd8\u9690\u85cf\u7740\u53e6\u4e00\u4e2a\u4e16\u754c\u2014\u2014\u91cc\u4e16\u754c\u3002\n\n"
        + "\u602a\u7269\u4ece\u88c2\u7f1d\u4e2d\u6d8c\u51fa\uff0c\u57ce\u9547\u9677\u5165\u4e86\u5371\u673a\u3002\n\n"
        + "\u4f5c\u4e3a\u57fa\u5730\u7684\u4e00\u540d\u65b0\u5175\uff0c\u4f60\u63a5\u5230\u4e86\u7b2c\u4e00\u4e2a\u4efb\u52a1\uff1a\u51fb\u9000\u5165\u4fb5\u7684\u602a\u7269\uff0c\u67e5\u660e\u88c2\u7f1d\u7684\u771f\u76f8\u3002\n\n"
        + "\u5e26\u4e0a\u4f60\u7684\u6b66\u5668\u548c\u4f19\u4f34\uff0c\u51fa\u53d1\u5427\uff01";
    /** interlude cards for the story points 24 and 26 */
    private static final String INTERLUDE_24 = "\u2014\u2014 \u7b2c\u4e00\u7ae0 \u5b8c \u2014\u2014\n\n\u88c2\u7f1d\u7684\u53e6\u4e00\u8fb9\uff0c\u8fd8\u6709\u66f4\u5f3a\u7684\u654c\u4eba\u5728\u7b49\u5f85\u7740\u3002";
    private static final String INTERLUDE_26 = "\u2014\u2014 \u7b2c\u4e8c\u7ae0 \u5b8c \u2014\u2014\n\n\u91cc\u4e16\u754c\u7684\u5927\u95e8\u5df2\u7ecf\u6253\u5f00\u3002";

    public TitleScreen(GameScreen gameScreen) {
        super(gameScreen);
        // the base screen; the in-game screen draws it while no stage is in play
        Game.stage = new CharacterSelect(gameScreen);
    }

    @Override
    public final void enter(byte mode) {
        // Each text mode wraps its text afresh and scrolls back to the top; other modes keep the
        // previous lines.
        switch (mode) {
            case 2: {
                this.lines = Game.wrapText(PROLOGUE, 180, super.gameScreen.gameFont, true);
                super.gameScreen.scrollOffset = 0;
                break;
            }
            case 7: {
                // Only dialog 26 gets its own card; any other id, null included, gets the card for
                // 24. With the constant first, a null pendingDialog cannot throw.
                String text = "26".equals(Game.pendingDialog) ? INTERLUDE_26 : INTERLUDE_24;
                this.lines = Game.wrapText(text, 180, super.gameScreen.gameFont, true);
                super.gameScreen.scrollOffset = 0;
                break;
            }
            default: {}
        }
    }

    @Override
    public final void paint(Graphics g) {
        // States other than 0, 1, 2 and 7 draw nothing.
        switch (super.state) {
            case 0:
            case 1: {
                this.paintTitle(g);
                return;
            }
            case 2:
            case 7: {
                this.paintText(g);
                return;
            }
            default: {}
        }
    }

    /**
     * Shown for TITLE_FRAMES frames (a key cuts it short); then the main menu, which loads the
     * shared resources on its first entry.
     */
    private void paintTitle(Graphics g) {
        GameScreen.fillScreen(g, 0, null);
        Game.drawText(g, "\u8f7d\u5165\u4e2d", 120, 160, 17, 16777215, 144872);
        // A key held during the title (nonzero snapshot) skips the remaining frames. framesShown
        // stops at TITLE_FRAMES, so the byte never overflows.
        if (this.framesShown < TITLE_FRAMES && super.gameScreen.keyStateSnapshot == 0) {
            this.framesShown++;
            return;
        }
        // framesShown stays at TITLE_FRAMES, so the title passes straight through on a later visit
        // unless something sets it back to 0.
        super.gameScreen.setState(super.gameScreen.menuScreen, (byte)1, (byte)0);
    }

    /** Scrolled text (up/down); confirm goes on. */
    private void paintText(Graphics g) {
        GameScreen.fillScreen(g, 0, null);
        super.gameScreen.drawTextList(g, this.lines, 40, 240, GameScreen.fontHeight);
        // Back to the full 240 by 320 screen, so the footer label at the bottom is drawn whatever
        // clip the text list left.
        g.setClip(0, 0, 240, 320);
        Game.drawText(g, Game.getLabel(12), 2, 315, 36, 16777215, 825635);
        // Confirm is the only way on; up and down only scroll.
        if (this.isKeyPressed(GameScreen.confirmKeys)) {
            if (super.state == 2) {
                this.startNewGame();
            } else {
                // back to the stage or the base that the in-game screen chose after the dialog
                super.gameScreen.setState(super.gameScreen.inGameScreen, super.gameScreen.inGameScreen.state, (byte)0);
            }
        }
    }

    /**
     * New game after the prologue: the base's intro is due, the first stage (Game.nextMap) is
     * chosen, and the start dialog 13 (it hands out the start kit) opens over the base; when it
     * closes the base hands over to that stage.
     */
    private void startNewGame() {
        // a stage of the last game may still count as in play
        Game.stage.ready = false;
        Game.stage.startIntro();
        // 99 is the base's map; the prologue leads to the base, not straight into the stage.
        Game.levelId = 99;
        Game.stage.choosePlace(Game.nextMap);
        Game.pendingDialog = "13";
        // State 8 shows Game.pendingDialog over the in-game screen.
        super.gameScreen.setState(super.gameScreen.inGameScreen, (byte)8, (byte)0);
    }
}
