/*
 * Breaks its text into lines once, in setName, then shows those lines a page at a time. setName
 * stores each line's length in characters and sizes a page as the rectangle's height over the
 * normal font's height. dismiss steps on by a page and drawScene draws from that page's first
 * character. getCommand offers the paging command only while lines remain below the current page.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The text box: wraps its text in its rectangle and pages through it with the command given to
 * init (9, the "More" entry of table 1).
 */
public final class DefaultSlot extends Game {
    private final short[] lines = new short[100];
    private String text = "";
    private int lineCount;
    private int pageLines;
    private int top;
    private int topChar;

    public void setName(String name) {
        super.setName(name);
        text = name == null ? "" : name;
        int width = Main.unpackWidth(rect);
        int font = -1;
        int pos = 0;
        lineCount = 0;
        // At most 100 lines are kept, and a wrap length of 0 or less also ends the loop, so text
        // past either point is never shown.
        while (pos < text.length() && lineCount < lines.length) {
            font = Main.pickFont(font, text, pos, headingStyle, normalStyle);
            int length = Main.wrapLength(font, width, text, pos);
            if (length <= 0) {
                break;
            }
            lines[lineCount++] = (short) length;
            pos += length;
        }
        // A page holds at least one line, even when the rectangle is shorter than a line or the
        // font height reads 0.
        pageLines = Math.max(1, Main.unpackHeight(rect) / Math.max(1, Main.fontHeight(normalStyle)));
        top = 0;
        topChar = 0;
    }

    public int getCommand() {
        return hasMore() ? command : -128;
    }

    public void dismiss() {
        if (hasMore()) {
            for (int i = top; i < top + pageLines; i++) {
                topChar += lines[i];
            }
            top += pageLines;
        }
    }

    public void tick() {
        // a text box has nothing to animate
    }

    public void drawScene(Graphics g) {
        int count = Math.min(pageLines, lineCount - top);
        Main.drawTextSegments(g, 0, 0, text, topChar, lines, top, count, headingStyle, normalStyle, Graphics.TOP | Graphics.LEFT);
    }

    protected boolean hasMore() {
        return top + pageLines < lineCount;
    }
}
