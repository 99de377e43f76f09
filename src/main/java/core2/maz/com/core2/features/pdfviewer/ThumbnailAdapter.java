/*
 * Binds one row per page of the open PDFView and renders each thumbnail on RenderManager's worker.
 * The bitmap is then posted back to the main thread. Each row's image view is tagged with its
 * bound position, so a render that finishes after the row was reused for another page is dropped.
 * Taps go to PageTapListener with the row's position at tap time.
 */
package core2.maz.com.core2.features.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import core2.maz.com.core2.R;
import core2.maz.com.core2.utills.PageTapListener;

/** The strip of page thumbnails under the PDF: the open page stands out, a tap opens a page. */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ViewHolder> {
    private final Context context;
    private final PageTapListener pageTapListener;
    private final File file;
    private final PDFView pdfView;
    private final String identifier;
    private final RenderManager renderManager;
    /**
     * Bound to the main looper because the worker may not touch views, so every finished bitmap is
     * posted through here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ThumbnailAdapter(Context context, PageTapListener pageTapListener, File file, PDFView pdfView, String identifier, RenderManager renderManager) {
        this.context = context;
        this.pageTapListener = pageTapListener;
        this.file = file;
        this.pdfView = pdfView;
        this.identifier = identifier;
        this.renderManager = renderManager;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.thumbnail_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Labels are one-based: position 0 shows "1".
        holder.tvPage.setText(String.valueOf(position + 1));
        // Only the page that is current at bind time is fully opaque; the highlight moves only
        // when rows are bound again.
        holder.itemView.setAlpha(position == pdfView.getCurrentPage() ? 1f : 0.5f);
        // The position is read when the row is tapped, not captured at bind, so it stays right
        // after the list shifts.
        holder.itemView.setOnClickListener(v -> pageTapListener.pageTapCallback(holder.getAdapterPosition()));
        // Cleared first so a reused row does not show the previous page's image while this page
        // renders.
        holder.ivThumbnail.setImageBitmap(null);
        holder.ivThumbnail.setTag(position);
        renderManager.submit(() -> {
            Bitmap bitmap = PdfUtils.getThumbnail(context, file, identifier, position);
            handler.post(() -> {
                // Stale-result check: a holder bound to page 3 and then rebound to page 10 has tag
                // 10 when the page-3 bitmap arrives, so that bitmap is ignored.
                if (Integer.valueOf(position).equals(holder.ivThumbnail.getTag()))
                    holder.ivThumbnail.setImageBitmap(bitmap);
            });
        });
    }

    @Override
    public int getItemCount() {
        // One row per page of the document loaded in pdfView.
        return pdfView.getPageCount();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivThumbnail;
        final TextView tvPage;

        ViewHolder(View view) {
            super(view);
            ivThumbnail = view.findViewById(R.id.ivThumbnail);
            tvPage = view.findViewById(R.id.tvPage);
        }
    }
}
