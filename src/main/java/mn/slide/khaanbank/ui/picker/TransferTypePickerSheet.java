/*
 * Bottom-sheet dialog listing six transfer types taken from string resources. When a row is
 * tapped, it passes the row's index to a SelectionCallback and then dismisses. setupViews must run
 * once the view exists: it sets the title, creates the adapter, attaches it with a linear layout
 * manager and item animator, and finally loadItems fills it. View lookups go through a cache that
 * onDestroyView empties.
 */
package mn.slide.khaanbank.ui.picker;

import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import eu.davidea.viewholders.FlexibleViewHolder;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.AppIds;

public class TransferTypePickerSheet extends BottomSheetDialogFragment implements FlexibleAdapter.OnItemClickListener {

    /**
     * Must be set before any row can be tapped, because onItemClick calls it without a null check.
     */
    private SelectionCallback<Integer> callback;

    public final void setCallback(SelectionCallback<Integer> callback) {
        this.callback = callback;
    }

    /**
     * Assigned in setupViews; loadItems dereferences it, so loadItems can run only after
     * setupViews has created it.
     */
    public FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>> adapter;

    public final void setupViews() {
        TextView tv = (TextView) findView(AppIds.ViewIds.titleTv);
        tv.setText(getString(R.string.choiceTransferType));

        adapter = new FlexibleAdapter<>(null, this, true);
        FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>> mAdapter = adapter;
        // addListener registers this sheet as a listener and returns the adapter, which lets
        // setAutoCollapseOnExpand chain onto it.
        mAdapter.addListener(this).setAutoCollapseOnExpand(true);

        RecyclerView recyclerView = (RecyclerView) findView(AppIds.ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // After the first lookup, repeated fetches of the same id come from viewCache, so all
        // three return the same RecyclerView.
        RecyclerView recyclerView2 = (RecyclerView) findView(AppIds.ViewIds.recyclerView);
        FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>> mAdapter2 = adapter;
        recyclerView2.setAdapter(mAdapter2);

        RecyclerView recyclerView3 = (RecyclerView) findView(AppIds.ViewIds.recyclerView);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());

        // Runs last, after the adapter is attached, so the filled data set appears in the list.
        loadItems();
    }

    @Override
    public boolean onItemClick(View view, int position) {
        callback.onSelected(position);
        dismiss();
        return true;
    }

    /**
     * The order of the adds fixes the index the callback receives: the first string arrives as 0,
     * and the sixth, R.string.transferInternational, as 5.
     */
    public final void loadItems() {
        List<AbstractFlexibleItem<FlexibleViewHolder>> lst =
            new ArrayList<>();

        String s = getString(R.string.transferKhanbank);
        // The raw cast lets TransferTypeItem enter a list typed for FlexibleViewHolder items.
        lst.add((AbstractFlexibleItem) new TransferTypeItem(s));

        s = getString(R.string.transferOwnAccount);
        lst.add((AbstractFlexibleItem) new TransferTypeItem(s));

        s = getString(R.string.transferOtherbank);
        lst.add((AbstractFlexibleItem) new TransferTypeItem(s));

        s = getString(R.string.transferLoan);
        lst.add((AbstractFlexibleItem) new TransferTypeItem(s));

        s = getString(R.string.transferCard);
        lst.add((AbstractFlexibleItem) new TransferTypeItem(s));

        s = getString(R.string.transferInternational);
        lst.add((AbstractFlexibleItem) new TransferTypeItem(s));

        FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>> mAdapter = adapter;
        // Replaces the adapter's whole data set, so calling this again does not duplicate rows.
        mAdapter.updateDataSet(lst, true);
    }

    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) viewCache.clear();
    }

    /**
     * A null root returns null without caching. A cached null from a failed lookup is searched
     * again on the next call.
     */
    public View findView(int id) {
        if (viewCache == null) viewCache = new HashMap<>();
        View cachedView = (View) viewCache.get(id);
        if (cachedView == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            cachedView = root.findViewById(id);
            viewCache.put(id, cachedView);
        }
        return cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied after teardown so a recreated view never receives views from the old tree.
        clearViewCache();
    }
}
