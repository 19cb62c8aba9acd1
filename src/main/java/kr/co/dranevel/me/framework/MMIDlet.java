package kr.co.dranevel.me.framework;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet base that owns the game loop canvas; the subclass hands the canvas over with
 * setCanvas(canvas) and starts or resumes it with startCanvas().
 */
public abstract class MMIDlet extends MIDlet {
	private GameLoopCanvas canvas;

	/**
	 * Must run before startCanvas, pauseApp or destroyApp, each of which uses the canvas.
	 */
	protected final void setCanvas(GameLoopCanvas canvas) {
		this.canvas = canvas;
	}

	protected final void startCanvas() {
		canvas.start(this);
	}

	public void pauseApp() {
		canvas.onPause();
	}

	/**
	 * Ends the game loop; the paint thread then calls notifyDestroyed.
	 */
	public void destroyApp(boolean unconditional) {
		canvas.quit();
	}
}
