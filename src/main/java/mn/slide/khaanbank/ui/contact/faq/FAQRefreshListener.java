/*
 * Adapts a Kotlin no-argument function to SwipeRefreshLayout's refresh callback. Each onRefresh
 * invokes the stored callback and throws if the callback returns null.
 */
package mn.slide.khaanbank.ui.contact.faq;

import android.support.v4.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

final class FAQRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final kotlin.jvm.functions.Function0 callback;

    FAQRefreshListener(kotlin.jvm.functions.Function0 callback2) {
        callback = callback2;
    }

    @Override
    public final void onRefresh() {
        Intrinsics.checkExpressionValueIsNotNull(callback.invoke(), "invoke(...)");
    }
}
