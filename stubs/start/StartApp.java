// The start command's driver (not a test of the app): it starts the backend stand-in, launches the
// manifest's launcher activity in Robolectric, creates each activity that the app's own code starts,
// then opens the feed's PDF item from the main screen's issues; it prints each screen with its visible
// texts and writes a PNG of it under target/screens/.
// Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.ui.MainScreen;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestBackend backend = new TestBackend();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        Activity main = null;
        for (int n = 1; intent != null && n <= 10; n++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            Intent[] next = new Intent[1];
            TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                    && next[0].getComponent() != null);
            show(activity, new File(screens, n + "-" + activity.getClass().getSimpleName() + ".png"));
            intent = next[0] == null || next[0].getComponent() == null ? null : next[0];
            main = activity;
        }
        // then opens the feed's PDF item as the tests do: the issues tab, the issue's cover
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(CachingManager.getSections().indexOf(MainScreen.section("coverList")), false);
        shadowOf(Looper.getMainLooper()).idle();
        View issue = MainScreen.find(main.getWindow().getDecorView(), "March issue (PDF)");
        while (!(issue.getParent() instanceof RecyclerView)) issue = (View) issue.getParent();
        issue.findViewById(R.id.coverItemImage).performClick();
        Activity reader = Robolectric.buildActivity(PdfViewerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView thumbnails = reader.findViewById(R.id.thumbnailRecyclerView);
        // a first opening shows the pages and thumbnails after the reader's own progress bar (about 25 s)
        for (int i = 0; i < 2 && thumbnails.getChildCount() == 0; i++) TestBackend.waitFor(() -> thumbnails.getChildCount() > 0);
        show(reader, new File(screens, screens.list().length + 1 + "-" + reader.getClass().getSimpleName() + ".png"));
        backend.server.stop();
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
