import java.util.Vector;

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
    public static Sprite dialogFrame = null;

    /**
     * Wrap width in pixels for the dialog text, which is drawn from x 12.
     */
    private static final int BOX_WIDTH = 216;

    private String[] pageSpeakers;
    private String[][] pageLines;
    private int page = 0;

    public MenuBuilder() {
    }

    /**
     * Dialog box for the text resource `name` with `linesPerPage` lines per page. Its one caller
     * asks for the box at the bottom, no portrait, left-aligned lines and no typewriter reveal.
     */
    public MenuBuilder(String name, int linesPerPage, boolean atTop, Sprite portrait, boolean centered, boolean typewriter) {
        String[] speeches = Game.readLines("/res/" + name);
        Vector speakers = new Vector();
        Vector pages = new Vector();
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
            String[] lines = Game.wrapText(line, BOX_WIDTH, GameScreen.smallFont, true);
            // Each speech is paged on its own, so a page never mixes two speakers. For example, 7
            // wrapped lines at 3 per page give pages of 3, 3 and 1 lines, each with the same
            // speaker.
            for (int start = 0; start < lines.length; start += linesPerPage) {
                String[] pageText = new String[Math.min(linesPerPage, lines.length - start)];
                System.arraycopy(lines, start, pageText, 0, pageText.length);
                // speakers and pages stay parallel: index k of both describes the same page, and a
                // null speaker means no name line.
                speakers.addElement(speaker);
                pages.addElement(pageText);
            }
        }
        this.pageSpeakers = new String[speakers.size()];
        speakers.copyInto(this.pageSpeakers);
        this.pageLines = new String[pages.size()][];
        pages.copyInto(this.pageLines);
    }

    /** Lays out `text` in lines at most `width` pixels wide. */
    public final ItemEntry[] build(String text, int width) {
        String[] lines = Game.wrapText(text, width, GameScreen.smallFont, true);
        ItemEntry[] entries = new ItemEntry[lines.length];
        for (int i = 0; i < lines.length; i++) {
            entries[i] = new ItemEntry(lines[i]);
        }
        return entries;
    }

    /** Called on a confirm press: turns the page; true once the last page was shown. */
    public final boolean isDone() {
        // With no speeches there are zero pages, so the first confirm ends the dialog.
        if (this.page < this.pageLines.length - 1) {
            this.page++;
            return false;
        }
        return true;
    }

    public final void draw(Graphics g) {
        g.setClip(0, 0, 240, 320);
        // The frame sits on the bottom edge of the 240x320 screen.
        int top = 320 - dialogFrame.height;
        dialogFrame.draw(g, 0, top, Graphics.LEFT | Graphics.TOP);
        // With no pages only the frame is drawn.
        if (this.page >= this.pageLines.length) {
            return;
        }
        int y = top + 8;
        g.setFont(GameScreen.smallFont);
        int lineHeight = GameScreen.fontHeight + 2;
        // A speaker name takes the first line and pushes the text down by one line.
        if (this.pageSpeakers[this.page] != null) {
            g.setColor(0xffff00);
            g.drawString(this.pageSpeakers[this.page], 12, y, Graphics.LEFT | Graphics.TOP);
            y += lineHeight;
        }
        g.setColor(0xffffff);
        String[] lines = this.pageLines[this.page];
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 12, y + i * lineHeight, Graphics.LEFT | Graphics.TOP);
        }
    }
}
