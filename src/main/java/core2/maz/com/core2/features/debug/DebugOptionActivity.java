/*
 * Builds its screen in code rather than from a layout: a vertical list inside a ScrollView, with
 * switches, a layout spinner and two buttons. Every control writes through to PersistentManager or
 * starts its job the moment it is used, so there is no save step. The two buttons start DeletePdf
 * with this activity, and postExecute handles the result of a finished run.
 */
package core2.maz.com.core2.features.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.managers.PersistentManager;

import java.util.Arrays;

/**
 * Staging testing options (Settings, staging builds only): the debug flags of PersistentManager,
 * a layout forced on every list section, deleting downloaded issues and sending the API log.
 */
public class DebugOptionActivity extends AppCompatActivity implements Coroutine {
    private LinearLayout options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = new LinearLayout(this);
        options.setOrientation(LinearLayout.VERTICAL);
        // Each switch starts from the stored value and writes back on every toggle.
        addSwitch("Request and response logs", PersistentManager.isLogsTestEnableOnStaging(), (b, on) -> PersistentManager.setLogsTestEnableOnStaging(on));
        addSwitch("Test alerts", PersistentManager.isAlertTestEnableOnStaging(), (b, on) -> PersistentManager.setAlertTestEnableOnStaging(on));
        addSwitch("Localytics logs", PersistentManager.isLocalyticsLogsEnableOnStaging(), (b, on) -> PersistentManager.setLocalyticsLogsEnableOnStaging(on));
        addSwitch("Analytics logs", PersistentManager.isAnalyticsLoggedEnableOnStaging(), (b, on) -> PersistentManager.setAnalyticsLoggedEnableOnStaging(on));
        addSwitch("Print all-access ends at logout", PersistentManager.isPrintSubAllAccessLogoutEnableOnStaging(), (b, on) -> PersistentManager.setPrintSubAllAccessLogoutEnableOnStaging(on));
        // The layouts a list section can draw, or its own.
        final String[] names = {getString(R.string.default_layout_theme), "edge", "list", "text", "cards", "mosaic", "bigcards", "fullTile", "coverList", "videoGrid"};
        Spinner layouts = new Spinner(this);
        layouts.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // indexOf returns -1 for a stored value not in the list, and Math.max turns that into 0,
        // the default entry.
        layouts.setSelection(Math.max(0, Arrays.asList(names).indexOf(PersistentManager.getLayoutThemeOnStaging())));
        layouts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner also reports its first selection after layout, so an unknown stored
                // value is replaced here by the default name.
                PersistentManager.setLayoutThemeOnStaging(names[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        options.addView(layouts);
        // The two buttons differ only in the flag given to DeletePdf's execute.
        addButton(getString(R.string.kDeleteIssuesText), v -> new DeletePdf(this).execute(true));
        addButton("Send API logs", v -> new DeletePdf(this).execute(false));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(options);
        setContentView(scrollView);
    }

    private void addSwitch(String label, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat option = new SwitchCompat(this);
        option.setText(label);
        option.setChecked(checked);
        // The listener is attached after setChecked, so setting the initial state writes nothing
        // back.
        option.setOnCheckedChangeListener(listener);
        options.addView(option);
    }

    private void addButton(String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        options.addView(button);
    }

    @Override
    public void preExecute() {
    }

    /** An empty result ends a delete; otherwise it is the API log, sent on by mail or another app. */
    @Override
    public void postExecute(String result) {
        if (result.isEmpty()) {
            Toast.makeText(this, "Done", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Api Request Response Logs Report").putExtra(Intent.EXTRA_TEXT, result);
        // The chooser lets the user pick which app receives the log text.
        startActivity(Intent.createChooser(intent, "Send"));
    }

    @Override
    public void cancleExecute() {
    }

    @Override
    public void progressUpdate(int progress) {
    }

    @Override
    public String run(String... params) {
        return null;
    }
}
