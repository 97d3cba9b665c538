/*
 * Keeps one MediaPlayer for the app inside a lazily made singleton that holds the application
 * context. Each play first stops and releases the current player, so a new sound cuts off the old
 * one. Play and stop share the instance lock.
 */
package rx.lxy.base.utils.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one sound from the assets at a time: a one-shot cue or a looping wait sound until stop().
 */
public class AssetPlayerManager {
    private static AssetPlayerManager sInstance;
    private final Context mContext;
    private MediaPlayer mPlayer;

    private AssetPlayerManager(Context context) {
        // Holding the application context keeps the singleton from pinning an activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized AssetPlayerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AssetPlayerManager(context);
        }
        return sInstance;
    }

    public void playAsset(String assetPath) {
        playAsset(assetPath, false);
    }

    public synchronized void playAsset(String assetPath, boolean loop) {
        stop();
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor fd = mContext.getAssets().openFd(assetPath)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setLooping(loop);
            player.prepare();
            player.start();
            // Only a player that actually started is kept. On any failure it is released, and
            // mPlayer stays null from the earlier stop.
            mPlayer = player;
        } catch (IOException | RuntimeException e) {
            Log.e("AssetPlayerManager", "cannot play " + assetPath + ": " + e);
            player.release();
        }
    }

    public synchronized void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
