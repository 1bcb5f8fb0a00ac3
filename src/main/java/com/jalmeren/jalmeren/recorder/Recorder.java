/*
 * Uses MediaRecorder and MediaPlayer on one file path. record() writes the microphone to that file
 * as AAC in MPEG-4, stop() ends recording, and play() plays the same file back. The caller sets
 * the path, an optional AudioManager, the slider and the labels, then calls setupPlayer() to reset
 * them; every view is optional and null-checked. A main-thread Handler runs one ticker per mode
 * that refreshes the labels and slider every TICK_MS while the recorder or player exists. record()
 * releases any player before it starts.
 */
package com.jalmeren.jalmeren.recorder;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmeren.jalmeren.views.BaseView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Records a voice note to a file and plays it back. While recording, the time label shows the
 * elapsed time; while playing, the slider follows (and can seek) the playback and the labels show
 * the elapsed and remaining time. The listener's audioFinished() runs when playback reaches the
 * end.
 */
public class Recorder {

    /**
     * Five label updates per second.
     */
    private static final int TICK_MS = 200;

    private BaseView listener;
    private String recordFilePath;
    private AudioManager audioManager;
    private SeekBar currentTimeSlider;
    private TextView currentTimeLabel;
    private TextView remainingTimeLabel;

    /**
     * Non-null only from a successful start until release; recordTicker stops once it is null.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Non-null from a successful prepare until release, which also happens when playback
     * completes.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Wall-clock start time; the recording label shows System.currentTimeMillis() minus this.
     */
    private long recordStartedAt;
    /**
     * Main looper, so the tickers can update the slider and labels.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder != null) {
                setLabel(currentTimeLabel, System.currentTimeMillis() - recordStartedAt);
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    private final Runnable playTicker = new Runnable() {
        @Override
        public void run() {
            // Stops reposting once playback ends or the player is released.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                showPlayerPosition();
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public void setListener(BaseView listener) {
        this.listener = listener;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public void setCurrentTimeSlider(SeekBar currentTimeSlider) {
        this.currentTimeSlider = currentTimeSlider;
    }

    public void setCurrentTimeLabel(TextView currentTimeLabel) {
        this.currentTimeLabel = currentTimeLabel;
    }

    public void setRemainingTimeLabel(TextView remainingTimeLabel) {
        this.remainingTimeLabel = remainingTimeLabel;
    }

    /** Resets the slider and labels and lets the slider seek during playback. */
    public void setupPlayer() {
        if (currentTimeSlider != null) {
            currentTimeSlider.setProgress(0);
            currentTimeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek; the ticker's own setProgress calls arrive with
                    // fromUser false. Progress is in milliseconds, because play() sets the maximum
                    // to the duration.
                    if (fromUser && mediaPlayer != null) {
                        mediaPlayer.seekTo(progress);
                        showPlayerPosition();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        setLabel(currentTimeLabel, 0);
        // When one label serves as both, it is set only once.
        if (remainingTimeLabel != currentTimeLabel) {
            setLabel(remainingTimeLabel, 0);
        }
    }

    /** Starts recording into the record file, replacing an earlier recording. */
    public void record() {
        // Releasing both first frees the microphone and any playback before a new take.
        releasePlayer();
        releaseRecorder();
        if (recordFilePath == null) {
            return;
        }
        File file = new File(recordFilePath);
        // The old take is deleted before the recorder opens the same path.
        if (file.exists()) {
            file.delete();
        }
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(recordFilePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordStartedAt = System.currentTimeMillis();
            if (currentTimeSlider != null) {
                currentTimeSlider.setProgress(0);
            }
            handler.post(recordTicker);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failed setup leaves mediaRecorder null. The ticker was never posted, and a later
            // stop() does nothing.
            releaseRecorder();
        }
    }

    /** Stops recording and keeps the file. */
    public void stop() throws IOException {
        // The ticker is removed first, so it cannot read the recorder while it is being released.
        handler.removeCallbacks(recordTicker);
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop() right after start() leaves no valid audio; drop the empty file.
                new File(recordFilePath).delete();
            }
            releaseRecorder();
        }
    }

    /** Plays the recorded file from the start. */
    public void play() {
        releasePlayer();
        // Nothing to play when no path is set or nothing has been recorded yet.
        if (recordFilePath == null || !new File(recordFilePath).exists()) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(recordFilePath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            // prepare() runs synchronously; a file that can't be read is released and playback is
            // skipped.
            e.printStackTrace();
            releasePlayer();
            return;
        }
        if (audioManager != null) {
            // Asks for transient focus without a listener; releasePlayer abandons it.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        if (currentTimeSlider != null) {
            // The slider range is the duration in milliseconds, so its progress maps directly to
            // seekTo positions.
            currentTimeSlider.setMax(mediaPlayer.getDuration());
            currentTimeSlider.setProgress(0);
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The ticker is stopped and the slider filled, so the end state shows full length.
                // The player is released before audioFinished, so the listener may call play()
                // again.
                handler.removeCallbacks(playTicker);
                if (currentTimeSlider != null) {
                    currentTimeSlider.setProgress(currentTimeSlider.getMax());
                }
                releasePlayer();
                if (listener != null) {
                    listener.audioFinished();
                }
            }
        });
        mediaPlayer.start();
        // Posted after start(), so the first tick sees isPlaying() true.
        handler.post(playTicker);
    }

    /** Stops playback. */
    public void stopPlayer() throws IOException {
        // Unlike completion, a manual stop neither calls audioFinished nor moves the slider.
        handler.removeCallbacks(playTicker);
        releasePlayer();
    }

    private void showPlayerPosition() {
        if (mediaPlayer == null) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (currentTimeSlider != null) {
            currentTimeSlider.setProgress(position);
        }
        // With a separate remaining label, a duration of 65000 ms at position 20000 ms shows 00:20
        // and -00:45. With a shared or absent one, only the position is shown.
        if (remainingTimeLabel != null && remainingTimeLabel != currentTimeLabel) {
            setLabel(currentTimeLabel, position);
            setRemainingLabel(remainingTimeLabel, duration - position);
        } else {
            setLabel(currentTimeLabel, position);
        }
    }

    private static void setLabel(TextView label, long millis) {
        if (label != null) {
            label.setText(format(millis));
        }
    }

    private static void setRemainingLabel(TextView label, long millis) {
        if (label != null) {
            label.setText("-" + format(millis));
        }
    }

    private static String format(long millis) {
        // Negative values are clamped to zero. 125400 ms is 125 s, shown as 02:05; minutes are not
        // capped at 59, so 3700 s shows 61:40.
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // isPlaying() and stop() throw IllegalStateException in some player states. The
                // exception is ignored so that release() still runs.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
            // Runs on every release of a player, pairing with the focus request in play().
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }
        }
    }
}
