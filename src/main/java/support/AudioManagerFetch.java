package support;

import android.content.Context;
import android.media.AudioManager;

import app.util.CommonUtils;

import common.Latch;

/**
 * Fetches the audio manager on a background thread for CommonUtils.getAudioManager and opens the
 * latch the caller waits on.
 */
public final class AudioManagerFetch implements Runnable {
    public final Context context;
    public final Latch latch;
    public final int kind;

    public AudioManagerFetch(Context context, Latch latch, int kind) {
        this.context = context;
        this.latch = latch;
        this.kind = kind;
    }

    @Override
    public void run() {
        CommonUtils.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        latch.open();
    }
}
