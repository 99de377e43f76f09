/*
 * Shows a single podcast episode and handles its play, save and share buttons. The episode is
 * looked up in the feed by the "parentId" argument, while the "list" and "position" arguments are
 * passed on for navigation, back handling and saving. onResume sets the play icon from
 * MainActivity.audioIdentifier. After that, a local broadcast receiver keeps it current, and that
 * receiver is registered only between onResume and onPause. Play clicks branch on the episode
 * type, and audio playback depends on the podcast's purchase lock.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

/**
 * One podcast episode, opened from the podcast list ("podcastdetail"): cover, title, duration,
 * summary, and play, save and share. Arguments: "list" (the episodes), "parentId" (this episode's
 * id) and "position". The play icon follows the player's "player_play" and "player_pause".
 */
public class PodCastDetailFragment extends ParentBaseFragment implements View.OnClickListener {
    private ArrayList<Menu> menus;
    private Menu menu;
    private int position;
    /**
     * Taken from the parent fragment when it is a BaseFragment, otherwise left at 0. It is passed
     * to back handling, the call-to-action display and live clicks.
     */
    private int sectionIdentifier;
    private ImageView ivPodCastDetailPlay, ivPodCastDetailSave;

    /**
     * Every "player_pause", and any "player_play" for another episode, shows the play icon. Only a
     * "player_play" with this episode's identifier in "keyIdentifier" shows pause.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPlaying("player_play".equals(intent.getAction()) && menu.getIdentifier().equals(intent.getStringExtra("keyIdentifier")));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a static flag that PodCastFragment reads. It is set as soon as the fragment is
        // created, before its view exists.
        PodCastFragment.isPodCastDetailOpen = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pod_cast_detail_fragment, container, false);
        // This is an unchecked cast, so the "list" argument must be a serialized ArrayList of
        // Menu.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        position = getArguments().getInt("position");
        // The episode comes from the feed, not from the list. Every later use dereferences menu,
        // so the identifier must exist in the feed.
        menu = AppFeedManager.getItem(getArguments().getString("parentId"));
        if (getParentFragment() instanceof BaseFragment)
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        MazImageView ivPodCastDetail = view.findViewById(R.id.ivPodCastDetail);
        // The cover URL is picked for the full screen width.
        int width = AppUtils.getDisplayMetrics(getActivity()).widthPixels;
        ImageCoverHandler.loadImage(menu.getImage(), ImageCoverHandler.getBestImageUrl(menu.getSizes(), width, menu.getImage()), ivPodCastDetail);
        ivPodCastDetail.setContentDescription(menu.getImageAltTag());
        ((TextView) view.findViewById(R.id.tvPodCastDetailTitle)).setText(menu.getTitle());
        ((TextView) view.findViewById(R.id.tvPodCastDetailTime)).setText(menu.getDuration());
        ((TextView) view.findViewById(R.id.tvPodCastDetailSummary)).setText(menu.getSummary());
        ivPodCastDetailPlay = view.findViewById(R.id.ivPodCastDetailPlay);
        ivPodCastDetailSave = view.findViewById(R.id.ivPodCastDetailSave);
        ivPodCastDetailPlay.setOnClickListener(this);
        ivPodCastDetailSave.setOnClickListener(this);
        view.findViewById(R.id.ivPodCastDetailShare).setOnClickListener(this);
        // Live and fake episodes can't be saved; other episodes show their current save state.
        if ("live".equalsIgnoreCase(menu.getType()) || "fake".equalsIgnoreCase(menu.getType()))
            ivPodCastDetailSave.setVisibility(View.GONE);
        else
            handleSaveStatus(menu);
        // This runs after both branches, so it decides the save icon's final visibility.
        SaveUtils.hideSaveIcon(ivPodCastDetailSave);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts sent while the fragment was paused were missed. The icon is therefore first
        // synced with the player's current item, and only then does the receiver listen for
        // changes.
        showPlaying(menu.getIdentifier().equals(MainActivity.audioIdentifier));
        IntentFilter filter = new IntentFilter("player_play");
        filter.addAction("player_pause");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        // Back handling and the call-to-action use the podcast the episode belongs to. Both are
        // skipped while the fragment has no parent or that parent has no activity.
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
            displayCtaHandling(menus, AppFeedManager.getParent(menu.getIdentifier()), sectionIdentifier, true, false);
        }
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, matching the registration in onResume, so a paused
        // fragment never updates its icon.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    private void showPlaying(boolean isPlaying) {
        ivPodCastDetailPlay.setImageResource(isPlaying ? R.drawable.podcast_pause : R.drawable.podcast_play);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivPodCastDetailPlay) {
            // While this episode plays, play toggles the player; otherwise it opens the episode.
            onPlayClickedEvent(menu.getIdentifier().equals(MainActivity.audioIdentifier));
        } else if (v.getId() == R.id.ivPodCastDetailSave) {
            // The SaveActionItem carries the episode and its list position, with all flags false.
            SaveUtils.onSavedIconClickEvent(getActivity(), this, new SaveActionItem(menu, position, false, false, false, false));
        } else {
            ShareUtils.shareItem(getActivity(), menu, false);
        }
    }

    /** As in the podcast list: vid plays, live and fake open the live view, audio opens the player. */
    private void onPlayClickedEvent(boolean isPlayEvent) {
        MainActivity mainActivity = (MainActivity) getActivity();
        String type = menu.getType();
        // vid opens through handleClickEvent as a row click; live and fake go to the live handler
        // instead.
        if ("vid".equals(type)) {
            mainActivity.handleClickEvent(menu.getIdentifier(), mainActivity, menus, position, 30, "", false, false, true, null, "row_click", false, "", false, null, null);
        } else if ("live".equalsIgnoreCase(type) || "fake".equals(type)) {
            ThemeClickUtils.handleLiveSimLiveClick(mainActivity, menu, sectionIdentifier, (BaseFragment) getParentFragment());
        } else if ("audio".equals(type)) {
            // When the player does not already have this episode, it is first opened through
            // handleClickEvent as an audio click.
            if (!isPlayEvent)
                mainActivity.handleClickEvent(menu.getIdentifier(), mainActivity, menus, position, 70, "", false, false, true, null, "audio_click", false, "", false, null, null);
            // Playback starts only on an unlocked podcast, unless the player already has the episode.
            if (!PurchaseHelper.getInstance().isLocked(AppFeedManager.getParent(menu.getIdentifier())) || isPlayEvent)
                mainActivity.handlePlayPause(menu.getIdentifier(), isPlayEvent);
        }
    }

    /** The "audio_click" event given back after a login. */
    public void onAudioClickMenuItem(int position, String identifier) {
        // Both arguments are ignored; the event always replays the play click for this fragment's
        // own episode as not yet playing.
        onPlayClickedEvent(false);
    }

    /** The "shave_click" event given back after a login. */
    @Override
    public void onSaveMenuItemClick(int position, String identifier, boolean isSkipPressed) {
        // The given position and identifier are ignored in favour of this fragment's episode and
        // position. Only isSkipPressed is passed on.
        SaveUtils.onSavedIconClickEvent(getActivity(), this, new SaveActionItem(menu, this.position, isSkipPressed, false, false, false));
    }

    /**
     * Refreshes the save icon for the given item; onCreateView calls it with this episode.
     */
    public void handleSaveStatus(Menu item) {
        SaveUtils.handleSaveStatus(item, ivPodCastDetailSave, getContext());
    }
}
