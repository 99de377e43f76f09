// Stands in for pdfium's native renderer (PdfiumCore), which cannot load on this JVM: applied to every
// Robolectric run through src/test/resources/robolectric.properties (shadows=).
package stubs.shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Pages and their MediaBox sizes read off the file; each page drawn plain light blue. */
@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b(?!s)[^>]*?/MediaBox\\s*\\[\\s*0\\s+0\\s+(\\d+)\\s+(\\d+)");
    private static final Map<PdfDocument, List<Size>> DOCUMENTS = new ConcurrentHashMap<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(android.content.Context context) {
    }

    /**
     * The password is ignored, and a page is counted only when its MediaBox starts at 0 0 with
     * whole numbers, so an encrypted file is not opened as pdfium would open it.
     */
    @Implementation
    protected PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        String text = read(fd);
        List<Size> pages = new ArrayList<>();
        for (Matcher m = PAGE.matcher(text); m.find(); ) pages.add(new Size(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
        if (pages.isEmpty()) throw new IOException("file not in PDF format or corrupted");
        try {
            Constructor<PdfDocument> constructor = PdfDocument.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            PdfDocument document = constructor.newInstance();
            DOCUMENTS.put(document, pages);
            return document;
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private static String read(ParcelFileDescriptor fd) throws IOException {
        // not closed: the descriptor stays the caller's, as with pdfium
        return new String(new FileInputStream(fd.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    @Implementation
    protected int getPageCount(PdfDocument doc) {
        return DOCUMENTS.get(doc).size();
    }

    @Implementation
    protected long openPage(PdfDocument doc, int index) {
        return index + 1;
    }

    @Implementation
    protected Size getPageSize(PdfDocument doc, int index) {
        return DOCUMENTS.get(doc).get(index);
    }

    @Implementation
    protected int getPageWidthPoint(PdfDocument doc, int index) {
        return getPageSize(doc, index).getWidth();
    }

    @Implementation
    protected int getPageHeightPoint(PdfDocument doc, int index) {
        return getPageSize(doc, index).getHeight();
    }

    @Implementation
    protected void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int page, int x, int y, int w, int h, boolean annotations) {
        // The whole bitmap is filled with one colour, and the page, x, y, w, h and annotations
        // arguments are ignored; pdfium draws the page's content into the given rectangle.
        bitmap.eraseColor(Color.rgb(0xBB, 0xDE, 0xFB));
    }

    @Implementation
    protected List<PdfDocument.Link> getPageLinks(PdfDocument doc, int page) {
        // This always reports no links, where pdfium returns the page's link annotations.
        return Collections.emptyList();
    }

    @Implementation
    protected void closeDocument(PdfDocument doc) {
        DOCUMENTS.remove(doc);
    }
}
