import javax.microedition.lcdui.Graphics;

/**
 * A small bar drawn over the player's head: value out of max, centred on x with its top at y.
 */
public final class Bar {
    private static final int WIDTH = 24;
    public int value;
    public int max;
    public int color;

    public Bar(int max, int color) {
        this.max = max;
        this.value = max;
        this.color = color;
    }

    public final void set(int value) {
        this.value = value < 0 ? 0 : value > max ? max : value;
    }

    /** Back to full. */
    public final void reset() {
        value = max;
    }

    public final void draw(Graphics g, int x, int y) {
        int left = x - WIDTH / 2;
        g.setColor(0);
        g.fillRect(left - 1, y - 1, WIDTH + 2, 5);
        g.setColor(color);
        g.fillRect(left, y, WIDTH * value / max, 3);
    }
}
