import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One picture (an lcdui Image) with its size and the ways the game draws it.
 */
public class Sprite {
    /** 图片 */
    public Image image = null;
    /** 宽 */
    public int width = 0;
    /** 高 */
    public int height = 0;

    public Sprite(Image image) {
        this.image = image;
        // A null image leaves width and height at 0.
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
    }

    /** Draws the whole picture at (x, y) with an lcdui anchor. */
    public void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    /**
     * Draws the source rectangle (srcX, srcY, w, h) with its top left corner at (x, y);
     * transform is one of lcdui.game.Sprite's TRANS_* values (2 = mirrored).
     */
    public void drawRegion(Graphics g, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        // The region is always anchored top-left. The transform is applied to the region before it
        // is placed.
        g.drawRegion(image, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Resets the clip to the given rectangle (paints nothing). */
    public static void setClip(Graphics g, int x, int y, int w, int h) {
        // Static and independent of any picture. Later draws are cut to this rectangle until it is
        // reset.
        g.setClip(x, y, w, h);
    }
}
