/*
 * Static helpers shared across the app, with no state of their own: everything they read or write
 * lives in CachingManager, PersistentManager, SharedPreferences files and external-storage
 * folders. One group saves content for offline reading. Article JSON containers, resources, images
 * and audio or video checks all resolve to folders such as Archive, Audios and .Videos, and HTML
 * image URLs are rewritten to the same hashed names the downloads use. Another group shapes feed
 * lists: it interleaves DFP ad placeholders at a first index and a frequency, groups mosaic rows,
 * strips headers and ads, and keeps the saved-items list. The rest parse dates and durations,
 * track timed free access to locked feeds through stored marker strings, launch the login screen,
 * and build pressed-state text colors and fallback screen widths.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIRequest;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.api.responsemodel.Chapter;
import core2.maz.com.core2.data.api.responsemodel.Content;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.MetaData;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionResponseModel;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.CtaModel;
import core2.maz.com.core2.data.model.DfpAd;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.LoginPlaceHolder;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.ModuleAd;
import core2.maz.com.core2.data.model.ModuleDfpAd;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.data.model.NoHeaderMenuList;
import core2.maz.com.core2.data.model.SaveHtmlResponseContainer;
import core2.maz.com.core2.data.model.SubscriberDataModel;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.asynctasks.SaveOffline;
import core2.maz.com.core2.utills.asynctasks.SaveOfflineApiResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member is static and the class declares no fields, so each call reads the current cached
 * feed, preferences or files at the moment it runs.
 */
public class AppUtils {

    /**
     * Maps a layout theme name to the pixel width used to pick an image from a menu's size list.
     * Unknown names fall to the default branch and use the full screen width. The theme must be
     * non-null, because switching on a null String throws; saveCoverImageForOffline checks for
     * null before calling. On a 1080 px wide screen, "grid" gives 432, "module" 540 and "carousel"
     * 864, while "cards", "bigcards", "list", "podcast" and "edge" use fixed widths.
     */
    private static int getBestUrlWidthForTheme(String theme) {
        int convertedWidth;
        switch (theme) {
            case "tile":
            default:
                convertedWidth = getScreenWidth(MyApplication.getAppContext());
                break;

            case "fullTile":
                convertedWidth = getScreenWidth(MyApplication.getAppContext());

                break;
            case "mosaic":
                convertedWidth = getScreenWidth(MyApplication.getAppContext());
                break;
            case "cards":
                convertedWidth = 384;
                break;
            case "bigcards":
                convertedWidth = 335;
                break;
            case "grid":
                // The multiply comes before the divide, so integer rounding happens only once:
                // 1080 * 40 = 43200, and 43200 / 100 = 432.
                int gridWidth = getScreenWidth(MyApplication.getAppContext()) * 40 / 100;
                convertedWidth = gridWidth;
                break;
            case "list":
                convertedWidth = 150;
                break;
            case "module":
                convertedWidth = getScreenWidth(MyApplication.getAppContext()) * 50 / 100;
                break;
            case "carousel":
                // Note: Width in case of carousel is 80% of screen
                convertedWidth = getScreenWidth(MyApplication.getAppContext()) * 80 / 100;
                break;
            case "podcast":
                convertedWidth = 236;
                break;
            case "coverList":
                convertedWidth = getCoverNewWidth(MyApplication.getAppContext());
                break;
            case "edge":
                convertedWidth = 414;
                break;
            case "chooser":
                convertedWidth = getScreenWidth(MyApplication.getAppContext());
                break;
        }
        return convertedWidth;
    }

    /**
     * Returns 70% of the shorter screen side, so the result does not change with orientation. A
     * 1080 x 2340 display gives 1080 * 70 / 100 = 756. A null context gives 0.
     */
    private static int getCoverNewWidth(Context context) {
        int flag;
        if (context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int heightPixels = displayMetrics.heightPixels;
            int widthPixels = displayMetrics.widthPixels;
            flag = heightPixels > widthPixels ? widthPixels * 70 / 100 : heightPixels * 70 / 100;
        } else {
            flag = 0;
        }
        return flag;
    }


