/*
 * A compact player row that takes its play command target and button colour from a PlayerConfig
 * and its content from a CurrentAudio. The date line is computed from two stored values, the
 * item's date label and the last PlayerState, so either can change first. setPlayerConfig must
 * come before the play button is tapped.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.utills.AppUtils;

/** The mini player: logo, title, date label ("Locked" while locked) and a play/pause button. */
public class CustomPlayerViewSmall extends LinearLayout {
    public final MazImageView ivLogoSmall;
    private final TextView tvTitleSmall, tvDateSmall;
    private final ImageView ivPlaySmall;
    private PlayBack playBack;
    /**
     * Kept so a later state change can restore it after "Locked" was shown.
     */
    private String dateLabel;
    /**
     * Starts as SMALL and survives item changes.
     */
    private PlayerState playerState = PlayerState.SMALL;

    public CustomPlayerViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.custom_player_view_small, this);
        ivLogoSmall = findViewById(R.id.ivLogoSmall);
        tvTitleSmall = findViewById(R.id.tvTitleSmall);
        tvDateSmall = findViewById(R.id.tvDateSmall);
        ivPlaySmall = findViewById(R.id.ivPlaySmall);
        // Toggles by the player's real state, as in the full player.
        ivPlaySmall.setOnClickListener(v -> {
            if (playBack.isPlaying()) playBack.pause(false);
            else playBack.play(false);
        });
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        playBack = playerConfig.getPlayBack();
        ivPlaySmall.setColorFilter(CachingManager.getColor(playerConfig.getFeed().getButtonColor()));
    }

    public void setAudioModel(CurrentAudio audio) {
        tvTitleSmall.setText(audio.getTitle());
        dateLabel = audio.getDateLabel();
        ivLogoSmall.setContentDescription(audio.getLogoAltTag());
        if (AppUtils.isNotEmpty(audio.getLogoUrl())) ivLogoSmall.loadImage(audio.getLogoUrl());
        else ivLogoSmall.clear();
        // Reapplies the remembered state, so a new item still reads "Locked" while locked and
        // otherwise shows its own date.
        setPlayerState(playerState);
    }

    /** Any state other than LOCKED shows the item's date label again. */
    public void setPlayerState(PlayerState state) {
        playerState = state;
        // For example, switching from LOCKED to UNLOCKED puts the saved dateLabel back.
        tvDateSmall.setText(state == PlayerState.LOCKED ? getContext().getString(R.string.txt_locked) : dateLabel);
    }

    public void setPlayIcon() {
        ivPlaySmall.setImageResource(R.drawable.podcast_play);
    }

    public void setPauseIcon() {
        ivPlaySmall.setImageResource(R.drawable.podcast_pause);
    }

    /** Off while the full player is open, so the hidden mini player takes no taps. */
    public void handleViewClick(boolean enable) {
        // Both are switched because enabling or disabling a parent view does not change its
        // children.
        setEnabled(enable);
        ivPlaySmall.setEnabled(enable);
    }
}
