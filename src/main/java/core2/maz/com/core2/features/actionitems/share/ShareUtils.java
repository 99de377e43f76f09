/*
 * Builds Android share-sheet intents for feed items, articles, clipped screenshots and PDFs, and
 * logs each share to Google Analytics through GoogleAnalyaticHandler. shareFeature and sharePDF
 * check lock state first and show an alert instead of sharing when an item is locked. shareArticle
 * and shareImage choose the shared text the same way: a link from the item when its parent menu is
 * shareable, otherwise the app's store listing. Callers must pass an Activity context, because
 * several paths cast it to Activity or BaseActivity.
 */
package core2.maz.com.core2.features.actionitems.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.ActionItemUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;

public class ShareUtils {
    /**
     * Returns the store listing prefix that the package name is appended to; AppConstants.isAmazon
     * selects which store.
     */
    private static String getSharingUrl() {
        return AppConstants.isAmazon ?  "https://www.amazon.com/gp/mas/dl/android?p=" : "https://play.google.com/store/apps/details?id=";
    }
    /**
     * Shares only this app's store link, with the app name as subject. Any exception, including a
     * failed Activity cast, is caught and printed, so the GA event is skipped and nothing is
     * shown.
     */
    private static void shareApp(Context context, Menu selectedMenu) {
        try {
            String sharingUrl = getSharingUrl();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.kAppName));
            share.putExtra(Intent.EXTRA_TEXT, sharingUrl + context.getPackageName() + "\n\n");
            ((Activity)context).startActivityForResult(Intent.createChooser(share, "Share"), 3241);
            // Log Sharing event to GA
            GoogleAnalyaticHandler.logEventToGA("Share","Share from Feed",GoogleAnalyaticHandler.getItemPath(selectedMenu));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void shareArticle(Menu selectedMenu, Context mContext, boolean isFromContent) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // A null parent, or one that is not shareable, makes the shared text fall back to the
        // store link.
        Menu parentMenu = AppFeedManager.getParent(selectedMenu.getIdentifier());
        String sharingUrl = getSharingUrl();
        String shareLink = selectedMenu.getShareLinkUrl();
        // Order of choice: a non-empty share link when the parent is marked share-link; otherwise,
        // if the parent has no hpub URL, the source URL, or the content URL when the source is
        // null; if it has one, the content URL. Example: shareable parent, isShareLink false, hpub
        // null, source null gives contentUrl + "\n\n".
        String urlToShare = parentMenu != null && parentMenu.isShareable()
                ? (parentMenu.isShareLink() && !AppUtils.isEmpty(shareLink)
                ? shareLink + "\n\n"
                : (parentMenu.getHpubUrl() == null
                ? (selectedMenu.getSourceUrl() != null
                ? selectedMenu.getSourceUrl() + "\n\n"
                : selectedMenu.getContentUrl() + "\n\n") : selectedMenu.getContentUrl() + "\n\n"))
                : (sharingUrl + mContext.getPackageName() + "\n\n");

        // Log Sharing event to GA
        String shareEvent = isFromContent ? "Share from Content" : "Share from Feed";
        GoogleAnalyaticHandler.logEventToGA("Share", shareEvent, GoogleAnalyaticHandler.getItemPath(selectedMenu));

        share.putExtra(Intent.EXTRA_TEXT, urlToShare);
        share.putExtra(Intent.EXTRA_SUBJECT, selectedMenu.getTitle());
        ((Activity)mContext).startActivityForResult(Intent.createChooser(share, "Share"), 3241);
    }

    public static void shareFeature(Menu selectedMenu, Context mContext, boolean isFromContent) {
        // Sharing is allowed when the item is unlocked, or when metering is active and
        // MeteringManager still permits save and share for this identifier.
        if (!ActionItemUtils.isLocked((BaseActivity)mContext, selectedMenu) || (MeteringManager.isMeteringExist() && MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, selectedMenu.getIdentifier())))  {
            // A "menu" type, compared ignoring case, shares the app link rather than an article
            // link.
            if ("menu".equalsIgnoreCase(selectedMenu.getType())) {
                shareApp(mContext, selectedMenu);
            } else {
                shareArticle(selectedMenu, mContext, isFromContent);
            }
        }else {
            UiUtil.showAlertDialog(((Activity) mContext), mContext.getString(R.string.feed_locked_share_msg),false);
        }
    }
    public static void shareImage(Context mContext, Menu selectedMenu) {
        // The image is read from the file FileManager resolves for "screenshot"; this method only
        // shares it.
        final File screenshotFile = FileManager.getCropedImageFileName("screenshot");
        Uri screenshotUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            screenshotUri = FileProvider.getUriForFile(mContext, "com.torritra.combo2268.provider", screenshotFile);
        } else {
            screenshotUri = Uri.fromFile(screenshotFile);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        Menu parentMenu = AppFeedManager.getParent(selectedMenu.getIdentifier());
        String sharingUrl = getSharingUrl();
        String mShareLink = selectedMenu.getShareLinkUrl();
        // Uses the same link choice as shareArticle; the text accompanies the image.
        String urlToShare =
                parentMenu != null && parentMenu.isShareable() ?
                        parentMenu.isShareLink() && !AppUtils.isEmpty(mShareLink) ?
                                mShareLink + "\n\n" :
                                parentMenu.getHpubUrl() == null ?
                                        (selectedMenu.getSourceUrl() != null ?
                                                selectedMenu.getSourceUrl() + "\n\n" :
                                                selectedMenu.getContentUrl() + "\n\n") :
                                        selectedMenu.getContentUrl() +"\n\n"
                        :
                        sharingUrl + mContext.getPackageName() + "\n\n";
        share.putExtra(Intent.EXTRA_TEXT, urlToShare);
        share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        share.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.kAppName));
        // The receiving app needs this grant to read the content URI; plain file URIs on older
        // versions need none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        mContext.startActivity(Intent.createChooser(share, "Share"));
        GoogleAnalyaticHandler.logEventToGA("Share","Clippings Share",GoogleAnalyaticHandler.getItemPath(selectedMenu));
    }
    /**
     * A null menu does nothing. The shared text is always the store link, never an item URL.
     */
    public static void sharePDF(Menu selectedMenu, Activity mContext, PurchaseHelper purchaseHelper, boolean isFromContents){
        if(selectedMenu != null) {
            if(!purchaseHelper.isLocked(selectedMenu)) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String sharingUrl = getSharingUrl();
                share.putExtra(Intent.EXTRA_TEXT, sharingUrl + mContext.getPackageName() + "\n\n");
                share.putExtra(Intent.EXTRA_SUBJECT, selectedMenu.getTitle());
                mContext.startActivity(Intent.createChooser(share, "Share"));

                // Log Sharing event to GA
                String shareEvent = isFromContents ? "Share from Content" : "Share from Feed";
                GoogleAnalyaticHandler.logEventToGA("Share", shareEvent, GoogleAnalyaticHandler.getItemPath(selectedMenu));
            }else
                UiUtil.showAlertDialog(mContext, mContext.getString(R.string.feed_content_locked_share_msg),false);
        }
    }
    /**
     * The article path skips the lock check in shareFeature. Both paths log "Share from Feed",
     * since false is passed.
     */
    public static void shareItem(Context mContext, Menu selectedMenu, boolean isFromArticle){
        if(isFromArticle){
            shareArticle(selectedMenu, mContext, false);
        }else{
            shareFeature(selectedMenu, mContext, false);
        }
    }
}
