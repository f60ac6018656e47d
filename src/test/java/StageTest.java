import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StageTest {

    private static int[] kinds(Sprite2[] list) {
        // Game.characters can hold null slots, so they are skipped.
        return Arrays.stream(list).filter(s -> s != null).mapToInt(s -> s.kind).toArray();
    }

    /** Map 3: its size, the player at entrance 0 on the floor. */
    @Test
    public void enteringMap3LoadsTheMapAndPlacesThePlayer() throws Exception {
        GameHarness.enterStage(3, 0);
        assertEquals(30, Game.mapWidth);
        assertEquals(18, Game.mapHeight);
        // >> 7 turns fixed-point posX into pixels.
        assertEquals(82, Game.player.posX >> 7);
        GameHarness.frames(30);
        // After 30 frames of falling, the player's feet rest at 336, i.e. 14 tiles of 24 pixels.
        assertEquals(336, (Game.player.posY >> 7) + Game.player.spriteHeight);
        assertEquals(1, Game.player.phase);
    }

    /** The boss stage spawns its boss and plays its own track (the menu's stops); entrance 4 puts the player standing at door 4, in its prompt. */
    @Test
    public void bossStageSpawnsTheBossAndPlacesThePlayerAtEntrance4() throws Exception {
        GameHarness.mainMenu();
        MusicPlayer menuMusic = Game.music;
        assertTrue(menuMusic.playing);
        GameHarness.enterStage(39, 4);
        // The boss stage builds a new MusicPlayer and stops the menu's.
        assertNotSame(menuMusic, Game.music);
        assertTrue(Game.music.playing);
        assertFalse(menuMusic.playing);
        assertArrayEquals(new int[] {93}, kinds(Game.characters));
        // Entrance 4 is the door whose first command is 4.
        Actor door4 = Arrays.stream(Game.actors).filter(a -> a != null && a.commands[0] == 4).findFirst().get();
        assertEquals(door4.posX, Game.player.posX);
        GameHarness.frames(30);
        // Standing at the door sets pendingExit to {1, 4}, the prompt for that door.
        assertArrayEquals(new int[] {1, 4}, Game.pendingExit);
    }

    /** The HUD's life bar is as long as hp is of maxHp. */
    @Test
    public void hudLifeBarFollowsHp() throws Exception {
        GameScreen canvas = GameHarness.enterStage(2, 0);
        GameHarness.frames(30);
        // 240 by 320, the same width the camera tests use.
        Image img = Image.createImage(240, 320);
        int[] px = new int[1];
        canvas.paint(img.getGraphics());
        // The pixel is read at (90, 23). At half hp, x 90 is past the bar's end while x 60 is
        // still inside it.
        img.getRGB(px, 0, 1, 90, 23, 1, 1);
        int full = px[0];
        Game.player.hp = Game.player.maxHp / 2;
        canvas.paint(img.getGraphics());
        img.getRGB(px, 0, 1, 90, 23, 1, 1);
        assertNotEquals(full, px[0]);
        img.getRGB(px, 0, 1, 60, 23, 1, 1);
        assertEquals(full, px[0]);
    }
}
