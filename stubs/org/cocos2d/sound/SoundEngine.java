// Stand-in for the cocos2d engine (not in any registry): effects through Android's SoundPool,
// loops through MediaPlayer, from raw resource ids.
package org.cocos2d.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundEngine {
    private static final SoundEngine sEngine = new SoundEngine();

    private SoundPool pool;
    private final Map<Integer, Integer> sounds = new HashMap<Integer, Integer>();
    private MediaPlayer player;

    public static SoundEngine sharedEngine() {
        return sEngine;
    }

    public synchronized void preloadSound(Context context, int resId) {
        if (pool == null) {
            pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        }
        if (!sounds.containsKey(resId)) {
            sounds.put(resId, pool.load(context, resId, 1));
        }
    }

    public synchronized void playSound(Context context, int resId, boolean loop) {
        if (loop) {
            if (player != null) {
                player.release();
            }
            player = MediaPlayer.create(context, resId);
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
            return;
        }
        preloadSound(context, resId);
        pool.play(sounds.get(resId), 1f, 1f, 1, 0, 1f);
    }
}
