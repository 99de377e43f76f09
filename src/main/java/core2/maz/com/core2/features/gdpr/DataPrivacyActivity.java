/*
 * Shows a GDPR consent screen with up to three consent rows (publisher, third party and maz), each
 * holding a switch and a text whose label part is a tappable link that opens PrivacyWebActivity.
 * onCreate reads the "skip" and "type" extras, colors the toolbar and switches from the cached
 * feed and login colors, and fills the rows from cached GdprData, hiding any row whose text is
 * missing. Each switch change goes to PrivacyPresenter, which is given this activity as its
 * PrivacyView so it can read the switches and enable or disable submit. Submit stores consent
 * flags in PersistentManager and finishes with RESULT_OK, while in skip mode back and the skip
 * menu item offer a logout instead.
 */
package core2.maz.com.core2.features.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.PrivacyData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.UiUtil;

/**
 * Acts as the presenter's view and as the one change listener shared by all three switches.
 */
public class DataPrivacyActivity extends AppCompatActivity implements PrivacyView, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "DataPrivacyActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.toolBarHeader)
    MazImageView toolBarHeader;
    @BindView(R.id.privacy_background)
    LinearLayout privacy_background;
    @BindView(R.id.headerImage)
    ImageView headerImage;
    @BindView(R.id.headerText)
    TextView headerText;
    @BindView(R.id.rel_publisher)
    RelativeLayout rel_publisher;
    @BindView(R.id.sc_privacy_publisher)
    SwitchCompat sc_privacy_publisher;
    @BindView(R.id.txt_privacy_publisher)
    TextView txt_privacy_publisher;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.rel_third_party)
    RelativeLayout rel_third_party;
    @BindView(R.id.sc_privacy_third_party)
    SwitchCompat sc_privacy_third_party;
    @BindView(R.id.txt_privacy_third_party)
    TextView txt_privacy_third_party;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.rel_maz)
    RelativeLayout rel_maz;
    @BindView(R.id.sc_privacy_maz)
    SwitchCompat sc_privacy_maz;
    @BindView(R.id.txt_privacy_maz)
    TextView txt_privacy_maz;
    @BindView(R.id.submit_button)
    Button submit_button;
    /**
     * Created in onCreate before the switch listeners are attached, since every switch change
     * calls into it.
     */
    private PrivacyPresenter presenter;
    /**
     * The incoming Intent extras, handed back unchanged in the result Intent on submit; stays null
     * when the Intent carried no extras.
     */
    private Bundle bundle;
    private Dialog dialog;
    /**
     * Read from the "type" extra in onCreate; Bundle.getInt returns 0 when the key is absent, so
     * the full three-row mode is the default.
     */
    private int type = 0; //ThirdParty=2

    /**
     * From the "skip" extra; when true the cancel text is hidden, the skip menu item is shown and
     * back opens the skip alert instead of closing.
     */
    private boolean isSkip = false;

    /**
     * Finds the last case-insensitive match of the label, e.g. text "Read our Privacy Policy" with
     * label "privacy policy" gives 9; returns -1 when the label does not occur.
     */
    private int getIndexOfPrivacyPolicy(SpannableString text, String str_privacy_policy) {
        String str = new String(text.toString()).toLowerCase();
        return str.lastIndexOf(str_privacy_policy.toLowerCase());
    }

    /**
     * Index 0 of each color array pairs with the unchecked state and index 1 with the checked
     * state, matching the order of the states array below.
     */
    private void initSwitchColors() {
        int tints[] = new int[2];
        tints[0] = getResources().getColor(R.color.switch_inactive_thumb_color);
        tints[1] = getResources().getColor(R.color.switch_inactive_thumb_color);

        int trackTint[] = new int[2];
        trackTint[0] = getResources().getColor(R.color.switch_inactive_track_color);

        // Color.parseColor throws IllegalArgumentException if the cached button color is not a
        // valid color string.
        String color = CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getButtonColor();
        int themeColor = Color.parseColor(color);

        trackTint[1] = themeColor;

        // A negative attribute id matches views where that state is off, so the first row means
        // unchecked.
        int states[][] = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
        setSwitchColors(sc_privacy_publisher, states, tints, trackTint);
        setSwitchColors(sc_privacy_third_party, states, tints, trackTint);
        setSwitchColors(sc_privacy_maz, states, tints, trackTint);
    }

    /**
     * Shows a progress dialog until the logout call returns; on error the dialog closes and the
     * user stays on this screen.
     */
    private void logoutFromApp() {
        dialog = UiUtil.showProgressDialog(DataPrivacyActivity.this);
        ApiManager.logoutFromApp(this, new OnApiSuccessListener() {
            @Override
            public void onError() {
                UiUtil.dismissDialog(dialog);
            }

            @Override
            public void onSuccess() {
                UiUtil.dismissDialog(dialog);
                // Result code 0 equals Activity.RESULT_CANCELED, so the caller sees the screen as
                // cancelled after logout.
                DataPrivacyActivity.this.setResult(0);
                DataPrivacyActivity.this.finish();
            }
        });
    }

    /**
     * Submit starts disabled with the disabled color; it only becomes usable through
     * enableSubmitButton.
     */
    private void setHeaderTexts(GdprData gdprData) {
        headerText.setText(gdprData.getHeader_text());
        headerText.setTextColor(Color.parseColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getHeaderTextColor()));

        submit_button.setText(gdprData.getSubmit_text());
        submit_button.setEnabled(false);
        ((GradientDrawable) submit_button.getBackground()).
                setColor(getResources().getColor(R.color.privacy_button_disable_color));
    }

    private void setListeners() {
        sc_privacy_publisher.setOnCheckedChangeListener(this);
        sc_privacy_third_party.setOnCheckedChangeListener(this);
        sc_privacy_maz.setOnCheckedChangeListener(this);
    }

    /**
     * Makes the first occurrence-from-the-end of the label inside the text clickable and tinted;
     * if the label is not found, the text is shown plain with no link.
     */
    private void setPrivacyText(String text, String str_read_privacy, final String privacyUrl, final TextView txt_privacy) {
        final SpannableString str = new SpannableString(text);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // An empty URL leaves the link tinted but tapping it does nothing.
                if (!AppUtils.isEmpty(privacyUrl)) {
                    Intent i = new Intent(DataPrivacyActivity.this,
                            PrivacyWebActivity.class);
                    Bundle b = new Bundle();
                    b.putString("url", privacyUrl);
                    i.putExtras(b);
                    DataPrivacyActivity.this.startActivity(i);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        // The label is searched for in the final text, so it must appear there verbatim apart from
        // letter case.
        int startIndexOfLink = getIndexOfPrivacyPolicy(str, str_read_privacy);
        if (startIndexOfLink >= 0) {
            // The click span and color span cover the same range, label start to start plus label
            // length.
            str.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + str_read_privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(CachingManager.getColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getTxtButtonColor())), startIndexOfLink, startIndexOfLink + str_read_privacy.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        txt_privacy.setText(str);
        // LinkMovementMethod is needed for ClickableSpan taps to reach onClick; without it the
        // link is only colored.
        txt_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped link from showing a selection color.
        txt_privacy.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Nothing is changed when the privacy block is missing, so all rows keep their layout
     * visibility.
     */
    private void setPrivacyTexts(GdprData gdprData) {
        if (!AppUtils.isEmpty(gdprData.getPrivacy())) {
            PrivacyData privacy = gdprData.getPrivacy();
            // A row is hidden when its entry or its text is empty; hiding publisher also hides
            // divider view1.
            if (AppUtils.isEmpty(privacy.getPartner()) || AppUtils.isEmpty(privacy.getPartner().getText())) {
                rel_publisher.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            } else {
                String partnerText = privacy.getPartner().getText();
                // Default link label used when the entry has no label of its own.
                String str_read_privacy = "Privacy Policy";
                if (!AppUtils.isEmpty(privacy.getPartner().getLabel())) {
                    str_read_privacy = privacy.getPartner().getLabel();
                }
                partnerText = partnerText.replace("^", str_read_privacy);

                setPrivacyText(partnerText, str_read_privacy, privacy.getPartner().getUrl(), txt_privacy_publisher);
            }

            if (AppUtils.isEmpty(privacy.getThird_party()) || AppUtils.isEmpty(privacy.getThird_party().getText())) {
                // A missing third-party text also hides view1, the same divider the publisher row
                // hides.
                view1.setVisibility(View.GONE);
                rel_third_party.setVisibility(View.GONE);
            } else {
                String partnerText = privacy.getThird_party().getText();
                String str_read_privacy = "Privacy Policy";
                if (!AppUtils.isEmpty(privacy.getThird_party().getLabel())) {
                    str_read_privacy = privacy.getThird_party().getLabel();
                }
                partnerText = partnerText.replace("^", str_read_privacy);

                setPrivacyText(partnerText, str_read_privacy, privacy.getThird_party().getUrl(), txt_privacy_third_party);
            }

            if (AppUtils.isEmpty(privacy.getMaz()) || AppUtils.isEmpty(privacy.getMaz().getText())) {
                // Missing maz text hides divider view2 together with the maz row.
                view2.setVisibility(View.GONE);
                rel_maz.setVisibility(View.GONE);
            } else {
                String partnerText = privacy.getMaz().getText();
                String str_read_privacy = "Privacy Policy";
                if (!AppUtils.isEmpty(privacy.getMaz().getLabel())) {
                    str_read_privacy = privacy.getMaz().getLabel();
                }
                partnerText = partnerText.replace("^", str_read_privacy);

                setPrivacyText(partnerText, str_read_privacy, privacy.getMaz().getUrl(), txt_privacy_maz);
            }
        }
    }

    /**
     * Applies one state-based tint list to the thumb drawable and another to the track drawable of
     * the given switch.
     */
    private void setSwitchColors(SwitchCompat switchCompat, int[][] states, int[] tints, int[] trackTint) {
        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getThumbDrawable()), new ColorStateList(states, tints));
        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getTrackDrawable()), new ColorStateList(states, trackTint));

    }

    /**
     * The action bar title is hidden so the feed logo in toolBarHeader serves as the header;
     * "logo" is the fallback content description.
     */
    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Feed feed = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(feed)) {
            toolbar.setBackgroundColor(CachingManager.getColor(feed.getPrimaryColor()));
            if (!AppUtils.isEmpty(feed.getLogo()) && !AppUtils.isEmpty(feed.getLogo().getUrl())) {
                String altTag = "logo";
                if (!AppUtils.isEmpty(feed.getLogo().getImageAltTag())) {
                    altTag = feed.getLogo().getImageAltTag();
                }
                toolBarHeader.setContentDescription(altTag);
                toolBarHeader.loadImage(feed.getLogo().getUrl());
            }
        }

        LoginUiMetaData ui = CachingManager.getLoginUiMetaData();
        // Each link of the chain is checked here, so a missing login color block leaves the layout
        // background as is.
        if (ui != null && ui.getUnifiedLoginColor() != null && !AppUtils.isEmpty(ui.getUnifiedLoginColor().getBgColor())) {
            String hexColor = CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getBgColor();
            int bgColor = CachingManager.getColor(hexColor);
            privacy_background.setBackgroundColor(bgColor);
        }
    }

    /**
     * Keeps only the third-party row and hides both dividers and the other two rows.
     */
    private void showOnlyThirdPartyPrivacy() {
        rel_publisher.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        rel_maz.setVisibility(View.GONE);
    }

    /**
     * The dialog cannot be dismissed by tapping outside or back, so the user must pick one button;
     * only "yes, skip" acts, and the neutral button with a null listener just closes it.
     */
    private void showSkipAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DataPrivacyActivity.this);
        builder.setCancelable(false);
        builder.setTitle(R.string.txt_privacy_skip_heading);
        builder.setMessage(R.string.txt_privacy_skip_text);
        builder.setNegativeButton(R.string.txt_yes_skip, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logoutFromApp();
            }
        }).setNeutralButton("Don't Skip", null)
                .show();
    }

    @Override
    public void disableSubmitButton() {
        // Mirrors the starting state set in setHeaderTexts: disabled with the disabled background
        // color.
        submit_button.setEnabled(false);
        ((GradientDrawable) submit_button.getBackground()).
                setColor(getResources().getColor(R.color.privacy_button_disable_color));
    }

    @Override
    public void enableSubmitButton() {
        // Background and text colors come from the cached login button colors and go through
        // Color.parseColor.
        submit_button.setEnabled(true);
        ((GradientDrawable) submit_button.getBackground()).
                setColor(Color.parseColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getButtonColor()));
        submit_button.setTextColor(Color.parseColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getButtonTextColor()));
    }

    @Override
    public boolean isMazPrivacyChecked() {
        // A row that is not VISIBLE reports true whatever its switch says, so hidden rows count as
        // accepted; the same rule holds for the two methods below.
        return !(rel_maz.getVisibility() == View.VISIBLE) || sc_privacy_maz.isChecked();
    }

    @Override
    public boolean isPublisherPrivacyChecked() {
        return !(rel_publisher.getVisibility() == View.VISIBLE) || sc_privacy_publisher.isChecked();
    }

    @Override
    public boolean isThirdPartyPrivacyChecked() {
        return !(rel_third_party.getVisibility() == View.VISIBLE) || sc_privacy_third_party.isChecked();
    }

    @Override
    public void onBackPressed() {
        // In skip mode back never closes the screen directly; leaving goes through the alert and
        // logout.
        if (isSkip) {
            showSkipAlert();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The new checked value is ignored; all three switches ask the presenter to re-check, and
        // any other id does nothing.
        switch (compoundButton.getId()) {
            case R.id.sc_privacy_maz:
                presenter.checkToEnableSubmitButton();
                break;
            case R.id.sc_privacy_publisher:
                presenter.checkToEnableSubmitButton();
                break;
            case R.id.sc_privacy_third_party:
                presenter.checkToEnableSubmitButton();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_data_privacy);
        // Views must be bound here before any setup below touches a bound field.
        ButterKnife.bind(this);
        // Without extras, bundle stays null, isSkip false and type 0.
        if (!AppUtils.isEmpty(getIntent()) && !AppUtils.isEmpty(getIntent().getExtras())) {
            bundle = getIntent().getExtras();
            isSkip = getIntent().getExtras().getBoolean("skip");
            type = getIntent().getExtras().getInt("type");
        }
        GdprData gdprData = CachingManager.getGdprData();
        // Created before setListeners so a switch change always finds a presenter.
        presenter = new PrivacyPresenter(this);
        AppUtils.setStatusBarColor(this);
        setToolbar();
        ColorUtils.setLightThemeColors(null, null, null, tv_cancel);
        if (isSkip) {
            tv_cancel.setVisibility(View.GONE);
        }
        setListeners();

        // If no GDPR data is cached, header text, submit text and row texts are all left as in the
        // layout.
        if (!AppUtils.isEmpty(gdprData)) {
            setHeaderTexts(gdprData);
            setPrivacyTexts(gdprData);
        }
        initSwitchColors();

        // Runs after setPrivacyTexts so its hiding wins over the visibility set from the data.
        if (type == 2) {
            showOnlyThirdPartyPrivacy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        // The skip item is visible only in skip mode; its action view, not the item itself, gets
        // the click listener.
        MenuItem menuItem = menu.findItem(R.id.skip);
        if (isSkip) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkipAlert();
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @OnClick({R.id.submit_button, R.id.tv_cancel})
    void submitClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                // Type 2 stores only third-party consent; any other type stores general consent
                // and also third-party consent when the third-party row is still shown.
                if (submit_button.isEnabled()) {
                    if (type == 2) {
                        PersistentManager.setIsThirdPartyGdprConsent(true);
                    } else {
                        PersistentManager.setIsGdprConsent(true);
                        if (rel_third_party.getVisibility() == View.VISIBLE) {
                            PersistentManager.setIsThirdPartyGdprConsent(true);
                        }
                    }
                    // The caller gets RESULT_OK either way, with the original extras attached when
                    // there were any.
                    if (!AppUtils.isEmpty(bundle)) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, returnIntent);
                    } else {
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                }
                break;
            case R.id.tv_cancel:
                // Cancel follows the same path as the back key, including the skip-mode alert.
                onBackPressed();
                break;
        }

    }

}
