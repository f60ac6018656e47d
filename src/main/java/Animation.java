import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A named frame set: the picture /res/NAME.png and its table /res/NAME.ani.
 *
 * NAME.ani is plain text, whitespace separated integers, '#' starts a comment:
 *   F                                   number of frames
 *   F rows: sx sy w h ox oy flag b0x b0y b0w b0h b1x b1y b1w b1h
 *           source rectangle in the picture, offset of its top left corner from the
 *           entity's position (facing right), the frame flag, hit box 0 (body) and
 *           hit box 1 (attack/wide) relative to the position (w or h 0 = no box)
 *   A                                   number of actions
 *   A rows: start end altStart altEnd
 *           frame ranges of one action (absolute frame indices, end included);
 *           alt is a second sub-range (start, end again when there is none)
 * Frames advance one per tick.
 */
public class Animation {
    /** 图片 */
    public Sprite sprite = null;
    /** 帧数 */
    public int frameCount = 0;
    /** 每帧: sx sy w h ox oy flag b0x b0y b0w b0h b1x b1y b1w b1h */
    public short[][] frames = null;
    /** 每个动作: start end altStart altEnd (帧序号) */
    public int[][] actions = new int[0][];

    public static final int FRAME_SIZE = 15;

    public Animation(String name) {
        sprite = Game.loadSprite(name + ".png");
        parse(readTable("/res/" + name + ".ani"));
    }

    /** All integers of a text table ('#' starts a comment). */
    private static int[] readTable(String path) {
        String[] lines = Game.readLines(path);
        Vector values = new Vector();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i] + '#';
            line = line.substring(0, line.indexOf('#')) + ' ';
            for (int start = 0, end; (end = line.indexOf(' ', start)) >= 0; start = end + 1) {
                if (end > start) {
                    values.addElement(Integer.valueOf(line.substring(start, end)));
                }
            }
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) values.elementAt(i)).intValue();
        }
        return result;
    }

    /** Fills frames and actions from the table. */
    private void parse(int[] d) {
        int p = 0;
        int n = d[p++];
        frames = new short[n][FRAME_SIZE];
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < FRAME_SIZE; k++) {
                frames[i][k] = (short) d[p++];
            }
        }
        frameCount = n;
        int a = p < d.length ? d[p++] : 0;
        actions = new int[a][4];
        for (int i = 0; i < a; i++) {
            for (int k = 0; k < 4; k++) {
                actions[i][k] = d[p++];
            }
        }
    }

    public int frameCount() {
        return frameCount;
    }

    /** The flag of frame f. */
    public int flag(int f) {
        return frames[f][6];
    }

    public int frameWidth(int f) {
        return frames[f][2];
    }

    public int frameHeight(int f) {
        return frames[f][3];
    }

    /** Offset of frame f's top left corner from the position, facing right. */
    public int offsetX(int f) {
        return frames[f][4];
    }

    public int offsetY(int f) {
        return frames[f][5];
    }

    /**
     * Hit box b (0 = body, 1 = attack/wide) of frame f as {x, y, w, h} in pixels relative
     * to the position, facing right; null when the frame has no such box.
     */
    public int[] box(int f, int b) {
        short[] fr = frames[f];
        int k = b == 1 ? 11 : 7;
        if (fr[k + 2] <= 0 || fr[k + 3] <= 0) {
            return null;
        }
        return new int[]{fr[k], fr[k + 1], fr[k + 2], fr[k + 3]};
    }

    /** Turns a rectangle relative to the position like drawRegion turns the picture. */
    private static int[] turn(int x, int y, int w, int h, int transform) {
        int x2 = x + w;
        int y2 = y + h;
        switch (transform) {
        case 1: // TRANS_MIRROR_ROT180: upside down
            return new int[]{x, -y2, w, h};
        case 2: // TRANS_MIRROR
            return new int[]{-x2, y, w, h};
        case 3: // TRANS_ROT180
            return new int[]{-x2, -y2, w, h};
        case 4: // TRANS_MIRROR_ROT270: (x, y) -> (y, x)
            return new int[]{y, x, h, w};
        case 5: // TRANS_ROT90: (x, y) -> (-y, x)
            return new int[]{-y2, x, h, w};
        case 6: // TRANS_ROT270: (x, y) -> (y, -x)
            return new int[]{y, -x2, h, w};
        case 7: // TRANS_MIRROR_ROT90: (x, y) -> (-y, -x)
            return new int[]{-y2, -x2, h, w};
        default:
            return new int[]{x, y, w, h};
        }
    }

    /** Draws frame f with the position at screen (x, y), turned by transform. */
    public void drawFrame(Graphics g, int f, int x, int y, int transform) {
        short[] fr = frames[f];
        int[] r = turn(fr[4], fr[5], fr[2], fr[3], transform);
        sprite.drawRegion(g, x + r[0], y + r[1], fr[0], fr[1], fr[2], fr[3], transform);
    }
}
