/*
 * A text view whose letter spacing is given in pixels and converted to the ems that
 * setLetterSpacing takes.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView with extra space between its letters. */
public class LetterSpacingTextView extends AppCompatTextView {

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The extra space between two letters, in pixels at the current text size. */
    public void setSpacing(float spacing) {
        // Example: 4 px at a 16 px text size gives 0.25 em. The stored value stays in ems, so a
        // later text size change scales the gap.
        setLetterSpacing(spacing / getTextSize());
    }
}
