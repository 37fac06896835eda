/*
 * Holds a number entry field and its TextInputLayout, and returns the typed text left-padded with
 * zeros to a set length. setMaxLength both caps the field's input with a length filter and records
 * the pad target, so getPaddedNumber pads to the same width the field accepts. numberEd and
 * inputLayout are assigned from outside through setters, and setMaxLength, setHint and the getters
 * throw if the one they need is still unset.
 */
package mn.slide.khaanbank.widget;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

public class PaddedNumberView extends FrameLayout {

    public TextInputLayout inputLayout;
    public EditText numberEd;
    /**
     * Pad target; it stays 0 until setMaxLength runs, so before then getPaddedNumber returns the
     * text as typed.
     */
    private int maxLength;

    public PaddedNumberView(Context context) {
        super(context);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public PaddedNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    public PaddedNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    /**
     * Example: with maxLength 6 and text "42", missing is 4 and the result is "000042". Text
     * already 6 or more characters long is returned unchanged.
     */
    public final String getPaddedNumber() {
        if (numberEd == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("numberEd");
        }
        String value = numberEd.getText().toString();

        // Left-pad with zeros up to the configured maximum length
        if (value.length() < maxLength) {
            int missing = maxLength - value.length();

            if (1 <= missing) {
                for (int count = 1; count <= missing; ++count) {
                    // Prepending the int 0 to a String concatenates the character '0', so each
                    // pass builds a new string one character longer.
                    value = 0 + value;
                }
            }
        }

        return value;

    }

    public final TextInputLayout getInputLayout() {
        if (inputLayout == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("inputLayout");
        }
        return inputLayout;
    }

    public final EditText getNumberEd() {
        if (numberEd == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("numberEd");
        }
        return numberEd;
    }

    /**
     * Sets the label on the wrapping layout, not on the EditText itself.
     */
    public final void setHint(String hint) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(hint, "hint");
        if (inputLayout == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("inputLayout");
        }
        inputLayout.setHint(hint);
    }

    public final void setInputLayout(TextInputLayout inputLayout) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(inputLayout, "<set-?>");
        this.inputLayout = inputLayout;
    }

    /**
     * setFilters replaces every filter already on the field with this single length cap. Because
     * the null check comes after the filter array is built but before either assignment, a missing
     * numberEd leaves maxLength unchanged.
     */
    public final void setMaxLength(int maxLength) {
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
        if (numberEd == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("numberEd");
        }
        numberEd.setFilters(filters);
        this.maxLength = maxLength;
    }

    public final void setNumberEd(EditText numberEd) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(numberEd, "<set-?>");
        this.numberEd = numberEd;
    }
}
