package kr.co.dranevel.me.framework;

import common.GameState;

/**
 * One screen of the game loop. GameState.createScene gives each scene its id, the resource target
 * it needs and the loading mode that brings that target in.
 */
public abstract class Scene {
	private int id;
	private int target;
	private int mode;

	/**
	 * Set by GameState.createScene before init runs.
	 */
	public final void setup(int id, int target, int mode) {
		this.id = id;
		this.target = target;
		this.mode = mode;
	}

	public final int getId() {
		return id;
	}

	public final int getTarget() {
		return target;
	}

	public final int getMode() {
		return mode;
	}

	/**
	 * Final, so a subclass does its setup in enter.
	 */
	public final void init() {
		enter();
	}

	/**
	 * The result of handleKeyPress is dropped here.
	 */
	public final void keyPressed(int keyCode) {
		handleKeyPress(keyCode);
	}

	public void keyReleased(int keyCode) {
	}

	public void pause() {
	}

	/**
	 * Called when the canvas is shown again. Past the boot scenes (loading and language) the game
	 * comes back on the logo of scene 2, which waits for a key.
	 */
	public void resume() {
		// Scenes 0 to 2 stay where they are, so resuming on the logo does not switch again. The
		// flag is set before the switch.
		if (id > 2) {
			GameState.getInstance().resumeNeeded = true;
			GameState.switchTo(2);
		}
	}

	public void enter() {
	}

	public void update() {
	}

	public void render() {
	}

	public boolean handleKeyPress(int keyCode) {
		return true;
	}
}
