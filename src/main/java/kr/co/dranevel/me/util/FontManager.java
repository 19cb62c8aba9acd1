/*
 * Builds, on first request, one shared table of eight text styles, each a system font with its
 * text colour and outline colour, and hands a style out by its byte id.
 */
package kr.co.dranevel.me.util;

import javax.microedition.lcdui.Font;

/**
 * The eight text styles of the game, by id: 0 titles, 1 plain text, 2 highlighted text, 3 bar and
 * loading text, 4 large text, 5 panel text, 6 locked items, 7 small notes.
 */
public final class FontManager {
	private static FontManager instance;
	/**
	 * Indexed by style id; getFont reads it directly, so an id outside 0 to 7 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private GameFont[] fonts = new GameFont[8];

	public static FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}

	private FontManager() {
		fonts[0] = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE), 0xFFD700, 0x000000);
		fonts[1] = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xFFFFFF, 0x000000);
		// Styles 2 and 5 pair a dark text colour with a white outline; the others draw light or
		// grey text with a black outline.
		fonts[2] = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 0x8B0000, 0xFFFFFF);
		fonts[3] = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xFFFFFF, 0x000000);
		fonts[4] = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), 0xFFFFFF, 0x000000);
		fonts[5] = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0x102060, 0xFFFFFF);
		fonts[6] = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0x909090, 0x000000);
		fonts[7] = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xC0C0C0, 0x000000);
	}

	public GameFont getFont(byte id) {
		return fonts[id];
	}
}
