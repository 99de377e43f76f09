/*
 * Loads a PublisherAdView banner, choosing its size from the sizes enabled in AppConfig, and
 * reports whether banner ads should be shown at all. The view is collapsed to zero height before
 * the request and only expanded by the listener once an ad loads. On failure it stays collapsed
 * and the divider views around it are hidden.
 */
package core2.maz.com.core2.features.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.Random;

public class DfpAdUtils {

  /**
   * Returns the size code used when two or three sizes are enabled, otherwise 0. Passing a
   * non-zero displaySize reuses that code instead of picking at random, so a caller can keep a
   * size stable across calls.
   */
  public static int displayDfpAd(final PublisherAdView mPublisherAdView, int displaySize, final View view_line_top, final View view_line_bottom, int position) {
    ViewGroup.LayoutParams params = mPublisherAdView.getLayoutParams();
    // Size picked when more than one ad size is enabled, otherwise 0
    int selectedSize = 0;
    // Collapse the ad view until an ad has loaded
    params.height = 0;
    mPublisherAdView.setLayoutParams(params);
    // With all three sizes on and displaySize 0, nextInt(3) + 1 yields 1, 2 or 3, meaning banner,
    // medium rectangle and large banner.
    if(AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE) {
      Random rand = new Random();
      if (displaySize == 0)
        displaySize = rand.nextInt((3 - 1) + 1) + 1;
      if (displaySize == 1)
        mPublisherAdView.setAdSizes(AdSize.BANNER);
      else if (displaySize == 2)
        mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
      else if (displaySize == 3)
        mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
      selectedSize = displaySize;
    }else if(AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE){
      // In the two-size branches nextInt(2) + 1 yields 1 or 2, and the meaning of each code
      // depends on the branch: with banner off, 1 is medium rectangle and 2 is large banner.
      Random rand = new Random();
      if (displaySize == 0)
        displaySize = rand.nextInt((2 - 1) + 1) + 1;
      if (displaySize == 1)
        mPublisherAdView.setAdSizes(AdSize.BANNER);
      else if (displaySize == 2)
        mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
      selectedSize = displaySize;
    }else if(AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE){
      Random rand = new Random();
      if (displaySize == 0)
        displaySize = rand.nextInt((2 - 1) + 1) + 1;
      if (displaySize == 1)
        mPublisherAdView.setAdSizes(AdSize.BANNER);
      else if (displaySize == 2)
        mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
      selectedSize = displaySize;
    }else if(!AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE){
      Random rand = new Random();
      if (displaySize == 0)
        displaySize = rand.nextInt((2 - 1) + 1) + 1;
      if (displaySize == 1)
        mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
      else if (displaySize == 2)
        mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
      selectedSize = displaySize;
    }else if(AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE){
      mPublisherAdView.setAdSizes(AdSize.BANNER);
    }else if(!AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE){
      mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
    }else if(!AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE){
      mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
    }

    mPublisherAdView.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {
        if (view_line_top != null)
          view_line_top.setVisibility(View.GONE);

        if (view_line_bottom != null)
          view_line_bottom.setVisibility(View.GONE);
      }

      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        // The cast requires the ad view's parent to give it margin-capable layout params. The 7dp
        // bottom margin is converted to pixels with the application context.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPublisherAdView.getLayoutParams();
        // Let the ad view wrap its content once an ad is available
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.bottomMargin = Math.round(AppUtils.dipToPixels(MyApplication.getAppContext(), 7));
        mPublisherAdView.setLayoutParams(params);
      }

    });

// Create an ad request. Check your logcat output for the hashed device ID to
    // get test ads on a physical device. e.g.
    // "Use AdRequest.Builder.addTestDevice("ABCDEF012345") to get test ads on this device."
    PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
        .addTestDevice("19A54BC8BEAF0B73D90675B6F36643BF")
        .addTestDevice("A46B0D4D0EA20093CFBD2FA0A25091C0")
        .build();

// Start loading the ad in the background.
    mPublisherAdView.loadAd(adRequest);
    return selectedSize;
  }

  /**
   * True only when the banner ad unit id is non-empty, a cached app feed exists and its ad
   * frequency is non-zero.
   */
  public static boolean hasDfpAd() {
    String adUnitId = MyApplication.getAppContext().getResources().getString(R.string.kDFPBannerAdUnitId);
    //ui should not block if ads not set
    return adUnitId != null && adUnitId.length() > 0  && CachingManager.getAppFeed() != null  && CachingManager.getAppFeed().getAdFrequency() != 0;
  }
}
