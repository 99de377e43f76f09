/*
 * Binds the episode rows of a podcast list and keeps their play icon and progress in step with the
 * audio player. The player side calls updatePlayerItem, updatePlayerItemProgress and
 * updatePlayerPreviousItem. These record state in playingIdentifier and playerProgress and ask
 * RecyclerView to rebind only the rows whose identifier matches. A rebind with a payload refreshes
 * only progress and time, while a full rebind also redraws the cover, title, icons and save state.
 * Clicks are passed to the owning PodCastFragment with the row's item and position.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The podcast list's rows: cover, title, time, listening progress, save and play icons. The row of
 * the item the player plays shows pause, and its time left and progress follow the player.
 */
public class PodCastAdapter extends RecyclerView.Adapter<PodCastAdapter.PodCastViewHolder> {
    private final Context context;
    /**
     * The caller's list is kept as given, not copied. Rows are looked up in it both by position
     * and by identifier.
     */
    private final ArrayList<Menu> menus;
    private final PodCastFragment podCastFragment;
    private final int imageWidth;
    /**
     * Starts from MainActivity.audioIdentifier, so rows bound before any player event already show
     * which item plays.
     */
    private String playingIdentifier;
    /** Per item, the player's last progress in percent and time left in ms. */
    private final HashMap<String, int[]> playerProgress = new HashMap<>();

    public PodCastAdapter(Context context, ArrayList<Menu> menus, PodCastFragment podCastFragment) {
        this.context = context;
        this.menus = menus;
        this.podCastFragment = podCastFragment;
        imageWidth = (int) AppUtils.dipToPixels(context, 64);
        playingIdentifier = MainActivity.audioIdentifier;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return menus == null ? 0 : menus.size();
    }

    @NonNull
    @Override
    public PodCastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PodCastViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pod_cast_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PodCastViewHolder holder, int position) {
        holder.setData(menus.get(position));
    }

    /** A payload (progress of the player or of a download) only updates the row's progress. */
    @Override
    public void onBindViewHolder(@NonNull PodCastViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, such as one requested by notifyItem with a
        // null payload.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else
            holder.setProgress(menus.get(position));
    }

    /** The player plays this item now; an empty identifier means it is paused. */
    public void updatePlayerItem(String identifier) {
        // Both the old and the new row are rebound in full, so the old one goes back to the play
        // icon and the new one shows pause. A null previous identifier is skipped by notifyItem.
        String previous = playingIdentifier;
        playingIdentifier = identifier;
        notifyItem(previous, null);
        notifyItem(identifier, null);
    }

    public void updatePlayerItemProgress(String identifier, int progress, int remaining) {
        // The value is stored even when no row has this identifier, so it shows once such a row is
        // bound. For example, (40, 125000) puts 40 on the bar and 02:05 as the time left.
        playerProgress.put(identifier, new int[]{progress, remaining});
        // The identifier is passed as a non-null payload, so matching rows take the progress-only
        // bind.
        notifyItem(identifier, identifier);
    }

    /** The player finished this item. */
    public void updatePlayerPreviousItem(String identifier) {
        // Without an entry, the row falls back to the stored listening spot and the duration.
        playerProgress.remove(identifier);
        notifyItem(identifier, null);
    }

    private void notifyItem(String identifier, Object payload) {
        // A null identifier or a null list notifies nothing. Every row with the identifier is
        // notified, not just the first.
        for (int i = 0; identifier != null && menus != null && i < menus.size(); i++) {
            if (identifier.equals(menus.get(i).getIdentifier())) notifyItemChanged(i, payload);
        }
    }

    public class PodCastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.ivPodCastItem)
        MazImageView ivPodCastItem;
        @BindView(R.id.tvPodCastItemTitle)
        TextView tvPodCastItemTitle;
        @BindView(R.id.tvPodCastItemTime)
        TextView tvPodCastItemTime;
        @BindView(R.id.pbPodCastItem)
        ProgressBar pbPodCastItem;
        @BindView(R.id.ivPodCastItemSave)
        ImageView ivPodCastItemSave;
        @BindView(R.id.ivPodCastItemPlay)
        ImageView ivPodCastItemPlay;

        private PodCastViewHolder(View itemView) {
            super(itemView);
            // Binds the annotated fields to the views in itemView; the listeners set below need
            // those fields filled.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            ivPodCastItemSave.setOnClickListener(this);
            ivPodCastItemPlay.setOnClickListener(this);
        }

        private void setData(Menu menu) {
            ImageCoverHandler.loadImage(menu.getImage(), ImageCoverHandler.getBestImageUrl(menu.getSizes(), imageWidth, menu.getImage()), ivPodCastItem);
            ivPodCastItem.setContentDescription(menu.getImageAltTag());
            tvPodCastItemTitle.setText(menu.getTitle());
            setProgress(menu);
            // The icon shows pause only on the row whose identifier equals playingIdentifier.
            ivPodCastItemPlay.setImageResource(menu.getIdentifier().equals(playingIdentifier) ? R.drawable.podcast_pause : R.drawable.podcast_play);
            // Live and fake items can't be saved, so their save icon is hidden.
            if ("live".equalsIgnoreCase(menu.getType()) || "fake".equalsIgnoreCase(menu.getType())) {
                ivPodCastItemSave.setVisibility(View.GONE);
            } else {
                ivPodCastItemSave.setVisibility(View.VISIBLE);
                SaveUtils.handleSaveStatus(menu, ivPodCastItemSave, context);
            }
            // This runs after both branches, so it has the last word on the save icon's
            // visibility.
            SaveUtils.hideSaveIcon(ivPodCastItemSave);
            ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), itemView, itemView, null, ivPodCastItemSave, null);
        }

        /** While the player reports on the item: its progress and time left; otherwise the stored listening spot and the duration. */
        private void setProgress(Menu menu) {
            int[] progress = playerProgress.get(menu.getIdentifier());
            if (progress != null) {
                pbPodCastItem.setProgress(progress[0]);
                // The time left arrives in ms and whole seconds are formatted, so 125000 gives
                // 02:05.
                tvPodCastItemTime.setText(DateUtils.formatElapsedTime(progress[1] / 1000));
            } else {
                // The stored spot is scaled by 100 and truncated, so 0.427 gives 42.
                pbPodCastItem.setProgress((int) (RememberSpot.getInstance(context).getPercentage(menu) * 100));
                tvPodCastItemTime.setText(menu.getDuration());
            }
        }

        @Override
        public void onClick(View v) {
            // A click can arrive while the row has no adapter position (-1) or after the list has
            // shrunk; such clicks are dropped.
            int position = getAdapterPosition();
            if (position < 0 || position >= menus.size())
                return;
            Menu menu = menus.get(position);
            if (v.getId() == R.id.ivPodCastItemPlay) {
                // On the row that plays, play toggles the player; on another row it opens the item.
                podCastFragment.onPlayClickedEvent(menu, position, menu.getIdentifier().equals(playingIdentifier));
            } else if (v.getId() == R.id.ivPodCastItemSave) {
                // Saving is handed to the fragment with the row's position and identifier, and
                // isSkipPressed set to false.
                podCastFragment.onSaveMenuItemClick(position, menu.getIdentifier(), false);
            } else {
                podCastFragment.onRowClickedEvent(menu, position);
            }
        }
    }
}
