/*
 * Wraps an MIDP Graphics and the canvas size so screens can draw text, images, frames, arrows and
 * panels through one object. Call setGraphics and setSize before drawing, since every method reads
 * those fields. Text is wrapped by FontManager fonts into one shared items vector. drawTitle and
 * drawTextBlock wrap text and record its height in itemsHeight. getBlockHeight, drawCenteredText
 * and drawItemsAt later use those stored lines. The blinking arrows keep a call counter and a
 * direction between frames.
 */
package common;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import kr.co.dranevel.me.util.FontManager;

public final class CanvasHelper {
    Graphics graphics;
    /**
     * Cached by setSize as w >> 1 and h >> 1, e.g. a 176x208 canvas gives 88 and 104.
     */
    private int width, height, halfWidth, halfHeight;
    /**
     * The one vector that wrapText fills and returns; getTextOffset, drawTextAt, drawTitle and
     * drawTextBlock all write through it, and drawItemsAt draws whatever it holds last.
     */
    private Vector items = new Vector();
    /**
     * Line count times line height from the last drawTitle or drawTextBlock; getBlockHeight and
     * drawMessageBox size their boxes from it.
     */
    private int itemsHeight = 0;
    /**
     * Flips between 1 and -1 on each blink step, so the arrows alternately spread out and close
     * in.
     */
    private int direction = 1;

    /**
     * Counts drawBlinkingArrows calls made with blink set; it is reset to 0 each time it reaches
     * 5.
     */
    private int tick = 0;

    public final void setGraphics(Graphics g) {
        graphics = g;
    }

    public final void setSize(int w, int h) {
        width = w;
        height = h;
        halfWidth = w >> 1;
        halfHeight = h >> 1;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getHalfWidth() {
        return halfWidth;
    }

    public final int getHalfHeight() {
        return halfHeight;
    }


    public final void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public final void clear(int color) {
        // Covers the full screen height from ScreenMetrics rather than the height given to
        // setSize, and resets the clip first so an earlier clip cannot cut the fill short.
        setClip(0, 0, width, ScreenMetrics.screenHeight);
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, ScreenMetrics.screenHeight);
    }

    public static int getLineHeight(byte font) {
        // The 2 extra pixels are the gap between wrapped lines.
        return FontManager.getInstance().getFont(font).getHeight() + 2;  /* spacing */
    }

    public final int getHalfLineHeight(byte font) {
        // Removes the spacing before halving, e.g. font height 13 gives line height 15, then (15 -
        // 2) / 2 = 6 with integer division.
        return (getLineHeight(font) - 2) / 2;
    }

    public static int stringWidth(byte font, String str) {
        return FontManager.getInstance().getFont(font).stringWidth(str);
    }

    public static void setFontSpacing(byte font, int spacing) {
        FontManager.getInstance().getFont(font).setSpacing(spacing);
    }

    public static int getFontAscent(byte font) {
        return FontManager.getInstance().getFont(font).getAscent();
    }

    public final int getTextOffset(String str, int width, byte font) {
        // Wraps into the shared items vector, so it replaces lines stored by drawTitle or
        // drawTextBlock.
        int y = FontManager.getInstance().getFont(font).measureLines(wrapText(str, width, font));
        y -= getFontAscent(font);
        return y;
    }

    public final void drawText(String str, int x, int y, byte font) {
        drawTextLine(str, x, y, font, Graphics.TOP | Graphics.LEFT);
    }

    public final int drawTextLine(String str, int x, int y, byte font, int anchor) {
        return FontManager.getInstance().getFont(font).drawString(graphics, str, x, y, anchor);
    }

    public final int drawItems(Vector items, int x, int y, byte font, int anchor) {
        // Passes the canvas height from setSize to drawLines; the result is whatever the font's
        // drawLines returns.
        return FontManager.getInstance().getFont(font).drawLines(graphics, items, x, y, getHeight(), anchor);
    }

    public final int drawTextAt(String text, int x, int y, int width, byte font, int anchor) {
        Vector items = wrapText(text, width, font);
        return drawItems(items, x, y, font, anchor);
    }

