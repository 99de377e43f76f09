/*
 * Shows one image item full screen with back, share and save controls, plus the player bar while
 * audio plays. onCreate counts a view and loads the cached local file when it exists, otherwise
 * the item's remote image. It then sets the save icon's state through SaveUtils. When a save tap
 * first needs a login, the result comes back through onActivityResult and the save is replayed
 * with the same kind of SaveActionItem.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;

/** An image item (extra "menu") full screen, from its offline copy when there is one. */
public class ImageViewActivity extends BaseActivity implements View.OnClickListener {
    private Menu menu;
    private ImageView saveIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        menu = (Menu) getIntent().getSerializableExtra("menu");
        incrementViewCount(menu, menu.getIdentifier());
        // The cached path is used only when the file exists on disk; a missing cache falls back to
        // loading menu.getImage().
        File offlineCopy = AppUtils.getAutoCachedImageFile(menu);
        ((MazImageView) findViewById(R.id.imageViewFull)).loadImage(offlineCopy.exists() ? offlineCopy.getAbsolutePath() : menu.getImage());
        saveIcon = findViewById(R.id.imageViewSaveArticle);
        findViewById(R.id.webViewBack).setOnClickListener(this);
        findViewById(R.id.imageViewShareArticle).setOnClickListener(this);
        saveIcon.setOnClickListener(this);
        handleSaveAction(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player bar is added only if audio is playing and none is attached yet, so coming
        // back to the screen does not stack a second PlayerFragment. commitAllowingStateLoss lets
        // the commit go through even after the state has been saved.
        if (MyApplication.isAudioPlaying() && getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout) == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.playerFrameLayout, PlayerFragment.newInstance(null, 0, null, 0, "", false)).commitAllowingStateLoss();
    }

    public void handleSaveAction(Menu menu) {
        SaveUtils.handleSaveAction(menu, saveIcon, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only three views get this listener, so any click that is neither back nor share is the
        // save icon.
        if (id == R.id.webViewBack)
            onBackPressed();
        else if (id == R.id.imageViewShareArticle)
            ShareUtils.shareFeature(menu, this, true);
        else
            SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(menu, 0, false, false, false, false));
    }

    @Override
    public void onBackPressed() {
        // Back first shrinks an expanded player and only then leaves the screen.
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null && playerFragment.isFullPlayerView())
            playerFragment.hideFullPlayerView();
        else
            super.onBackPressed();
    }

    /** After a login asked for by a save tap (request 60), the save is done. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 60 && resultCode == RESULT_OK && data != null && "shave_click".equalsIgnoreCase(data.getStringExtra("event_type")))
            SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(menu, 0, false, false, false, false));
    }
}
