/*
 * Drives the main menu through key presses and checks what they change: the menu's cursor and
 * state, Game's volume and music flags, the canvas scroll offset, and the state of the music
 * Player. Every test starts from the setup, which requires the menu screen to be current and in
 * state 1, the list page. Each sub-page test ends by pressing -7 and checking that state 1 is
 * back. The music checks read the Player out of Game.music by reflection, because MusicPlayer
 * keeps it private.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The main menu, driven by key presses on the real MainMenuScreen.
 */
public class MainMenuTest {
    /**
     * Set fresh by the setup before each test; menu is the same object as canvas.menuScreen.
     */
    private GameScreen canvas;
    private MainMenuScreen menu;

    @Before
    public void toMenu() throws Exception {
        canvas = GameHarness.mainMenu();
        menu = canvas.menuScreen;
        assertSame(menu, canvas.currentState);
        // State 1 is the list page; every other page in these tests returns to it with -7.
        assertEquals(1, menu.state);
    }

    /** The music player behind Game.music (MusicPlayer keeps it private). */
    private static Player player() throws Exception {
        // A rename of MusicPlayer's "player" field makes getDeclaredField throw
        // NoSuchFieldException, which fails every test that reads the music state.
        Field f = MusicPlayer.class.getDeclaredField("player");
        // Needed because the field is private; without it f.get throws IllegalAccessException.
        f.setAccessible(true);
        return (Player) f.get(Game.music);
    }

    @Test
    public void carouselMovesOverSevenItemsBothWays() {
        // The carousel wraps modulo 7; from cursor 6, pressing 54 gives (6 + 1) % 7 = 0.
        int c = menu.cursor;
        GameHarness.press(54);
        assertEquals((c + 1) % 7, menu.cursor);
        GameHarness.press(52);
        assertEquals(c, menu.cursor);
        // Steps down to item 0 so that the next -3 tests the wrap from 0 to 6; this loop would
        // never end if -3 stopped moving the cursor.
        while (menu.cursor != 0) {
            GameHarness.press(-3);
        }
        GameHarness.press(-3);
        assertEquals(6, menu.cursor);
        // -4 from item 6 wraps back to 0.
        GameHarness.press(-4);
        assertEquals(0, menu.cursor);
    }

    @Test
    public void soundStepsVolumeAndStopsAndRestartsMusicAtZero() throws Exception {
        // Item 2 opens the sound page, state 3.
        GameHarness.openMenuItem(2);
        assertEquals(3, menu.state);
        // the menu music plays
        assertEquals(Player.STARTED, player().getState());
        // The -3 check needs the starting volume to be at least 1, or v - 1 would be negative.
        int v = Game.volume;
        GameHarness.press(-3);
        assertEquals(v - 1, Game.volume);
        // Key 52 lowers the volume like -3, one step per press, down to 0.
        while (Game.volume > 0) {
            GameHarness.press(52);
        }
        // A further press at 0 turns the music off and stops the player.
        GameHarness.press(52);
        assertFalse(Game.musicOn);
        assertNotEquals(Player.STARTED, player().getState());
        // -4 from 0 gives volume 1, turns the music on and restarts the player.
        GameHarness.press(-4);
        assertEquals(1, Game.volume);
        assertTrue(Game.musicOn);
        assertEquals(Player.STARTED, player().getState());
        // Leaves the volume at Game.maxVolume before leaving the page.
        while (Game.volume < Game.maxVolume) {
            GameHarness.press(54);
        }
        GameHarness.press(-7);
        assertEquals(1, menu.state);
    }

    @Test
    public void helpAndAboutPagesScrollAndBackReturns() {
        // Item 3 opens the help page, state 4.
        GameHarness.openMenuItem(3);
        assertEquals(4, menu.state);
        // Scrolling advances with frames while the key is held, so the key stays down for 10
        // frames rather than being pressed once.
        canvas.keyPressed(-2);
        GameHarness.frames(10);
        canvas.keyReleased(-2);
        int down = canvas.scrollOffset;
        assertTrue(down > 0);
        // One press of 50 scrolls back up, so the offset must drop below the value reached by the
        // held key.
        GameHarness.press(50);
        assertTrue(canvas.scrollOffset < down);
        GameHarness.press(-7);
        assertEquals(1, menu.state);
        GameHarness.openMenuItem(4);
        assertEquals(5, menu.state);
        // Opening the about page (item 4, state 5) starts it at offset 0, whatever the help page
        // left.
        assertEquals(0, canvas.scrollOffset);
        // Key 56 scrolls this page down, as -2 did on the help page.
        canvas.keyPressed(56);
        GameHarness.frames(10);
        canvas.keyReleased(56);
        assertTrue(canvas.scrollOffset > 0);
        GameHarness.press(-7);
        assertEquals(1, menu.state);
    }

    @Test
    public void hidingStopsMusicAndShowingPromptsUntilAKey() throws Exception {
        // The MIDletAccess lets the test call pauseApp and startApp the way the platform does when
        // it hides and shows the app.
        MIDletAccess app = MIDletBridge.getMIDletAccess(canvas.midlet);
        // The second round checks that music resumed by the first round's key press is stopped
        // again by hiding.
        for (int round = 0; round < 2; round++) {
            app.pauseApp();
            assertTrue(Game.waitingForKey);
            // the second round hides the music the first one resumed
            assertNotEquals(Player.STARTED, player().getState());
            app.startApp();
            int count = Game.frameCounter;
            // The 300 ms wait lets the running game loop advance frameCounter; a stopped loop
            // would fail the next assertion.
            Thread.sleep(300);
            // the game loop runs again once shown
            assertTrue(Game.frameCounter > count);
            // The colour of the "press a key" prompt drawn after showing.
            assertEquals(0x6C2D03, GameHarness.pixelAfterShowing());
            // Key 53 clears the prompt; the music must then play again.
            GameHarness.press(53);
            assertFalse(Game.waitingForKey);
            assertEquals(Player.STARTED, player().getState());
        }
        assertEquals(1, menu.state);
    }
}