    public final void drawTextChoice(String text, byte selectedFont, byte font, int x, int y, int anchor, boolean selected) {
        drawTextLine(text, x, y, selected ? selectedFont : font, anchor);
    }

    public final int drawItemsAt(int x, int y, byte font, int anchor) {
        if (items == null) {
            return 0;
        }
        // Draws the lines from the last wrapText, drawTitle or drawTextBlock call, so one of those
        // must run first.
        return drawItems(items, x, y, font, anchor);
    }

    public final Vector wrapText(String str, int width, byte font) {
        // splitLines writes into items and that same object is returned. A caller still holding an
        // earlier result sees its contents change on the next wrap.
        FontManager.getInstance().getFont(font).splitLines(items, str, width);
        return items;
    }

    public final void drawImage(Image img, int x, int y, int anchor) {
        graphics.drawImage(img, x, y, anchor);
    }

    public final void drawImageClipped(Image img, int x, int y, int anchor, int srcX, int srcY, int width, int height) {
        // The previous clip is saved here and restored afterwards, so later drawing is not cut to
        // this small rectangle.
        int prevClipX = graphics.getClipX();
        int prevClipY = graphics.getClipY();
        int prevClipW = graphics.getClipWidth();
        int prevClipH = graphics.getClipHeight();

        setClip(x, y, width, height);
        // Shifting the image back by the source offset puts the wanted region under the clip. With
        // x 40 and srcX 16, the image starts at 24 and columns 16 onwards appear from 40, assuming
        // a TOP|LEFT anchor.
        graphics.drawImage(img, x - srcX, y - srcY, anchor);
        setClip(prevClipX, prevClipY, prevClipW, prevClipH);
    }

    public final void drawImageOffset(Image img, int x, int y, int anchor, int clipX, int clipY, int clipWidth, int clipHeight) {
        int prevClipX = graphics.getClipX();
        int prevClipY = graphics.getClipY();
        int prevClipW = graphics.getClipWidth();
        int prevClipH = graphics.getClipHeight();

        // Unlike drawImageClipped, the image stays at x,y and only the separate clip rectangle
        // limits what shows.
        setClip(clipX, clipY, clipWidth, clipHeight);
        graphics.drawImage(img, x, y, anchor);
        setClip(prevClipX, prevClipY, prevClipW, prevClipH);
    }

    public final void fillRect(int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
    }

