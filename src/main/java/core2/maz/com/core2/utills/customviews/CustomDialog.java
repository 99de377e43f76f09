/*
 * Builds a dialog without a title that shows the cropped screenshot file with its title and URL,
 * then routes its three buttons. Save goes to the host's callback, share goes to ShareUtils with
 * the menu item, and close deletes the temporary file. Every button dismisses the dialog
 * afterwards.
 */
package core2.maz.com.core2.utills.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.managers.FileManager;

/** Shows a clipping (the cropped tempo/screenshot.png) to save to the gallery or share. */
public class CustomDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final Menu menu;
    private final OnSaveCroppedImage onSaveCroppedImage;

    public CustomDialog(Activity activity, String url, Menu menu, String title, OnSaveCroppedImage onSaveCroppedImage) {
        super(activity);
        this.activity = activity;
        this.menu = menu;
        this.onSaveCroppedImage = onSaveCroppedImage;
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        ((ImageView) findViewById(R.id.imageViewClip)).setImageBitmap(
                BitmapFactory.decodeFile(FileManager.getCropedImageFileName("screenshot").getAbsolutePath()));
        ((TextView) findViewById(R.id.textViewClipTitle)).setText(title);
        ((TextView) findViewById(R.id.textViewClipUrl)).setText(url);
        // All three buttons go to this dialog's own onClick, which tells them apart by view id.
        findViewById(R.id.buttonClipClose).setOnClickListener(this);
        findViewById(R.id.buttonClipShare).setOnClickListener(this);
        findViewById(R.id.buttonClipSave).setOnClickListener(this);
    }

    /** Save keeps the file, which the host may read after the storage permission is granted. */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any id other than save or share falls to the last branch, which here can only be close.
        // That makes close the only path that deletes the file.
        if (id == R.id.buttonClipSave)
            onSaveCroppedImage.saveImage();
        else if (id == R.id.buttonClipShare)
            ShareUtils.shareImage(activity, menu);
        else
            FileManager.deleteImageInTempFile("screenshot");
        // Dismissing after the branch means the save callback and the share call both run while
        // the dialog is still showing.
        dismiss();
    }

    /**
     * The host implements this to store the clipping; only the save button calls it.
     */
    public interface OnSaveCroppedImage {
        void saveImage();
    }
}
