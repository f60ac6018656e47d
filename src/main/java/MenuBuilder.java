import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text layout: builds the lines of a text list (build) and is the dialog box of the in-game screen
 * (state 8), which pages through a text resource.
 *
 * Dialog resource /res/NAME: UTF-8 text, one speech per line, optionally "speaker|text"; empty lines
 * and lines starting with '#' are skipped. Each speech is wrapped to the box and split into pages.
 */
public final class MenuBuilder {
    /** the dialog frame; slides in from the bottom before the text shows */
    public static Sprite menu = null;

    private static final int BOX_WIDTH = 216;

    private String[] pageSpeakers = new String[0];
    private String[][] pageLines = new String[0][];
    private int page = 0;
    private boolean atTop = false;
    private Sprite portrait = null;
    private boolean centered = false;
    private boolean typewriter = false;
    /** characters of the current page shown so far (typewriter) */
    private int shown = 0;

    public MenuBuilder() {
    }

    /**
     * Dialog box for the text resource `name` with `linesPerPage` lines per page, at the top or the
     * bottom of the screen, with an optional portrait on the left, centred lines, and a typewriter
     * reveal.
     */
    public MenuBuilder(String name, int linesPerPage, boolean atTop, Sprite portrait, boolean centered, boolean typewriter) {
        this.atTop = atTop;
        this.portrait = portrait;
        this.centered = centered;
        this.typewriter = typewriter;
        if (linesPerPage < 1) {
            linesPerPage = 1;
        }
        int width = BOX_WIDTH;
        if (portrait != null) {
            width -= portrait.width + 4;
        }
        String[] speeches = splitLines(readText("/res/" + name));
        String[] speakers = new String[64];
        String[][] pages = new String[64][];
        int count = 0;
        for (int i = 0; i < speeches.length; i++) {
            String line = speeches[i].trim();
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            String speaker = null;
            int bar = line.indexOf('|');
            if (bar >= 0) {
                speaker = line.substring(0, bar).trim();
                line = line.substring(bar + 1).trim();
            }
            String[] lines = wrap(line, width);
            for (int start = 0; start < lines.length; start += linesPerPage) {
                int n = Math.min(linesPerPage, lines.length - start);
                String[] pageText = new String[n];
                System.arraycopy(lines, start, pageText, 0, n);
                if (count == pages.length) {
                    String[][] morePages = new String[count * 2][];
                    String[] moreSpeakers = new String[count * 2];
                    System.arraycopy(pages, 0, morePages, 0, count);
                    System.arraycopy(speakers, 0, moreSpeakers, 0, count);
                    pages = morePages;
                    speakers = moreSpeakers;
                }
                speakers[count] = speaker;
                pages[count] = pageText;
                count++;
            }
        }
        this.pageLines = new String[count][];
        this.pageSpeakers = new String[count];
        System.arraycopy(pages, 0, this.pageLines, 0, count);
        System.arraycopy(speakers, 0, this.pageSpeakers, 0, count);
    }

    /** Lays out `text` in lines at most `width` pixels wide. */
    public final ItemEntry[] build(String text, int width) {
        String[] lines = wrap(text, width);
        ItemEntry[] entries = new ItemEntry[lines.length];
        for (int i = 0; i < lines.length; i++) {
            entries[i] = new ItemEntry(lines[i]);
        }
        return entries;
    }

    /**
     * Called on a confirm press: finishes the typewriter, else turns the page; true once the last
     * page was shown.
     */
    public final boolean isDone() {
        if (this.page >= this.pageLines.length) {
            return true;
        }
        if (this.typewriter && this.shown < pageLength(this.page)) {
            this.shown = pageLength(this.page);
            return false;
        }
        if (this.page < this.pageLines.length - 1) {
            this.page++;
            this.shown = 0;
            return false;
        }
        return true;
    }