    public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle, int color) {
        graphics.setColor(color);
        graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public final void drawFrame(int x, int y, int width, int height, int bgColor, int borderColor, boolean dualBorder) {
        if (dualBorder) {
            // A shape one pixel larger on every side goes down first, and the bgColor shape drawn
            // over it leaves a one-pixel ring of borderColor.
            drawBorder(x - 1, y - 1, width + 2, height + 2, borderColor);
        }
        drawBorder(x, y, width, height, bgColor);
    }

    private void drawBorder(int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        // Builds a rounded rectangle row by row: rows inset 2 and 1 pixels, a full-width body of
        // height - 4 rows, then rows inset 1 and 2. That is height rows in total.
        graphics.fillRect(x + 2, y++, width - 4, 1);
        graphics.fillRect(x + 1, y++, width - 2, 1);
        graphics.fillRect(x + 0, y, width - 0, height - 4);
        graphics.fillRect(x + 1, y + (height - 4), width - 2, 1);
        graphics.fillRect(x + 2, y + (height - 4) + 1, width - 4, 1);
    }

    public final void drawBlinking(int x, int y, int width, int color, boolean blink) {
        drawBlinkingArrows(x, y, width, color, blink, true, true);
    }

    public final void drawBlinkingArrows(int x, int y, int width, int color, boolean blink, boolean showLeft, boolean showRight) {
        // Moves x from the pair's centre to the left arrow's edge; the right arrow's tip then sits
        // at x + 3 + width.
        x -= 2;
        x -= width / 2;

        if (blink) {
            // On every fifth blinking call the pair shifts by one pixel. With direction -1, x
            // drops by 1 and width grows by 2, moving each arrow 1 pixel outward; with direction 1
            // they move inward. The shift lasts only for that call.
            if (++tick % 5 == 0) {
                direction = -direction;
                x += direction;
                width += -direction * 2;
                tick = 0;
            }

            // Any blinking call also raises the pair by one pixel.
            y--;
        }

        drawArrowsPair(x, y, width, color, showLeft, showRight);
    }

    private void drawArrowsPair(int x, int y, int width, int color, boolean showLeft, boolean showRight) {
        graphics.setColor(color);

        if (showLeft) {
            // Left arrow, 8 rows tall: the tip is a 1x2 column at x, widening to a 2x8 block at x
            // + 3 and x + 4.
            graphics.fillRect(x, y + 3, 1, 2);
            graphics.fillRect(x + 1, y + 2, 1, 4);
            graphics.fillRect(x + 2, y + 1, 1, 6);
            graphics.fillRect(x + 3, y + 0, 2, 8);
        }

        if (showRight) {
            // Mirror of the left arrow: the tip is at x + 3 + width and the 2x8 block sits at x +
            // width - 1 and x + width.
            graphics.fillRect(x + 3 + width, y + 3, 1, 2);
            graphics.fillRect(x + 3 + width - 1, y + 2, 1, 4);
            graphics.fillRect(x + 3 + width - 2, y + 1, 1, 6);
            graphics.fillRect(x + 3 + width - 4, y + 0, 2, 8);
        }
    }

    public final void drawSideArrows(int x, int y, int height, int color, boolean showTop, boolean showBottom) {
        graphics.setColor(color);

        if (showTop) {
            // Upward arrow from its 2-pixel tip at y, down to an 8x2 base on rows y + 3 and y + 4.
            graphics.fillRect(x + 3, y, 2, 1);
            graphics.fillRect(x + 2, y + 1, 4, 1);
            graphics.fillRect(x + 1, y + 2, 6, 1);
            graphics.fillRect(x + 0, y + 3, 8, 2);
        }

        if (showBottom) {
            // Downward arrow: its tip is at y + 3 + height and its base covers rows y + height - 1
            // and y + height.
            graphics.fillRect(x + 3, y + 3 + height, 2, 1);
            graphics.fillRect(x + 2, y + 3 + height - 1, 4, 1);
            graphics.fillRect(x + 1, y + 3 + height - 2, 6, 1);
            graphics.fillRect(x + 0, y + 3 + height - 4, 8, 2);
        }
    }

    public final void drawOutline(int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        // The four lines skip the corner pixels, and the box spans x..x+width and y..y+height, so
        // it is one pixel larger than width by height.
        graphics.fillRect(x + 1, y, width - 1, 1);
        graphics.fillRect(x, y + 1, 1, height - 1);
        graphics.fillRect(x + 1, y + height, width - 1, 1);
        graphics.fillRect(x + width, y + 1, 1, height - 1);
    }

    public final void drawFramedRect(int x, int y, int width, int height, int fillColor, int borderColor) {
        drawOutline(x, y, width, height, borderColor);
        // Fills exactly the inside of drawOutline's lines, columns x+1..x+width-1 and rows
        // y+1..y+height-1.
        fillRect(x + 1, y + 1, width - 1, height - 1, fillColor);
    }

    public final void drawDoubleRect(int x, int y, int width, int height, int fillColor, int edgeColor) {
        fillRect(x, y, width, height, edgeColor);
        // The fill leaves the first and last rows in edgeColor, giving a 1-pixel stripe at top and
        // bottom.
        fillRect(x, y + 1, width, height - 2, fillColor);
    }

    public final void drawTitle(String title, byte font) {
        int margin = 3;
        // Wider screens get larger side margins, e.g. width 176 uses margin 10, so text wraps at
        // 156 pixels.
        if (getWidth() > 140) {
            margin = 10;
        }
        // Only wraps and measures; the stored lines are drawn later through drawCenteredText or
        // drawItemsAt.
        wrapText(title, getWidth() - (margin << 1), font);
        itemsHeight = items.size() * getLineHeight(font);
    }

    public final Vector drawTextBlock(String text, int width, byte font) {
        wrapText(text, width, font);
        itemsHeight = items.size() * getLineHeight(font);
        return items;
    }

    public final int getBlockHeight() {
        int spacing = 9;
        int lineHeight = getLineHeight((byte) 2);

        return lineHeight + spacing * 2 + itemsHeight;
    }

    private void drawPanel(int y, int height) {
        int shadowHeight = 2;
        // Uses the larger of width and height, so the bars still span the screen if the two are
        // swapped.
        int width = getHeight();
        if (getHeight() < getWidth()) {
            width = getWidth();
        }

        // Rows from y are 1 black, 2 white, height + 3 fill, 2 white, 1 black: height + 9 rows,
        // ending at y + height + 8.
        fillRect(0, y, width, 1, 0x000000);  // shadow top
        fillRect(0, y + height + shadowHeight * 4, width, 1, 0x000000);  // shadow bottom


        fillRect(0, y + 1, width, shadowHeight, 0xFFFFFF); // white top
        fillRect(0, y + height + shadowHeight * 3, width, shadowHeight, 0xFFFFFF); // white bottom

        fillRect(0, y + shadowHeight + 1, width, y + height + shadowHeight * 2 - (y + 1), 0xD1BF92); // fill
    }

    public final int drawCenteredText(String text, int x, int y) {
        // The text area is 20 pixels narrower than the canvas, which drawMessageBox centres.
        return drawMessageBox(text, x, y, getWidth() - 20, (byte) 5);
    }

    private int drawMessageBox(String text, int x, int y, int width, byte font) {
        int titleHeight = getLineHeight((byte) 2);
        // The panel height comes from the font 2 header line plus itemsHeight, so drawTitle or
        // drawTextBlock must have run for the current text.
        drawPanel(y, titleHeight + itemsHeight);

        if (text != null) {
            drawTextLine(text, x + 5, y + 5, (byte) 2, Graphics.TOP | Graphics.LEFT);
        }

        y += titleHeight;
        // Lines start at halfWidth - width / 2, e.g. 88 - 156 / 2 = 10 on a 176-pixel canvas. The
        // x argument only places the header.
        return drawItemsAt(getHalfWidth() - width / 2, y + 5, font, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawStringAt(String text, int x, int y, int width, int stripeHeight) {
        drawDialogTitle(text, x, y, width, stripeHeight, getHalfWidth());
    }

    public final void drawDialogTitle(String text, int x, int y, int width, int stripeHeight, int centerX) {
        // Nothing is drawn unless ScreenMetrics.compact is set.
        if (ScreenMetrics.compact) {
            byte textFont = 3;

            if (text != null) {
                // The tab is 10 pixels wider than the title text in font 3.
                int titleWidth = stringWidth(textFont, text) + 10;
                int titleHeight = getLineHeight(textFont);

                // black tab behind the title, widening downwards
                fillRect(centerX - (titleWidth) / 2, y - titleHeight, (titleWidth), 1, 0x000000);
                // Each following row is 2 pixels wider, centred on centerX. With text 40 wide and
                // line height 12, rows grow from 56 to 78 pixels, and the last row lands on y.
                titleWidth += 4;
                for (int h = 1; h <= titleHeight; h++) {
                    fillRect(centerX - (titleWidth + (h << 1)) / 2, y - titleHeight + h, titleWidth + (h << 1), 1, 0x000000);
                }

                drawTextLine(text, centerX, y - titleHeight + 1, (byte) 3, Graphics.HCENTER | Graphics.TOP);
            }

            fillRect(x, y, width, 1, 0x000000);  // shadow top
            y++;
            // checkered dither pattern


            for (int i = 0; i < stripeHeight - 2; i++) {
                // Odd rows start one column later, so black pixels alternate in a checkerboard,
                // drawn one pixel at a time.
                for (int j = i % 2; j < width; j += 2) {
                    fillRect(x + j, y + i, 1, 1, 0x000000);

                }
            }

            // y was advanced past the top line, so the stripe covers stripeHeight rows in all: 1 +
            // (stripeHeight - 2) + 1.
            fillRect(x, y + (stripeHeight - 2), width, 1, 0x000000);  // shadow bottom


        }
    }


}
