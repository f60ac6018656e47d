import javax.microedition.lcdui.Graphics;

/**
 * One line of a text list (GameScreen.drawItemList). The caller sets the colour.
 */
public final class ItemEntry {
    public String text;

    public ItemEntry(String text) {
        this.text = text;
    }

    /**
     * Top-left anchor: (x, y) is the line's top left corner. The colour and font are whatever the
     * caller set.
     */
    public final void draw(Graphics g, int x, int y) {
        g.drawString(this.text, x, y, Graphics.LEFT | Graphics.TOP);
    }
}
