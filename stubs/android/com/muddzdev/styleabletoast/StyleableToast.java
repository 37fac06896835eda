package com.muddzdev.styleabletoast;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for StyleableToast (com.muddzdev:styleabletoast, not served by the registry): only
 * makeText(context, text, styleRes).show() and makeText(context, text, length, styleRes), which show a plain short Toast with the text. The
 * style resource is accepted and not applied.
 */
public class StyleableToast {
    private final Context context;
    private final String text;
    private final int style;

    private StyleableToast(Context context, String text, int style) {
        this.context = context;
        this.text = text;
        this.style = style;
    }

    public static StyleableToast makeText(Context context, String text, int style) {
        return new StyleableToast(context, text, style);
    }

    public static StyleableToast makeText(Context context, String text, int length, int style) {
        return new StyleableToast(context, text, style);
    }

    public void show() {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
