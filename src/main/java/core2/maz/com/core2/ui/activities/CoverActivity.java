/*
 * Shows an issue's cover and a progress bar while its book is fetched, then hands over to the
 * reader. onCreate starts a DownloadZipCoroutines run only when AppFeedManager.progressMap has no
 * entry for the issue, and an entry is taken to mean a download is already under way. The receiver
 * listens for "download_progress" broadcasts about this issue, and it is registered only between
 * onResume and onPause. Both the receiver and onResume call showProgress, which opens
 * WebViewActivity once the book is on disk and otherwise copies the stored percentage to the bar.
 */
package core2.maz.com.core2.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.asynctasks.DownloadZipCoroutines;

import java.io.File;

/**
 * An issue's cover while its book (the hpub zip of extra "menu") downloads; then the book opens in
 * WebViewActivity at extra "menu1", which answers the caller's request in this screen's place.
 */
public class CoverActivity extends AppCompatActivity {
    /**
     * Read once from extra "menu" in onCreate; every check below is keyed on its identifier.
     */
    private Menu issue;
    private ProgressBar progressBar;
    /** Utils.fireBroadcast: the progress of one download moved, or the download ended. */
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other issues' downloads use the same action, so they are dropped
            // here.
            if (!issue.getIdentifier().equals(intent.getStringExtra("identifier")))
                return;
            // The zip is deleted once the download ends, so no book and no zip means it failed.
            if (!AppUtils.isHpubAvailLocally(issue.getIdentifier())
                    && !new File(FileManager.getFolderOnExternalDirectory("Hpubs"), issue.getIdentifier() + ".zip").exists()) {
                // Removing the entry lets a later visit start the download again, because onCreate
                // skips starting one while an entry exists.
                AppFeedManager.progressMap.remove(issue.getIdentifier());
                Toast.makeText(CoverActivity.this, R.string.error_message, Toast.LENGTH_LONG).show();
                finish();
            } else {
                showProgress();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
        issue = (Menu) getIntent().getSerializableExtra("menu");
        ((MazImageView) findViewById(R.id.imageViewCover)).loadImage(issue.getImage());
        ((TextView) findViewById(R.id.textViewCoverTitle)).setText(issue.getTitle());
        progressBar = findViewById(R.id.progressBarCover);
        if (!AppFeedManager.progressMap.containsKey(issue.getIdentifier()))
            new DownloadZipCoroutines(issue.getHpubUrl() + PersistentManager.getSignature(), issue.getIdentifier()).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, new IntentFilter("download_progress"));
        // Catches up on any progress or completion broadcast sent while this screen was paused,
        // and opens the book at once if it is already on disk.
        showProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
    }

    private void showProgress() {
        String id = issue.getIdentifier();
        // isFinishing stops a second WebViewActivity launch when a broadcast arrives after this
        // screen has already handed over.
        if (AppUtils.isHpubAvailLocally(id) && !isFinishing()) {
            AppFeedManager.progressMap.remove(id);
            // All of the caller's extras are copied first, then "menu" is overwritten and the
            // issue's child list is added as "menus". FORWARD_RESULT makes WebViewActivity answer
            // this screen's caller, which only works because this activity finishes right after.
            startActivity(new Intent(this, WebViewActivity.class).putExtras(getIntent())
                    .putExtra("menu", getIntent().getSerializableExtra("menu1"))
                    .putExtra("menus", AppFeedManager.getMenus(id))
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
        } else {
            // When the download has not reported yet there is no entry, and the bar shows 0.
            Integer progress = AppFeedManager.progressMap.get(id);
            progressBar.setProgress(progress == null ? 0 : progress);
        }
    }
}
