package common;

import base.Sprites;

import external.soundbanks.SoundBank;

import javax.microedition.lcdui.Image;

import kr.co.dranevel.me.util.FontManager;

/**
 * The images the screens draw, loaded step by step by LoadingScreen: the menus' images at boot,
 * the lane and ball for the match, and the results' pictures.
 */
public final class Assets {
    public static String langCode;
    public Image splash;
    public Image logo;
    public Image[] icons;
    public Image upperPanel;
    public Image bottomPanel;
    public Image leftCorner;
    public Image rightCorner;
    public Image topLabel;
    public Image bottomLabel;
    public Image resultPanel;
    public SpritePart[] sprites;

    /**
     * Any failure gives null, so every image field here may be null.
     */
    static Image image(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Group 0 is the splash, 1 the logo and 2 the character icons.
     */
    public void loadGroup(int group) {
        switch (group) {
            case 0:
                splash = image("/splash.png");
                break;
            case 1:
                logo = image("/logo.png");
                break;
            case 2:
                Image strip = image("/icons.png");
                // Square icons side by side, each as wide as the strip is tall. A 16 px strip puts
                // icon i at x = 16i. A missing file gives a null strip, which throws here.
                int size = strip.getHeight();
                icons = new Image[ScreenMetrics.iconCount];
                for (int i = 0; i < icons.length; i++) {
                    // The strip must be at least iconCount * size wide, or createImage throws.
                    icons[i] = Image.createImage(strip, i * size, 0, size, size, 0);
                }
                break;
        }
    }

    /**
     * The pictures of the result and exit screens.
     */
    public void loadAllGroups() {
        Sprites.winImage = image("/win.png");
        Sprites.loseImage = image("/lose.png");
        // Sprites keeps its own logo apart from this class's logo field.
        Sprites.loadLogo();
    }

    public void loadMisc() {
        Sprites.loadLogo();
    }

    public void loadSound() {
        GameState.getInstance().soundPlayer.setSoundBank(new SoundBank());
    }

    public void loadImageSet1() {
        loadGroup(0);
        loadGroup(1);
    }

    public void loadImageSet2() {
        loadGroup(2);
        loadAllGroups();
    }

    /**
     * The match's images: 0 and 1 the lane, 2 its corners, 3 its labels, 4 the result panel and
     * 5 the ball's sprites.
     */
    public void loadSpriteSet(int set) {
        switch (set) {
            case 0:
                upperPanel = image("/upper.png");
                break;
            case 1:
                bottomPanel = image("/bottom.png");
                break;
            case 2:
                leftCorner = image("/lcorner.png");
                rightCorner = image("/rcorner.png");
                break;
            case 3:
                topLabel = image("/toplabel.png");
                bottomLabel = image("/bottomlabel.png");
                break;
            case 4:
                resultPanel = image("/result.png");
                break;
            case 5:
                loadAllSprites();
                break;
        }
    }

    /**
     * The ball's sprite parts: a count byte, then the parts.
     */
    public void loadAllSprites() {
        byte[] b = ScreenMetrics.readBytes("/ball.spr");
        // The count byte is signed, so there can be at most 127 parts.
        sprites = new SpritePart[b[0]];
        int offset = 1;
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new SpritePart();
            // read returns the bytes it used, so each part starts where the previous one ended.
            offset += sprites[i].read(b, offset);
        }
    }

    /**
     * Only the lane images go; the ball's sprites and the menu images stay loaded.
     */
    public void releaseSprites() {
        upperPanel = null;
        bottomPanel = null;
        leftCorner = null;
        rightCorner = null;
        topLabel = null;
        bottomLabel = null;
        resultPanel = null;
    }

    public void loadFonts() {
        for (byte i = 0; i < 8; i++) {
            // The fonts returned are not kept here; only the calls matter.
            FontManager.getInstance().getFont(i);
        }
    }
}
