/*
 * Plays one sound-bank clip at a time through the platform AudioClip API. Each clip is loaded
 * afresh from the path SoundBank resolves just before it plays. playSound first stops any music
 * and the previously playing clip, then starts the new one and records its index. Disabling or
 * resetting stops everything.
 */
package external.sound;

import com.samsung.util.AudioClip;

import external.soundbanks.SoundBank;

public class SoundPlayer {
	private AudioClip[] clips = new AudioClip[16];
	private AudioClip music;
	private boolean enabled = true;
	/**
	 * Static, so every player instance shares it; -1 means no clip is recorded as playing.
	 */
	private static int playingIndex = -1;

	SoundBank soundBank;

	public final void setSoundBank(SoundBank soundBank) {
		this.soundBank = soundBank;
	}

	public final void reset() {
		stopAll();
	}

	final void loadClip(int i) {
		String s = SoundBank.getResourcePath(i);
		try {
			// A failed load leaves the slot null, which playSound checks before playing.
			if (s.indexOf(".mmf") > 0) {
				clips[i] = new AudioClip(1, s);
			} else {
				clips[i] = new AudioClip(3, s);
			}
		} catch (Exception e) {
		}
	}

	public final void setEnabled(boolean enabled) {
		stopAll();
		this.enabled = enabled;
	}

	public final void play(int i) {
		playSound(i, false);
	}

	public final void playSound(int i, boolean loop) {
		if (!enabled || i == -1) {
			return;
		}
		try {
			stopMusic();
			if (playingIndex >= 0) {
				stopClip(playingIndex);
			}
			loadClip(i);
			// Cleared before the null check so that a failed load leaves no stale index behind.
			playingIndex = -1;
			if (clips[i] == null) {
				return;
			}
			clips[i].play(loop ? 254 : 1, 5);
			playingIndex = i;
		} catch (Exception e) {
		}
	}

	public final void stopClip(int i) {
		if (clips[i] == null) {
			return;
		}
		try {
			playingIndex = -1;
			clips[i].stop();
			clips[i] = null;
		} catch (Exception e) {
		}
	}

	public final void stopAll() {
		for (int i = 0; i < 16; ++i) {
			stopClip(i);
		}
		stopMusic();
	}

	public final void stopMusic() {
		if (music == null) {
			return;
		}
		try {
			music.stop();
		} catch (Exception e) {
		}
		music = null;
	}
}
