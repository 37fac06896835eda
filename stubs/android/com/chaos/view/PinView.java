package com.chaos.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Stand-in for PinView (io.github.chaosleung:pinview). The served 1.4.4 extends
 * androidx.appcompat.widget.AppCompatEditText, which this support-library-28 app does not have,
 * so it cannot be used here. The app only uses EditText members (text, text watchers), so this is
 * a plain support AppCompatEditText under the library's name.
 */
public class PinView extends AppCompatEditText {

    public PinView(Context context) {
        super(context);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
