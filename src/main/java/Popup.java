import javax.microedition.lcdui.Graphics;

/**
 * A short-lived floating popup of the in-game screen (Game.objects): damage digits (kinds 0-2),
 * the miss / level-up / invincible / success pictures (3, 7, 12, 14), text lines (4-6, 8, 9, 11,
 * 13) and a plain animation (10). GameScreen2.renderObjects picks the drawing by kind.
 */
public final class Popup extends Sprite2 {
    /** Position in 7-bit fixed point, also kept in posX/posY: world for the kinds drawn at screenX/screenY, screen otherwise. */
    public int x;
    public int y;
    /** The text of the text kinds. */
    public String text;
    /** The number of the digit kinds. */
    public int value;
    /** 2 once the popup has run out; the owner then removes it. */
    public int dead = 0;
    /** Game.spawnFlags index held by kinds 4 and 6 (set by the spawner). */
    public int slot = 0;
    /** Frames left to live. */
    public int life;

    public Popup(int kind, int x, int y, int value, String text) {
        this.kind = (short) kind;
        this.x = x;
        this.y = y;
        this.posX = x;
        this.posY = y;
        this.value = value;
        // A null text shows the value as digits.
        this.text = text != null ? text : String.valueOf(value);
        // Messages last 45 frames; everything else lasts 20.
        this.life = isMessage() ? 45 : 20;
    }

    /** The screen-fixed message kinds stay longer and do not rise. */
    private boolean isMessage() {
        return kind == 4 || kind == 5 || kind == 6 || kind == 11 || kind == 14;
    }

    /** Rises for its first frames, then counts down and marks itself for removal. */
    public boolean update() {
        if (!isMessage() && life > 8) {
            // 1 << 7 is one pixel in 7-bit fixed point. From life 20, the popup rises on 12 frames
            // (life 20 down to 9), 12 px in total.
            y -= 1 << 7;
            posY = y;
        }
        if (--life <= 0) {
            dead = 2;
            // dead and phase are set together. The owner removes the popup by dead == 2.
            phase = -2;
        }
        return false;
    }

    /** Digit kinds draw value with the given digit pictures centred on the popup; null draws its animation. */
    public final void draw(Graphics g, Sprite[] digits) {
        int px = screenX();
        int py = screenY();
        if (digits == null) {
            drawAt(g, px, py);
            return;
        }
        String s = String.valueOf(value);
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            // value must be non-negative: a '-' would give index -3 and throw.
            width += digits[s.charAt(i) - '0'].width;
        }
        // For example, value 120 with 8 px digits gives width 24, so drawing starts 12 px left of
        // the centre.
        Game.drawNumber(g, digits, value, px - width / 2, py, true);
    }
}
