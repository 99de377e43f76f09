/*
 * Runs a search screen where text typed into the box waits out a short delay and is then sent as a
 * search request. The response is turned into Menu items, each with a parent Menu, and cached in
 * CachingManager. The list is shown through SearchListViewAdapter only if the response still
 * matches the box text. The fields lastQuery, mQuery, searchString and currSearchListKeyword are
 * shared across the typing, request and display steps, and they keep stale or repeated responses
 * off the screen. The activity also hosts a bottom audio player fragment and the layout margin it
 * needs, and registers a rate-us receiver only while resumed. Results from child screens with
 * request codes 60 and 90 are handled by replaying row or save clicks on the cached results.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Constant;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.IAPModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SearchItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SearchResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.IAP;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.Search;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.adapter.SearchListViewAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    /**
     * Log tag used when each text change is logged.
     */
    String TAG = "Search";
    private RecyclerView recyclerView;
    private SearchListViewAdapter listViewAdapter;
    ImageButton backArrow;
    EditText searchText;
    /**
     * Query most recently sent to the server. loadQueryWithDelay compares against it to skip
     * repeats, and it is reset to "" on a request error or an empty box so the same text can be
     * searched again.
     */
    String lastQuery = "";
    private ProgressBar progress;

    private TextWatcher textWatcher;
    /**
     * Text waiting for mDelayedLoad; loadRows reads it when the delayed runnable fires.
     */
    private String mQuery;
    /**
     * Debounce delay: each change cancels the pending load and restarts a 600 ms timer, so typing
     * "news" quickly sends one request, 600 ms after the last key.
     */
    private static final long SEARCH_DELAY_MS = 600;
    /**
     * Created with the activity, so it posts to the thread that builds the activity, where
     * loadRows can touch views.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mDelayedLoad = new Runnable() {
        @Override
        public void run() {
            loadRows();
        }
    };

    /**
     * searchString is the query echoed by the latest response; currSearchListKeyword is the
     * keyword whose list is on screen. handleSearchResults compares them with the box text to
     * decide whether to redraw.
     */
    private String searchString = "";
    private String currSearchListKeyword = "";

    /**
     * Makes the timed search analytics event start at most once per activity instance.
     */
    private boolean firstSearchLogged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // mFeed must be set before initializeView, which reads the feed's primary and secondary
        // colors from it.
        mFeed = CachingManager.getAppFeed();
        mPurchaseHelper = PurchaseHelper.getInstance();
        initializeView();
        // Runs after initializeView because it uses searchText, which is assigned there.
        setFocusOnLaunch();
        AppUtils.setStatusBarColor(this);
        ColorUtils.setLightThemeColors(null, backArrow, null,null);
        if (ColorUtils.isLightColorTheme()) {
            // The cast requires the search box background to be a GradientDrawable; in light
            // themes it gets a 2 px outline in the tint color.
            GradientDrawable drawable = (GradientDrawable) searchText.getBackground();
            drawable.setStroke(2, ColorUtils.getTintColor());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The configuration change is passed to the audio view manager only while a player
        // fragment is attached.
        if(isPlayerFragmentPresent()) {
            AudioViewManager.handleConfigurationChange(SearchActivity.this);
        }
    }

    /**
     * Converts the search response into menu items with their parent menus, caches them
     * and shows them if the response still matches the text in the search box.
     */
    private void handleSearchResults(SearchResponseModel searchResponseModel) {

        ArrayList<Menu> searchResult = new ArrayList<>();
        Search search = new Search();
        search.setSearchString(searchResponseModel.getSearchString());
        // searchString comes from the response, not from the box, so it records which query this
        // response answers.
        searchString = search.getSearchString();
        List<SearchItemResponseModel> sectionsContent = searchResponseModel.getContent();
        // Null or empty content clears the cache instead of storing an empty list, and
        // searchResult stays empty for the display check below.
        if(sectionsContent != null && !sectionsContent.isEmpty()) {
            for (SearchItemResponseModel sectionResponse : sectionsContent) {
                Menu menuItem = new Menu();
                menuItem.setTitle(sectionResponse.getTitle());
                menuItem.setIdentifier(sectionResponse.getIdentifier());
                menuItem.setContentUrl(sectionResponse.getItems());
                if (sectionResponse.getSourceUrl() != null) {
                    menuItem.setSourceUrl(sectionResponse.getSourceUrl());
                }
                menuItem.setType(sectionResponse.getType());
                menuItem.setEpgId(sectionResponse.getEpgId());
                menuItem.setEpgName(sectionResponse.getEpgName());
                menuItem.setEpgStartTime(sectionResponse.getEpgStartTime());
                menuItem.setEpgEndTime(sectionResponse.getEpgEndTime());
                menuItem.setDuration(sectionResponse.getDuration());
                menuItem.setClosedCaptions(sectionResponse.getClosedCaptions());
                menuItem.setRole(sectionResponse.getRole());
                menuItem.setCopyright(sectionResponse.getCopyright());
                menuItem.setRating(sectionResponse.getRating());
                menuItem.setGenre(sectionResponse.getGenre());
                menuItem.setShowInterstitial(sectionResponse.getShowInterstitial());
                menuItem.setDuration(sectionResponse.getDuration());
                menuItem.setSpotxKvp(sectionResponse.getSpotxKvp());
                menuItem.setGoogleAdsKvp(sectionResponse.getGoogleAdsKvp());
                menuItem.setVideoAdsKvp(sectionResponse.getVideoAdsKvp());
                menuItem.setVideoAdTag(sectionResponse.getVideoAdTag());
                menuItem.setLiveStreamProvider(sectionResponse.getLiveStreamProvider());
                menuItem.setLiveFeedImage(sectionResponse.getLiveFeedImage());

                if (sectionResponse.getArticleCoverModel() != null) {
                    ArticleCoverModel articleCoverItem = sectionResponse.getArticleCoverModel();
                    menuItem.setImage(articleCoverItem.getUrl());
                    menuItem.setImageAltTag(articleCoverItem.getImageAltTag());
                    menuItem.setWidth(articleCoverItem.getWidth());
                    menuItem.setHeight(articleCoverItem.getHeight());
                    menuItem.setSizes(articleCoverItem.getSizes());
                }
                // Each section's parent entry is copied into a separate Menu that carries type,
                // EPG, access and sharing data for the item.
                ItemResponseModel itemResponseModel = sectionResponse.getParentMenu();
                Menu parentMenu = new Menu();
                parentMenu.setIdentifier(itemResponseModel.getIdentifier());
                parentMenu.setType(itemResponseModel.getType());
                parentMenu.setEpgId(itemResponseModel.getEpgId());
                parentMenu.setEpgName(itemResponseModel.getEpgName());
                parentMenu.setEpgStartTime(itemResponseModel.getEpgStartTime());
                parentMenu.setEpgEndTime(itemResponseModel.getEpgEndTime());
                parentMenu.setDuration(itemResponseModel.getDuration());

                // Access data is copied only when present; without an IAP model the access keeps a
                // null IAP.
                if (itemResponseModel.getMenuAccessModel() != null) {
                    MenuAccess menuAccessModel = new MenuAccess();
                    menuAccessModel.setTimed(itemResponseModel.getMenuAccessModel().getTimed());
                    IAPModel iapModel;
                    if(itemResponseModel.getMenuAccessModel().getIapModel() != null) {
                         iapModel = itemResponseModel.getMenuAccessModel().getIapModel();
                         IAP iapModel1 = new IAP();
                         iapModel1.setIdentifier(iapModel.getIdentifier());
                         iapModel1.setPrice(iapModel.getPrice());
                         menuAccessModel.setIap(iapModel1);
                    }else{
                        menuAccessModel.setIap(null);
                    }

                    parentMenu.setMenuAccess(menuAccessModel);
                }
                parentMenu.setLocked(itemResponseModel.isLocked());
                parentMenu.setShowVideoDownload(itemResponseModel.isShowVideoDownload());
                parentMenu.setShareLinkUrl(itemResponseModel.getShareLinkUrl());
                parentMenu.setSpecial(itemResponseModel.isSpecial());
                parentMenu.setRegisterWall(itemResponseModel.isRegisterWall());
                parentMenu.setMazIDSectionType(itemResponseModel.getMazIDSectionType());
                parentMenu.setShareable(itemResponseModel.isShareable());
                parentMenu.setShareLink(itemResponseModel.isShareLink());
                // Records child identifier to parent identifier in the shared parentMap; a later
                // item with the same identifier overwrites the earlier entry.
                AppFeedManager.parentMap.put(menuItem.getIdentifier(),parentMenu.getIdentifier());
                menuItem.setParent(parentMenu);
                searchResult.add(menuItem);
            }
            // The full list is cached, ad and header rows included; they are filtered only in
            // setAdapter, so cached positions can differ from adapter rows.
            CachingManager.setSearchResult(searchResult);
        }else{
            CachingManager.clearSeacrhResult();
        }

        // The list is redrawn only if the box still shows the query this response answers and that
        // keyword is not already displayed. Example: a response for "top" arriving while the box
        // reads "tops" is not shown. If such a stale response is empty, the list is still cleared
        // and its keyword recorded.
        String currEditTextString = searchText.getText().toString();
        if (currSearchListKeyword != null) {
            if (currEditTextString.equals(searchString) && !currSearchListKeyword.equals(currEditTextString)) {
                setAdapter(searchResult);
            } else {
                if (searchResult.size() == 0) {
                    recyclerView.setAdapter(null);
                    currSearchListKeyword = searchString;
                }
            }
        }
    }

    /**
     * hide SoftKeyboard.
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Uses the focused view's window token; nothing happens when no view has focus.
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (!AppUtils.isEmpty(activity.getCurrentFocus()) && !AppUtils.isEmpty(inputMethodManager)) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Initialize the search view
     */
    private void initializeView() {
        initialiseCtaVariable();
        // The feed's color string is resolved through CachingManager.getColor; a missing feed or
        // empty color falls back to the app resource color. The secondary color below follows the
        // same rule.
        int primaryColor = mFeed != null && !TextUtils.isEmpty(mFeed.getPrimaryColor()) ? CachingManager.getColor(mFeed.getPrimaryColor()) : ContextCompat.getColor(this, R.color.kPrimaryAppThemeColor);
        LinearLayout searchBar = (LinearLayout) findViewById(R.id.searchBar);
        searchBar.setBackgroundColor(primaryColor);
        int secondaryColor = (mFeed != null && !TextUtils.isEmpty(mFeed.getSecondaryColor())) ? CachingManager.getColor(mFeed.getSecondaryColor()) : ContextCompat.getColor(this, R.color.kSecondaryAppThemeColor);
        backArrow = (ImageButton) findViewById(R.id.backArrow);
        searchText = findViewById(R.id.searchEditText);
        searchText.setTextColor(Color.BLACK);
        searchText.setFocusable(true);
        searchText.setFocusableInTouchMode(true);
        AppUtils.setCursorColor(searchText, secondaryColor);
        progress = (ProgressBar) findViewById(R.id.progressBar);

        // The loading spinner is tinted with the secondary color.
        progress.getIndeterminateDrawable().setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);

        // A build-specific flag overrides the spinner tint with black.
        if (AppConstants.isBloomberg()) {
            progress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The watcher is built here but attached to the box in onResume.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The analytics timer starts when the box first holds exactly one character, and
                // the flag keeps it from restarting.
                if (s.length() == 1 && !firstSearchLogged) {
                    GoogleAnalyaticHandler.startTimedEvent("Search", "Search", "");
                    firstSearchLogged = true;
                }
                Log.d(TAG, "afterTextChanged: " + s.toString());
                String editTextString = s.toString();
                if (editTextString != null) {
                    // Every edit, including deleting down to an empty box, goes through the same
                    // debounced path.
                    loadQueryWithDelay(editTextString, SEARCH_DELAY_MS);

                }
            }
        };
        // Touching the list hides the keyboard; returning false lets the list still handle the
        // touch for scrolling and clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyboard(SearchActivity.this);
                return false;
            }
        });
    }

    /**
     * Always cancels the pending load first. A new one is scheduled only for non-empty text that
     * is not "nil" and differs from lastQuery. Example: after "news" was sent, deleting a letter
     * and retyping it within 600 ms cancels the pending load, and "news" equals lastQuery, so
     * nothing is sent. An empty box clears the cache, list and both keywords.
     */
    private void loadQueryWithDelay(String query, long delayMs) {
        mHandler.removeCallbacks(mDelayedLoad);
        if (!TextUtils.isEmpty(query) && !query.equals("nil") && !query.equals(lastQuery)) {
            mQuery = query;
            mHandler.postDelayed(mDelayedLoad, delayMs);
        }
        if(TextUtils.isEmpty(query)) {
            CachingManager.clearSeacrhResult();
            recyclerView.setAdapter(null);
            currSearchListKeyword = "";
            lastQuery = "";
        }

    }

    /**
     * makes a search request to the server.
     */
    private void loadRows() {
        // lastQuery is set before the request returns, so retyping the same text while it is in
        // flight does not send it again. The cache is cleared so no older results remain.
        progress.setVisibility(View.VISIBLE);
        String searchQuery = mQuery;
        lastQuery = searchQuery;
        CachingManager.clearSeacrhResult();
        // The query is percent-encoded, so reserved characters stay part of the search term. For
        // example "top news" becomes "top%20news".
        String url = AppConstants.baseSearch() + Uri.encode(searchQuery) + "&api_token=" + AppConstants.MAZ_API_KEY + "&country=" + BConnectPreference.get().getDefaultCountryAlpha();

        MazConnectAPIClient.getRequest().getSearchResults(url).enqueue(new MazConnectAPICallback<SearchResponseModel>() {
            @Override
            public void onSuccess(SearchResponseModel result) {
                // An empty result leaves the list as it was; the spinner is hidden in both cases.
                if (!AppUtils.isEmpty(result)) {
                    handleSearchResults(result);
                }
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onError(final String error_description) {
                // Clearing lastQuery lets the user retry the same text after a failure.
                lastQuery = "";
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the Adapter
     */
    private void setAdapter(ArrayList<Menu> searchResult) {
        // A new adapter is built on each call from the non-ad, non-header rows, and it receives
        // lastQuery. An empty input clears the list. Either way currSearchListKeyword records the
        // keyword now shown, which blocks a duplicate redraw.
        ArrayList<ItemNAd> searchResultAfterFilter = new ArrayList<>();
        if (searchResult != null && !searchResult.isEmpty()) {
            for (Menu menu : searchResult) {
                // Ad and header rows are left out of the results list.
                if (!"ad".equalsIgnoreCase(menu.getType()) && !"header".equalsIgnoreCase(menu.getType())) {
                    searchResultAfterFilter.add(menu);
                }
            }
            listViewAdapter = new SearchListViewAdapter(searchResultAfterFilter, this, lastQuery);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(listViewAdapter);
        } else {
            recyclerView.setAdapter(null);
        }
        currSearchListKeyword = searchString;
    }

    /**
     * Focus and the keyboard request are posted 100 ms later, so they run after onCreate has
     * returned rather than during it.
     */
    private void setFocusOnLaunch() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchText.requestFocus();
                InputMethodManager imgr = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!AppUtils.isEmpty(imgr)) {
                    imgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 100);
    }

    /**
     * Takes a View parameter, the signature a layout onClick attribute needs, and performs normal
     * back navigation.
     */
    public void onBackButtonClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        // The audio player state is settled before super.onResume runs.
        showAudioPlayer();
        super.onResume();
        GoogleAnalyaticHandler.logScreenView("Search", "");
        // The CTA is shown or hidden again on every resume, based on the metering state.
        if(MeteringManager.isCtaVisbleInSavedSection()){
            showCtaForSaveSection();
        }else{
            hideCta();
        }
        if(listViewAdapter != null){
            // Rebinds existing rows so they show current data when the screen returns to the
            // foreground.
            listViewAdapter.notifyDataSetChanged();
        }

        if(searchText != null){
            // The text watcher and editor action listener are attached on each resume rather than
            // in onCreate.
            searchText.addTextChangedListener(textWatcher);
            searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard search action uses the same debounced load, hides the keyboard
                    // and consumes the event; other actions return false so default handling
                    // continues.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String editTextString = v.getText().toString();
                        loadQueryWithDelay(editTextString, SEARCH_DELAY_MS);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
            });
        }
        // Registered here and unregistered in onPause, so the rate-us dialog can be triggered only
        // while the screen is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(rateUsDikaigBroadCastReceiver,
                new IntentFilter(Constant.RATE_US_DIALOG_BROADCAST_EVENT));
        specialHandlingInCaseOfBloomberg();
    }

    @Override
    protected void onStop() {
        // Ends the timed search event that the text watcher starts on the first character.
        GoogleAnalyaticHandler.endTimedEvent("Search");
        super.onStop();
    }

    /**
     * With audio playing and no player attached, the margin is added and a new player slides in
     * from the bottom. With a player attached and audio playing, AppConstants.onActivityResult
     * picks one path: 2 removes the player, 1 calls play(false), anything else decides play or
     * pause 500 ms later. With no audio playing, only the margin is removed.
     */
    private void showAudioPlayer() {
        if (!isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin();
            PlayerFragment playerFragment = PlayerFragment.newInstance(null, 0, null, 0, "", false);

            Transition enterTransition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            enterTransition.setDuration(300);

            playerFragment.setEnterTransition(enterTransition);
            // commitAllowingStateLoss lets the transaction go through even after the activity
            // state has been saved, instead of throwing.
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, playerFragment).commitAllowingStateLoss();

        } else if (isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            final PlayerFragment finalPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
            if(AppConstants.onActivityResult==2){
                removePlayerFragment();
            }
            else if(AppConstants.onActivityResult==1){
                if(finalPlayerFragment!=null)
                    finalPlayerFragment.play(false);
            }
            else {
                if(finalPlayerFragment!=null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After the delay, the player resumes if audio is flagged as playing
                            // or to be resumed; otherwise it is paused.
                            if(!MyApplication.isIsAudioPlaying()) {
                                if(MyApplication.isIsToBeResumed())
                                    finalPlayerFragment.play(true);
                                else
                                    finalPlayerFragment.pause(true);
                            }
                            else
                                finalPlayerFragment.play(true);
                        }
                    }, 500);
                }
            }
        } else {
            removePlayerMargin();
        }

    }

    /**
     * Check whether is player fragment is present in this activity or not
     */
    public boolean isPlayerFragmentPresent() {

        // The player is found by its container id, so presence means a fragment is attached to
        // playerFrameLayout.
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        return playerFragment != null;
    }

    /**
     * Opens the player fragment at the bottom, or updates its playlist if it is already shown
     */
    public void loadPlayerFragment(String url, int playingPosition, String title) {
        // The margin is added 500 ms later while the fragment is placed at once. An existing
        // player gets updatePlaylist rather than a second instance, so the container holds one
        // player.
        handleAudioPlayerMargin();
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment == null) {
            playerFragment = PlayerFragment.newInstance(url, playingPosition, title, 0, "", false);
            Transition enterTransition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            enterTransition.setDuration(300);
            playerFragment.setEnterTransition(enterTransition);
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, playerFragment).commitAllowingStateLoss();

        } else {
            playerFragment.updatePlaylist(url, playingPosition, title, 0, "");
        }
    }

    /**
     * Adds the bottom margin for the audio player after a short delay
     */
    private void handleAudioPlayerMargin() {
        // Posts the margin change 500 ms after the call instead of applying it immediately.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addAudioPlayerMargin();
            }
        }, 500);
    }

    /**
     * Handle remove player fragment
     */
    public void removePlayerFragment() {
        // The margin is cleared and the player released even when the activity is finishing; only
        // the fragment removal is skipped then.
        removePlayerMargin();
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            playerFragment.releasePlayer();
            if (!this.isFinishing()) {
                getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
            }
        }

    }

    private void addAudioPlayerMargin() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.linLayMain);
        int left = 0;
        int top = 0;
        // The bottom margin reserves 62 dp, converted to pixels and rounded, for the player bar.
        int bottom = Math.round(AppUtils.dipToPixels(this, 62));
        int right = 0;
        // The cast requires the main layout's params to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        layout.setLayoutParams(params);
        layout.requestLayout();
    }

    private void removePlayerMargin() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.linLayMain);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        // All four margins go back to zero, giving the content the full height.
        params.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(params);
        layout.requestLayout();
    }

    private BroadcastReceiver rateUsDikaigBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the rate-us dialog when the local broadcast arrives while the screen is
            // resumed.
            callRateUsDialog();
        }
    };

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rateUsDikaigBroadCastReceiver);
        super.onPause();
    }

    /**
     * Forwards a save change to the adapter; it does nothing before any results have been shown.
     */
    public void notifyAdapter(Menu menuItem, int resumePosition) {
        if (listViewAdapter != null) {
            listViewAdapter.handleSaveAction(menuItem, resumePosition);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 60 replays an action from a child screen on the cached result with the returned
        // identifier. "row_click" opens the row only when metering allows saving and sharing for
        // that identifier. "shave_click" builds a SaveActionItem with the returned skipped flag
        // and runs the save handler.
        if (requestCode == 60 && resultCode == RESULT_OK) {
            try {

                if(data == null || data.getExtras() == null) {
                    // Returning here also skips the super.onActivityResult call at the end.
                    return;
                }
                String eventType = data.getExtras().getString("event_type");
                String identifier = data.getExtras().getString("identifier");
                ArrayList<Menu> newItems = CachingManager.getSearchResult();

                if (newItems != null && newItems.size() > 0) {
                    // The position is looked up in the cached list, which includes ad and header
                    // rows, and -1 means the identifier was not found.
                    int position = AppUtils.getPositionByIdentifierForMenus(newItems,
                            identifier);
                    if (position > -1) {
                        if ("row_click".equalsIgnoreCase(eventType)) {
                            if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, identifier)) {
                                listViewAdapter.onRowClickedEvent(newItems.get(position), position, false);
                            }
                        } else if ("shave_click".equalsIgnoreCase(eventType)) {
                            SaveActionItem saveActionItem = new SaveActionItem(newItems.get(position),
                                    position,
                                    data.getBooleanExtra("is_skipped_pressed", false),
                                    false,
                                    false,
                                    false);
                            SaveUtils.onSavedIconClickEvent(this, null, saveActionItem);
                        }
                    }
                }
            } catch (Exception exception) {
                // An exception while replaying the action is caught and logged, so the result does
                // not end the screen.
                Log.e(this.getClass().getSimpleName(),
                        "Exception  : " + exception.getStackTrace().toString());
            }
        }

        // Request 90 reopens the row with the returned identifier, passing true and with no
        // metering check.
        if (requestCode == 90 && resultCode == RESULT_OK) {

            if(data == null || data.getExtras() == null) {
                return;
            }
            String identifier = data.getExtras().getString("identifier");
            ArrayList<Menu> newItems = CachingManager.getSearchResult();

            if (newItems != null && newItems.size() > 0) {
                int position = AppUtils.getPositionByIdentifierForMenus(newItems,
                        identifier);
                if (position > -1) {
                    listViewAdapter.onRowClickedEvent(newItems.get(position), position, true);
                }
            }

        }
        // Every result except a request 90 with missing data reaches the base class handler.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
