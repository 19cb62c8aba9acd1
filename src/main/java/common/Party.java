package common;

import java.util.Random;

/**
 * The player's party: it makes random characters for automatic creation and takes the created
 * character in as the career player.
 */
public final class Party {
    private static final String CONSONANTS = "BDFGKLMNPRSTVZ";
    private static final String VOWELS = "AEIOU";
    private Random random = new Random();

    /**
     * A random character: a name, an icon, the minimum stats with the five free points spent, a
     * gender and a style.
     */
    public CharacterData create(byte source, boolean keepPoints) {
        CharacterData c = new CharacterData();
        StringBuffer name = new StringBuffer();
        // Two or three consonant-vowel pairs, so names are four or six letters.
        int length = 2 + random.nextInt(2);
        for (int i = 0; i < length; i++) {
            name.append(CONSONANTS.charAt(random.nextInt(CONSONANTS.length())));
            name.append(VOWELS.charAt(random.nextInt(VOWELS.length())));
        }
        c.name = name.toString();
        c.source = source;
        c.iconIndex = (byte) random.nextInt(ScreenMetrics.iconCount);
        c.firstStat = 8;
        c.secondStat = 7;
        c.thirdStat = 7;
        c.freePoints = 5;
        // A pick of a stat already at 10 is retried without spending a point. The stats can absorb
        // 2+3+3 points, so all five are always spent. With keepPoints the five points stay free.
        while (!keepPoints && c.freePoints > 0) {
            int stat = random.nextInt(3);
            if (stat == 0 && c.firstStat < 10) {
                c.firstStat++;
            } else if (stat == 1 && c.secondStat < 10) {
                c.secondStat++;
            } else if (stat == 2 && c.thirdStat < 10) {
                c.thirdStat++;
            } else {
                continue;
            }
            c.freePoints--;
        }
        // Gender is 0 or 1, and the style is 0 to 6.
        c.gender = random.nextInt(2);
        c.styleIndex = random.nextInt(7);
        return c;
    }

    /**
     * The created character becomes the career player and is saved.
     */
    public void addMember(CharacterData c) {
        // Replaces any earlier career player and saves at once.
        GameState.player = c;
        GameState.hasPlayer = true;
        GameState.save();
    }
}
