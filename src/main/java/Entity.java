import javax.microedition.lcdui.Graphics;

/**
 * A drawable, positioned and animated object: the base of Sprite2 (Actor, Enemy, Character) and
 * the plain animated pictures the game builds with new Entity().
 */
public class Entity {
    /** World position in 7-bit fixed point (posX >> 7 = pixels). */
    public int posX;
    /**
     * Same 7-bit fixed point as posX.
     */
    public int posY;
    /** 0 = facing +x, 2 = facing -x (also the drawing transform of fighters). */
    public byte direction;
    /** The frame set, may be null (then nothing is drawn). */
    public Animation animation = null;
    /** Absolute frame index into the animation. */
    public int frame = 0;
    /** Steps taken since the animation or frame was set. */
    public int frameTick = 0;
    /** Flag of the current frame (from the animation data). */
    public int hitFlag = 0;
    /** Drawing transform, lcdui.game.Sprite TRANS_* (0 none, 2 mirror). */
    public byte transform = 0;
    public boolean visible = true;
    /** Last explicit screen position (set by callers that place the entity themselves). */
    public int screenX;
    public int screenY;
    /** Default collision box size in px, used when the frame has no box. */
    public int boxWidth = 24;
    public int spriteHeight = 24;

    public Entity() {
    }

    /** Attaches a frame set and starts at its first frame. Null is allowed. */
    public void setAnimation(Animation animation) {
        this.animation = animation;
        frame = 0;
        frameTick = 0;
        updateFlag();
    }

    /** Shows frame f. */
    public void setFrame(int f) {
        frame = f;
        frameTick = 0;
        updateFlag();
    }

    public void setFacing(byte t) {
        transform = t;
    }

    /** Index of the last frame the animation steps to. */
    protected int lastFrame() {
        // With no animation, frame 0 counts as the last frame.
        return animation == null ? 0 : animation.frameCount() - 1;
    }

    protected final void updateFlag() {
        hitFlag = animation == null ? 0 : animation.flag(frame);
    }

    /** Advances one frame; true when the last frame has already been shown. */
    public boolean stepAnimation() {
        // frameTick counts every call, including calls made once the last frame is reached.
        ++frameTick;
        // Returns true only on the call after the last frame was shown: 3 frames give false,
        // false, then true, and the entity stays on frame 2.
        if (frame >= lastFrame()) {
            return true;
        }
        ++frame;
        updateFlag();
        return false;
    }

    /** Loops the animation, one frame every speed ticks (0 = every tick). */
    public void animate(int speed) {
        ++frameTick;
        // Speed 0 or 1 steps every tick; speed 3 steps when frameTick reaches 3, 6, 9. frameTick
        // resets only in setAnimation and setFrame.
        if (speed > 1 && frameTick % speed != 0) {
            return;
        }
        // After the last frame the animation wraps to 0.
        frame = frame >= lastFrame() ? 0 : frame + 1;
        updateFlag();
    }

    public void stepFrame() {
        animate(0);
    }

    /** One step of a plain entity: loops its animation. */
    public boolean update() {
        animate(0);
        return false;
    }

    public int screenX() {
        // posX 6400 is pixel 50; with viewX 24 the entity draws at 26.
        return (posX >> 7) - Game.viewX;
    }

    public int screenY() {
        // Adds the top black bar height and the vertical shake offset to the view-relative row.
        return (posY >> 7) - Game.viewY + Game.fadeHeight + Game.offsetY;
    }

    public void draw(Graphics g) {
        drawSelf(g);
    }

    public void drawSelf(Graphics g) {
        drawAt(g, screenX(), screenY());
    }

    /** Draws the current frame with the anchor at screen (x, y). */
    public void drawAt(Graphics g, int x, int y) {
        if (animation == null) {
            return;
        }
        if (transform == 2) {
            // Mirrored frames are shifted right by mirrorWidth so they flip within the box; with
            // the base value 0 they flip in place.
            x += mirrorWidth();
        }
        animation.drawFrame(g, frame, x, y, transform);
    }

    /** Front layer of the current frame: none in this data. */
    public void drawFront(Graphics g) {
    }

    /** Width the mirrored picture is flipped across (the box width for fighters). */
    protected int mirrorWidth() {
        return 0;
    }

    /**
     * Box 0 (body) or 1 (attack, wide) as {x, y, w, h} in world fixed point. The frame's box is
     * mirrored when the entity faces -x; without one a default box at posX, posY is used.
     */
    public int[] hitBox(int box, boolean facing, boolean world) {
        int[] b = animation == null ? null : animation.box(frame, box);
        int dx;
        int dy;
        int w;
        int h;
        if (b != null) {
            dx = b[0];
            dy = b[1];
            w = b[2];
            h = b[3];
        } else if (box == 0) {
            dx = 0;
            dy = 0;
            w = boxWidth;
            h = spriteHeight;
        } else {
            // Default attack box is twice the body width, centred on the body: boxWidth 24 gives
            // dx -12 and w 48.
            dx = -boxWidth / 2;
            dy = 0;
            w = boxWidth * 2;
            h = spriteHeight;
        }
        if (facing && transform == 2) {
            // Reflects the box across mirrorWidth: mirrorWidth 24, dx 2 and w 10 give dx 12.
            dx = mirrorWidth() - dx - w;
        }
        if (world) {
            // Pixel offsets become fixed point; world boxes add the position, local boxes do not.
            return new int[] { posX + (dx << 7), posY + (dy << 7), w << 7, h << 7 };
        }
        return new int[] { dx << 7, dy << 7, w << 7, h << 7 };
    }

    /** True when my box overlaps the other's box. */
    public final boolean touches(int myBox, Entity other, int otherBox) {
        return overlaps(hitBox(myBox, true, true), other.hitBox(otherBox, true, true));
    }

    /** Rectangle {x, y, w, h} intersection. */
    public static boolean overlaps(int[] a, int[] b) {
        // Strict comparisons: boxes that only share an edge, or that have zero size, do not
        // overlap.
        return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
    }
}
