/*
 * Resolves each sound id to a resource path by probing which of five extensions exists for each
 * base path in ScreenMetrics.soundPaths. The probing happens once, at construction. The results
 * live in static arrays, so a SoundBank must be constructed before getResourcePath is called.
 */
package external.soundbanks;

import common.ScreenMetrics;

import java.io.InputStream;

public final class SoundBank {
	public static final String[] extensions = { ".mid", ".wav", ".qcp", ".mmf", ".amr" };

	public static String[] paths = ScreenMetrics.soundPaths;

	public static int[] formatIndexes;

	public SoundBank() {
		formatIndexes = new int[paths.length];
		for (int i = 0; i < paths.length; ++i) {
			formatIndexes[i] = detectFormat(paths[i]);
		}
	}

	public static String getResourcePath(int i) {
		int format;
		// An id whose base path had no matching resource also has its stored path cleared.
		if ((format = formatIndexes[i]) == -1) {
			paths[i] = null;
			return null;
		}
		return paths[i] + extensions[format];
	}

	// returns the index of the first extension whose resource exists, or -1
	private int detectFormat(String s) {
		if (s == null) {
			return -1;
		}
		for (int i = 0; i < 5; ++i) {
			try {
				InputStream stream;
				if ((stream = getClass().getResourceAsStream(s + extensions[i])) == null) {
					continue;
				}
				stream.close();
				return i;
			} catch (Exception e) {
			}
		}
		return -1;
	}
}
