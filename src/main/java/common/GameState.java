package common;

import base.ActionScreen;
import base.GameApp;
import base.LanguageMenu;
import base.LoadingScreen;
import base.MenuScreen;

import external.sound.SoundPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import kr.co.dranevel.me.framework.Scene;
import kr.co.dranevel.me.util.Utilities;
import menu.CareerMenu;
import menu.DemoEndMenu;
import menu.MenuItem;
import menu.OptionMenu;
import menu.RecordsMenu;
import menu.ScrollListMenu;
import menu.SettingsMenu;
import menu.ShopMenu;
import menu.StatAllocMenu;

/**
 * The game's shared state: the scene queue and loading, the helpers every screen uses, the
 * options, the career and the match in play.
 */
public final class GameState {
    public static GameState instance;
    /** Writes what is pending to the RecordStore. */
    public static GameState recorder;

    private int width;
    private int height;
    private CanvasHelper canvasHelper;
    private Assets assets;
    public SoundPlayer soundPlayer;
    private Utilities utilities;
    private Party party;
    public Party characterFactory;
    public MenuItem[] menuItems;
    public String[] styleNames;
    public String[] ranks = { "D", "C", "B", "A", "S" };
    public CharacterData[] characterData;

    private int loadMode;
    private int loadedMode;
    private int target;
    private int pendingId;
    private Scene waiting;
    private int menuArgument = -1;
    public boolean resumeNeeded;

    public int soundOption = 1;
    public int vibrationOption = 1;

    public static CharacterData player;
    /** True once a career character was created. */
    public static boolean hasPlayer;
    public static int stageIndex;
    /**
     * Each entry is saved as one byte, so only its low 8 bits survive.
     */
    public static int[] unlocked = new int[12];
    public static int unlockCount;

    private static CharacterData[] matchPlayers = new CharacterData[2];
    private static int matchMode;
    private static int frameCount;
    private static int playerCount;
    private static int matchTarget;
    private static int resultItem;
    private static byte resultPhase;
    private static int nextState;
    /**
     * Per bowler: 1 win, 0 loss, 2 equal, or the score when there is a target.
     */
    private static int[] results = new int[2];

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    /**
     * Makes the helpers once and queues the language menu, the first scene.
     */
    public static void init() {
        GameState g = getInstance();
        recorder = g;
        g.canvasHelper = new CanvasHelper();
        // setSize called before init only stores the size; this passes it on to the helper.
        g.canvasHelper.setSize(g.width, g.height);
        g.assets = new Assets();
        g.soundPlayer = new SoundPlayer();
        g.utilities = new Utilities();
        g.party = new Party();
        g.characterFactory = g.party;
        g.menuItems = new MenuItem[2];
        g.styleNames = new String[7];
        player = new CharacterData();
        // Scene 2 is the language menu.
        switchTo(2);
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        ScreenMetrics.setLayout(w, h);
        if (canvasHelper != null) {
            canvasHelper.setSize(w, h);
        }
    }

    public CanvasHelper getCanvasHelper() {
        return canvasHelper;
    }

    public Assets getAssets() {
        return assets;
    }

    public Utilities getUtilities() {
        return utilities;
    }

    public Party getParty() {
        return party;
    }

    // ---- scenes and loading ----

    /**
     * Builds scene id with its target (the resources it needs) and loading mode.
     */
    public Scene createScene(int id) {
        Scene s;
        // Every menu scene gets target 1 and loading mode 4 unless its case sets others.
        int sceneTarget = 1;
        int mode = 4;
        switch (id) {
            case 1:
                s = new LoadingScreen();
                sceneTarget = 0;
                break;
            case 2:
                s = new LanguageMenu();
                mode = 2;
                break;
            case 4:
                s = new GameApp();
                sceneTarget = 2;
                mode = 8;
                break;
            case 5:
                s = new ActionScreen();
                sceneTarget = 3;
                mode = 16;
                break;
            case 10:
                s = new StatAllocMenu();
                break;
            case 11:
                s = new CareerMenu();
                break;
            case 13:
                s = new SettingsMenu();
                break;
            case 14:
                s = new ScrollListMenu();
                break;
            case 103:
                s = new RecordsMenu();
                break;
            case 110:
                s = new OptionMenu();
                break;
            case 113:
                s = new DemoEndMenu();
                break;
            default:
                s = new MenuScreen();
                break;
        }
        s.setup(id, sceneTarget, mode);
        return s;
    }

