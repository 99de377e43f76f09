/*
 * Lists "automatic" followed by every ISO country, sorted by its name in the current locale, and
 * checks the stored choice. A tap writes the country name, its code and the automatic flag to
 * BConnectPreference, then returns RESULT_OK. Row 0 is the automatic row, so row i maps to
 * countries entry i - 1.
 */
package core2.maz.com.core2.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** The country choice of Settings: automatic (first row) or one of the ISO countries. */
public class LocationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        toolbar.setTitle(R.string.kLocationText);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(v -> finish());
        BConnectPreference preference = BConnectPreference.get();
        ArrayList<Locale> countries = new ArrayList<>();
        // A Locale with an empty language and only a country code gives that country's name in the
        // device language from getDisplayCountry.
        for (String code : Locale.getISOCountries()) countries.add(new Locale("", code));
        Collator collator = Collator.getInstance();
        // Collator sorts by the current locale's rules rather than by raw character codes.
        Collections.sort(countries, (a, b) -> collator.compare(a.getDisplayCountry(), b.getDisplayCountry()));
        ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.txt_location_automatic));
        // Stays 0, the automatic row, when automatic is set or when the stored code matches no
        // country.
        int checked = 0;
        for (Locale country : countries) {
            names.add(country.getDisplayCountry());
            // names already holds the new name, so its last index is this country's row; for
            // example, the third country in sorted order lands on row 3.
            if (!preference.getIsSetAutomatic() && country.getCountry().equalsIgnoreCase(preference.getDefaultCountryAlpha()))
                checked = names.size() - 1;
        }
        ListView list = findViewById(R.id.listViewLocation);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(checked, true);
        // Scrolls the list so the checked row is on screen.
        list.setSelection(checked);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                // Automatic: the device's country, else the feed's default one.
                Locale device = Locale.getDefault();
                Feed feed = CachingManager.getAppFeed();
                // A non-empty device country always wins. With no cached feed the device values
                // are stored even when the country is empty.
                if (!TextUtils.isEmpty(device.getCountry()) || feed == null) {
                    preference.setDefaultCountry(device.getDisplayCountry());
                    preference.setDefaultCountryAlpha(device.getCountry());
                } else {
                    preference.setDefaultCountry(feed.getDefaultCountryName());
                    preference.setDefaultCountryAlpha(feed.getDefaultCountry());
                }
                preference.setIsSetAutomatic(true);
            } else {
                preference.setDefaultCountry(names.get(position));
                // position - 1 undoes the offset of the automatic row; the stored name is the
                // localized one shown in the row.
                preference.setDefaultCountryAlpha(countries.get(position - 1).getCountry());
                preference.setIsSetAutomatic(false);
            }
            setResult(RESULT_OK);
            finish();
        });
    }
}
