package kr.co.dranevel.me.framework;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet base that owns the game loop canvas; the subclass hands the canvas over with a(canvas)
 * and starts or resumes it with a().
 */
public abstract class MMIDlet extends MIDlet {
	private GameLoopCanvas canvas;

	protected final void a(GameLoopCanvas canvas) {
		this.canvas = canvas;
	}

	protected final void a() {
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
