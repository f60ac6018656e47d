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

    static synchronized GameScreen game() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
            for (int i = 0; i < 200 && canvas == null; i++) {
                Object midlet = MIDletBridge.getCurrentMIDlet();
                if (midlet instanceof GameMIDlet) {
                    canvas = ((GameMIDlet) midlet).gameCanvas;
                }
                Thread.sleep(50);
            }
            canvas.stopThread();
            Thread.sleep(300);
            graphics = Image.createImage(240, 320).getGraphics();
        }
        return canvas;
    }

    /** Runs n frames. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.paint(graphics);
        }
    }

    /** Presses a key for one frame and lets the next frame see it released. */
    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        frames(1);
        canvas.keyReleased(keyCode);
        frames(1);
    }
}
