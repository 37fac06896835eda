/*
 * Shows a list of strings that closes after one pick. Each tapped position goes to a
 * SelectionCallback, and the fragment then dismisses itself. A subclass or caller fills title,
 * items, spanCount and isMonth; setupTitle then picks a linear list or a grid, and loadItems turns
 * the strings into adapter items. These fields must be set before those two methods are called.
 * View lookups go through a per-instance cache that is emptied when the view is destroyed.
 */
package mn.slide.khaanbank.ui.picker;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import eu.davidea.viewholders.FlexibleViewHolder;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import mn.slide.khaanbank.AppIds;

public class PickerListFragment extends BaseListFragment implements FlexibleAdapter.OnItemClickListener {
    public String title;

    /**
     * The strings shown, one row each, in order. The list must be non-null when loadItems runs.
     */
    public ArrayList<String> items;

    /**
     * Column count used only when isMonth is false: 1 gives a linear list, any other value a grid
     * with that many columns.
     */
    public int spanCount = 1;

    /**
     * When true, overrides spanCount with a four-column grid whose first cell spans the full row.
     */
    public boolean isMonth;

    private SelectionCallback<Integer> listener;

    /**
     * Maps a view id, boxed as Integer, to the View found under the current root.
     */
    private HashMap viewCache;

    public final void setListener(SelectionCallback<Integer> callback) {
        this.listener = callback;
    }

    @Override
    public boolean onItemClick(View view, int position) {
        if (listener != null) {
            listener.onSelected(position);
        }
        // Dismisses even when no listener is set; returning true marks the click as handled.
        dismiss();
        return true;
    }

    @Override
    public void setupTitle() {
        TextView tv = (TextView) findCachedView(AppIds.ViewIds.titleTv);
        tv.setText(title);

        GridLayoutManager gridLayoutManager;
        // Example: with isMonth set and 13 strings, position 0 fills a row alone and the other 12
        // form three rows of four.
        if (isMonth) {
            gridLayoutManager = new GridLayoutManager(getContext(), 4);
            gridLayoutManager.setSpanSizeLookup(new SpanLookup());
            RecyclerView recycler = (RecyclerView) findCachedView(AppIds.ViewIds.recyclerView);
            recycler.setLayoutManager(gridLayoutManager);
        } else {
            if (spanCount == 1) {
                RecyclerView recycler = (RecyclerView) findCachedView(AppIds.ViewIds.recyclerView);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                recycler.setLayoutManager(linearLayoutManager);
            } else {
                RecyclerView recycler = (RecyclerView) findCachedView(AppIds.ViewIds.recyclerView);
                GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getContext(), spanCount);
                recycler.setLayoutManager(gridLayoutManager2);
            }
        }
    }

    @Override
    public void loadItems() {
        ArrayList<AbstractFlexibleItem<?>> lst =
            new ArrayList<>();

        for (String s : items) {
            lst.add(new TransferTypeItem(s));
        }
        // Replaces the adapter's whole data set with the freshly built list, so repeated calls do
        // not append.
        getAdapter().updateDataSet(lst, true);
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View cachedView = (View) viewCache.get(id);
        // A missing entry, or a null cached by an earlier failed lookup, triggers a fresh
        // findViewById. A null root returns null without caching, so the lookup is retried once
        // the view exists.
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
        // Runs after the view is torn down, so a recreated view is never served views from the old
        // tree.
        clearViewCache();
    }

    // The first cell takes the whole row of four columns
    private static final class SpanLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return position == 0 ? 4 : 1;
        }
    }

}