    /**
     * Returns false for a null menu, for types other than audio and vid, and for an empty content
     * URL. Otherwise the local path is rebuilt from the identifier and the URL's extension, and
     * its presence is checked.
     */
    public static boolean isItemAvailableOffline(Menu menu) {
        String extension = "";
        File localFile;
        if (!isEmpty(menu)) {
            String type = menu.getType();
            if ("audio".equalsIgnoreCase(type) && !isEmpty(menu.getContentUrl())) {
                String contentUrl = menu.getContentUrl();
                // The extension starts after the last dot, or after the last slash where that
                // comes later, as DownloadAudio names the file.
                int extensionIndex = Math.max(contentUrl.lastIndexOf("."), contentUrl.lastIndexOf("/")) + 1;
                extension = contentUrl.substring(extensionIndex);

                // The result is true exactly when FileManager hands back a File object for
                // Audios/<identifier>.<extension>.
                localFile = FileManager.getFileOnExternalDirectory("Audios" + File.separator + menu.getIdentifier() + "." + extension);
                return localFile != null;
            } else if ("vid".equalsIgnoreCase(type) && !isEmpty(menu.getContentUrl())) {
                String contentUrl = menu.getContentUrl();
                // Video extensions are taken after the last dot only, and any query string is then
                // cut off. For ".../clip.mp4?token=x" the substring is "mp4?token=x", and
                // splitting on the escaped "?" leaves "mp4". The backslashes are needed because
                // split takes a regular expression, in which "?" is a quantifier.
                int extensionIndex = contentUrl.lastIndexOf(".") + 1;
                extension = contentUrl.substring(extensionIndex);

                if (!isEmpty(extension) && extension.contains("?")) {
                    String[] split = extension.split("\\?");
                    extension = split[0];
                }

                // Video presence is tested as a folder under the hidden ".Videos" directory, not
                // as a single file.
                return FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + menu.getIdentifier() + "." + extension);
            }
        }
        return false;
    }

    /**
     * Nothing happens outside staging builds, or when the staging alert switch is off. When both
     * are on, the message is appended to the API detail log file, with blank lines around it,
     * before the toast is shown on the application context.
     */
    public static void showToast(String message) {
        if (AppConfig.IS_STAGING && PersistentManager.isAlertTestEnableOnStaging()) {
            FileManager.writeContentInFile(DirectoryUtils.getApiDetailDirectoryFileObject(), DirectoryUtils.getApiDetailLogFileObject(), "\n\n" + message + "\n\n");
            Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same staging gate as showToast, but with the separate logs switch, and only writes
     * to logcat.
     */
    public static void showLogs(String message) {
        if (AppConfig.IS_STAGING && PersistentManager.isLogsTestEnableOnStaging()) {
            Log.i("RequestResponse: ", message);
        }
    }


    /**
     * The menu must be non-null, and a null content URL makes this a no-op. On success the
     * response container is handed to SaveOffline, together with the single-article flag.
     * doInBackground is called directly, so that work runs inside onSuccess on the callback's
     * thread. Errors are dropped, so a failed fetch leaves nothing saved and raises no signal.
     */
    public static void savedArticleForOffline(final Menu menu, boolean isSingleArticle) {
        final String contentUrl = menu.getContentUrl();
        if (contentUrl != null) {
            // The article is requested in its .json form instead of .html
            String jsonUrl = replaceUrlExtension(contentUrl, ".html", ".json");

            MazConnectAPIClient.getRequest().getHtmlResponse(jsonUrl).enqueue(new MazConnectAPICallback<SaveHtmlResponseContainer>() {
                @Override
                public void onSuccess(SaveHtmlResponseContainer response) {
                    if (!isEmpty(response)) {
                        new SaveOffline(isSingleArticle, menu, response).doInBackground();
                    }
                }

                @Override
                public void onError(String errorMessage) {

                }
            });
        }
    }

    /**
     * Saves every child of the given menu, taken from AppFeedManager by the menu's identifier. It
     * returns early when there are none. SaveOfflineApiResult is run inline, through a direct
     * doInBackground call, with its flag set to false.
     */
    public static void savedAllArticleForOffline(final Menu menu) {
        ArrayList<Menu> menus = AppFeedManager.getMenus(menu.getIdentifier());
        if (menus == null || menus.isEmpty()) {
            return;
        }
        new SaveOfflineApiResult(menus, false).doInBackground();
    }


    /**
     * Downloads one article resource, such as a stylesheet, and writes its text to the path built
     * by getFileName. string() consumes the response body, so it is read exactly once here.
     * Network failures and IO errors are swallowed, leaving the file absent.
     */
    private static void getJsonResponse(Menu menu, final String url) {
        MazConnectAPIClient.getRequest().getJsonResponse(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isEmpty(response) && response.body() != null) {
                    try {
                        FileManager.writeSavedFile(getFileName(url, menu), response.body().string(), menu.getIdentifier());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * The image is stored under its hashed name in the Archive folder, the same name
     * getAutoCachedImageFile later looks up.
     */
    public static void saveImageForOffline(Menu menu) {
        String imageName = getImageName(menu.getImage());
        String articleDirectory = getArticleDirectory();
        ApiManager.downloadAndSaveSponsorImage(menu.getImage(), imageName, articleDirectory);

    }

    /**
     * themeMenu must be non-null. When it has no layout, the screen width is used instead of a
     * theme width. The chosen URL comes from the menu's size list via ImageCoverHandler, and the
     * original image URL is passed along with it.
     */
    public static void saveCoverImageForOffline(Menu menu, Menu themeMenu) {
        int layout = getScreenWidth(MyApplication.getAppContext());
        if (themeMenu.getLayout() != null) {
            layout = getBestUrlWidthForTheme(themeMenu.getLayout());
        }
        String cacheImage = ImageCoverHandler.getBestImageUrl(menu.getSizes(), layout, menu.getImage());
        cacheCoverImage(menu.getImage(), cacheImage);
    }

    /**
     * Pre-downloads an image into Glide's disk cache without showing it. A failed load posts
     * another cacheCoverImage call on a new Handler, so failures keep retrying. Both listener
     * methods return false, so Glide's own handling of the result continues.
     */
    private static void cacheCoverImage(String image, String mainImage) {
        Glide.with(MyApplication.getAppContext())
                .download(mainImage)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        try {
                            final String finalMainImage = mainImage;
                            final String finalImage = image;

                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    cacheCoverImage(finalMainImage, finalImage);
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .submit();

    }

    /**
     * -1 from the feed means unset, and both that case and a missing feed give 5. A feed value of
     * 0 is returned as is; getItemNAdList then raises it to 1.
     */
    private static int getFirstAdIndex() {
        int firstAdIndex;
        if (CachingManager.getAppFeed() != null) {
            firstAdIndex = CachingManager.getAppFeed().getFirstAdIndex();
            if (firstAdIndex == -1) {
                firstAdIndex = 5;
            }
        } else {
            firstAdIndex = 5;
        }
        return firstAdIndex;
    }

    /**
     * Same defaults as getFirstAdIndex: -1 or no feed gives 5. A feed value of 0 passes through,
     * and the ad inserters treat it as "no repeated ads".
     */
    private static int getAdFrequency() {
        int adFrequency;
        if (CachingManager.getAppFeed() != null) {
            adFrequency = CachingManager.getAppFeed().getAdFrequency();
            if (adFrequency == -1) {
                adFrequency = 5;
            }
        } else {
            adFrequency = 5;
        }
        return adFrequency;
    }

    /**
     * The app feed must already be loaded, since it is dereferenced without a check. Here the
     * unset value is 0 rather than -1, and it also maps to 5.
     */
    public static int getSpotXAdInterval() {
        int adframeFrequency = CachingManager.getAppFeed().getVideoAdFrequency();
        if (adframeFrequency != 0)
            return adframeFrequency;
        else
            return 5;
    }


    /**
     * Turns each row of the configured placeholder table into a LoginPlaceHolder. The row's first
     * string, parsed as an integer, is the login type, and every string in the row, the first
     * included, becomes the values. Row {"2", "Email", "Password"} gives type 2 with values [2,
     * Email, Password]. A non-numeric first cell throws NumberFormatException, and an empty row
     * leaves the type unset. Returns null, not an empty list, when the table is missing or empty.
     */
    public static ArrayList<LoginPlaceHolder> getLoginType() {
        ArrayList<LoginPlaceHolder> arrayList = new ArrayList<>();
        if (AppConfig.kSubscriberLoginPlaceHolders != null && AppConfig.kSubscriberLoginPlaceHolders.length > 0) {
            for (int i = 0; i < AppConfig.kSubscriberLoginPlaceHolders.length; i++) {
                LoginPlaceHolder loginPlaceHolder = new LoginPlaceHolder();
                ArrayList<String> strings = new ArrayList<>();
                for (int j = 0; j < AppConfig.kSubscriberLoginPlaceHolders[i].length; j++) {
                    strings.add(AppConfig.kSubscriberLoginPlaceHolders[i][j]);
                    loginPlaceHolder.setLoginType(Integer.valueOf(AppConfig.kSubscriberLoginPlaceHolders[i][0]));

                }
                loginPlaceHolder.setValues(strings);
                arrayList.add(loginPlaceHolder);

            }
        } else {
            return null;
        }
        return arrayList;
    }

    /**
     * True only when the cached subscriber metadata has both a non-empty login-type-name list and
     * a non-empty login-type list.
     */
    public static boolean hasPrintSubscription() {
        return CachingManager.getSubscriberTypeMetaData() != null
                && CachingManager.getSubscriberTypeMetaData().getLoginTypeNames() != null
                && !CachingManager.getSubscriberTypeMetaData().getLoginTypeNames().isEmpty()
                && CachingManager.getSubscriberTypeMetaData().getLoginTypes() != null
                && !CachingManager.getSubscriberTypeMetaData().getLoginTypes().isEmpty();
    }


    /**
     * Returns the activity window's width in pixels. A null activity yields 0, because
     * getDisplayMetrics then returns blank metrics.
     */
    public static int getFullTileColumnWidth(int numberOfColumns, Activity activity) {
        DisplayMetrics displayMetrics = getDisplayMetrics(activity);
        int widthPixels = displayMetrics.widthPixels;

        return widthPixels;
    }

    /**
     * A null activity leaves the new DisplayMetrics unfilled, so callers read zeros instead of
     * getting an exception.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (!isEmpty(activity)) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * Whitespace-only text counts as no data, as does null.
     */
    public static boolean containsData(String message) {
        return message != null && !message.trim().equals("");
    }

    /**
     * Builds a Date from several string shapes. Null gives the current time with minutes and
     * seconds zeroed, while the hour is kept. Text with a space goes through the format chain
     * below. Text with ':' but no space sets the clock fields on today's date. Anything else
     * returns null. The deprecated getYear, getMonth and getDate calls read the current date so
     * that parses which carry no year or no day can be completed with it.
     */
    public static Date convertDate(String dateInMilliseconds) {
        Date currentTime = Calendar.getInstance().getTime();
        Date apiDate = new Date();
        int year = apiDate.getYear();
        int month = apiDate.getMonth();
        int day = apiDate.getDate();

        if (dateInMilliseconds == null) {
            apiDate.setMinutes(0);
            apiDate.setSeconds(0);
            return apiDate;
        } else if (dateInMilliseconds.contains(" ")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM HH:mm:ss", Locale.ENGLISH);
            try {
                // "EEE, d MMM HH:mm:ss" has no year, so the parse lands in 1970 and the current
                // year is written back in. "Mon, 5 Feb 10:00:00" becomes that day and time in this
                // year.
                apiDate = dateFormat.parse(dateInMilliseconds);
                apiDate.setYear(year);
            } catch (ParseException e) {
                try {
                    // The fallbacks are tried in order: "yyyy-MM-dd HH:mm:ss", then the
                    // Date.toString shape with a zone and year, then the short form with a
                    // trailing year, and last a bare "HH:mm:ss" placed on today's date.
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    apiDate = dateFormat.parse(dateInMilliseconds);
                } catch (Exception ex) {
                    dateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy", Locale.ENGLISH);
                    try {
                        apiDate = dateFormat.parse(dateInMilliseconds);
                    } catch (ParseException ex2) {
                        dateFormat = new SimpleDateFormat("EEE, d MMM HH:mm:ss yyyy", Locale.ENGLISH);
                        try {
                            // This branch returns at once, so it skips the shared return below.
                            return dateFormat.parse(dateInMilliseconds);
                        } catch (ParseException ex3) {
                            dateFormat = new SimpleDateFormat("HH:mm:ss");
                            try {
                                apiDate = dateFormat.parse(dateInMilliseconds);
                                apiDate.setYear(year);
                                apiDate.setMonth(month);
                                apiDate.setDate(day);
                            } catch (Exception ex1) {
                                // When every format fails, apiDate keeps the current time it was
                                // created with, so the method returns "now" rather than null.
                                ex3.printStackTrace();
                                ex2.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else if (dateInMilliseconds.contains(":")) {
            // Integer.parseInt throws NumberFormatException for a non-numeric part, and nothing
            // catches it. Fields the string leaves out would keep the current minutes and seconds,
            // so the count checks below zero them. "14:30" becomes today at 14:30:00.
            String[] timeArray = dateInMilliseconds.split(":");
            int count = timeArray.length;

            if (count >= 1) {
                apiDate.setHours(Integer.parseInt(timeArray[0]));
            }
            if (count >= 2) {
                apiDate.setMinutes(Integer.parseInt(timeArray[1]));
            }
            if (count >= 3) {
                apiDate.setSeconds(Integer.parseInt(timeArray[2]));
            }

            if (count == 1) {
                apiDate.setMinutes(0);
                apiDate.setSeconds(0);
            }

            if (count == 2) {
                apiDate.setSeconds(0);
            }
        } else {
            return null;
        }

        return apiDate;
    }

    /**
     * Converts text to seconds. With isDuration and a ':' the parts are read as hours, minutes and
     * seconds: "1:02:03" gives 3600 + 120 + 3 = 3723, and a two-part "5:30" gives 5 * 3600 + 30 *
     * 60 = 19800. Plain digits are taken as seconds. Any other text goes through convertDate and
     * returns epoch seconds. convertDate cannot return null on that path, because the text holds a
     * space or ':'. Empty or null input gives 0.
     */
    public static Long getTimeInSeconds(String time, boolean isDuration) {
        Long seconds = 0L;
        if (!isEmpty(time)) {
            if (isDuration && time.contains(":")) {
                String[] splitArray = time.split(":");
                int count = splitArray.length;
                if (count >= 1) {
                    seconds = Long.parseLong(splitArray[0]) * 3600;
                }
                if (count >= 2) {
                    seconds += Long.parseLong(splitArray[1]) * 60;
                }
                if (count >= 3) {
                    seconds += Long.parseLong(splitArray[2]);
                }
                return seconds;
            }
            if (!time.contains(" ") && !time.contains(":")) {
                seconds = Long.parseLong(time);
            } else {
                seconds = convertDate(time).getTime() / 1000;
            }
        }
        return seconds;
    }

    public static void hideProgressBar(ProgressBar progressBar) {
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
    }

    public static void showProgressBar(ProgressBar progressBar) {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Parses "yyyy-MM-dd" as local midnight in the device time zone and returns epoch
     * milliseconds, or 0 when parsing fails. getFeedNearestToDuration compares cover dates through
     * this method.
     */
    public static long getMilliSeconds(String dateInString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long milliseconds = 0;
        try {
            Date dt = sdf.parse(dateInString);
            milliseconds = dt.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    /**
     * Maps a count into a label by range: 336 to 372 is "Annual", 168 to 186 "Half Yearly", 84 to
     * 93 "Quarterly", 56 to 62 "Bi Monthly" and 28 to 31 "Monthly". Only exactly 7 gives "Weekly".
     * Every other value, such as 100, gives an empty string.
     */
    public static String getDuration(int numOfMonths) {
        if (numOfMonths >= 336 && numOfMonths <= 372) {
            return "Annual";
        } else if (numOfMonths >= 168 && numOfMonths <= 186) {
            return "Half Yearly";
        } else if (numOfMonths >= 84 && numOfMonths <= 93) {
            return "Quarterly";
        } else if (numOfMonths >= 56 && numOfMonths <= 62) {
            return "Bi Monthly";
        } else if (numOfMonths >= 28 && numOfMonths <= 31) {
            return "Monthly";
        } else if (numOfMonths == 7) {
            return "Weekly";
        }
        return "";
    }

    /**
     * Uses integer division by 30, so 31 gives 1 ("Monthly "), 90 gives 3 and 365 gives 12
     * ("Annual "), while 45 gives 1 and 200 gives "". Each non-empty label ends with a space.
     */
    public static String getDurationStringForMembership(int days) {
        int numOfMonths = days / 30;
        if (numOfMonths == 1) {
            return "Monthly ";
        } else if (numOfMonths == 3) {
            return "Quarterly ";
        } else if (numOfMonths == 6) {
            return "Half Year ";
        } else if (numOfMonths == 12) {
            return "Annual ";
        } else {
            return "";
        }

    }


    /**
     * Does nothing unless user sync is on. Both this method and launchLoginActivity use request
     * code 10003 and the same slide-up animation. The callers' result handling can only tell them
     * apart by the extras: isRegistrationLoginWall here, isFirstSave there.
     */
    public static void launchRegisterActivity(Activity activity, boolean isCommingFromSaveFragment, boolean isLogin) {

        if (isUserSyncOn()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRegistrationLoginWall", true);
            bundle.putBoolean("keyIsLogin", isLogin);
            bundle.putBoolean("is_comimg_from_save_fragment", isCommingFromSaveFragment);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 10003);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    /**
     * Scales by the display density, so 16 dp at density 3.0 gives 48 px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * False while no app feed is cached, so login walls are not shown before the feed loads.
     */
    public static boolean isUserSyncOn() {
        return CachingManager.getAppFeed() != null && CachingManager.getAppFeed().isUserSync();
    }

    /**
     * Uses the same "MM/dd/yyyy" pattern as getNextValidationDate and getMilliSecondsYearFormat,
     * so stored strings can be parsed back. It returns an empty string if formatting fails.
     */
    public static String getCurrentDate() {
        SimpleDateFormat dateFormat = null;
        String dateString = "";

        try {
            dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Date date = new Date();
            dateString = dateFormat.format(date);
        } catch (Exception e) {

        }

        return dateString;
    }

    /**
     * Truncates a timestamp to local midnight by formatting it as "yyyy-MM-dd" and parsing that
     * back. A time of 15:45 becomes 00:00 of the same day in the device zone. A parse failure
     * gives 0.
     */
    public static long getDate(long timeStampMillis) {
        Date date = new Date(timeStampMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long dayMillis = 0;
        try {
            dayMillis = format.parse(format.format(date)).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dayMillis;
    }

    /**
     * Formats a timestamp as "yyyy-MM-dd" in the device's default time zone.
     */
    public static String getDateFromMillis(long timeStampMillis) {
        Date date = new Date(timeStampMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = "";
        try {
            dateString = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateString;
    }

    /**
     * Formats a timestamp as "MM/dd/yyyy", the pattern that getMilliSecondsYearFormat reads back.
     */
    public static String getDateFromMillisMDYFormat(long timeStampMillis) {
        Date date = new Date(timeStampMillis);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        String dateString = "";
        try {
            dateString = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateString;
    }

    /**
     * Reads the "MM/dd/yyyy" strings written by getCurrentDate and getNextValidationDate,
     * returning local-midnight milliseconds, or 0 on failure.
     */
    public static long getMilliSecondsYearFormat(String dateInString) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        long milliseconds = 0;
        try {
            Date dt = sdf.parse(dateInString);
            milliseconds = dt.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    /**
     * Adds the configured day count to today through Calendar, which rolls month and year over as
     * needed. The parseInt sits outside the try, so a non-numeric config value throws instead of
     * yielding "".
     */
    public static String getNextValidationDate() {
        String datee = "";
        int increaseDayBy = Integer.parseInt(AppConfig.MINIMUM_DAYS_TO_VERIFY_LOGIN);
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, increaseDayBy);

            datee = simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {

        }

        return datee;
    }

    /**
     * Reads from the "mPrintSub" preferences file, returning "" when no validation date has been
     * stored.
     */
    public static String getDateForPrintSubValidation(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("mPrintSub", Context.MODE_PRIVATE);
        return preferences.getString("nextValidationDate", "");
    }

    /**
     * A null date removes the key, so getDateForPrintSubValidation returns "" afterwards. commit()
     * writes synchronously, and its success flag is not checked.
     */
    public static void storeDateForPrintSubValidation(Context context, String date) {
        SharedPreferences.Editor editor = context.getSharedPreferences("mPrintSub", Context.MODE_PRIVATE).edit();
        if (date == null) {
            editor.remove("nextValidationDate");
        } else {
            editor.putString("nextValidationDate", date);
        }
        editor.commit();
    }


    /**
     * True only when the identifier has a parent in the loaded feed, its Hpubs folder holds a
     * readable book.json, and the first chapter's file exists inside that folder.
     */
    public static boolean isHpubAvailLocally(String identifier) {
        Menu menu = AppFeedManager.getParent(identifier);
        if (menu != null) {
            String downloadFolder = FileManager.getFolderOnExternalDirectory("Hpubs"
                    + "/" + identifier).getAbsolutePath();

            Book book = getBookforSingle(downloadFolder);
            int selectedFileIndex = 0;
            if (book != null && book.getChapters() != null && !book.getChapters().isEmpty()) {
                ArrayList<Chapter> chapterList = book.getChapters();
                String selectedPath = chapterList.get(selectedFileIndex).getUrl();

                File file = new File(downloadFolder + "/" + selectedPath);
                return file.exists();

            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the whole book.json into memory and parses only its first chapter. Returns null when
     * the file is missing or an IO error occurs, since book is still null then. A JSON error
     * inside the parser still returns a partly filled Book.
     */
    public static Book getBookforSingle(String downloadFolder) {

        File file = new File(downloadFolder + "/book.json");
        Book book = null;
        if (file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file.getAbsoluteFile());
                int size = stream.available();
                byte[] buffer = new byte[size];
                stream.read(buffer);
                stream.close();
                String strJSON = new String(buffer, "UTF-8");
                book = getJsonModelforOneItem(strJSON);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return book;
        } else {
            return null;
        }
    }

    /**
     * Same file handling as getBookforSingle, but parses every section and chapter through
     * getJsonModel.
     */
    public static Book getBook(String downloadFolder) {

        File file = new File(downloadFolder + "/book.json");
        Book book = null;
        if (file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file.getAbsoluteFile());
                int size = stream.available();
                byte[] buffer = new byte[size];
                stream.read(buffer);
                stream.close();
                String strJSON = new String(buffer, "UTF-8");
                book = getJsonModel(strJSON);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return book;
        } else {
            return null;
        }
    }

    /**
     * Expects {"title", "contents": [{"contents": [{"url", "title", "preview", "metadata": {"id",
     * "section"}}]}]}. Both loops stop after index 0, so the Book holds one chapter built from the
     * first entry of the first section, with metadata taken from that entry itself. A
     * JSONException leaves whatever was set before it.
     */
    private static Book getJsonModelforOneItem(String jsonString) {
        Book book = new Book();
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonArray = jsonObject.optJSONArray("contents");
            book.setTitle(jsonObject.optString("title"));
            int contentSize = jsonArray.length();
            ArrayList<Chapter> chapterList = new ArrayList<>();
            for (int contentIndex = 0; contentIndex < 1; contentIndex++) {
                JSONObject jsonObjectContents = jsonArray.getJSONObject(contentIndex);
                JSONArray jsonArrayContents = jsonObjectContents.getJSONArray("contents");
                Chapter chapter = new Chapter();
                for (int chapterIndex = 0; chapterIndex < 1; chapterIndex++) {
                    Content content = new Content();
                    JSONObject object = (JSONObject) jsonArrayContents.get(chapterIndex);
                    content.setUrl(object.optString("url"));
                    chapter.setTitle(object.optString("title"));
                    chapter.setPreview(object.optString("preview"));

                    MetaData md = new MetaData();
                    JSONObject objectm = object.getJSONObject("metadata");
                    md.setIdentifier(objectm.optString("id"));
                    md.setSection(objectm.optString("section"));
                    chapter.setMetadata(md);
                    chapter.setUrl(object.optString("url"));
                    chapterList.add(chapter);
                }
                book.setChapters(chapterList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return book;
    }

    /**
     * Flattens every entry of every section into one chapter list, in order. Unlike the
     * single-item parser, metadata comes from the section, and all of a section's chapters share
     * one MetaData instance. Each chapter also gets a sub-identifier of section id, '-' and its
     * index within the section, so the third entry of section "s1" is "s1-2". setChapters receives
     * the same growing list on every pass.
     */
    private static Book getJsonModel(String jsonString) {
        Book book = new Book();
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonArray = jsonObject.getJSONArray("contents");
            book.setTitle(jsonObject.optString("title"));
            int contentSize = jsonArray.length();
            ArrayList<Chapter> chapterList = new ArrayList<>();
            for (int contentIndex = 0; contentIndex < contentSize; contentIndex++) {
                JSONObject jsonObjectContents = jsonArray.getJSONObject(contentIndex);
                JSONArray jsonArrayContents = jsonObjectContents.getJSONArray("contents");

                MetaData md = new MetaData();
                int chapterIndex = 0;
                JSONObject objectm = jsonObjectContents.getJSONObject("metadata");
                md.setIdentifier(objectm.optString("id"));
                md.setSection(objectm.optString("section"));

                ArrayList<Content> cl = new ArrayList<>();
                for (chapterIndex = 0; chapterIndex < jsonArrayContents.length(); chapterIndex++) {
                    Chapter chapter = new Chapter();
                    Content content = new Content();
                    JSONObject object = (JSONObject) jsonArrayContents.get(chapterIndex);
                    chapter.setUrl(object.optString("url"));
                    chapter.setTitle(object.optString("title"));
                    chapter.setPreview(object.optString("preview"));
                    chapter.setMetadata(md);
                    chapter.setSubMetaData(md.getIdentifier() + "-" + chapterIndex);
                    chapterList.add(chapter);
                    cl.add(content);
                }

                book.setChapters(chapterList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return book;
    }


    /**
     * Title-cases text. The first character, and any character after a space, apostrophe, hyphen
     * or slash, is upper-cased and all others are lower-cased, so "o'neil-SMITH" becomes
     * "O'Neil-Smith". Null input throws.
     */
    public static String changeStringCase(String input) {
        StringBuilder resultSb = new StringBuilder();
        boolean nextTitleCase = true;
        char[] delimiter = {' ', '\'', '-', '/'};
        for (char c : input.toCharArray()) {
            c = (nextTitleCase) ? Character.toUpperCase(c) : Character.toLowerCase(c);
            resultSb.append(c);
            nextTitleCase = String.valueOf(c).indexOf(delimiter[0]) >= 0
                    || String.valueOf(c).indexOf(delimiter[1]) >= 0
                    || String.valueOf(c).indexOf(delimiter[2]) >= 0
                    || String.valueOf(c).indexOf(delimiter[3]) >= 0;
        }
        return resultSb.toString();
    }

    /**
     * Reads "h:m:s" or "h:m" text as seconds. Parts equal to "0" or "00" are skipped, and seconds
     * count only when hours and minutes are both zero, matching what formatDuration shows.
     * "01:30:45" gives 3600 + 1800 = 5400, "00:00:45" gives 45 and "05:30" gives 19800. Text
     * without ':' is parsed as whole seconds.
     */
    public static Long getDuration(String duration) {
        Long seconds = 0L;
        if (!isEmpty(duration)) {
            if (duration.contains(":")) {
                String[] splitArray = duration.split(":");
                int count = splitArray.length;
                if (count >= 1 && !splitArray[0].equals("00") && !splitArray[0].equals("0")) {
                    seconds = Long.parseLong(splitArray[0]) * 60 * 60;
                }
                if (count >= 2 && !splitArray[1].equals("00") && !splitArray[1].equals("0")) {
                    seconds += Long.parseLong(splitArray[1]) * 60;
                }
                if (count == 3 && (splitArray[0].equals("00") || splitArray[0].equals("0")) && (splitArray[1].equals("00") || splitArray[1].equals("0")) && !splitArray[2].equals("00") && !splitArray[2].equals("0")) {
                    seconds += Long.parseLong(splitArray[2]);
                }
            } else {
                seconds = Long.parseLong(duration);
            }

        }
        return seconds;
    }

    /**
     * With ':' the parts are kept as written: "01:05:30" gives "01 hr 05 min " and "00:00:45"
     * gives "45 sec ". Otherwise the number is rounded to whole seconds and split: "3725.6" gives
     * 3726, which is 1 hour with 126 left over, or 2 minutes and 6 seconds, shown as "1 hr 2 min
     * ". Seconds appear only when hours and minutes are both zero. Each part ends with a space.
     */
    public static String formatDuration(String duration) {
        String audioDuration = "";
        if (!isEmpty(duration)) {
            if (duration.contains(":")) {
                String[] splitArray = duration.split(":");
                int count = splitArray.length;
                if (count >= 1 && !splitArray[0].equals("00") && !splitArray[0].equals("0")) {
                    audioDuration = splitArray[0] + " hr ";
                }
                if (count >= 2 && !splitArray[1].equals("00") && !splitArray[1].equals("0")) {
                    audioDuration += splitArray[1] + " min ";
                }
                if (count == 3 && (splitArray[0].equals("00") || splitArray[0].equals("0")) && (splitArray[1].equals("00") || splitArray[1].equals("0")) && !splitArray[2].equals("00") && !splitArray[2].equals("0")) {
                    audioDuration += splitArray[2] + " sec ";
                }
            } else {
                double audioSecond = Double.parseDouble(duration);
                Long roundedAudioSecond = Math.round(audioSecond);
                Long hour, minute, second;
                hour = roundedAudioSecond / 3600;
                second = roundedAudioSecond % 3600;
                minute = second / 60;
                second = second % 60;

                if (!isEmpty(hour) && hour != 0) {
                    audioDuration = hour + " hr ";
                }
                if (!isEmpty(minute) && minute != 0) {
                    audioDuration = audioDuration + minute + " min ";
                }
                if (hour == 0 && minute == 0 && !isEmpty(second) && second != 0) {
                    audioDuration = audioDuration + second + " sec ";
                }
            }
        }
        return audioDuration;
    }

    /**
     * Records the completed-registration event, with the registration method as its only
     * parameter, through the application's logger.
     */
    private static void logFBLoginEvent(String registrationMethod) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);
        logFbEvent("fb_mobile_complete_registration", parameters);
    }

    private static void logFbEvent(String eventName, Bundle parameters) {
        MyApplication.getInstance().getAppLoggerInstance().logEvent(eventName, parameters);
    }


    /**
     * menuItems must be non-null. When nothing is saved yet, the saved lists are replaced by the
     * parent's children minus ad, header, pdf and apdf items, and the parent itself is not listed.
     * Otherwise the parent's identifier joins the id list, and each child that is not an ad or
     * header and not already saved is added, pdf and apdf included. The first new child goes to
     * the front and the rest go to the end: with [A] saved and children [ad, B, C], the items
     * become [B, A, C]. Nothing is persisted here.
     */
    public static void saveAllItems(Menu parent) {
        ArrayList<Menu> menuItems = AppFeedManager.getMenus(parent.getIdentifier());
        boolean isFirstTime = true;
        if (CachingManager.getSaveItemList() == null || CachingManager.getSaveItemList().isEmpty()) {
            ArrayList<Menu> saveItemList = new ArrayList<>();
            ArrayList<String> saveItemIdentifiers = new ArrayList<>();
            for (Menu menu : menuItems) {
                if (!"ad".equalsIgnoreCase(menu.getType()) && !"header".equalsIgnoreCase(menu.getType())
                        && !"pdf".equalsIgnoreCase(menu.getType()) && !"apdf".equalsIgnoreCase(menu.getType())) {
                    saveItemList.add(menu);
                    saveItemIdentifiers.add(menu.getIdentifier());
                }
            }
            CachingManager.setSaveItemList(saveItemList);
            CachingManager.setSaveList(saveItemIdentifiers);

        } else {
            CachingManager.getSaveList().add(parent.getIdentifier());
            for (Menu menu : menuItems) {
                if (!menu.getType().equalsIgnoreCase("ad") && !menu.getType().equalsIgnoreCase("header")) {
                    if (!CachingManager.getSaveList().contains(menu.getIdentifier())) {
                        if (isFirstTime) {
                            CachingManager.getSaveItemList().add(0, menu);
                            isFirstTime = false;
                        } else {
                            CachingManager.getSaveItemList().add(menu);
                        }
                        CachingManager.getSaveList().add(menu.getIdentifier());
                    }
                }
            }
        }
    }

    /**
     * The newest item goes to the front. There is no duplicate check, so adding the same menu
     * twice lists it twice. The list is then persisted from ApplicationCache's copy of the saved
     * items.
     */
    public static void addSaveitem(Menu menu) {

        if (CachingManager.getSaveItemList() == null || CachingManager.getSaveItemList().isEmpty()) {
            ArrayList<Menu> saveItemList = new ArrayList<>();
            ArrayList<String> saveItemIdentifiers = new ArrayList<>();
            saveItemList.add(menu);
            saveItemIdentifiers.add(menu.getIdentifier());
            CachingManager.setSaveItemList(saveItemList);
            CachingManager.setSaveList(saveItemIdentifiers);
        } else {
            CachingManager.getSaveItemList().add(0, menu);
            CachingManager.getSaveList().add(menu.getIdentifier());
        }
        PersistentManager.saveItems(ApplicationCache.getInstance().getSaveItemList());
    }

    /**
     * Removal uses List.remove on both lists, so it relies on Menu's equality and on the
     * identifier string. The persist step runs even when the list was empty.
     */
    public static void removeSaveitem(Menu menu) {

        if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {
            CachingManager.getSaveItemList().remove(menu);
            CachingManager.getSaveList().remove(menu.getIdentifier());
        }
        PersistentManager.saveItems(ApplicationCache.getInstance().getSaveItemList());
    }

    /**
     * Order of steps: the analytics event, clearing SaveFragment's launch flag, the user
     * credentials and display name, any print subscription from the subscriber data, the email,
     * then the authenticated flag and the onboarding-seen state. After that comes purchase sync,
     * unless the AppConstants flavor check returns true. Every exception is swallowed, so a
     * failure midway keeps the values already stored and skips the rest.
     */
    public static void storeDataInSharedPreference(LoginResponseModel responseModel, String screenName, String email, String registrationMethod) {
        try {
            if (AppConfig.isEnableFaceBookAnalytics) {
                logFBLoginEvent(registrationMethod);
            }
            SaveFragment.isLaunchLoginActivity = false;

            PersistentManager.setUserId(responseModel.getUser_id());
            PersistentManager.setAuthToken(responseModel.getAuth_token());
            PersistentManager.setIsUnifiedLogin(responseModel.isUnified_login());

            PersistentManager.setDisplayName(responseModel.getDisplay_name());


            if (responseModel != null && responseModel.getSubscriberdata() != null) {
                SubscriberDataModel subscriberDataModel = responseModel.getSubscriberdata();
                if (!AppUtils.isEmpty(subscriberDataModel.getStartdate()) && !AppUtils.isEmpty(subscriberDataModel.getEnddate())) {
                    PurchaseHelper.getInstance().insertPrintSubscription(subscriberDataModel.getStartdate(), subscriberDataModel.getEnddate());
                }
                if (subscriberDataModel.isAllAccessActive()) {
                    PersistentManager.setPrintSubAllAccessValue(true);
                }
            }

            if (email != null) {
                PersistentManager.setFBEmail(email);
            }

            PersistentManager.setIsUserAuthenticationDone(true);

            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();

            if (!AppConstants.isBloomberg()) {
                if (!isEmpty(PersistentManager.getPrintSubUserInfo()))
                {
                    // With stored print-subscription user info the print subscription is linked to
                    // the account; otherwise the user's existing purchases are requested instead.
                    PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();
                } else {
                    PurchaseSynUtils.callGetPurchasesMadeByUser(true);
                }
            }

            GoogleAnalyaticHandler.sendRegistrationEventToGA(screenName, responseModel.isAlready_exists());
        } catch (Exception ex) {

        }
    }

    /**
     * Uses a new Gson instance per call. Malformed JSON makes Gson throw rather than return null.
     */
    public static <T> T parseJson(String strJson, Class<T> model) {
        return new Gson().fromJson(strJson, model);
    }

    /**
     * Reads the is_tab_or_mobile dimension. A value of 0, or a null context, counts as a phone.
     */
    public static boolean isSmartPhone(Context context) {
        if (context == null) {
            return true;
        }
        float densityDpi = context.getResources().getDimension(R.dimen.is_tab_or_mobile);
        if (densityDpi == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every resource URL is fetched asynchronously through getJsonResponse, so those writes can
     * finish after this method returns. The HTML is written straight away to
     * Archive/<identifier>.html with image URLs already rewritten. Each image is then saved with
     * its full Archive path as the name and an empty directory, whereas saveAllHtmlResponse passes
     * the bare name with the Archive directory. The container's resource list must be non-null
     * here.
     */
    public static void saveHtmlResponse(Menu menu, SaveHtmlResponseContainer container) {
        ArrayList<String> resources = container.getResources();
        for (int i = 0; i < resources.size(); i++) {
            AppUtils.getJsonResponse(menu, resources.get(i));
        }
        ArrayList<String> images = container.getImages();
        String mHtmlPageWithStyles = parseHtmlPage(container);

        FileManager.writeSavedFile(getArticleDirectory() + File.separator + menu.getIdentifier() + ".html", mHtmlPageWithStyles, menu.getIdentifier());

        if (images != null && !images.isEmpty()) {
            for (String url : images) {
                ApiManager.downloadAndSaveSponsorImage(url, getImageFileName(url), "");
            }
        }
    }

    /**
     * Fetches at most the first two resources and tolerates a null list; the HTML and images are
     * handled as in saveHtmlResponse.
     */
    public static void saveAllHtmlResponse(Menu menu, SaveHtmlResponseContainer container) {
        ArrayList<String> resources = container.getResources();
        if(resources != null){
            if(resources.size() >= 1){
                AppUtils.getJsonResponse(menu, resources.get(0));
            }
            if(resources.size() >= 2){
                AppUtils.getJsonResponse(menu, resources.get(1));
            }
        }

        ArrayList<String> images = container.getImages();
        String mHtmlPageWithStyles = parseHtmlPage(container);

        FileManager.writeSavedFile(getArticleDirectory() + File.separator + menu.getIdentifier() + ".html", mHtmlPageWithStyles, menu.getIdentifier());

        if (images != null && !images.isEmpty()) {
            for (String url : images) {
                final String fileName = getImageName(url);
                ApiManager.downloadAndSaveSponsorImage(url, fileName, getArticleDirectory());
            }
        }
    }

    /**
     * Rewrites each image URL in the HTML to its local hashed file name. The URL is first escaped
     * with &amp;, because that is how ampersands appear inside the HTML markup.
     */
    private static String parseHtmlPage(SaveHtmlResponseContainer response) {
        // The hashed name is computed from the raw URL before escaping, so it matches the name
        // used when the image is downloaded.
        String htmlPage = response.getHtml();
        ArrayList<String> images = response.getImages();
        if (images != null && !images.isEmpty()) {
            for (String url : images) {
                final String fileName = getImageName(url);
                url = url.replace("&", "&amp;");
                // String.replace is literal, not regex, and hits every occurrence.
                // "...a.jpg?w=1&h=2" is matched in the markup as "...a.jpg?w=1&amp;h=2" and
                // becomes "<hash>.jpg".
                htmlPage = replaceUrlExtension(htmlPage, url, fileName);
            }
        }

        return htmlPage;
    }

    /**
     * Literal replacement of every occurrence. It serves both for swapping ".html" to ".json" and
     * for substituting whole image URLs inside HTML.
     */
    private static String replaceUrlExtension(String url, String previousExtension, String newExtension) {
        String mUrl = url.replace(previousExtension, newExtension);
        return mUrl;
    }

    public static void openIntentForURL(Activity context, String url) {
        Uri uri = Uri.parse(url);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            uri = Uri.parse("http://" + url);
        }

        Intent visitUrlIntent = new Intent(Intent.ACTION_VIEW, uri);

        // Verify it resolves
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = visitUrlIntent.resolveActivity(packageManager);
        if (!isEmpty(componentName)) {
            context.startActivity(visitUrlIntent);
        }
    }

    /**
     * True only when the menu has access settings with a positive timed value, in seconds.
     */
    public static boolean isTimeAccess(Menu menu) {
        if (menu != null && menu.getMenuAccess() != null && (menu.getMenuAccess().getTimed() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only locked menus can count as expired; an unlocked or null menu returns false. A locked
     * menu whose timed value is 0 is expired at once. Otherwise the result depends on the marker
     * string that showCounterForLockedFeed stores, "Expired" or "Locked". purchaseManager must be
     * non-null.
     */
    public static boolean isExpired(Menu menu, PurchaseHelper purchaseManager) {
        boolean isExpired = false;
        if (menu != null) {
            if (purchaseManager.isLocked(menu)) {
                if (menu.getMenuAccess() != null && menu.getMenuAccess().getTimed() == 0) {
                    return true;
                }

                String timer = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
                if (timer.equals("Expired") || timer.equals("Locked")) {
                    isExpired = true;
                } else {
                    isExpired = false;
                }
            }
        }
        return isExpired;
    }


    /**
     * Drives a per-identifier state string in PersistentManager. "" or "0" means a first visit: a
     * positive timed value is stored as milliseconds and the full-allowance message is shown, and
     * otherwise the view is hidden and "Locked" is stored. "Expired" shows the expired text, and
     * "Locked" hides the view. A number equal to the full allowance shows the allowance message, 0
     * marks the item expired, and any other number shows the time left. This method does not
     * decrement the stored count.
     */
    public static void showCounterForLockedFeed(Menu menu, final TextView tvUnlockingItem, Context context) {
        String timer = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        MenuAccess menuAccess = menu.getMenuAccess();
        if (!timer.equals("") && !timer.equals("0")) {
            if (timer.equals("Expired")) {
                tvUnlockingItem.setVisibility(View.VISIBLE);
                tvUnlockingItem.setText(context.getResources().getString(R.string.access_expired_msg));
            } else if (timer.equals("Locked")) {
                tvUnlockingItem.setVisibility(View.GONE);
            } else {
                tvUnlockingItem.setVisibility(View.VISIBLE);
                // Any stored text other than the two markers must be numeric, or Long.valueOf
                // throws.
                long time = Long.valueOf(timer);
                tvUnlockingItem.setVisibility(View.VISIBLE);
                if (time != 0) {
                    // menuAccess must be non-null on this path. For timed = 300 the stored value
                    // is 300000, and "%d : %d" formats it as "5 : 0". Splitting on ':' leaves "5
                    // ", whose trailing space separates the number from "minutes".
                    if (time == (menuAccess.getTimed() * 1000)) {
                        String timeLeft = convertSecondsToMinutes(time, "%d : %d");
                        // Exactly 60000 ms, one minute, switches to the singular word.
                        if (time == 60000) {
                            tvUnlockingItem.setText("You have " + timeLeft.split(":")[0] + "minute of free access.");
                        } else {
                            tvUnlockingItem.setText("You have " + timeLeft.split(":")[0] + "minutes of free access.");
                        }

                    } else {
                        // Uses the zero-padded form, so 95000 ms shows "01 : 35 remaining" in
                        // black.
                        tvUnlockingItem.setText(convertSecondsToMinutes(time) + " remaining");
                        tvUnlockingItem.setTextColor(Color.BLACK);
                    }
                } else {
                    tvUnlockingItem.setVisibility(View.VISIBLE);
                    tvUnlockingItem.setText(context.getResources().getString(R.string.access_expired_msg));
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Expired");
                }

            }
        } else {
            if (menuAccess != null) {
                // The allowance is converted from seconds to milliseconds, the unit the stored
                // counter and convertSecondsToMinutes use.
                long time = menuAccess.getTimed() * 1000;
                if (time > 0) {
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(time));
                    String timeLeft = convertSecondsToMinutes(time, "%d : %d");
                    tvUnlockingItem.setVisibility(View.VISIBLE);
                    if (time == 60000) {
                        tvUnlockingItem.setText("You have " + timeLeft.split(":")[0] + "minute of free access.");
                    } else {
                        tvUnlockingItem.setText("You have " + timeLeft.split(":")[0] + "minutes of free access.");
                    }

                } else {
                    tvUnlockingItem.setVisibility(View.GONE);
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Locked");
                }
            }
        }
    }

    /* compute remaining time */
    public static String convertSecondsToMinutes(long miliseconds, String timeFormat) {
        // Splits a millisecond count into whole minutes and leftover seconds, then formats both
        // with the given pattern. 95000 ms is 95 s, so "%d : %d" gives "1 : 35".
        return String.format(timeFormat,
                TimeUnit.MILLISECONDS.toMinutes(miliseconds),
                TimeUnit.MILLISECONDS.toSeconds(miliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(miliseconds)));
    }

    public static String convertSecondsToMinutes(long miliseconds) {
        // Same split, zero-padded to two digits, so 65000 ms gives "01 : 05".
        return String.format("%02d : %02d",
                TimeUnit.MILLISECONDS.toMinutes(miliseconds),
                TimeUnit.MILLISECONDS.toSeconds(miliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(miliseconds)));
    }

    /**
     * Deletes the single file named by type inside the given external folder. A missing file is
     * ignored, since delete()'s result is not checked.
     */
    public static void deleteZip(String type, String folderName) {
        File dir = FileManager.getFolderOnExternalDirectory(folderName);
        String filePath = dir.getAbsolutePath();
        filePath = filePath + "/" + type;
        File file = new File(filePath);
        file.delete();
    }

    /**
     * Walks depth-first. child.delete() fails on a non-empty subdirectory, so the recursive call
     * empties it and then deletes it. The argument itself is deleted last.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                child.delete();
                deleteRecursive(child);
            }

        fileOrDirectory.delete();
    }

    /**
     * Deletes only the direct entries of the Pdfs folder. A subdirectory that still has content
     * survives, because File.delete fails on non-empty folders.
     */
    public static void deletePdf() {
        File dir = FileManager.getFolderOnExternalDirectory("Pdfs");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }

    /**
     * Builds mosaic rows with view types 7 for a DFP ad, 6 for an ad or extra item, 8 for a
     * header, 1 for a single article and 2 for an article pair. Articles alternate: a single row,
     * then a pair. The pair's second article is the next entry that is not a DFP ad, ad or extra,
     * and those passed over are not added as rows. For [A, B, ad, C, D] the rows are A, then B
     * with C, then D. A null list returns null.
     */
    public static ArrayList<MosaicArticleModel> prepareModel(ArrayList<ItemNAd> menus) {

        if (menus == null) {
            return null;
        }

        ArrayList<MosaicArticleModel> list = new ArrayList<>();

        int size = menus.size();
        boolean isSingleSet = true;
        Menu article1;
        int position = 0;
        int visibility = 0;
        int increCounterForArticle = 1;
        for (position = 0; position < size; position++) {
            MosaicArticleModel model = new MosaicArticleModel();
            model.setPosition(position);
            if (menus.get(position).isDfpAd()) {
                //check for dfp ad add only dfp ad
                model.setArticle1(menus.get(position));
                model.setViewType(7);
                list.add(model);
            } else {
                article1 = ((Menu) menus.get(position));
                if ("ad".equalsIgnoreCase(article1.getType()) || "header".equalsIgnoreCase(article1.getType()) || "extra".equalsIgnoreCase(article1.getType())) {
                    if ("ad".equalsIgnoreCase(article1.getType()) || "extra".equalsIgnoreCase(article1.getType())) {
                        model.setArticle1(menus.get(position));
                        model.setViewType(6);
                        list.add(model);

                    } else if ("header".equalsIgnoreCase(article1.getType())) {
                        model.setArticle1(menus.get(position));
                        model.setViewType(8);
                        list.add(model);
                    }
                    continue;
                }

                if (isSingleSet) {
                    model.setArticle1(menus.get(position));
                    model.setViewType(1);
                    list.add(model);
                    isSingleSet = false;
                } else {
                    // The last entry cannot start a pair, so it becomes a single row.
                    if (position == size - 1) {
                        model.setArticle1(menus.get(position));
                        model.setViewType(1);
                        list.add(model);
                    } else {
                        model.setArticle1(menus.get(position));
                        boolean checkBatch = true;
                        increCounterForArticle = 1;
                        visibility = 1;
                        while (checkBatch) {
                            if (position + visibility < menus.size()) {
                                // The DFP check comes first, so the cast to Menu runs only on real
                                // menus and cannot throw ClassCastException.
                                if (menus.get(position + visibility).isDfpAd() || ((Menu) menus.get(position + visibility)).getType().equalsIgnoreCase("ad") || ((Menu) menus.get(position + visibility)).getType().equalsIgnoreCase("extra")) {
                                    visibility++;
                                    increCounterForArticle++;
                                } else {
                                    model.setArticle2(menus.get(position + visibility));
                                    model.setViewType(2);
                                    model.setSecondPosition(position + visibility);
                                    // Jumps past the paired article; the loop's own increment then
                                    // moves to the entry after it.
                                    position = position + increCounterForArticle;
                                    isSingleSet = true;
                                    list.add(model);
                                    checkBatch = false;
                                }
                        } else {
                                // If only ads follow to the end of the list, the article stands
                                // alone, and the loop carries on to emit those ads as their own
                                // rows.
                                model.setSecondPosition(position);
                                checkBatch = false;
                                model.setViewType(1);
                                list.add(model);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Reads a flag from the "LastViewed" preferences file, keyed by the bare identifier; false
     * when absent.
     */
    public static boolean isLastView(Activity context, String identifier) {
        SharedPreferences preferences = context.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
        return preferences.getBoolean(identifier, false);
    }

    /**
     * Uses the same preferences file as isLastView, under the identifier with "url" appended; null
     * when absent.
     */
    public static String getLastViewedUrl(Activity context, String identifier) {
        SharedPreferences preferences = context.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
        return preferences.getString(identifier + "url", null);
    }

    /**
     * True as soon as any item is a video or a live stream, ignoring case. Null entries are
     * skipped, and an empty or null list gives false.
     */
    public static boolean showChromeCastButton(ArrayList<Menu> menuList) {
        if (menuList == null || menuList.isEmpty()) {
            return false;
        }

        for (Menu menu : menuList) {
            if (menu != null && ("vid".equalsIgnoreCase(menu.getType()) || "live".equalsIgnoreCase(menu.getType()))) {

                return true;
            }
        }
        return false;
    }

    /**
     * Same gate, request code and animation as launchRegisterActivity, but it marks the launch
     * with isFirstSave instead of the registration-wall extra.
     */
    public static void launchLoginActivity(Activity activity, boolean isCommingFromSaveFragment, boolean isLogin) {

        if (AppUtils.isUserSyncOn()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFirstSave", true);
            bundle.putBoolean("keyIsLogin", isLogin);
            bundle.putBoolean("is_comimg_from_save_fragment", isCommingFromSaveFragment);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 10003);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }

    }

    /**
     * Items with a null type are dropped along with ads. A null or empty input gives a new empty
     * list.
     */
    public static ArrayList<Menu> getListWithoutAd(ArrayList<Menu> menuList) {
        ArrayList<Menu> list = new ArrayList<Menu>();
        if (menuList != null && !menuList.isEmpty()) {
            for (Menu menu : menuList) {
                if (menu.getType() != null && !(menu.getType().equalsIgnoreCase("ad"))) {
                    list.add(menu);
                }
            }
        }
        return list;
    }

    /**
     * False while no app feed is cached.
     */
    public static boolean isSingleSignOn() {
        return CachingManager.getAppFeed() != null ? CachingManager.getAppFeed().isSingleSignOn() : false;
    }

    /**
     * The list must be non-null and every item must have a type, or this throws; ad and extra
     * items are left out of the new list.
     */
    public static ArrayList<Menu> getListWithoutExtraType(ArrayList<Menu> itemList) {
        ArrayList<Menu> menuList = new ArrayList<Menu>();
        for (Menu menu : itemList) {
            if (!((menu.getType().equalsIgnoreCase("ad") || menu.getType().equalsIgnoreCase(
                    "extra")))) {
                menuList.add(menu);
            }
        }


        return menuList;
    }

    /**
     * Java picks among these overloads by the declared type at compile time, so a String held in
     * an Object variable gets this null-only check and not the blank-text check.
     */
    public static boolean isEmpty(Object object) {
        return (object == null);
    }

    public static boolean isEmpty(Map map) {
        return (map == null || map.isEmpty());
    }

    /**
     * Whitespace-only text counts as empty.
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(Collection list) {
        return (list == null || list.isEmpty());
    }

    public static boolean isEmpty(Object[] objects) {
        return (objects == null || objects.length == 0);
    }

    /**
     * Reports whether the active network is connected. If the check itself throws, the device is
     * treated as online, so callers go ahead and attempt the request.
     */
    public static boolean isInternetAvailableOnDevice() {
        boolean isInternetAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                isInternetAvailable = true;
            } else {
                isInternetAvailable = false;
            }
        } catch (Exception e) {
            isInternetAvailable = true;
        }
        return isInternetAvailable;
    }

    /**
     * Compares the package of the single most recent task's top activity with this app's package.
     * A different package counts as background, and an empty task list counts as foreground.
     */
    public static boolean isApplicationSentToBackground() {
        boolean isAppInBackground = false;
        ActivityManager am = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTasksList = am.getRunningTasks(1);
        if (!appTasksList.isEmpty()) {
            ComponentName top = appTasksList.get(0).topActivity;
            if (!top.getPackageName().equals(MyApplication.getInstance().getPackageName())) {
                //app is gone to background
                isAppInBackground = true;
            }
        }


        return isAppInBackground;
    }

    /**
     * Reads the orientation from the application context's current configuration.
     */
    public static boolean isDeviceInPortraitView() {
        return MyApplication.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;

    }

    /**
     * Height in pixels of the activity's default display; the activity must be non-null.
     */
    public static int getHeightOfDevice(Activity homeActivity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        homeActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        return height;
    }

    /**
     * Takes the first menu with a non-zero height and returns its width and height. A ratio above
     * 1.2 replaces them with 600 x 500, and with no usable menu the default is 750 x 1000. The
     * float cast avoids integer division: 800 x 600 gives 1.33 and becomes 600 x 500, while 900 x
     * 1000 gives 0.9 and is kept.
     */
    public static int[] getGridHeightWidth(ArrayList<Menu> menuList) {
        int[] dimensions = {750, 1000};
        for (Menu menu : menuList) {
            if (menu.getHeight() == 0) {
                continue;
            }
            dimensions[0] = menu.getWidth();
            dimensions[1] = menu.getHeight();
            if ((float) dimensions[0] / dimensions[1] > 1.2) {
                dimensions[0] = 600;
                dimensions[1] = 500;
            }
            break;
        }
        return dimensions;
    }

    public static ArrayList<ItemNAd> getItemNAdList(ArrayList<Menu> menuList) {
        ArrayList<ItemNAd> list = new ArrayList<ItemNAd>();
        // One DfpAd instance fills every ad slot in the returned list.
        DfpAd itemNAd = new DfpAd();
        int firstDfpAdIndex = getFirstAdIndex();
        // A first index of 0 is raised to 1, so an ad never comes before the first item.
        if (firstDfpAdIndex == 0) {
            firstDfpAdIndex = 1;
        }
        int listPosition = 0;
        boolean valueSet = false;
        for (int position = 0; position < menuList.size(); ) {
            // valueSet stops a second ad at the same count. When the ad branch runs, position does
            // not advance, so the next pass adds the item that was waiting. A frequency of 0
            // means no ads after the first index.
            if (listPosition >= firstDfpAdIndex && getAdFrequency() != 0 && (listPosition - firstDfpAdIndex) % getAdFrequency() == 0 && !valueSet) {
                list.add(itemNAd);
                valueSet = true;
            } else {
                list.add(menuList.get(position));
                if (!"header".equalsIgnoreCase(menuList.get(position).getType()) && !"ad".equalsIgnoreCase(menuList.get(position).getType())) {
                    listPosition++;
                    valueSet = false;
                }
                position++;
            }
        }
        return list;
    }

    /**
     * Inserts DFP ads into module feeds.
     */
    public static ArrayList<ModuleAd> getModuleAdList(ArrayList<ModuleResponseModel> stories) {
        // A module counts toward ad placement only when its story list is non-empty and its first
        // story is not an ad. A null or empty input returns an empty list.
        ArrayList<ModuleAd> list = new ArrayList<ModuleAd>();
        ModuleDfpAd itemNAd = new ModuleDfpAd();
        int firstDfpAdIndex = getFirstAdIndex();
        if (firstDfpAdIndex == 0) {
            firstDfpAdIndex = 1;
        }
        int listPosition = 0;
        boolean valueSet = false;
        for (int position = 0; stories != null && !stories.isEmpty() && position < stories.size(); ) {
            if (listPosition >= firstDfpAdIndex && getAdFrequency() != 0 && (listPosition - firstDfpAdIndex) % getAdFrequency() == 0 && !valueSet) {
                list.add(itemNAd);
                valueSet = true;
            } else {
                list.add(stories.get(position));
                if (stories.get(position).getStories() != null && !stories.get(position).getStories().isEmpty() && !stories.get(position).getStories().get(0).getType().equalsIgnoreCase("ad")) {
                    listPosition++;
                }
                // Unlike getItemNAdList, the flag is cleared after every module added, whether or
                // not it was counted.
                valueSet = false;
                position++;
            }
        }
        return list;
    }

    /**
     * Removes DFP ads, headers and deeplink items. hiddenItemCount counts only those found among
     * the first visibleItem entries, so a caller can shift a visible index back by that amount.
     * visibleItem must not exceed the list size.
     */
    public static NoHeaderMenuList getNoHeaderList(ArrayList<ItemNAd> menuList, int visibleItem) {
        int hiddenItemCount = 0;
        ArrayList<Menu> menus = new ArrayList<Menu>();
        for (int i = 0; i < visibleItem; i++) {
            if (menuList.get(i).isDfpAd() == true || ((Menu) menuList.get(i)).getType().equalsIgnoreCase("header") || ((Menu) menuList.get(i)).getType().equalsIgnoreCase("deeplink")) {
                hiddenItemCount++;
                continue;
            } else {
                menus.add((Menu) menuList.get(i));
            }
        }
        for (int i = visibleItem; i < menuList.size(); i++) {
            if (menuList.get(i).isDfpAd() == true || ((Menu) menuList.get(i)).getType().equalsIgnoreCase("header") || ((Menu) menuList.get(i)).getType().equalsIgnoreCase("deeplink")) {
                continue;
            } else {
                menus.add((Menu) menuList.get(i));
            }
        }

        return new NoHeaderMenuList(menus, null, hiddenItemCount);
    }

    /**
     * Returns the index of the first non-DFP entry whose identifier matches, ignoring case, or -1
     * when none does. identifier must be non-null.
     */
    public static int getPositionByIdentifierForItemNAd(ArrayList<ItemNAd> menuList, String identifier) {
        int position = -1;
        if (menuList != null && menuList.size() != 0) {
            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i).isDfpAd() == false)
                    if (identifier.equalsIgnoreCase(((Menu) menuList.get(i)).getIdentifier())) {
                        position = i;
                        break;
                    }
            }
        }
        return position;
    }

    /**
     * Same search over plain menus; entries flagged as DFP ads are skipped.
     */
    public static int getPositionByIdentifierForMenus(ArrayList<Menu> menuList, String identifier) {
        int position = -1;
        if (menuList != null && menuList.size() != 0) {
            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i).isDfpAd() == false)
                    if (identifier.equalsIgnoreCase(menuList.get(i).getIdentifier())) {
                        position = i;
                        break;
                    }
            }
        }
        return position;
    }

    /**
     * Uses the feed's primary color when a feed is cached and the default color otherwise, then
     * lets ColorUtils adjust the status bar for a light theme.
     */
    public static void setStatusBarColor(Activity activity) {
        Feed feed = CachingManager.getAppFeed();
        if (feed != null) {
            activity.getWindow().setStatusBarColor(CachingManager.getPrimaryColor(feed, activity));
        } else {
            activity.getWindow().setStatusBarColor(CachingManager.getMazDefaultColor(activity));
        }
        ColorUtils.changeStatusBarToLightTheme(activity);
    }

    /**
     * The toolbar gets the same color choice, and the status bar is then set through
     * setStatusBarColor.
     */
    public static void setToolBarAndStatusBarColor(Toolbar toolBar, Activity activity) {
        Feed feed = CachingManager.getAppFeed();
        if (feed != null) {
            toolBar.setBackgroundColor(CachingManager.getPrimaryColor(feed, activity));
        } else {
            toolBar.setBackgroundColor(CachingManager.getMazDefaultColor(activity));
        }
        AppUtils.setStatusBarColor(activity);
    }

    /**
     * Falls back to 360 px when the context is null; otherwise returns the current width in
     * pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = null;
        if (!isEmpty(context)){
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        int screenWidth = 360;

        if (displayMetrics != null) {
            screenWidth = displayMetrics.widthPixels;
        }

        return screenWidth;
    }

    /**
     * Same as getScreenWidth, but the fallback for a null context is 1080 px.
     */
    public static int getScreenWidthPDF(Context context) {
        DisplayMetrics displayMetrics = null;
        if (!isEmpty(context)){
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        int screenWidth = 1080;

        if (displayMetrics != null) {
            screenWidth = displayMetrics.widthPixels;
        }

        return screenWidth;
    }

    /**
     * Scales a size to fit a 1000 x 1000 box, keeping the aspect ratio and never enlarging, since
     * the ratio is capped at 1. A zero side becomes 750 x 1000. 2000 x 1500 gives ratios 0.5 and
     * 0.667, uses 0.5 and returns 1000 x 750, while 500 x 400 is unchanged.
     */
    public static int[] getHeightAndWidth(int width, int height) {

        int[] arr = new int[2];

        if (width == 0 || height == 0) {
            width = 750;
            height = 1000;
        }

        int maxWidth = 1000;
        int maxHeight = 1000;

        float widthH = (float) width;
        float heightH = (float) height;

        float widthRatio = (float) maxWidth / widthH;
        float heightRatio = (float) maxHeight / heightH;
        float ratio = Math.min(1F, Math.min(widthRatio, heightRatio));

        int outWidth = Math.round((widthH * ratio));
        int outHeight = Math.round((heightH * ratio));

        arr[0] = outWidth;
        arr[1] = outHeight;

        return arr;
    }

    /**
     * Uses the URL's last path segment as the file name. The offline-default.css stylesheet is
     * prefixed with the menu identifier, so each article keeps its own copy, such as
     * Archive/42-offline-default.css; other resources share one file per name.
     */
    private static String getFileName(String url, Menu menu) {
        String articleDir = getArticleDirectory();
        String[] arr = url.split("/");
        //last index of url
        String fileName = arr[arr.length - 1];

        if (isFileNameContainCssExtension(url)) {
            return articleDir + File.separator + menu.getIdentifier() + "-" + fileName;
        } else {
            return articleDir + File.separator + fileName;
        }

    }

    private static String getImageFileName(String mUrl) {
        String articleDir = getArticleDirectory();
        return articleDir + File.separator + getImageName(mUrl);

    }

    /**
     * The name is the String hashCode of the whole URL plus ".jpg", whatever the real format. It
     * can be negative, such as "-12345.jpg", and two URLs can share a name. A null URL throws
     * inside hashCode and yields a null name.
     */
    private static String getImageName(String mUrl) {
        try {
            String imageName = String.valueOf(mUrl.hashCode()) + ".jpg";
            return imageName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The Archive folder holds article HTML, resources and images, so the path builders below all
     * point into it.
     */
    private static String getArticleDirectory() {
        return FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
    }

    /**
     * Returns a File for the Archive folder itself, not for any single item.
     */
    private static File getAutoCachedItemFile(Menu menu) {
        String articleDir = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
        File file = new File(articleDir);
        return file;
    }

    /**
     * Matches the path that saveHtmlResponse and saveAllHtmlResponse write:
     * Archive/<identifier>.html.
     */
    public static File getAutoCachedArticleFile(Menu menu) {
        File articleFile = null;
        String articleDir = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
        articleFile = new File(articleDir + "/" + menu.getIdentifier() + ".html");
        return articleFile;
    }

    /**
     * Uses the same hashed name as saveImageForOffline, so it points at that saved image.
     */
    public static File getAutoCachedImageFile(Menu menu) {
        File articleFile = null;
        String articleDir = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
        articleFile = new File(articleDir + "/" + getImageName(menu.getImage()));
        return articleFile;
    }


    /**
     * Matching uses contains, so a last segment such as "offline-default.css?v=2" also qualifies.
     */
    public static boolean isFileNameContainCssExtension(String url) {
        String[] arr = url.split("/");
        String fileName = arr[arr.length - 1];
        if (!TextUtils.isEmpty(fileName) && fileName.contains("offline-default.css")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the first element's type is anything other than "menu", ignoring case. A null,
     * empty or null-headed list gives false.
     */
    public static boolean isFlatteningCase(ArrayList<Menu> menuList) {
        boolean isFlatteningResponse = false;
        if (menuList != null && menuList.size() > 0 && menuList.get(0) != null) {
            if (menuList.get(0) instanceof Menu) {
                isFlatteningResponse = !menuList.get(0).getType().equalsIgnoreCase("menu");
            } else if (menuList.get(0) instanceof Item) {
                isFlatteningResponse = !((Item) menuList.get(0)).getType().equalsIgnoreCase("menu");
            }
        }
        return isFlatteningResponse;
    }

    /**
     * Decided by the first item that has a type and is not an ad or header: "menu" gives 0 and
     * anything else gives 1. An empty list, or one with only ads and headers, gives 0.
     */
    public static int getContentType(ArrayList<Menu> contents) {
        int contentType = 0;
        if (contents != null && contents.size() != 0) {
            for (Menu menu : contents) {
                if (menu.getType() != null && !menu.getType().equalsIgnoreCase("ad") && !menu.getType().equalsIgnoreCase("header")) {
                    if (menu.getType().equalsIgnoreCase("menu")) {
                        contentType = 0;
                    } else {
                        contentType = 1;
                    }
                    break;
                }
            }
        }
        return contentType;
    }

    /**
     * Keeps the text before the first '=' and appends '=' and the date, so "path?d=old" becomes
     * "path?d=" plus the date. A URL with no '=' has "=" and the date appended to the whole
     * string.
     */
    public static String getDeeplinkUrl(String url, String date) {
        if (TextUtils.isEmpty(url)) return "";
        String deeplinkUrl = "";
        String urlArray[] = url.split("=");
        deeplinkUrl = urlArray[0] + "=" + date;
        return deeplinkUrl;
    }

    /**
     * Builds a pressed and default text color pair from the login UI metadata. Values shorter than
     * 7 characters fall back to black. An 8-digit hex value loses its first two digits, the alpha,
     * before the pressed color gets alpha 0x55, about 33%. "#FF336699" gives pressed "#55336699",
     * and the default state uses the original string.
     */
    public static void setColorForTap(TextView tv){
        LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();

        String button = "#000000";
        if(loginUiMetaData!=null && loginUiMetaData.getNewSub()!=null && loginUiMetaData.getNewSub().getColors()!=null &&
                loginUiMetaData.getNewSub().getColors().getPurLabelColor()!=null){
            button = loginUiMetaData.getNewSub().getColors().getPurLabelColor();
        }
        if(button.length()<7){
            button = "#000000";
        }
        String[] tmp = button.split("#");
        if(tmp[1].length()>6){
            tmp[1] = tmp[1].substring(2);
        }


        String tapButton = "#55"+tmp[1];
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] {-android.R.attr.state_pressed}, // default
        };

        int[] colors = new int[] {
                Color.parseColor(tapButton),
                Color.parseColor(button),
        };

        ColorStateList myList = new ColorStateList(states, colors);

        tv.setTextColor(myList);


    }

    /**
     * Returns with nothing changed when no feed or CTA model is cached. The color comes from the
     * CTA background, and the pressed alpha is 0x90, about 56%.
     */
    public static void setCTAColorForTap(TextView tv){
        if(CachingManager.getAppFeed()==null || CachingManager.getAppFeed().getCtaModel()==null){
            return;
        }



        CtaModel ctaModel = CachingManager.getAppFeed().getCtaModel();
        String button = "#000000";
        if(ctaModel!=null && ctaModel.getBgColor()!=null ){
            button = ctaModel.getBgColor();
        }
        if(button.length()<7){
            button = "#000000";
        }
        String[] tmp = button.split("#");
        if(tmp[1].length()>6){
            tmp[1] = tmp[1].substring(2);
        }


        String tapButton = "#90"+tmp[1];
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] {-android.R.attr.state_pressed}, // default
        };

        int[] colors = new int[] {
                Color.parseColor(tapButton),
                Color.parseColor(button),
        };

        ColorStateList myList = new ColorStateList(states, colors);

        tv.setTextColor(myList);


    }

    /**
     * Same construction as setColorForTap, with the color taken from the unified-login text button
     * setting.
     */
    public static void setColorForBBTap(TextView tv){
        LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();

        String button = "#000000";
        if(loginUiMetaData!=null && loginUiMetaData.getUnifiedLoginColor()!=null && loginUiMetaData.getUnifiedLoginColor().getTxtButtonColor()!=null){
            button = loginUiMetaData.getUnifiedLoginColor().getTxtButtonColor();
        }
        if(button.length()<7){
            button = "#000000";
        }
        String[] tmp = button.split("#");
        if(tmp[1].length()>6){
            tmp[1] = tmp[1].substring(2);
        }


        String tapButton = "#55"+tmp[1];
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] {-android.R.attr.state_pressed}, // default
        };

        int[] colors = new int[] {
                Color.parseColor(tapButton),
                Color.parseColor(button),
        };

        ColorStateList myList = new ColorStateList(states, colors);

        tv.setTextColor(myList);


    }

    /**
     * Reaches TextView's private cursor drawable resource and its editor's cursor drawable array
     * by reflection, then tints both array slots with one SRC_IN-filtered drawable. Below API 16
     * the array lives on the TextView itself. Any failure, such as a missing field on the running
     * platform, is swallowed and leaves the cursor unchanged.
     */
    public static void setCursorColor(EditText view, @ColorInt int color) {
        try {
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(view);
            Object editor = null;
            Drawable[] drawables = new Drawable[2];
            drawables[0] = getDrawable(view.getContext(), mCursorDrawableRes);
            if (drawables[0] == null) {
                return;
            }
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1] = drawables[0];

            Class<?> editorClass = null;
            if (Build.VERSION.SDK_INT < 16) {
                editorClass = TextView.class;
                editor = view;
            } else {
                Field fEditor = TextView.class.getDeclaredField("mEditor");
                fEditor.setAccessible(true);
                editor = fEditor.get(view);
                editorClass = editor.getClass();
            }
            Field fCursorDrawable = editorClass.getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            fCursorDrawable.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    /**
     * peekDecorView returns null until the window's decor exists, so this must be called after the
     * content view is set. The spinner layout fills the decor view and starts invisible, to be
     * toggled with showProgressBar and hideProgressBar.
     */
    public static ProgressBar addProgressBar(Activity activity) {
        ViewGroup vg = (ViewGroup) activity.getWindow().peekDecorView();
        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View progressBarLayout = inflator.inflate(R.layout.progress_spinner, vg, false);
        vg.addView(progressBarLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        vg.invalidate();
        ((ProgressBar) progressBarLayout.findViewById(R.id.ProgressBar)).setVisibility(View.INVISIBLE);

        return (ProgressBar) progressBarLayout.findViewById(R.id.ProgressBar);
    }

    /**
     * Context.getDrawable only exists from API 21, so older releases use the Resources form.
     */
    @SuppressWarnings("deprecation")
    private static Drawable getDrawable(Context context, int drawableId) {
        if (Build.VERSION.SDK_INT < 21) {
            return context.getResources().getDrawable(drawableId);
        }

        return context.getDrawable(drawableId);
    }

    /**
     * Converts "yyyy-MM-dd" text to "MM/dd/yyyy". Returns null when the input does not parse.
     */
    public static String parseDateToMMddyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "MM/dd/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Delegates to CachingManager using the currently cached feed.
     */
    public static boolean hasSearch() {
        return CachingManager.hasSearch(CachingManager.getAppFeed());
    }

    /**
     * The feed must be loaded. Returns true when ads are enabled and either an Android video-ad
     * entry or a non-empty SpotX id is configured.
     */
    public static boolean playAd() {
        String spotxId = CachingManager.getAppFeed().getSpotxId();
        boolean iDFP = false;
        VideoAds ads = CachingManager.getAppFeed().getVideoAds();
        if (ads != null && !isEmpty(ads.getAndroid()) && AppConstants.showAd) {
            iDFP = true;
        } else if (spotxId != null && spotxId.length() > 0 && AppConstants.showAd) {
            iDFP = true;
        } else {
            iDFP = false;
        }
        return iDFP;
    }


    public static ArrayList<String> prepareCustomUrlList(String customURL) {
        ArrayList<String> customUrlList = new ArrayList<>();
        String splitter2 = "(?<![\\:\\/])\\/";
        String[] stringArray = customURL.split(splitter2);
        String splitter = "\\?";
        int lastIndex = stringArray.length - 1;
        String itemPortion = stringArray[lastIndex];
        for (int index = 0; index < stringArray.length; index++) {
            // The check is for "item" anywhere in the text. When it matches, the last segment is
            // also skipped here and parsed separately below.
            if (customURL.contains("item")) {
                if (index == 0 || index == lastIndex) {
                    continue;
                }
            } else {
                if (index == 0) {
                    continue;
                }
            }
            customUrlList.add(stringArray[index]);

        }
        if (customURL.contains("item")) {
            // Adds the part before '?', then the first query value cut at '&', then that
            // parameter's name. Segments [scheme and host, sec, item?id=7&y=1] give [sec, item, 7,
            // id].
            String[] items = itemPortion.split(splitter);
            String exceptLastIndex = items[0];
            customUrlList.add(exceptLastIndex);
            String name = items[1];
            String splitter3 = "=";
            String[] stringArray2 = name.split(splitter3);
            if (stringArray2[1].contains("&")) {
                String splitter4 = "&";
                String[] stringArray3 = stringArray2[1].split(splitter4);
                String idName = stringArray3[0];
                customUrlList.add(idName);
                String str = stringArray2[0];
                customUrlList.add(str);
            } else {
                String idName = stringArray2[1];
                customUrlList.add(idName);
                String str = stringArray2[0];
                customUrlList.add(str);
            }

        }
        return customUrlList;
    }


    /**
     * Returns the locked, non-special feeds that have a cover date, sorted.
     */
    public static ArrayList<Menu> prepareLockedItemList() {

        // The loop runs over a copy of the key list, so changes to myMap during the loop do not
        // disturb it. Only locked, non-special menus with a cover date are kept, and
        // ListComparator decides their order.
        HashMap<String, Menu> mapValue = AppFeedManager.myMap;
        ArrayList<Menu> lockedItem = new ArrayList<>();
        for (String key : new CopyOnWriteArrayList<>(mapValue.keySet())) {
            Menu menu = mapValue.get(key);
            if (menu.isLocked() && !menu.isSpecial() && menu.getCoverDate() != null) {
                lockedItem.add(menu);
            }
        }

        Collections.sort(lockedItem, new ListComparator());
        return lockedItem;
    }

    /**
     * Returns null and stores nothing when the expiration time is still in the future. If any
     * locked item's cover date is at or after the expiration, nothing is picked. Otherwise the
     * items are walked in list order, and the ids of the leading run sharing one cover date are
     * collected. Dates D1, D1, D2 give the first two items. A single-item list collects nothing.
     */
    private static List<String> getFeedNearestToDuration(List<Menu> lockedItems, long expirationTime) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        List<String> unlockedItems = new ArrayList<>();

        //Do nothing if expiration time is greater than current time
        if (expirationTime > currentTime) return null;

        long earlierTime = 0;
        Menu earlierItem = null;
        int i = 0;
        boolean isFound = false;
        for (Menu menu : lockedItems) {
            if (getMilliSeconds(menu.getCoverDate()) >= expirationTime) {
                isFound = true;
            }
        }
        if (!isFound) {
            for (Menu menu : lockedItems) {
                String coverDate = menu.getCoverDate();
                i++;
                long milliseconds = getMilliSeconds(coverDate);
                if (milliseconds < expirationTime) {
                    if (earlierTime > 0 && earlierTime != milliseconds) {
                        unlockedItems.add(earlierItem.getIdentifier());
                        break;
                    } else if (earlierItem != null && earlierTime == milliseconds) {
                        unlockedItems.add(earlierItem.getIdentifier());
                        if (lockedItems.size() == i) {
                            unlockedItems.add(menu.getIdentifier());
                        }
                    }
                    earlierItem = menu;
                    earlierTime = milliseconds;
                }
            }
        }
        String unlockedIds = PersistentManager.getNearestUnlockFeedIdentifiers();
        for (String id : unlockedItems) {
            // Ids are matched whole against the stored comma-separated list.
            if (!("," + unlockedIds + ",").contains("," + id + ",")) {
                // An empty stored list gets a leading comma, so "" plus "a" is stored as ",a". The
                // membership check still works because both sides are wrapped in commas.
                unlockedIds = unlockedIds + "," + id;
            }
        }
        Log.e("UnlockedFeedItems", "getFeedNearestToDuration: " + unlockedIds);
        PersistentManager.setNearestUnlockFeedIdentifiers(unlockedIds);
        return unlockedItems;
    }

    /**
     * The returned list is discarded; the effect is the updated id list saved in
     * PersistentManager.
     */
    public static void checkAnyIssueUnlockBySubscription(long expirationTime) {
        ArrayList<Menu> lockedItems = prepareLockedItemList();
        getFeedNearestToDuration(lockedItems, expirationTime);
    }

    /**
     * A logged-in BConnect user gets the subscription posted to the server. Success shows only the
     * staging toast, and an error shows an alert dialog. Otherwise the details are kept in the
     * "BBDigitalSub" preferences file: an active flag, the subscription id as the token, and the
     * Google package and product ids. That provider data must be non-null there.
     */
    public static void addBBDigitalSub(Activity activity, AddSubscriptionModel addSubscriptionModel) {
        BConnectPreference preference = BConnectPreference.get();
        if (preference.getBConnectIsLogin()) {
            String userKey = preference.getUserKey();
            String userId = preference.getUserId();
            BConnectAPIClient.getRequest().addUserSubscriptions(userKey, userId, addSubscriptionModel).enqueue(new BConnectAPICallback<Object>(activity) {
                @Override
                public void onSuccess(Object response) {
                    Log.d("Success", "onSuccess() called with: o = [" + response + "]");
                    AppUtils.showToast("Request: " + addSubscriptionModel.toString() + " Response: " + response.toString());
                }

                @Override
                public void onError(String errorMessage) {
                    UiUtil.showAlertDialog(activity, errorMessage, false);
                }
            });
        } else {
            // Not logged in: keep the subscription details locally
            SharedPreferences.Editor editor = MyApplication.getAppContext().getSharedPreferences("BBDigitalSub", Context.MODE_PRIVATE).edit();
            editor.putBoolean("activeSub", true);
            editor.putString("token", addSubscriptionModel.getSubscriptionId());
            editor.putString("package", addSubscriptionModel.getAdditionalProviderData().getGoogle().getPackageName());
            editor.putString("productId", addSubscriptionModel.getAdditionalProviderData().getGoogle().getProductId());
            editor.commit();
        }
    }

    public static void getSub(Activity activity, AddSubscriptionModel addSubscriptionModel) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        BConnectPreference bConnectPreference = BConnectPreference.get();
        String userKey = bConnectPreference.getUserKey();
        String userId = bConnectPreference.getUserId();
        BConnectAPIRequest request = BConnectAPIClient.getRequest();
        // Success with any active subscription marks the stored subscription active and clears
        // AppConstants' purchase-checked flag, stopping at the first match. With none active
        // nothing is changed, so an earlier true value is not reset.
        request.getUserSubscriptions(userKey, userId, true, true, "BW").enqueue(new BConnectAPICallback<List<SubscriptionResponseModel>>(activity) {
            @Override
            public void onError(String errorMessage) {
                Log.d("Error", "onError() called with: errors = [" + errorMessage + "]");
                // An empty error message, or the literal text "null", is replaced by a fixed
                // message before the staging toast.
                if (!TextUtils.isEmpty(errorMessage) && !errorMessage.equalsIgnoreCase("null")) {
                    AppUtils.showToast(errorMessage);
                } else {
                    AppUtils.showToast("No Subscriptions Available");
                }
            }

            @Override
            public void onSuccess(List<SubscriptionResponseModel> subscriptions) {
                Log.d("Success", "onSuccess() called with: o = [" + subscriptions + "]");
                // addSubscriptionModel may be null here; it only changes the toast text.
                if (addSubscriptionModel != null) {
                    AppUtils.showToast("Request: " + addSubscriptionModel.toString() + " Response: " + subscriptions.toString());
                } else {
                    AppUtils.showToast("Response: " + subscriptions.toString());
                }
                for (int i = 0; i < subscriptions.size(); i++) {
                    if (subscriptions.get(i).isActive()) {
                        AppConstants.isSubscritpionPurchasedChecked = false;
                        bConnectPreference.setIsActiveSub(true);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Returns the first subscription whose IAP identifier matches ignoring case, or null.
     */
    public static Subscriptions getSubscritpionOnTheBasisOfIdentifier(ArrayList<Subscriptions> subscriptionList, String identifier) {
        Subscriptions subscriptions = null;
        if (subscriptionList != null && !subscriptionList.isEmpty()) {
            for (Subscriptions sub : subscriptionList) {
                if (sub.getIap() != null && !TextUtils.isEmpty(sub.getIap().getIdentifier()) && sub.getIap().getIdentifier().equalsIgnoreCase(identifier)) {
                    subscriptions = sub;
                    break;
                }

            }
        }
        return subscriptions;
    }

    /**
     * Returns the first subscription flagged as default. Without one, the list's first element is
     * returned, and an empty or null list gives null.
     */
    public static Subscriptions getBestValue(ArrayList<Subscriptions> subscriptionsList) {
        Subscriptions bestValueItem = null;
        if (subscriptionsList != null && !subscriptionsList.isEmpty()) {
            for (Subscriptions subscription : subscriptionsList) {
                if (subscription.isDefault()) {
                    bestValueItem = subscription;
                    break;
                } else {
                    bestValueItem = subscriptionsList.get(0);
                }
            }
        }
        return bestValueItem;
    }

    /**
     * Exactly 7 days gives the week text, with two trailing spaces. Otherwise days / 30 must be 1,
     * 2 or 3, so 45 gives "1 Month Free Trial" while 14 and 120 give "".
     */
    public static String getFreeTrialText(int freeTrailDays) {
        String freeTrial = "";
        if (freeTrailDays == 7) {
            freeTrial = "1 Week Free Trial  ";
        } else {
            int noOfMonth = freeTrailDays / 30;
            if (noOfMonth == 1) {
                freeTrial = "1 Month Free Trial";
            } else if (noOfMonth == 2) {
                freeTrial = "2 Months Free Trial";
            } else if (noOfMonth == 3) {
                freeTrial = "3 Months Free Trial";
            }
        }
        return freeTrial;
    }

    /**
     * Returns the last non-empty path segment, because split drops trailing empty strings;
     * ".../fonts/Serif-Bold.ttf" gives "Serif-Bold.ttf".
     */
    public static String getFontNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String[] fontSplit = url.split("/");
        return fontSplit[fontSplit.length - 1];
    }

    // Deletes cached files, keeping font files
    public static void deleteRecursiveCache(File fileOrDirectory) {

        // Only direct children are touched, and the folder itself is kept. A subdirectory is
        // removed only if it is already empty, and a non-directory argument does nothing.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (!child.getName().contains(".otf") && !child.getName().contains(".ttf")) {
                    child.delete();
                }
            }
        }
    }

    /**
     * Builds the EPG header time labels starting at today's midnight, one every EPG_HEADER_TIME
     * minutes across EPG_TIMELINE_HRS hours. The labels for the first "difference" hours are
     * skipped. EPG_HEADER_TIME must be non-zero, or the division throws. With 30-minute steps over
     * 48 hours there are 96 slots, and difference 10 skips 20 of them, so the first label is
     * "10:00".
     */
    public static ArrayList<String> getTimeLine(int difference) {
        Date currentTime = new Date(System.currentTimeMillis());
        currentTime.setMinutes(0);
        int apiDate = currentTime.getDate();

        ArrayList<String> arrayList = new ArrayList<>();
        int intervalTime = AppConfig.EPG_HEADER_TIME;
        int incrementCount = AppConstants.EPG_TIMELINE_HRS * 60 / intervalTime;
        int decrementCount = difference * 60 / intervalTime;
        int time = 0;
        int audioHourVariable = 0, audioMinuteVariable = 0;
        for (int i = 0; i < incrementCount; i++) {
            if (i != 0)
                time = time + intervalTime;
            audioHourVariable = (time) / 60;
            audioMinuteVariable = (time) % 60;
            // Hours past 23 wrap and push the day forward from today. setDate beyond the month's
            // length is normalized into the next month by Date. Slot 48 at 30-minute steps is 1440
            // minutes, hour 24, which becomes 00:00 of the next day.
            if (audioHourVariable > 23) {
                long additionVariable = audioHourVariable / 24;
                audioHourVariable = audioHourVariable % 24;
                currentTime.setDate((int) (apiDate + additionVariable));
            }
            currentTime.setHours(audioHourVariable);
            currentTime.setMinutes(audioMinuteVariable);

            String validTime;
            // Each midnight label carries the month and day, so the day change is visible in the
            // header.
            if (audioHourVariable == 0 && audioMinuteVariable == 0) {
                validTime = "MMM dd, HH:mm";
            } else {
                validTime = "HH:mm";
            }

            SimpleDateFormat sdf = new SimpleDateFormat(validTime);
            String formatTime = sdf.format(currentTime);
            // Formatting still runs for skipped slots, because the date rollover above must be
            // applied in order.
            if (i < decrementCount) continue;
            arrayList.add(formatTime);
        }
        return arrayList;
    }
}