    public final void draw(Graphics g) {
        g.setClip(0, 0, 240, 320);
        int height = 80;
        if (menu != null && menu.height > 0) {
            height = menu.height;
        }
        int top = this.atTop ? 0 : 320 - height;
        if (menu != null && menu.height > 0) {
            menu.draw(g, 0, top, Graphics.LEFT | Graphics.TOP);
        } else {
            g.setColor(0x202048);
            g.fillRect(0, top, 240, height);
            g.setColor(0xffffff);
            g.drawRect(2, top + 2, 235, height - 5);
        }
        if (this.page >= this.pageLines.length) {
            return;
        }
        int x = 12;
        int y = top + 8;
        if (this.portrait != null) {
            this.portrait.draw(g, x, top + height / 2, Graphics.LEFT | Graphics.VCENTER);
            x += this.portrait.width + 4;
        }
        g.setFont(GameScreen.smallFont);
        int lineHeight = GameScreen.fontHeight + 2;
        if (this.pageSpeakers[this.page] != null) {
            g.setColor(0xffff00);
            g.drawString(this.pageSpeakers[this.page], x, y, Graphics.LEFT | Graphics.TOP);
            y += lineHeight;
        }
        if (this.typewriter && this.shown < pageLength(this.page)) {
            this.shown++;
        }
        int left = this.typewriter ? this.shown : Integer.MAX_VALUE;
        g.setColor(0xffffff);
        String[] lines = this.pageLines[this.page];
        for (int i = 0; i < lines.length && left > 0; i++) {
            String line = lines[i];
            if (line.length() > left) {
                line = line.substring(0, left);
            }
            left -= lines[i].length();
            if (this.centered) {
                g.drawString(line, (x + 12 + BOX_WIDTH) / 2, y, Graphics.HCENTER | Graphics.TOP);
            } else {
                g.drawString(line, x, y, Graphics.LEFT | Graphics.TOP);
            }
            y += lineHeight;
        }
        // a blinking marker while more pages follow
        if (this.page < this.pageLines.length - 1 && (Game.frameCounter / 4) % 2 == 0) {
            g.setColor(0xffffff);
            g.fillTriangle(220, top + height - 14, 230, top + height - 14, 225, top + height - 8);
        }
    }

    private int pageLength(int p) {
        int n = 0;
        for (int i = 0; i < this.pageLines[p].length; i++) {
            n += this.pageLines[p][i].length();
        }
        return n;
    }

    /** Splits at '\n' and wraps every part to `width` pixels of the small font. */
    private static String[] wrap(String text, int width) {
        if (text == null) {
            return new String[0];
        }
        Font font = GameScreen.smallFont;
        String[] parts = splitLines(text);
        String[] out = new String[16];
        int count = 0;
        for (int p = 0; p < parts.length; p++) {
            String part = parts[p];
            int start = 0;
            do {
                int end = start;
                while (end < part.length() && font.substringWidth(part, start, end - start + 1) <= width) {
                    end++;
                }
                if (end == start && end < part.length()) {
                    end++;
                }
                if (count == out.length) {
                    String[] more = new String[count * 2];
                    System.arraycopy(out, 0, more, 0, count);
                    out = more;
                }
                out[count++] = part.substring(start, end);
                start = end;
            } while (start < part.length());
        }
        String[] lines = new String[count];
        System.arraycopy(out, 0, lines, 0, count);
        return lines;
    }

    private static String[] splitLines(String text) {
        int n = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                n++;
            }
        }
        String[] lines = new String[n];
        int start = 0;
        for (int i = 0; i < n; i++) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            lines[i] = line;
            start = end + 1;
        }
        return lines;
    }

    /** The whole resource as UTF-8 text; "" when it is missing. */
    private static String readText(String path) {
        try {
            InputStream in = MenuBuilder.class.getResourceAsStream(path);
            if (in == null) {
                return "";
            }
            byte[] buffer = new byte[1024];
            byte[] data = new byte[0];
            int n;
            while ((n = in.read(buffer)) > 0) {
                byte[] more = new byte[data.length + n];
                System.arraycopy(data, 0, more, 0, data.length);
                System.arraycopy(buffer, 0, more, data.length, n);
                data = more;
            }
            in.close();
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
