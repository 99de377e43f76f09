/*
 * Renders PDF pages into 120 px wide PNG thumbnails with PdfiumCore and reads them back.
 * saveThumbnails writes every page on the RenderManager into a ".part" folder. It renames that
 * folder to the final one only after the loop, so the final folder is created only from a complete
 * set. getThumbnail prefers a saved PNG and otherwise renders the page on the caller's thread.
 * Both paths share render and getFolder.
 */
package core2.maz.com.core2.features.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.Menu;

/** Page thumbnails of a PDF item, kept as Thumbnails/<identifier>/<page>.png. */
public class PdfUtils {
    private static final int THUMBNAIL_WIDTH = 120;

    public static boolean areThumbnailsPresent(String identifier) {
        return getFolder(identifier, "").isDirectory();
    }

    /**
     * Renders all pages, from the open one on, into a work folder that becomes the item's
     * thumbnail folder once every page is there.
     */
    public static void saveThumbnails(PDFView pdfView, Menu menu, File file, int defaultPage, RenderManager renderManager) {
        // Read from the view on the calling thread before the task is submitted, so the task
        // itself never touches the view.
        Context context = pdfView.getContext().getApplicationContext();
        int pageCount = pdfView.getPageCount();
        String identifier = menu.getIdentifier();
        renderManager.submit(() -> {
            PdfiumCore core = new PdfiumCore(context);
            File part = getFolder(identifier, ".part");
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
                PdfDocument document = core.newDocument(fd);
                part.mkdirs();
                for (int i = 0; i < pageCount; i++) {
                    // Starts at the open page and wraps around: with 5 pages and defaultPage 3 the
                    // order is 3, 4, 0, 1, 2.
                    int page = (defaultPage + i) % pageCount;
                    try (FileOutputStream out = new FileOutputStream(new File(part, page + ".png"))) {
                        render(core, document, page).compress(Bitmap.CompressFormat.PNG, 90, out);
                    }
                }
                core.closeDocument(document);
                part.renameTo(getFolder(identifier, ""));
            } catch (IOException e) {
                // A failure is only logged; the final folder is not created, so this set is not
                // reported as present.
                e.printStackTrace();
            }
        });
    }

    /** The page's saved thumbnail, else the page rendered from the file; null when neither works. */
    static Bitmap getThumbnail(Context context, File file, String identifier, int page) {
        File saved = new File(getFolder(identifier, ""), page + ".png");
        // The saved file name is the zero-based page index.
        if (saved.exists())
            return BitmapFactory.decodeFile(saved.getPath());
        PdfiumCore core = new PdfiumCore(context);
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            PdfDocument document = core.newDocument(fd);
            Bitmap bitmap = render(core, document, page);
            core.closeDocument(document);
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap render(PdfiumCore core, PdfDocument document, int page) {
        core.openPage(document, page);
        // Integer maths keeps the page's aspect ratio, and both max calls rule out dividing by
        // zero and a zero-height bitmap. Example: a 612 × 792 pt page gives 120 × 792 / 612 = 155
        // px.
        int height = Math.max(1, THUMBNAIL_WIDTH * core.getPageHeightPoint(document, page) / Math.max(1, core.getPageWidthPoint(document, page)));
        // RGB_565 uses two bytes per pixel and has no alpha.
        Bitmap bitmap = Bitmap.createBitmap(THUMBNAIL_WIDTH, height, Bitmap.Config.RGB_565);
        core.renderPageBitmap(document, bitmap, page, 0, 0, THUMBNAIL_WIDTH, height);
        return bitmap;
    }

    private static File getFolder(String identifier, String suffix) {
        // Lives under the app's external files folder; the suffix ".part" names the work folder
        // and "" names the final one.
        return new File(MyApplication.getAppContext().getExternalFilesDir(null), "Thumbnails" + File.separator + identifier + suffix);
    }
}
