package mn.slide.khaanbank.widget;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.f.a.b_2;
import mn.slide.khaanbank.R;

/**
 * Wraps an amount field. inputLayout and amountEd are assigned through the setters, not by the
 * constructors.
 */
public class AmountInputView extends FrameLayout {

    public TextInputLayout inputLayout;
    public AmountEditText amountEd;

    public AmountInputView(Context context) {
        super(context);
        b.d.b.j.b(context, "context");
    }

    public AmountInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        b.d.b.j.b(context, "context");
        b.d.b.j.b(attrs, "attrs");
    }

    public AmountInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        b.d.b.j.b(context, "context");
        b.d.b.j.b(attrs, "attrs");
    }

    /**
     * Valid only when the text is non-empty and parses to a nonzero number, e.g. "0" or "0.00"
     * fail while "12.5" passes. A non-numeric text makes parseDouble throw instead of returning
     * false.
     */
    public final boolean validate() {
        boolean isValid = false;

        if (amountEd == null) {
            b.d.b.j.b("amountEd");
        }
        if (!amountEd.getAmountText().isEmpty() && Double.parseDouble(amountEd.getAmountText()) != 0) {
            isValid = true;
        }

        if (!isValid) {
            if (inputLayout == null) {
                b.d.b.j.b("inputLayout");
            }
            // The message shown on failure starts with the field's hint text.
            b_2.a(getContext(), inputLayout.getHint() + " \u043e\u0440\u0443\u0443\u043b\u043d\u0430 \u0443\u0443", R.style.iconStart).a();
        }

        return isValid;
    }

    /**
     * Returns the raw field text, unparsed and unchecked.
     */
    public final String getAmount() {
        if (amountEd == null) {
            b.d.b.j.b("amountEd");
        }
        return amountEd.getAmountText();
    }

    public final AmountEditText getAmountEd() {
        if (amountEd == null) {
            b.d.b.j.b("amountEd");
        }
        return amountEd;
    }

    public final TextInputLayout getInputLayout() {
        if (inputLayout == null) {
            b.d.b.j.b("inputLayout");
        }
        return inputLayout;
    }

    public final void setAmountEd(AmountEditText amountEd) {
        b.d.b.j.b(amountEd, "<set-?>");
        this.amountEd = amountEd;
    }

    public final void setInputLayout(TextInputLayout inputLayout) {
        b.d.b.j.b(inputLayout, "<set-?>");
        this.inputLayout = inputLayout;
    }
}
