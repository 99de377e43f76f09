/*
 * Inflates its layout and wires every control to the PlayBack taken from a PlayerConfig. The
 * buttons send commands, and the seek bars send a seek on release or a volume change while
 * dragging. Callers push state in through setAudioModel, the icon setters, the time and progress
 * setters, and setVolume. setPlayerConfig must come before any control is used, because every
 * listener calls playBack.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.utills.AppUtils;

import java.text.DecimalFormat;

/**
 * The full player: collapse arrow, logo, title and date, progress (seekable, in percent) with
 * elapsed and remaining time, speed / -15 s / play-pause / +15 s / next, and the volume.
 */
public class CustomPlayerViewLarge extends LinearLayout {
    /**
     * Tapping the speed label steps through these in order and wraps from the last back to the
     * first.
     */
    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f};
    /**
     * Sent to forward as +15000 or -15000 milliseconds.
     */
    private static final int SKIP_MS = 15000;
    public final MazImageView ivLogoLarge;
    public final ImageView ivCollapse;
    private final TextView tvTitleLarge, tvDateLarge, tvPosition, tvRemaining, tvSpeed;
    private final ImageView ivPlayLarge;
    private final SeekBar sbProgress, sbVolume;
    /**
     * Null until setPlayerConfig runs.
     */
    private PlayBack playBack;
    /**
     * Saved from the current item so the next button can hand it to playNext.
     */
    private String identifier;
    /**
     * Index into SPEEDS, with 0 meaning 1x.
     */
    private int speedIndex;

    public CustomPlayerViewLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.custom_player_view_large, this);
        ivCollapse = findViewById(R.id.ivCollapse);
        ivLogoLarge = findViewById(R.id.ivLogoLarge);
        tvTitleLarge = findViewById(R.id.tvTitleLarge);
        tvDateLarge = findViewById(R.id.tvDateLarge);
        tvPosition = findViewById(R.id.tvPosition);
        tvRemaining = findViewById(R.id.tvRemaining);
        tvSpeed = findViewById(R.id.tvSpeed);
        ivPlayLarge = findViewById(R.id.ivPlayLarge);
        sbProgress = findViewById(R.id.sbProgress);
        sbVolume = findViewById(R.id.sbVolume);
        // The choice follows the player's real state rather than the icon shown.
        ivPlayLarge.setOnClickListener(v -> {
            if (playBack.isPlaying()) playBack.pause(false);
            else playBack.play(false);
        });
        findViewById(R.id.tvRewind).setOnClickListener(v -> playBack.forward(-SKIP_MS));
        findViewById(R.id.tvForward).setOnClickListener(v -> playBack.forward(SKIP_MS));
        findViewById(R.id.tvNext).setOnClickListener(v -> playBack.playNext(identifier));
        // For example, with index 3 (2x), (3 + 1) % 4 gives 0, which is back to 1x.
        tvSpeed.setOnClickListener(v -> setSpeed((speedIndex + 1) % SPEEDS.length));
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser ignores the setProgress calls from setVolume and setPlayerConfig, so
                // those never echo back as volume commands.
                if (fromUser && seekBar == sbVolume) playBack.setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once on release rather than on every move, using the bar's value on the
                // same percent scale that setAudioProgress writes.
                if (seekBar == sbProgress) playBack.seek(seekBar.getProgress());
            }
        };
        sbProgress.setOnSeekBarChangeListener(seekListener);
        sbVolume.setOnSeekBarChangeListener(seekListener);
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        playBack = playerConfig.getPlayBack();
        // One feed colour tints the play icon, the four text buttons and both seek bars.
        int color = CachingManager.getColor(playerConfig.getFeed().getButtonColor());
        ivPlayLarge.setColorFilter(color);
        for (int id : new int[]{R.id.tvSpeed, R.id.tvRewind, R.id.tvForward, R.id.tvNext})
            ((TextView) findViewById(id)).setTextColor(color);
        ColorStateList tint = ColorStateList.valueOf(color);
        sbProgress.setProgressTintList(tint);
        sbProgress.setThumbTintList(tint);
        sbVolume.setProgressTintList(tint);
        sbVolume.setThumbTintList(tint);
        // The max is set before the progress because a SeekBar clamps progress to its current max;
        // in the reverse order a volume above the old max would be cut.
        sbVolume.setMax(playerConfig.getMaxVolume());
        sbVolume.setProgress(playerConfig.getCurrentVolume());
    }

    public void setAudioModel(CurrentAudio audio) {
        identifier = audio.getIdentifier();
        tvTitleLarge.setText(audio.getTitle());
        tvDateLarge.setText(audio.getDateLabel());
        ivLogoLarge.setContentDescription(audio.getLogoAltTag());
        // An empty URL clears the image so the previous item's logo does not linger.
        if (AppUtils.isNotEmpty(audio.getLogoUrl())) ivLogoLarge.loadImage(audio.getLogoUrl());
        else ivLogoLarge.clear();
    }

    public void setVolume(int volume) {
        sbVolume.setProgress(volume);
    }

    public void setPlayIcon() {
        ivPlayLarge.setImageResource(R.drawable.podcast_play);
    }

    public void setPauseIcon() {
        ivPlayLarge.setImageResource(R.drawable.podcast_pause);
    }

    public void setCurrentPosition(int positionMs) {
        // Negative positions show as 0, and the value is converted to seconds. For example, 125000
        // ms becomes 125 s, shown as "02:05".
        tvPosition.setText(DateUtils.formatElapsedTime(Math.max(0, positionMs) / 1000));
    }

    public void setRemainingDuration(int remainingMs) {
        // For example, 61000 ms shows as "-01:01".
        tvRemaining.setText("-" + DateUtils.formatElapsedTime(Math.max(0, remainingMs) / 1000));
    }

    /** percent 0-100; not moved while the user holds the thumb. */
    public void setAudioProgress(int percent) {
        if (!sbProgress.isPressed()) sbProgress.setProgress(percent);
    }

    /** A newly loaded item plays at normal speed. */
    public void setDefaultSpeed() {
        setSpeed(0);
    }

    private void setSpeed(int index) {
        speedIndex = index;
        // The pattern drops trailing zeros: 1f shows "1x", 1.5f shows "1.5x" and 1.25f shows
        // "1.25x".
        tvSpeed.setText(new DecimalFormat("0.##x").format(SPEEDS[index]));
        // The label and the player's speed are changed together so they always match.
        playBack.speed(SPEEDS[index]);
    }
}