    /**
     * Queues scene id; the last request before the canvas takes it wins.
     */
    public static void switchTo(int id) {
        // 0 means nothing is queued, so scene id 0 can't be requested.
        getInstance().pendingId = id;
    }

    public boolean hasNextScene() {
        return pendingId != 0;
    }

    /**
     * Takes the queued scene; it is also kept as the scene a loading run hands over to.
     */
    public Scene nextScene() {
        if (pendingId == 0) {
            // Without a request, the same scene object is returned again.
            return waiting;
        }
        waiting = createScene(pendingId);
        pendingId = 0;
        return waiting;
    }

    /**
     * Queues the scene that was waiting for the loading to end.
     */
    public void finishLoading() {
        // nextScene must have run first, or waiting is still null.
        pendingId = waiting.getId();
    }

    public void setMode(int mode) {
        loadMode = mode;
    }

    public int currentMode() {
        return loadMode;
    }

    public void setCurrentMode(int mode) {
        loadedMode = mode;
    }

    public int previousMode() {
        return loadedMode;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getTarget() {
        return target;
    }

    /**
     * Back to the main menu, unless another scene was asked for already.
     */
    public void closeMenu() {
        if (pendingId == 0) {
            // Scene 3 is the main menu.
            switchTo(3);
        }
    }

    /**
     * Back to the career hub.
     */
    public static void returnToCareer() {
        switchTo(11);
    }

    /**
     * Starts scene id (the match) and remembers next, the scene the match ends on.
     */
    public static void changeState(int next, int id) {
        // endMatch switches to next once the match is over.
        nextState = next;
        switchTo(id);
    }

    public static void setMenuArgument(int argument) {
        getInstance().menuArgument = argument;
    }

    public boolean hasMenuArgument() {
        // -1 means no argument, so negative arguments can't be passed.
        return menuArgument >= 0;
    }

    public int takeMenuArgument() {
        int a = menuArgument;
        // An argument is read only once.
        menuArgument = -1;
        return a;
    }

    public boolean isResumeNeeded() {
        return resumeNeeded;
    }

    /**
     * The language menu's state after a resume: the logo, waiting for a key.
     */
    public int resumeState() {
        resumeNeeded = false;
        // 4 is the language menu's logo state.
        return 4;
    }

    // ---- options ----

    public void setSound(boolean sound) {
        soundOption = sound ? 1 : 0;
        soundPlayer.setEnabled(sound);
        saveOptions();
    }

    public void toggleSound() {
        // Unlike setSound, a toggle is not saved.
        soundOption ^= 1;
        soundPlayer.setEnabled(soundOption == 1);
    }

    public void saveOptions() {
        LangText.savedLang = LangText.current;
        // Language, sound, vibration: loadGame reads three ints in this order.
        write("pb2options", new int[] { LangText.current, soundOption, vibrationOption });
    }

    // ---- career ----

    public int currentStage() {
        return player.stage;
    }

    /**
     * Starts the match of that stage against its rival; the results open at phase.
     */
    public void enterStage(int stage, int phase) {
        // Mode 1, 10 frames, two bowlers and no target.
        play(1, 10, (byte) 2, 0, phase, Opponents.pick(stage));
    }

    /**
     * Starts a match of the career player against the rival picked; the results open at phase.
     */
    public static void play(int mode, int frames, byte players, int target, int phase, Opponents rival) {
        resetMatch();
        startMatch(player, null, mode, false, frames, rival, players, target);
        setResultPhase((byte) phase);
        // Scene 4 is the match; scene 5 opens when it ends.
        changeState(5, 4);
    }

    /**
     * Enables the shop items by the number of stages unlocked: the first at 5, the second at 9.
     */
    public static void activateShopItems() {
        MenuItem[] items = getInstance().menuItems;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                // Item 0 needs 5 unlocked stages and every later item needs 9.
                items[i].enabled = unlockCount >= (i == 0 ? 5 : 9);
            }
        }
    }

    /**
     * Starts a new career: a fresh character and no unlocks; full also forgets the player.
     */
    public static void reset(boolean full) {
        player = new CharacterData();
        stageIndex = 0;
        unlocked = new int[12];
        // The first stage is always open.
        unlocked[0] = 1;
        unlockCount = 0;
        ShopMenu.unlockLevel = 0;
        if (full) {
            // Without full, hasPlayer keeps its value.
            hasPlayer = false;
        }
        activateShopItems();
    }

    public void commit() {
        save();
    }

    /**
     * Writes the career: the player with records, stage and points, the unlocks and shop state.
     */
    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            CharacterData p = player;
            // The field order must match loadGame exactly; a change to one needs the same change
            // to the other.
            out.writeBoolean(hasPlayer);
            out.writeUTF(p.name);
            out.writeByte(p.iconIndex);
            out.writeInt(p.statusIndex);
            out.writeInt(p.score);
            out.writeInt(p.points);
            out.writeByte(p.firstStat);
            out.writeByte(p.secondStat);
            out.writeByte(p.thirdStat);
            out.writeInt(p.freePoints);
            out.writeInt(p.source);
            out.writeInt(p.gender);
            out.writeInt(p.styleIndex);
            out.writeInt(p.rankIndex);
            out.writeInt(p.stage);
            out.writeInt(p.modeSevenStat);
            out.writeInt(p.modeEightStat);
            for (int i = 0; i < p.records.length; i++) {
                out.writeInt(p.records[i].id);
                out.writeUTF(p.records[i].date);
            }
            out.writeInt(stageIndex);
            out.writeInt(unlockCount);
            for (int i = 0; i < unlocked.length; i++) {
                out.writeByte(unlocked[i]);
            }
            out.writeInt(ShopMenu.unlockLevel);
            // Any failure above is swallowed and nothing is saved or reported.
            writeRecord("pb2career", bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    /**
     * Reads the options and the saved career; without one the player is a default character.
     */
    public void loadGame() {
        int[] options = read("pb2options", 3);
        if (options != null) {
            LangText.savedLang = options[0];
            soundOption = options[1];
            vibrationOption = options[2];
        }
        // Without saved options the defaults of 1 apply.
        soundPlayer.setEnabled(soundOption == 1);
        // Resetting first means a missing or unreadable career leaves a fresh one.
        reset(true);
        try {
            byte[] data = readRecord("pb2career");
            if (data == null) {
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The character is read into p and replaces player only after every field was read.
            // hasPlayer and the statics read before a failure keep their read values.
            CharacterData p = new CharacterData();
            hasPlayer = in.readBoolean();
            p.name = in.readUTF();
            p.iconIndex = in.readByte();
            p.statusIndex = in.readInt();
            p.score = in.readInt();
            p.points = in.readInt();
            p.firstStat = in.readByte();
            p.secondStat = in.readByte();
            p.thirdStat = in.readByte();
            p.freePoints = in.readInt();
            p.source = in.readInt();
            p.gender = in.readInt();
            p.styleIndex = in.readInt();
            p.rankIndex = in.readInt();
            p.stage = in.readInt();
            p.modeSevenStat = in.readInt();
            p.modeEightStat = in.readInt();
            for (int i = 0; i < p.records.length; i++) {
                p.records[i].id = in.readInt();
                p.records[i].date = in.readUTF();
            }
            stageIndex = in.readInt();
            unlockCount = in.readInt();
            for (int i = 0; i < unlocked.length; i++) {
                unlocked[i] = in.readByte();
            }
            ShopMenu.unlockLevel = in.readInt();
            player = p;
            activateShopItems();
        } catch (Exception e) {
        }
    }

    private static void write(String name, int[] values) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i]);
            }
            writeRecord(name, bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    private static int[] read(String name, int count) {
        try {
            byte[] data = readRecord(name);
            if (data == null) {
                return null;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int[] values = new int[count];
            for (int i = 0; i < count; i++) {
                values[i] = in.readInt();
            }
            return values;
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeRecord(String name, byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(name, true);
        // Each store holds one record: the first add makes record 1, and later writes replace it.
        if (rs.getNumRecords() == 0) {
            rs.addRecord(data, 0, data.length);
        } else {
            rs.setRecord(1, data, 0, data.length);
        }
        rs.closeRecordStore();
    }

    private static byte[] readRecord(String name) {
        try {
            // true creates an empty store on the first read, which then gives null.
            RecordStore rs = RecordStore.openRecordStore(name, true);
            byte[] data = rs.getNumRecords() == 0 ? null : rs.getRecord(1);
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- the match ----

    public static void resetMatch() {
        // Fresh frame tables and results for each match.
        Players.list = new Players[] { new Players(), new Players() };
        results = new int[2];
    }

    /**
     * Sets up the match: p1 null means the opponent's rival plays; a target above 0 makes the
     * score itself the result.
     */
    public static void startMatch(CharacterData p0, CharacterData p1, int mode, boolean flag, int frames,
            Opponents opponent, byte players, int target) {
        if (!hasPlayer) {
            // This renames the career player, whichever character p0 is.
            player.name = LangText.get(366);
        }
        matchPlayers[0] = p0;
        // opponent must not be null even when p1 is given, since its index is read.
        matchPlayers[1] = p1 != null ? p1 : opponent.rival;
        matchMode = mode;
        frameCount = frames;
        playerCount = players;
        matchTarget = target;
        resultItem = opponent.index;
    }

    public static CharacterData getPlayer(byte i) {
        return matchPlayers[i];
    }

    public static int getMode() {
        return matchMode;
    }

    public static int getFrameCount() {
        return frameCount;
    }

    public static int getPlayerCount() {
        return playerCount;
    }

    public static int getMatchTarget() {
        return matchTarget;
    }

    public static int getResult(byte i) {
        return results[i];
    }

    public static boolean isWinner(byte i) {
        // With a target, reaching it wins; otherwise only result 1 wins, and an equal score (2)
        // does not.
        return matchTarget > 0 ? results[i] >= matchTarget : results[i] == 1;
    }

    public static void setResultPhase(byte phase) {
        resultPhase = phase;
    }

    public static byte getResultPhase() {
        return resultPhase;
    }

    public static int getResultItem() {
        return resultItem;
    }

    /**
     * The character for quick-game slot i: the career player, or a rival picked as the opponent.
     */
    public CharacterData quickGamePlayer(byte i) {
        if (i == 0) {
            return player;
        }
        return Opponents.pick(false).rival;
    }

    /**
     * Ends the match: the scores go to the players, the results are set (1 win, 0 loss, 2 equal,
     * or the score when there is a target), each bowler's best score and the player's bests are
     * kept and saved, and the scene named by changeState opens.
     */
    public static void endMatch() {
        int[] scores = new int[2];
        // Only the bowlers who played are scored; with one bowler scores[1] stays 0.
        for (int i = 0; i < playerCount; i++) {
            scores[i] = Players.list[i].total(frameCount);
            matchPlayers[i].score = scores[i];
            if (scores[i] > matchPlayers[i].points) {
                matchPlayers[i].points = scores[i];
            }
        }
        // Both results are always set; with one bowler and no target both become 1.
        for (int i = 0; i < 2; i++) {
            int other = scores[1 - i];
            if (matchTarget > 0) {
                results[i] = scores[i];
            } else if (playerCount < 2 || scores[i] > other) {
                results[i] = 1;
            } else {
                // Equal scores give 2; a lower score gives 0.
                results[i] = scores[i] == other ? 2 : 0;
            }
        }
        CharacterData p = matchPlayers[0];
        // Modes 7 and 8 keep player 0's best score in that mode.
        if (matchMode == 7 && scores[0] > p.modeSevenStat) {
            p.modeSevenStat = scores[0];
        }
        if (matchMode == 8 && scores[0] > p.modeEightStat) {
            p.modeEightStat = scores[0];
        }
        // Saved before the switch so the bests are stored even if the next scene fails.
        save();
        switchTo(nextState);
    }
}
