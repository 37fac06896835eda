/*
 * Wraps an amount entry field and its TextInputLayout in a frame, checks that the typed amount is
 * present and nonzero, and returns its raw text. The constructors do not create or assign either
 * child. Callers must set amountEd and inputLayout, through the setters or the public fields,
 * before calling validate, getAmount or the getters, which throw if the field they read is still
 * unset.
 */
package mn.slide.khaanbank.widget;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.muddzdev.styleabletoast.StyleableToast;
import mn.slide.khaanbank.R;

public class AmountInputView extends FrameLayout {

    public TextInputLayout inputLayout;
    public AmountEditText amountEd;

    /**
     * Each constructor only rejects a null context (and null attrs where given) and passes on to
     * FrameLayout.
     */
    public AmountInputView(Context context) {
        super(context);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public AmountInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    public AmountInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    /**
     * Returns true only when the amount text is nonempty and parses to a number other than zero.
     * Otherwise it shows a toast built from the layout's hint plus a fixed suffix and returns
     * false. For example, "" and "0.00" fail while "12.5" passes. Non-numeric text makes
     * parseDouble throw NumberFormatException instead of returning false.
     */
    public final boolean validate() {
        boolean isValid = false;

        if (amountEd == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("amountEd");
        }
        // The emptiness test runs first, so parseDouble is never handed an empty string.
        if (!amountEd.getAmountText().isEmpty() && Double.parseDouble(amountEd.getAmountText()) != 0) {
            isValid = true;
        }

        if (!isValid) {
            if (inputLayout == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("inputLayout");
            }
            // inputLayout is needed only on this failure path, so a missing layout surfaces only
            // when the amount is invalid.
            StyleableToast.makeText(getContext(), inputLayout.getHint() + " \u043e\u0440\u0443\u0443\u043b\u043d\u0430 \u0443\u0443", R.style.iconStart).show();
        }

        return isValid;
    }

    /**
     * Returns the text unchanged, without the nonzero check that validate applies.
     */
    public final String getAmount() {
        if (amountEd == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("amountEd");
        }
        return amountEd.getAmountText();
    }

    public final AmountEditText getAmountEd() {
        if (amountEd == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("amountEd");
        }
        return amountEd;
    }

    public final TextInputLayout getInputLayout() {
        if (inputLayout == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("inputLayout");
        }
        return inputLayout;
    }

    public final void setAmountEd(AmountEditText amountEd) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(amountEd, "<set-?>");
        this.amountEd = amountEd;
    }

    public final void setInputLayout(TextInputLayout inputLayout) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(inputLayout, "<set-?>");
        this.inputLayout = inputLayout;
    }
}
