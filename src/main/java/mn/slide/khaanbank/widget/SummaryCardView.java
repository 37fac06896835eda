/*
 * Presents a titled value card whose selection state lives in the view's tag: a non-null tag means
 * a value was chosen. ensureSelected checks that tag and, when it is null, shows a styled toast
 * built from the title text. For that reason titleTv must be assigned before ensureSelected can
 * meet an empty tag. Child views are public fields set directly or through the setters, and the
 * constructors only fix vertical orientation.
 */
package mn.slide.khaanbank.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.muddzdev.styleabletoast.StyleableToast;

import mn.slide.khaanbank.R;

public class SummaryCardView extends LinearLayout {

    public CardView cardView;
    public TextView valueTv;
    public TextView titleTv;
    public ImageView moreView;

    /**
     * The toast text is the current title followed by a Mongolian phrase asking the user to
     * choose. For example, the title "Account" gives "Account сонгоно уу", shown with the
     * R.style.iconStart style.
     */
    private void showPrompt() {
        Context context = this.getContext();

        StringBuilder builder = new StringBuilder();

        StyleableToast.makeText(context, builder.append(this.titleTv.getText().toString()).append(" сонгоно уу").toString(), R.style.iconStart).show();
    }

    /**
     * Returns whether a value has been selected; otherwise prompts the user to choose one.
     */
    public final boolean ensureSelected() {
        // Only null counts as unselected. Any tag object, whatever its contents, makes this return
        // true without a prompt.
        Object tag = this.getTag();
        if (tag != null) {
            return true;
        } else {
            this.showPrompt();
            return false;
        }
    }

    public SummaryCardView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public SummaryCardView(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public SummaryCardView(Context context,
                           AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public final TextView getTitleTv() {
        return this.titleTv;
    }

    public final void setTitleTv(TextView titleTv) {
        this.titleTv = titleTv;
    }

    public final TextView getValueTv() {
        return this.valueTv;
    }

    public final void setValueTv(TextView valueTv) {
        this.valueTv = valueTv;
    }

    public final CardView getCardView() {
        return this.cardView;
    }

    public final void setCardView(CardView cardView) {
        this.cardView = cardView;
    }

    public final ImageView getMoreView() {
        return this.moreView;
    }

    public final void setMoreView(ImageView moreView) {
        this.moreView = moreView;
    }
}
