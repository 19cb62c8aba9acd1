/*
 * Game canvas that swaps scenes for GameState. It keeps a static instance, so the static accessors
 * for the MIDlet and its properties only work after the constructor has run. Each frame it hands
 * the Graphics to the shared CanvasHelper. When GameState has a next scene, it shows that scene
 * directly if its target is 0 or already current. Otherwise it records the scene's target and
 * mode, takes a further queued scene, and shows scene 1 instead.
 */
package base;

import common.GameState;
import common.ScreenMetrics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import kr.co.dranevel.me.framework.GameLoopCanvas;
import kr.co.dranevel.me.framework.MMIDlet;
import kr.co.dranevel.me.framework.Scene;

public final class MainCanvas extends GameLoopCanvas {
    public static MainCanvas instance;
    private GameState gameState;
    /**
     * -1 means the real canvas size is used. Any other value overrides getWidth or getHeight.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;

    public MainCanvas() {
        super(70, -1, -1, Graphics.HCENTER | Graphics.VCENTER);
        instance = this;
        this.gameState = GameState.getInstance();
        this.gameState.setSize(super.width, super.height);
        this.gameState.setMode(2);
        GameState.init();
    }

    @Override
    protected final void renderFrame(Graphics g) {
        this.gameState.getCanvasHelper().setGraphics(g);
    }

    @Override
    protected final void updateFrame() {
        if (this.gameState.hasNextScene()) {
            Scene scene = this.gameState.nextScene();
            if (isTargetLoaded(scene)) {
                setScene(scene);
                return;
            }
            // Target not yet loaded: its target and mode are stored, another queued scene is
            // consumed, and scene 1 is shown in between.
            this.gameState.setTarget(scene.getTarget());
            this.gameState.setMode(scene.getMode());
            this.gameState.nextScene();
            setScene(this.gameState.createScene(1));
        }
    }

    /**
     * Target 0 always counts as loaded.
     */
    private boolean isTargetLoaded(Scene scene) {
        if (scene.getTarget() == 0 || scene.getTarget() == this.gameState.getTarget()) {
            return true;
        }
        return false;
    }

    public static MMIDlet getMidlet() {
        return instance.midlet;
    }

    public static String getDemoProperty() {
        return ((MIDlet) instance.midlet).getAppProperty("HO-Demo");
    }

    @Override
    public final void onStart() {
        ScreenMetrics.started = true;
        if (super.scene != null) {
            super.scene.resume();
        }
    }

    @Override
    public final void onPause() {
        if (super.scene != null) {
            this.gameState.soundPlayer.stopAll();
        }
    }

    @Override
    public final int getWidth() {
        if (screenWidth != -1) {
            return screenWidth;
        }
        return super.getWidth();
    }

    @Override
    public final int getHeight() {
        if (screenHeight != -1) {
            return screenHeight;
        }
        return super.getHeight();
    }
}
