/*
 * Lays out its child views as a RelativeLayout does, then draws its own text around them line by
 * line. Measuring and drawing share one pass, flowText. onMeasure calls it without a canvas to
 * learn how far down the text reaches, and onDraw calls it with the canvas to paint the same
 * lines. Each line is narrowed by any visible child whose vertical span it crosses, and lines too
 * narrow to hold text are skipped.
 */
package core2.maz.com.core2.ui.themes.modular.flowtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Text that flows around the views placed inside it (such as an image): each line takes the room
 * left beside the children it passes. The text size is in pixels.
 */
public class FlowTextView extends RelativeLayout {
    /**
     * Measuring and drawing both use this paint, so they break lines with the same size, typeface
     * and metrics.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, so without this the text would never be painted.
        setWillNotDraw(false);
        paint.setColor(Color.BLACK);
        // The default size is 16 sp converted to pixels for this display.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(float pixels) {
        paint.setTextSize(pixels);
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child bounds that flowText reads here come from the last layout pass. The view is at
        // least as tall as the text bottom plus the bottom padding, and the result is then fitted
        // to the height spec.
        int height = Math.max(getMeasuredHeight(), flowText(getMeasuredWidth(), null) + getPaddingBottom());
        setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        flowText(getWidth(), canvas);
    }

    /** Breaks the text into lines (at spaces and line breaks), draws them when a canvas is given, and returns the text's bottom. */
    private int flowText(int width, Canvas canvas) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int lineHeight = metrics.descent - metrics.ascent;
        String s = text.toString();
        int y = getPaddingTop();
        int start = 0;
        // When the content width is below one line height, no line could ever fit and the skip
        // below would move y down forever. In that case nothing is laid out and only the top
        // padding is returned.
        boolean fits = width - getPaddingLeft() - getPaddingRight() >= lineHeight;
        while (fits && start < s.length()) {
            int left = getPaddingLeft(), right = width - getPaddingRight();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // A child narrows the line only if it overlaps the band from y to y + lineHeight;
                // gone children and those wholly above or below are ignored. For example, in a 300
                // px row a child at 200 to 260 leaves 200 px on its left and 40 on its right, so
                // right becomes 200.
                if (child.getVisibility() == GONE || child.getBottom() <= y || child.getTop() >= y + lineHeight) continue;
                // The line keeps the wider side of a child it passes.
                if (child.getLeft() - left >= right - child.getRight()) right = Math.min(right, child.getLeft());
                else left = Math.max(left, child.getRight());
            }
            // When no text fits beside a wide child, the band moves down one line and the same
            // text is tried again.
            if (right - left < lineHeight) {
                y += lineHeight;
                continue;
            }
            int end = start + paint.breakText(s, start, s.length(), true, right - left, null);
            int lineBreak = s.indexOf('\n', start);
            if (lineBreak >= 0 && lineBreak < end) {
                end = lineBreak + 1;
            } else if (end < s.length()) {
                // lastIndexOf searches back from end itself, so a space exactly at the cut also
                // counts, and that space then ends this line. When there is no space after start,
                // a word longer than the line is cut mid-word.
                int space = s.lastIndexOf(' ', end);
                if (space > start) end = space + 1;
            }
            // This keeps the loop moving when breakText fits nothing, such as a single glyph wider
            // than the line.
            end = Math.max(end, start + 1);
            if (canvas != null) {
                int drawEnd = s.charAt(end - 1) == '\n' ? end - 1 : end;
                // ascent is negative, so y - ascent puts the baseline below the top of the band.
                // The newline that ends a line is not drawn.
                canvas.drawText(s, start, drawEnd, left, y - metrics.ascent, paint);
            }
            y += lineHeight;
            start = end;
        }
        return y;
    }
}
