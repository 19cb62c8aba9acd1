package common;

/**
 * The rolls of one bowler in the match: pins knocked per roll, -1 for a roll not thrown.
 */
public final class Players {
    public static Players[] list = { new Players(), new Players() };
    private int[][] frames = new int[10][3];

    public Players() {
        for (int i = 0; i < 10; i++) {
            frames[i][0] = frames[i][1] = frames[i][2] = -1;
        }
    }

    public int[][] getFrames() {
        return frames;
    }

    /**
     * Ten-pin score of the first frameCount frames: a strike adds the next two rolls, a spare the
     * next one, and the last frame counts its rolls plainly. Rolls not thrown count 0.
     */
    public int total(int frameCount) {
        // Slots past the last roll thrown stay 0, so a strike or spare bonus read beyond it adds
        // nothing; 21 rolls plus two bonus reads fit in 23.
        int[] rolls = new int[23];
        int n = 0;
        for (int f = 0; f < frameCount; f++) {
            for (int r = 0; r < 3; r++) {
                if (frames[f][r] >= 0) {
                    rolls[n++] = frames[f][r];
                }
            }
        }
        int score = 0;
        int i = 0;
        for (int f = 0; f < frameCount && i < n; f++) {
            // The last counted frame adds every remaining roll. For example, a strike followed by
            // 3 and 4 scores 17 + 7 = 24 over two frames.
            if (f == frameCount - 1) {
                while (i < n) {
                    score += rolls[i++];
                }
            } else if (rolls[i] == 10) {
                score += 10 + rolls[i + 1] + rolls[i + 2];
                i++;
            } else {
                int s = rolls[i] + rolls[i + 1];
                score += s == 10 ? 10 + rolls[i + 2] : s;
                i += 2;
            }
        }
        return score;
    }
}
