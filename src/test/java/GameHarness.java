import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once in MicroEmulator's headless launcher, stops its game thread and drives
 * frames by hand: every frame of the game runs its logic inside GameScreen.paint.
 */
final class GameHarness {
    private static GameScreen canvas;
    private static Graphics graphics;

    /**
     * One start per JVM; every test shares this canvas and the static game state.
     */
    static synchronized GameScreen game() throws Exception {
        if (canvas == null) {
            // The canvas appears asynchronously, so it is polled up to 200 times at 50 ms, about
            // 10 s.
            Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
            for (int i = 0; i < 200 && canvas == null; i++) {
                Object midlet = MIDletBridge.getCurrentMIDlet();
                if (midlet instanceof GameMIDlet) {
                    canvas = ((GameMIDlet) midlet).gameCanvas;
                }
                Thread.sleep(50);
            }
            // With the game's thread stopped, frames() alone advances the game; the 300 ms wait
            // lets a frame already under way finish.
            canvas.stopThread();
            Thread.sleep(300);
            // An off-screen 240 by 320 image, the size the game draws for.
            graphics = Image.createImage(240, 320).getGraphics();
        }
        return canvas;
    }

    /** Runs n frames. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Each paint call runs one frame of game logic.
            canvas.paint(graphics);
        }
    }

    /** Stops the game thread that showing the app started and returns the next frame's colour at (120, 100). */
    static int pixelAfterShowing() throws Exception {
        canvas.stopThread();
        Thread.sleep(300);
        Image frame = Image.createImage(240, 320);
        canvas.paint(frame.getGraphics());
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, 120, 100, 1, 1);
        // Alpha is masked off, leaving 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    /** Presses a key for one frame and lets the next frame see it released. */
    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        // The frame after the release lets the next press count as a new press, not a held key.
        frames(1);
        canvas.keyReleased(keyCode);
        frames(1);
    }

    /** The started game, run on (at most 400 frames) until the main menu shows. */
    static GameScreen mainMenu() throws Exception {
        GameScreen canvas = game();
        // Capped at 400 frames.
        for (int i = 0; i < 400 && canvas.currentState != canvas.menuScreen; i++) {
            frames(1);
        }
        return canvas;
    }

    /** Moves the main menu's carousel to item with right presses and confirms it. */
    static void openMenuItem(int item) {
        // item must be a cursor value that right presses reach.
        while (canvas.menuScreen.cursor != item) {
            press(-4);
        }
        press(-5);
    }

    /** From the main menu (cursor on New game, no save): yes to clearing, the prologue, the start dialog skipped, the first stage. */
    static GameScreen newGameToFirstStage() throws Exception {
        GameScreen canvas = mainMenu();
        // Confirm New game, -3 to yes, confirm the clearing, confirm past the prologue, -7 skips
        // the start dialog.
        press(-5);
        press(-3);
        press(-5);
        press(-5);
        press(-7);
        frames(2);
        return canvas;
    }

    /** Continue on the main menu (its cursor starts there when a save exists). */
    static void continueGame() {
        // State 1 is the carousel; one frame lets it take the save into account before confirm.
        canvas.setState(canvas.menuScreen, (byte) 1, (byte) 0);
        frames(1);
        press(-5);
    }

    /** A new game's player at the base (map 99, state 19) with no intro due, the commander chosen. */
    static GameScreen atBase() throws Exception {
        GameScreen canvas = toBase(false);
        frames(2);
        return canvas;
    }

    /** A new game's player just put at the base with its intro due; the next frames open the intro's first dialog. */
    static GameScreen atBaseWithIntro() throws Exception {
        return toBase(true);
    }

    private static GameScreen toBase(boolean intro) throws Exception {
        GameScreen canvas = mainMenu();
        canvas.resetGame();
        ItemTable.calculatePlayerStats(Game.player);
        if (intro) {
            Game.stage.startIntro();
        }
        // With nextMap at 99, state 19 stays at the base.
        Game.nextMap = 99;
        canvas.setState(canvas.inGameScreen, (byte) 19, (byte) -1);
        return canvas;
    }

    /** A new game's player enters stage level at the given entrance the way GameScreen2 state 1 does. */
    static GameScreen enterStage(int level, int entrance) throws Exception {
        GameScreen canvas = mainMenu();
        canvas.resetGame();
        Game.levelId = level;
        Game.entrance = entrance;
        canvas.setState(canvas.inGameScreen, (byte) 1, (byte) 0);
        return canvas;
    }
}
