/*
 * Checks under Robolectric that the app's resources are packaged. A layout inflated from the
 * application context holds a ProgressBar, and the app name string reads back its expected value.
 */
package core2.maz.com.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own resources reach the code through R: a layout inflates and a string reads. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appLayoutInflatesAndStringReads() {
        Application app = RuntimeEnvironment.getApplication();
        // With a null parent the layout inflates on its own, so the returned view is the layout's
        // root.
        View root = LayoutInflater.from(app).inflate(R.layout.progress_spinner, null);
        assertTrue(root.findViewById(R.id.ProgressBar) instanceof ProgressBar);
        assertEquals("Reader", app.getString(R.string.kAppName));
    }
}
