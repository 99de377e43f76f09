/*
 * Shows a podcast's header row and toggles whether the user subscribes to it. setData fills the
 * cover, title and summary from the podcast and reads the stored subscription list to label the
 * toggle. Each click rewrites that stored list and, on subscribing, starts the episode downloads.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The podcast's header above its episodes: cover (the podcast's, else the first episode's), title,
 * summary, and the subscribe toggle. The episodes of subscribed podcasts are downloaded
 * (PodCastUtils).
 */
public class CustomPodCastHeader extends LinearLayout {
    private final MazImageView ivPodCastHeader;
    private final TextView tvPodCastHeaderTitle, tvPodCastHeaderSummary, tvPodCastHeaderSubscribe;

    public CustomPodCastHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sets 10 dp of padding on every side, converted to pixels.
        int padding = (int) AppUtils.dipToPixels(context, 10);
        setPadding(padding, padding, padding, padding);
        inflate(context, R.layout.custom_pod_cast_header, this);
        ivPodCastHeader = findViewById(R.id.ivPodCastHeader);
        tvPodCastHeaderTitle = findViewById(R.id.tvPodCastHeaderTitle);
        tvPodCastHeaderSummary = findViewById(R.id.tvPodCastHeaderSummary);
        tvPodCastHeaderSubscribe = findViewById(R.id.tvPodCastHeaderSubscribe);
    }

    /** Without a podcast (parent) the header is hidden. */
    public void setData(Fragment fragment, final Menu parent, Menu firstItem) {
        if (parent == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The first episode's cover is used only when the podcast has no image and an episode
        // exists; otherwise the podcast is its own cover.
        Menu cover = parent.getImage() != null || firstItem == null ? parent : firstItem;
        // The cover URL is picked for an image 100 dp wide.
        int width = (int) AppUtils.dipToPixels(getContext(), 100);
        ImageCoverHandler.loadImage(cover.getImage(), ImageCoverHandler.getBestImageUrl(cover.getSizes(), width, cover.getImage()), ivPodCastHeader);
        ivPodCastHeader.setContentDescription(cover.getImageAltTag());
        tvPodCastHeaderTitle.setText(parent.getTitle());
        tvPodCastHeaderSummary.setText(parent.getSummary());
        // The toggle's label reflects whether the podcast's identifier is in the stored list.
        showSubscribed(getSubscribeList().contains(parent.getIdentifier()));
        // Every setData call replaces this listener, so clicks always act on the latest podcast
        // passed in.
        tvPodCastHeaderSubscribe.setOnClickListener(v -> {
            List<String> subscribed = getSubscribeList();
            // remove returns true when the identifier was present, so a subscribed podcast becomes
            // unsubscribed and the reverse. The identifier is added back only when subscribing.
            boolean isSubscribed = !subscribed.remove(parent.getIdentifier());
            if (isSubscribed) subscribed.add(parent.getIdentifier());
            // The whole edited list is stored, replacing the previous one.
            PersistentManager.podCastSubscribeList(subscribed);
            showSubscribed(isSubscribed);
            // Downloads start only on subscribing.
            if (isSubscribed) PodCastUtils.downloadSubscribedPodCastItems();
        });
    }

    /**
     * Always returns a new, changeable list: empty when nothing is stored, otherwise a copy. The
     * toggle's edits therefore reach the store only through podCastSubscribeList.
     */
    private static List<String> getSubscribeList() {
        List<String> subscribed = PersistentManager.getPodCastSubscribeList();
        return subscribed == null ? new ArrayList<>() : new ArrayList<>(subscribed);
    }

    private void showSubscribed(boolean isSubscribed) {
        tvPodCastHeaderSubscribe.setText(isSubscribed ? R.string.txt_subscribed : R.string.txt_subscribe);
    }
}
