package mn.slide.khaanbank.ui.contact.faq;

import android.support.v4.widget.SwipeRefreshLayout;

import b.d.b.j;

final class FAQRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final b.d.a.a_2 callback;

    FAQRefreshListener(b.d.a.a_2 callback2) {
        callback = callback2;
    }

    @Override
    public final void onRefresh() {
        j.a(callback.a(), "invoke(...)");
    }
}
