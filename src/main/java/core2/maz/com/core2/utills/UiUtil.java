/*
 * Small dialog helpers: two OK-only alerts titled with the app name, and a modal spinner with a
 * matching dismiss. The alerts return nothing. The spinner's Dialog is returned so the caller can
 * later pass it to dismissDialog.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import core2.maz.com.core2.R;

public class UiUtil {

    public interface OnAlertDismissHandler {
        void clickOk();
    }

    /** Shows the message with an OK button; OK also finishes the activity when isFinish is set. */
    public static void showAlertDialog(final Activity activity, String message, final boolean isFinish) {
        // No dialog is shown for a missing or finishing activity, whose window may already be
        // going away.
        if (activity == null || activity.isFinishing())
            return;
        // The dialog is not cancelable, so back and outside taps are ignored and OK is the only
        // way out; with isFinish set, the activity therefore ends once the message is dismissed.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.kAppName)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (isFinish)
                        activity.finish();
                })
                .show();
    }

    /** Shows the message with an OK button that calls the handler, if any. */
    public static void showAlertDialogWithListener(Activity activity, String message, final OnAlertDismissHandler handler) {
        if (activity == null || activity.isFinishing())
            return;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.kAppName)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (handler != null)
                        handler.clickOk();
                })
                .show();
    }

    /** Shows and returns a modal spinner. */
    public static Dialog showProgressDialog(Activity activity) {
        // Unlike the alerts there is no null or finishing check, so the caller must pass a live
        // activity.
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // A transparent window background leaves only the spinner visible.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back does not close it; only dismissDialog or a direct dismiss does.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // Null or already hidden dialogs are ignored, so this can safely be called more than once.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
