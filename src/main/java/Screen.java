import javax.microedition.lcdui.Graphics;

/**
 * Base of the game's screens (title, main menu, in game). The canvas runs the current screen's
 * draw every frame and switches screens with setState(Screen, mode, arg).
 */
public abstract class Screen {
    /** 所属画布 */
    public GameScreen gameScreen = null;
    /** 当前子状态 */
    public byte state = 0;

    public Screen(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }

    /** Runs one frame of the screen: its logic and its drawing. */
    public void draw(Graphics g) {
        // The default only paints. Screens with logic override this to run it before painting.
        paint(g);
    }

    public abstract void paint(Graphics g);

    /** Loads what the screen needs for the entry mode. */
    public void enter(byte mode) {
    }

    /** Called on the screen being left, with the canvas transition's argument. */
    public void leave(byte arg) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setState(byte s) {
        state = s;
        // Clears input so the key that caused the switch is not seen again by the new state.
        resetInput();
    }

    /** Drops the keys that are down and the presses of this frame. */
    public final void resetInput() {
        gameScreen.keyState = 0;
        // The snapshot holds this frame's presses. Clearing it stops isKeyPressed from firing
        // again this frame.
        gameScreen.keyStateSnapshot = 0;
    }

    /** True while the key is down. */
    public final boolean isKeyHeld(byte key) {
        // key is a bit index and must be in 0..31.
        return (gameScreen.keyState & (1 << key)) != 0;
    }

    public final boolean isKeyHeld(byte[] keys) {
        for (int i = 0; i < keys.length; i++) {
            if (isKeyHeld(keys[i])) {
                return true;
            }
        }
        return false;
    }

    /** True in the frame in which the key went down. */
    public final boolean isKeyPressed(byte key) {
        return (gameScreen.keyStateSnapshot & (1 << key)) != 0;
    }

    public final boolean isKeyPressed(byte[] keys) {
        for (int i = 0; i < keys.length; i++) {
            if (isKeyPressed(keys[i])) {
                return true;
            }
        }
        return false;
    }
}
