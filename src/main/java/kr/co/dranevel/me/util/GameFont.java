package kr.co.dranevel.me.util;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A MIDP font with its own colour and a one-pixel outline in a contrasting colour, so the text
 * reads on black screens and on light panels alike. It places text itself, because anchors may
 * hold VCENTER, which MIDP's drawString refuses.
 */
public final class GameFont {
	private Font font;
	private int color;
	private int outline;
	private int spacing;

	GameFont(Font font, int color, int outline) {
		this.font = font;
		this.color = color;
		this.outline = outline;
	}

	/**
	 * Includes the extra spacing. drawString places text by the bare font height but advances by
	 * this.
	 */
	public int getHeight() {
		return font.getHeight() + spacing;
	}

	public int getAscent() {
		return font.getBaselinePosition();
	}

	public int stringWidth(String s) {
		return font.stringWidth(s);
	}

	/**
	 * Extra pixels between lines.
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	/**
	 * Draws one line at the anchor point and returns the y below it.
	 */
	public int drawString(Graphics g, String s, int x, int y, int anchor) {
		// Draws nothing and leaves y unchanged.
		if (s == null) {
			return y;
		}
		int h = font.getHeight();
		// HCENTER wins over RIGHT; LEFT or no flag keeps x. Vertically, the default is the top.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= font.stringWidth(s) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= font.stringWidth(s);
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= h;
		} else if ((anchor & Graphics.BASELINE) != 0) {
			y -= font.getBaselinePosition();
		}
		g.setFont(font);
		// The four offset copies come first, so the main colour drawn last sits on top.
		g.setColor(outline);
		g.drawString(s, x - 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, x + 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, x, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, x, y + 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(color);
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
		return y + getHeight();
	}

	/**
	 * Draws the lines one under another while they fit above maxY; returns the y below the last.
	 */
	public int drawLines(Graphics g, Vector lines, int x, int y, int maxY, int anchor) {
		// The block as a whole is placed once, and each line is drawn from its top. BASELINE on
		// the block acts as top.
		int lineAnchor = anchor & ~(Graphics.VCENTER | Graphics.BOTTOM | Graphics.BASELINE);
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= measureLines(lines) / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= measureLines(lines);
		}
		// A line is drawn only if its full font height ends at or above maxY; the rest are
		// dropped. Each line advances getHeight() + 2, as in measureLines.
		for (int i = 0; i < lines.size() && y + font.getHeight() <= maxY; i++) {
			y = drawString(g, (String) lines.elementAt(i), x, y, lineAnchor | Graphics.TOP) + 2;
		}
		return y;
	}

	public int measureLines(Vector lines) {
		// For example, three lines at height 13 with no spacing measure 45.
		return lines.size() * (getHeight() + 2);
	}

	/**
	 * Word-wraps text into lines no wider than width, replacing the contents of lines. A '\n'
	 * always breaks; a word wider than the width is cut by characters.
	 */
	public void splitLines(Vector lines, String text, int width) {
		lines.removeAllElements();
		if (text == null) {
			return;
		}
		int start = 0;
		// Using <= means a trailing '\n' adds an empty line, and empty text gives one empty line.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			wrapParagraph(lines, text.substring(start, end), width);
			start = end + 1;
		}
	}

	/**
	 * A word that does not fit closes the current line without moving i, so it is tried again on
	 * an empty line.
	 */
	private void wrapParagraph(Vector lines, String s, int width) {
		String line = "";
		int i = 0;
		while (i < s.length()) {
			int next = s.indexOf(' ', i);
			if (next < 0) {
				next = s.length();
			}
			String word = s.substring(i, next);
			String joined = line.length() == 0 ? word : line + " " + word;
			if (font.stringWidth(joined) <= width) {
				line = joined;
			} else if (line.length() > 0) {
				lines.addElement(line);
				line = "";
				continue;
			} else {
				// The piece starts one character short and shrinks to fit, but never below one
				// character. The loop therefore moves on even when a single character is wider
				// than width.
				int cut = word.length() > 1 ? word.length() - 1 : 1;
				while (cut > 1 && font.stringWidth(word.substring(0, cut)) > width) {
					cut--;
				}
				lines.addElement(word.substring(0, cut));
				i += cut;
				continue;
			}
			i = next + 1;
		}
		// The last line is always added, even when empty, so a blank paragraph still takes a line.
		lines.addElement(line);
	}
}
