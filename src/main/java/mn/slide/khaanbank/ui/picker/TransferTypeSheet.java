/*
 * Wires TransferTypePickerSheet into AndroidAnnotations' view-notification API. The builder adds
 * no options and only attaches an arguments Bundle. onCreate makes this instance's notifier
 * current while init registers the listener, then restores the previous one. onViewCreated fires
 * the notifier, so onViewChanged calls setupViews once the view tree exists.
 */
package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransferTypeSheet extends TransferTypePickerSheet implements HasViews, OnViewChangedListener {
    private View contentView;
    /**
     * Per-instance notifier: registered with during onCreate and fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public TransferTypeSheet() {
    }

    public static TransferTypeSheet.TransferTypeSheetBuilder newBuilder() {
        return new TransferTypeSheet.TransferTypeSheetBuilder();
    }

    /**
     * Must run inside onCreate's notifier swap so the static registration reaches this instance's
     * notifier.
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared recycler layout, unattached, only when the superclass returns no
        // view.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass call, so the title and list views are present for setupViews.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupViews finds its views through getView, so it depends on this callback arriving
        // after the view is created.
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register this fragment's listener with its own notifier while the superclass is created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, keeping the swap local to this call.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view tree.
        contentView = null;
    }

    public static class TransferTypeSheetBuilder extends FragmentBuilder<TransferTypeSheet.TransferTypeSheetBuilder, TransferTypePickerSheet> {
        public TransferTypeSheetBuilder() {
        }

        /**
         * Returned as TransferTypePickerSheet but built as this subclass, so setupViews is
         * triggered on view creation.
         */
        public TransferTypePickerSheet build() {
            TransferTypeSheet fragment = new TransferTypeSheet();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
