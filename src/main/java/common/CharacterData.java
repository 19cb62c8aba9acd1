package common;

/**
 * A bowler: the player's career character or a rival. score is the last match's score and points
 * the best one.
 */
public final class CharacterData {
    /**
     * Kept non-null because save writes it with writeUTF.
     */
    public String name = "";
    public byte iconIndex;
    public int statusIndex;
    public int score;
    public int points;
    public byte firstStat;
    public byte secondStat;
    public byte thirdStat;
    public int freePoints;
    public int source;
    public int gender;
    public int styleIndex;
    public int rankIndex;
    public int stage;
    /**
     * All seven slots are filled by the constructor and are never null; save and loadGame walk all
     * seven.
     */
    public Record[] records = new Record[7];
    public int modeSevenStat;
    public int modeEightStat;

    public CharacterData() {
        for (int i = 0; i < records.length; i++) {
            records[i] = new Record();
        }
    }

    /**
     * One earned record: its id (-1 for an empty slot) and the date it was won.
     */
    public static final class Record {
        public int id = -1;
        /**
         * Non-null for the same reason as name: it is written with writeUTF.
         */
        public String date = "";
    }
}
