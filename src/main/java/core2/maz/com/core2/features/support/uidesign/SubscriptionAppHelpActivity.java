/*
 * Shows one of two help texts, chosen by a boolean intent extra. A toolbar styled by AppUtils with
 * a close icon sits above the text, with a FAQ link taken from resources.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.utills.AppUtils;

/** Help on subscriptions ("subscriptionHelp") or on the app, with the FAQ link when one is set. */
public class SubscriptionAppHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_app_help);
        // A missing extra gives the app help.
        boolean isSubscriptionHelp = getIntent().getBooleanExtra("subscriptionHelp", false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Styled before the title and icon are set.
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        toolbar.setTitle(isSubscriptionHelp ? R.string.kSubscriptionsHelp : R.string.kAppHelp);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        // The close icon finishes the activity rather than going up.
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.textViewHelp)).setText(isSubscriptionHelp ? R.string.txt_subscription_help : R.string.txt_app_help);
        String faqUrl = getString(R.string.kFAQUrl);
        View faq = findViewById(R.id.textViewFaq);
        // An empty FAQ URL hides the link. The listener is still set, but a gone view takes no
        // taps.
        faq.setVisibility(TextUtils.isEmpty(faqUrl) ? View.GONE : View.VISIBLE);
        faq.setOnClickListener(v -> AppUtils.openIntentForURL(this, faqUrl));
    }
}
