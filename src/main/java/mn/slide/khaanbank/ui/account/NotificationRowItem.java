package mn.slide.khaanbank.ui.account;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.notification.Notification;

/**
 * Same row as NotificationItem but with no click handling, and its notification can be replaced
 * after creation.
 */
public final class NotificationRowItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<NotificationRowItem.ViewHolder> {
    private Notification notification;

    public NotificationRowItem(Notification notification) {
        super();
        this.notification = notification;
    }

    public final Notification getNotification() {
        return this.notification;
    }

    /**
     * Replacing the notification changes the message id that equals compares, so do it before the
     * item is compared.
     */
    public final void setNotification(Notification notification) {
        this.notification = notification;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their notifications have equal message ids.
        return obj instanceof NotificationRowItem
                ? kotlin.jvm.internal.Intrinsics.areEqual((Object) this.notification.getMessage_id(), (Object) ((NotificationRowItem) obj).notification.getMessage_id())
                : false;
    }

    @Override
    public int hashCode() {
        Object messageId = this.notification.getMessage_id();
        return messageId == null ? 0 : messageId.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_notification;
    }

    @Override
    public ViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, ViewHolder viewHolder, int i, List list) {
        if (viewHolder == null)
            kotlin.jvm.internal.Intrinsics.throwNpe();
        viewHolder.getDate().setText(this.notification.getDate());
        viewHolder.getDesc().setText(this.notification.getSubject());
        // Both branches set the background so a recycled row never keeps an earlier item's colour.
        // Only is_new == 1 gets green.
        if (this.notification.is_new() == 1) {
            viewHolder.getMainView().setBackgroundResource(R.color.transparetnGreen);
        } else {
            viewHolder.getMainView()
                    .setBackgroundResource(R.color.white);
        }
    }

    public final class ViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
        private final TextView dateTv;
        private final TextView descTv;
        private final RelativeLayout mainView;

        public final TextView getDate() {
            return this.dateTv;
        }

        public final TextView getDesc() {
            return this.descTv;
        }

        public final RelativeLayout getMainView() {
            return this.mainView;
        }

        /**
         * dateTv, descTv and mainView must each exist in the row layout, and mainView must be a
         * RelativeLayout for the cast.
         */
        public ViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter<? extends eu.davidea.flexibleadapter.items.IFlexible<?>> adapter) {
            super(view, adapter);
            if (view == null)
                kotlin.jvm.internal.Intrinsics.throwNpe();
            View view1 = view.findViewById(R.id.dateTv);
            if (view1 == null)
                kotlin.jvm.internal.Intrinsics.throwNpe();
            this.dateTv = (TextView) view1;
            View view2 = view.findViewById(R.id.descTv);
            if (view2 == null)
                kotlin.jvm.internal.Intrinsics.throwNpe();
            this.descTv = (TextView) view2;
            View view3 = view.findViewById(R.id.mainView);
            if (view3 == null)
                kotlin.jvm.internal.Intrinsics.throwNpe();
            this.mainView = (RelativeLayout) view3;
        }
    }
}
