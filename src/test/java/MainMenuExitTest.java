import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/**
 * Exit items of the main menu; the MIDlet ends, so this runs in its own JVM (and destroys no
 * other test's game).
 */
public class MainMenuExitTest {

    @Test
    public void exitConfirmThenClosingScreenOpensUrlAndDestroysMidlet() throws Exception {
        GameScreen canvas = GameHarness.mainMenu();
        MainMenuScreen menu = canvas.menuScreen;
        final Vector<String> shown = new Vector<String>();
        // The URL request shows up as a message; its text is recorded here.
        Message.addListener((level, title, text, e) -> shown.add(text));
        // Item 5 opens the exit confirm (state 6, exitMode 1).
        GameHarness.openMenuItem(5);
        assertEquals(6, menu.state);
        assertEquals(1, menu.exitMode);
        // confirm on the confirm screen goes back to the carousel
        GameHarness.press(-6);
        assertEquals(1, menu.state);
        GameHarness.press(-4);
        GameHarness.press(-5);
        assertEquals(0, menu.exitMode);
        // back goes on to the closing screen
        GameHarness.press(-7);
        assertEquals(8, menu.state);
        GameMIDlet midlet = canvas.midlet;
        // The MIDlet has a context before the closing confirm.
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        GameHarness.press(-5);
        // The message arrives asynchronously; polled up to 100 times at 20 ms.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shown.toString().contains(menu.urls[1]));
        // A null context shows the MIDlet was destroyed.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
