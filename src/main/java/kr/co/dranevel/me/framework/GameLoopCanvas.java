/*
 * Drives a fixed-rate game loop on a MIDP GameCanvas. A single thread requests a repaint, waits
 * for it to finish and sleeps whatever remains of frameDelay. Each paint hands queued key events,
 * then update and render, to the current Scene. Key callbacks only record the last key and two
 * flags, so the scene sees them on the next paint. The constructor sets the shared ScreenMetrics
 * flags from the play-area size, and quit makes the next paint drop the scene and end the MIDlet.
 */
package kr.co.dranevel.me.framework;

import common.GameState;
import common.ScreenMetrics;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameLoopCanvas extends GameCanvas implements Runnable {
	public MMIDlet midlet;
	public int width;
	public int height;
	public int centerX;
	public int offsetX;
	public int offsetY;
	public Scene scene;
	private Thread mainThread;
	private int frameDelay;
	private boolean keyDown;
	private boolean keyUpPending;
	private int lastKey;
	private boolean quitting;
	/**
	 * Paint time in milliseconds; 0 until the first paint, which therefore skips the stall check.
	 */
	long lastPaintTime = 0;

	// moves the stall check in paint() forward by 2 seconds per step
	public final void addDelay(int steps) {
		lastPaintTime += 2000 * steps;
	}

	public GameLoopCanvas() {
		super(false);
		this.setFullScreenMode(true);
	}

	/**
	 * A negative width or height means the full canvas size; a width of 176 on a 240-wide canvas
	 * with HCENTER gives offsetX 32.
	 */
	public GameLoopCanvas(int frameDelay, int width, int height, int alignment) {
		super(false);
		this.setFullScreenMode(true);

			this.frameDelay = frameDelay;
			if (width < 0) {
				width = this.getWidth();
			}
			if (height < 0) {
				height = this.getHeight();
			}
			this.width = width;
			this.height = height;
			this.centerX = width >> 1;
			ScreenMetrics.screenHeight = this.height;
			if (this.width < 176) {
				ScreenMetrics.smallScreen = true;
			}
			if (this.width > this.height) {
				if (this.width < 240) {
					ScreenMetrics.narrowLandscape = true;
				}
			}

			this.offsetY = 0;

			offsetX = 0;
			if ((alignment & Graphics.HCENTER) == Graphics.HCENTER) {
				offsetX = (this.getWidth() - this.width) >> 1;
			} else if ((alignment & Graphics.RIGHT) == Graphics.RIGHT) {
				offsetX = this.getWidth() - this.width;
			}
			if ((alignment & Graphics.VCENTER) == Graphics.VCENTER) {
				this.offsetY = (this.getHeight() - this.height) >> 1;
			} else if ((alignment & Graphics.BOTTOM) == Graphics.BOTTOM) {
				this.offsetY = (this.getHeight() - this.height);
			}
			this.keyDown = false;

			this.scene = null;
			this.mainThread = null;
			this.quitting = false;

	}

	public final void setScene(Scene scene) {
		this.scene = scene;
		// init runs before needsRefresh is raised; the paint thread calls the new scene from its
		// next frame.
		this.scene.init();
		ScreenMetrics.needsRefresh = true;
	}

	public void onStart() {
	}

	public void onPause() {
		if (this.scene != null) {
			this.scene.pause();
		}
	}

	public final void start(MMIDlet mainMidlet) {
		this.midlet = mainMidlet;
		Display.getDisplay(mainMidlet).setCurrent(this);
		this.startThread();
	}

	public final void quit() {
		this.onPause();
		this.quitting = true;
	}

	public final void startThread() {

		synchronized (this) {
			if (this.mainThread == null) {
				this.mainThread = new Thread(this);
				this.mainThread.start();
			}
		}
		this.onStart();
	}

	/**
	 * A press cancels any release not yet delivered; both reach the scene during paint, together
	 * with lastKey.
	 */
	protected final void keyPressed(int keyCode) {
		this.lastKey = keyCode;

		ScreenMetrics.needsRefresh = true;

		this.keyDown = true;
		this.keyUpPending = false;
	}

	protected final void keyReleased(int keyCode) {
		// The release is reported to the scene with lastKey, not with this keyCode.
		this.keyUpPending = true;
	}

	private static boolean isDigitKey(int keyCode) {
		return keyCode >= '0' && keyCode <= '9';
	}

	/**
	 * Digit, star, pound and the soft keys map to -1 so they are never read as directions or fire;
	 * a platform exception also gives -1.
	 */
	public final int getGameAction(int keyCode) {
		try {
			if (isDigitKey(keyCode) || keyCode == KEY_POUND || keyCode == KEY_STAR
					|| keyCode == ScreenMetrics.leftSoftKey || keyCode == ScreenMetrics.rightSoftKey) {
				return -1;
			}

			return super.getGameAction(keyCode);
		} catch (Exception e) {
			return -1;
		}
	}

	protected final void hideNotify() {
		this.onPause();
	}

	protected final void showNotify() {
		this.onStart();
	}

	public final void run() {
		// Each pass is one frame; the loop ends when paint clears mainThread after quit.
		while (this.mainThread != null) {
			this.waitRemaining(this.frameDelay);
		}
	}

	public final void paint(Graphics g) {

		if (!this.quitting) {

			long currentPaintTime = System.currentTimeMillis();
			// treat a long gap between frames as a pause and resume
			if (lastPaintTime != 0 && (currentPaintTime - lastPaintTime) > 2000) {
				hideNotify();
				showNotify();
			}
			lastPaintTime = currentPaintTime;
			g.translate(this.offsetX, this.offsetY);
			g.setClip(0, 0, this.width, this.height);
			this.renderFrame(g);
			if (this.scene != null) {
				// For scene 4 on wide canvases the height shrinks by 32 while that scene updates
				// and renders, and it is restored to the full screen height after updateFrame.
				if (this.width >= 240) {
					if (this.scene.getId() == 4) {
						this.height = ScreenMetrics.screenHeight - 32;

						this.centerX = this.width >> 1;
						GameState.instance.getCanvasHelper().setSize(this.width, this.height);
					}

				}
				if (this.keyDown) {
					this.scene.keyPressed(this.lastKey);
					this.keyDown = false;
				}

				if (this.keyUpPending) {
					this.scene.keyReleased(this.lastKey);
					this.keyUpPending = false;
				}
				this.scene.update();
				this.scene.render();

			}
			this.updateFrame();

			if (this.width >= 240
					&& this.height != ScreenMetrics.screenHeight) {
				this.height = ScreenMetrics.screenHeight;
				this.centerX = this.width >> 1;
				GameState.instance.getCanvasHelper().setSize(this.width, this.height);
			}
		} else {
			// Quitting completes on the paint pass: clearing mainThread stops run, then the MIDlet
			// is destroyed.
			this.scene = null;
			this.mainThread = null;
			this.midlet.notifyDestroyed();
		}
	}

	protected void renderFrame(Graphics g) {
	}

	protected void updateFrame() {
	}

	private void flush() {
		repaint();
		// serviceRepaints blocks until the pending paint has run, so the timing in waitRemaining
		// includes the paint.
		super.serviceRepaints();
	}

	/**
	 * The repaint time counts against delay: an 80 ms delay with a 30 ms paint waits 50 ms, and a
	 * paint that takes longer than delay only yields.
	 */
	private void waitRemaining(long delay) {
		long start = System.currentTimeMillis();
		this.flush();
		long elapsed = System.currentTimeMillis() - start;
		try {
			if (elapsed < delay) {
				synchronized (this) {
					this.wait(delay - elapsed);
				}
			} else {
				Thread.yield();
			}
		} catch (Exception e) {
		}
	}
}
