import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
    static void shot(GameScreen canvas, String f) throws Exception {
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(240, 320);
        canvas.paint(img.getGraphics());
        int[] px = new int[240 * 320];
        img.getRGB(px, 0, 240, 0, 0, 240, 320);
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(240, 320, java.awt.image.BufferedImage.TYPE_INT_RGB);
        b.setRGB(0, 0, 240, 320, px, 0, 240);
        javax.imageio.ImageIO.write(b, "png", new java.io.File(f));
    }

    /**
     * At the exit of the first stage the prompt is pending; confirm fades out, switches to the
     * exit's target map at its darkest frame, enters it at the entrance the exit names, and the
     * fade then lightens over the new map and ends.
     */
    @Test
    public void confirmAtExitEntersTheExitsTarget() throws Exception {
        GameScreen canvas = GameHarness.game();
        for (int i = 0; i < 400 && canvas.currentState != canvas.menuScreen; i++) {
            GameHarness.frames(1);
        }
        GameHarness.press(-5);
        GameHarness.press(-3);
        GameHarness.press(-5);
        GameHarness.press(-5);
        GameHarness.press(-7);
        GameHarness.frames(40);
        GameScreen2 game = canvas.inputHandler;
        assertEquals(2, Game.levelId);

        Actor exit = null;
        for (int i = 0; i < Game.actors.length; i++) {
            if (Game.actors[i] != null && Game.actors[i].kind == 18) {
                exit = Game.actors[i];
            }
        }
        Game.player.posX = exit.posX + Game.toFixed(4);
        GameHarness.frames(2);
        assertEquals(1, Game.pendingExit[0]);
        int[] target = Game.exitInfo(2, exit.commands[0]);

        GameHarness.press(53);
        assertTrue(Game.dialogOpen);
        for (int i = 0; i < 30 && Game.levelId == 2; i++) {
            GameHarness.frames(1);
        }
        assertEquals(target[0], Game.levelId);
        assertEquals(target[1], Game.mode);
        assertEquals(1, game.state);
        assertTrue(Game.dialogOpen);
        GameHarness.frames(13);
        assertFalse(Game.dialogOpen);
        assertEquals(0, game.alpha);
    }
}
