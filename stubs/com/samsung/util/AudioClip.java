/*
 * Stand-in for a phone maker's AudioClip API, which no package serves. It hands the clip to the
 * MMAPI player that MicroEmulator provides.
 */
package com.samsung.util;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class AudioClip {
    public static final int TYPE_MMF = 1;
    public static final int TYPE_MIDI = 2;
    public static final int TYPE_WAV = 3;

    private Player player;

    /**
     * Opens the clip resource; a missing resource throws, as the phone's API does.
     */
    public AudioClip(int type, String path) throws java.io.IOException {
        InputStream in = AudioClip.class.getResourceAsStream(path);
        if (in == null) {
            throw new java.io.IOException(path);
        }
        String contentType = path.endsWith(".mid") ? "audio/midi" : path.endsWith(".amr") ? "audio/amr" : "audio/x-wav";
        try {
            player = Manager.createPlayer(in, contentType);
        } catch (Exception e) {
            throw new java.io.IOException(e.toString());
        }
    }

    /**
     * Plays the clip loop times (255 and above loop forever) at a volume from 0 to 5.
     */
    public void play(int loop, int volume) {
        try {
            player.setLoopCount(loop >= 255 ? -1 : loop);
            player.start();
        } catch (Exception e) {
        }
    }

    public void stop() {
        try {
            player.stop();
            player.close();
        } catch (Exception e) {
        }
    }
}
