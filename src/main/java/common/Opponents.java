package common;

import java.util.Random;

/**
 * The rivals of the career. pick chooses one and keeps it as the current opponent.
 */
public final class Opponents {
    private static Opponents current;
    private static Random random = new Random();
    public int index;
    public CharacterData rival;

    /**
     * hard picks the strongest rival, otherwise one at random.
     */
    public static Opponents pick(boolean hard) {
        // hard takes the last and strongest rival. There must be at least one rival, since
        // nextInt(0) throws.
        int count = rivals().length;
        return pick(hard ? count - 1 : random.nextInt(count));
    }

    /**
     * Picks the rival at index in the listed order (weakest first); past the last, the last.
     */
    public static Opponents pick(int index) {
        CharacterData[] rivals = rivals();
        Opponents o = new Opponents();
        // Only the top is clamped; a negative index throws.
        o.index = Math.min(index, rivals.length - 1);
        o.rival = rivals[o.index];
        current = o;
        return o;
    }

    /**
     * The rivals are loaded once and cached on GameState. Their names come from the texts loaded
     * at that moment.
     */
    private static CharacterData[] rivals() {
        GameState g = GameState.getInstance();
        if (g.characterData == null) {
            g.characterData = ScreenMetrics.loadCharacterData();
        }
        return g.characterData;
    }

    public static Opponents current() {
        return current;
    }
}
