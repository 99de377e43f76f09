/*
 * Shows an item in a swipeable pager of WebViewFragment pages and keeps a bottom bar of back,
 * share and save actions in step with the page shown. onCreate reads the extras, counts a view,
 * and loads a book for chapters of a downloaded hpub parent. It then filters the sibling list into
 * pages and positions and wires up the bar and the pager. showPage runs at start and on every
 * swipe, refreshing isLocked and the save icon for the current page. Back first closes a
 * full-screen player.
 */
package core2.maz.com.core2.ui.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.customviews.CustomViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Article pages in a pager of WebViewFragment. Extras: "menu" (the item opened), "menus" (its list,
 * optional), "isSave" (opened from the Saved section), "isSearch" (present when opened from search)
 * and "mazIdFeedIdentifier".
 * Chapters of a downloaded book (a parent with an hpub URL) read their files through the book.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /** The item types that open in this screen. */
    private static final List<String> PAGE_TYPES = Arrays.asList("article", "gallery", "extra", "video", "hpub");
    /**
     * Public flags read by other classes: isArticleSwipe is set on every page change and is not
     * cleared in this class, and isLocked follows the current page.
     */
    public boolean isComeFromSaveFragment, isComeFromSearch, isArticleSwipe, isLocked;
    public Book book;
    public CustomViewPager viewPager;
    /**
     * Parallel lists: pages[i] came from menus[positions[i]], and each fragment receives that
     * caller-list index.
     */
    private final ArrayList<Menu> pages = new ArrayList<>();
    private final ArrayList<Integer> positions = new ArrayList<>();
    private View bar;
    private ImageView saveIcon;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        Menu menu = (Menu) intent.getSerializableExtra("menu");
        ArrayList<Menu> menus = (ArrayList<Menu>) intent.getSerializableExtra("menus");
        isComeFromSaveFragment = intent.getBooleanExtra("isSave", false);
        isComeFromSearch = intent.hasExtra("isSearch");
        // A locked article counts as a metered view here; one from the Saved section is counted by its page.
        if (!isComeFromSaveFragment) incrementViewCount(menu, menu.getIdentifier());
        // After this step menus always contains the opened item, so the filter below always puts
        // it into pages.
        if (menus == null || !menus.contains(menu))
            menus = new ArrayList<>(Collections.singletonList(menu));
        // Only a parent with an hpub URL gets a book, read from its folder Hpubs/<parent
        // identifier>; otherwise book stays null.
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        if (parent != null && parent.getHpubUrl() != null)
            book = AppUtils.getBook(FileManager.getFolderOnExternalDirectory("Hpubs/" + parent.getIdentifier()).getAbsolutePath());
        // Swiping reaches only the pages the user may open; the caller has already cleared the opened one.
        for (int i = 0; i < menus.size(); i++) {
            Menu page = menus.get(i);
            // && binds tighter than ||, so the opened item always passes, while any other item
            // must be a listed type and unlocked. For example, opening C in [A article, B locked
            // video, C podcast] gives pages [A, C] and positions [0, 2].
            if (page.equals(menu) || PAGE_TYPES.contains(page.getType()) && !PurchaseHelper.getInstance().isLocked(page)) {
                pages.add(page);
                positions.add(i);
            }
        }
        // The bar layout is attached to webBottomContainer before its views are looked up by id.
        getLayoutInflater().inflate(R.layout.activity_web_view_bar, findViewById(R.id.webBottomContainer), true);
        bar = findViewById(R.id.webViewBar);
        saveIcon = findViewById(R.id.imageViewSaveArticle);
        findViewById(R.id.webViewBack).setOnClickListener(this);
        findViewById(R.id.imageViewShareArticle).setOnClickListener(this);
        saveIcon.setOnClickListener(this);

        viewPager = findViewById(R.id.web_pager);
        // FragmentStatePagerAdapter creates fragments through getItem and may destroy and rebuild
        // them, so every needed value travels in the arguments.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Fragment getItem(int index) {
                Bundle arguments = new Bundle();
                arguments.putSerializable("menu", pages.get(index));
                arguments.putInt("position", positions.get(index));
                // The extra is read from the intent on each call; when it is absent every page
                // gets null.
                arguments.putString("mazIdIdentifier", getIntent().getStringExtra("mazIdFeedIdentifier"));
                Fragment fragment = new WebViewFragment();
                fragment.setArguments(arguments);
                return fragment;
            }
        });
        // Jumps to the opened item without animation before the change listener is added, so the
        // first page does not set isArticleSwipe; showPage is therefore called by hand for it.
        viewPager.setCurrentItem(Math.max(0, pages.indexOf(menu)), false);
        showPage();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                isArticleSwipe = true;
                showPage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches a player only when audio is playing and none is attached yet, so resuming does
        // not add a second one; commitAllowingStateLoss allows the commit even after state was
        // saved.
        if (MyApplication.isAudioPlaying() && getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout) == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.playerFrameLayout, PlayerFragment.newInstance(null, 0, null, 0, "", false)).commitAllowingStateLoss();
    }

    private Menu getCurrentMenu() {
        // The index comes from the pager, whose count is pages.size(), so it stays in range while
        // pages is unchanged.
        return pages.get(viewPager.getCurrentItem());
    }

    private void showPage() {
        // Recomputed for each page because the opened item passed the filter without a lock check
        // and may itself be locked.
        isLocked = PurchaseHelper.getInstance().isLocked(getCurrentMenu());
        handleSaveAction();
    }

    /** Refreshes the save icon of the page shown. */
    public void handleSaveAction() {
        SaveUtils.handleSaveAction(getCurrentMenu(), saveIcon, this);
    }

    public void expandToolbar() {
        bar.setVisibility(View.VISIBLE);
    }

    public void collapseToolBar() {
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Any id other than back or share, in practice the save icon, goes to save.
        int id = v.getId();
        if (id == R.id.webViewBack)
            onBackPressed();
        else if (id == R.id.imageViewShareArticle)
            ShareUtils.shareFeature(getCurrentMenu(), this, true);
        else
            SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(getCurrentMenu(), viewPager.getCurrentItem(), false, false, false, true));
    }

    @Override
    public void onBackPressed() {
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        // Back closes the full-screen player first; only the next back leaves the screen.
        if (playerFragment != null && playerFragment.isFullPlayerView())
            playerFragment.hideFullPlayerView();
        else
            super.onBackPressed();
    }

    /** After a login asked for by a save tap (request 60), the save is done. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass; a cancelled login or any other request does nothing here.
        if (requestCode == 60 && resultCode == RESULT_OK && data != null && "shave_click".equalsIgnoreCase(data.getStringExtra("event_type")))
            SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(getCurrentMenu(), viewPager.getCurrentItem(), false, false, false, true));
    }
}
