/*
 * Collects a print-subscriber number and ZIP code, sends them to ApiManager for validation and
 * closes as soon as the call is made, showing only a "checking" toast. The toolbar's close icon
 * finishes without sending anything.
 */
package core2.maz.com.core2.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

/** Print-subscriber login: the subscriber number and ZIP code are sent for validation. */
public class PrintSubActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_sub);
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(v -> finish());
        EditText number = findViewById(R.id.editTextPrintSubNumber);
        EditText zip = findViewById(R.id.editTextPrintSubZip);
        findViewById(R.id.textViewPrintSubSubmit).setOnClickListener(v -> {
            // The number is checked after trimming, so a number of only spaces counts as blank.
            // The ZIP is never checked, so an empty field is sent as an empty string.
            if (TextUtils.isEmpty(number.getText().toString().trim())) {
                UiUtil.showAlertDialog(this, getString(R.string.validation_blank_print_sub_number), false);
                return;
            }
            // Both values are trimmed again when they are sent, so the number sent is the same one
            // that passed the check.
            ApiManager.makePrintSubValidationCall(new PrintSubCredentialModel(number.getText().toString().trim(), zip.getText().toString().trim()));
            Toast.makeText(this, R.string.txt_print_sub_checking, Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
