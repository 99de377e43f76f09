package core2.maz.com.core2.ui.themes.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

import java.util.ArrayList;

/**
 * Hosts one InterstitialFragment built from the "menu", "position" and "menus" intent extras.
 * Nothing is restored from saved state, so the screen is always rebuilt from the intent.
 */
public class InterstitialActivity extends BaseActivity implements View.OnClickListener {

    private Menu menu;

    private ArrayList<Menu> menus;

    private int position;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.backArrow)
    ImageButton backArrow;

    /**
     * method called to initialize views
     */
    private void init() {
        // adding InterstitialFragment to container
        loadInterstitialFragment();
    }

    /**
     * method called to load InterstitialFragment to container
     */
    private void loadInterstitialFragment() {
        InterstitialFragment interstitialFragment = new InterstitialFragment();

        Bundle bundle = new Bundle();
        // Key names here must match what InterstitialFragment.onViewCreated reads. The list is
        // null when the intent had no "menus" extra.
        bundle.putSerializable("list", menus);

        if (!AppUtils.isEmpty(menu)) {
            // The fragment looks the item up again by this identifier, so the Menu object itself
            // is not passed on.
            bundle.putString("parentId", menu.getIdentifier());
        }
        if (!AppUtils.isEmpty(position)) {
            bundle.putInt("position", position);
        }
        interstitialFragment.setArguments(bundle);

        // Replacing the fragment, rather than adding it, keeps a single fragment in f_container
        // even if onCreate runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.f_container, interstitialFragment).commitAllowingStateLoss();
    }

    /**
     * method called to update save icon status
     *
     * @param menu menu to update status
     */
    public void handleSaveAction(Menu menu) {
        if (menu != null) {
            InterstitialFragment interstitialFragment = (InterstitialFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
            if (interstitialFragment != null) {
                interstitialFragment.handleSaveStatus(menu);
            }
        }
    }

    /**
     * Receives the result of the registration screen and forwards the save action to the fragment
     *
     * @param requestCode request code to call activity
     * @param resultCode  to get success or failure result
     * @param data        get intent data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 60 with a non-empty extras bundle triggers the save. A missing
        // "is_skipped_pressed" counts as false. The menu field comes from the intent and its
        // identifier is read here, so nothing is saved when the intent had no menu.
        if (resultCode == Activity.RESULT_OK && requestCode == 60 && data != null && data.getExtras() != null && menu != null) {
            InterstitialFragment interstitialFragment = (InterstitialFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
            if (interstitialFragment != null) {
                interstitialFragment.onSaveMenuItemClick(position, menu.getIdentifier(), data.getBooleanExtra("is_skipped_pressed", false));
            }
        }
    }

    @Override
    @OnClick(R.id.backArrow)
    public void onClick(View view) {
        if (view.getId() == R.id.backArrow) {
            onBackPressed();
        }
    }

    /**
     * Called to save the activity state; the saved state is cleared.
     *
     * @param savedInstanceState Bundle in which to place the saved state
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Clearing after super drops everything super stored, including fragment state. On
        // recreation onCreate finds no fragment to restore and builds a fresh one from the intent.
        savedInstanceState.clear();
    }

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState Bundle that contains the data supplied in onSaveInstanceState(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_interstitial_activity);
        ButterKnife.bind(this);
        Feed feed = CachingManager.getAppFeed();
        AppUtils.setStatusBarColor(this);
        ColorUtils.setLightThemeColors(null, backArrow, null, null);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (!AppUtils.isEmpty(feed)) {
            // The toolbar keeps its layout colour when no app feed is cached.
            toolbar.setBackgroundColor(CachingManager.getColor(feed.getPrimaryColor()));
        }

        Intent intent = getIntent();
        if (intent != null) {
            menu = (Menu) intent.getSerializableExtra("menu");
            // Defaults to 0 when the extra is absent.
            position = intent.getIntExtra("position", 0);
            // menus stays null when the extra is missing.
            if (intent.getSerializableExtra("menus") != null) {
                menus = (ArrayList<Menu>) intent.getSerializableExtra("menus");
            }
        }
        init();
    }
}
