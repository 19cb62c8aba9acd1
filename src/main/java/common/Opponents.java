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
        GameState g = GameState.getInstance();
        if (g.characterData == null) {
            g.characterData = ScreenMetrics.loadCharacterData();
        }
        Opponents o = new Opponents();
        o.index = hard ? g.characterData.length - 1 : random.nextInt(g.characterData.length);
        o.rival = g.characterData[o.index];
        current = o;
        return o;
    }

    public static Opponents current() {
        return current;
    }
}
