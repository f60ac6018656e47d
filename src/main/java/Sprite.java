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
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
    }

    /** Draws the whole picture at (x, y) with an lcdui anchor. */
    public void draw(Graphics g, int x, int y, int anchor) {
        if (image == null) {
            return;
        }
        g.drawImage(image, x, y, anchor);
    }

    /**
     * Draws the source rectangle (srcX, srcY, w, h) with its top left corner at (x, y);
     * transform is one of lcdui.game.Sprite's TRANS_* values (2 = mirrored).
     */
    public void drawRegion(Graphics g, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        if (image == null) {
            return;
        }
        // keep the rectangle inside the picture (drawRegion throws otherwise)
        if (srcX < 0) {
            w += srcX;
            srcX = 0;
        }
        if (srcY < 0) {
            h += srcY;
            srcY = 0;
        }
        if (srcX + w > width) {
            w = width - srcX;
        }
        if (srcY + h > height) {
            h = height - srcY;
        }
        if (w <= 0 || h <= 0) {
            return;
        }
        g.drawRegion(image, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Same as drawRegion. */
    public void draw(Graphics g, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        drawRegion(g, x, y, srcX, srcY, w, h, transform);
    }

    /** Resets the clip to the given rectangle (paints nothing). */
    public static void fillRect(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }
}
