/*
 * Stand-in for a phone maker's AudioClip API, which no package serves. It reads the clip and
 * hands it to the MMAPI player that MicroEmulator provides.
 */
package com.samsung.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class AudioClip {
    private byte[] data;
    private String contentType;
    private Player player;

    /**
     * Reads the clip resource; a missing resource throws, as the phone's API does.
     */
    public AudioClip(int type, String path) throws IOException {
        InputStream in = AudioClip.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        data = out.toByteArray();
        contentType = path.endsWith(".mid") ? "audio/midi" : "audio/x-wav";
    }

    /**
     * Plays the clip loop times (255 and above loop forever); the volume runs from 0 to 5. A phone
     * without an audio device stays silent.
     */
    public void play(int loop, int volume) {
        try {
            // This stub ignores volume and plays at the player's default level, unlike the phone's
            // API.
            player = Manager.createPlayer(new ByteArrayInputStream(data), contentType);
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
