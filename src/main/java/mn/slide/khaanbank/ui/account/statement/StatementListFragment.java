/*
 * Shows a list of statements in a FlexibleAdapter-backed RecyclerView, filtered by the type and
 * category fields. setupRecycler configures the adapter, list, sort button, empty view and scroll
 * behaviour, then calls loadItems. loadItems rebuilds every adapter item from statements, and
 * reverseStatements flips statements in place and rebuilds. Views are looked up through
 * getCachedView, whose cache is emptied in onDestroyView.
 */
package mn.slide.khaanbank.ui.account.statement;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.statement.Statement;
import mn.slide.khaanbank.AppIds.ViewIds;
import mn.slide.khaanbank.ui.BaseFragment;
import mn.slide.khaanbank.ui.account.item.StatementSubItem;
import mn.slide.khaanbank.widget.HeaderItem;

public class StatementListFragment extends BaseFragment {

    public FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> adapter;

    /**
     * Source list that loadItems reads on every rebuild; reverseStatements reorders it in place.
     */
    public ArrayList<Statement> statements;
    /**
     * Filter value "all", "income" or "outcome"; any other value adds no items.
     */
    public String                              type;
    /**
     * "card" selects a flat list; any other value uses the expandable layout with date headers.
     */
    public String                              category;

    private void loadItems() {
        List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> items = new ArrayList<>();
        if (statements != null) {
            for (Statement acc : statements) {
                // Card statements are listed flat; account statements get a date header and a sub item
                if (category.equals("card")) {
                    // For cards, income needs getAmountC above zero and outcome takes the rest, so
                    // an amount of exactly 0 is listed under outcome; e.g. -2500 and 0 show for
                    // outcome, 1 shows for income.
                    if (type.equals("all")) {
                        items.add(new StatementItem(acc));
                    } else if (type.equals("income") && acc.getAmountC() > 0)
                        items.add(new StatementItem(acc));
                    else if (type.equals("outcome") && acc.getAmountC() <= 0)
                        items.add(new StatementItem(acc));
                } else if (type.equals("all")) {
                    // Each account statement becomes an expandable item headed by its transaction
                    // date, with the same statement as its single sub item. Income and outcome
                    // test getDepAmount and getWdlAmount separately, each needing a value above
                    // zero, so a statement with both at zero appears only under all.
                    mn.slide.khaanbank.ui.account.item.StatementItem item =
                            new mn.slide.khaanbank.ui.account.item.StatementItem(acc, new HeaderItem(acc.getTxnDate()));
                    item.addSubItem(new StatementSubItem(acc));
                    items.add(item);
                } else if (type.equals("income") && acc.getDepAmount() > 0) {
                    mn.slide.khaanbank.ui.account.item.StatementItem item =
                            new mn.slide.khaanbank.ui.account.item.StatementItem(acc, new HeaderItem(acc.getTxnDate()));
                    item.addSubItem(new StatementSubItem(acc));
                    items.add(item);
                } else if (type.equals("outcome") && acc.getWdlAmount() > 0) {
                    mn.slide.khaanbank.ui.account.item.StatementItem item =
                            new mn.slide.khaanbank.ui.account.item.StatementItem(acc, new HeaderItem(acc.getTxnDate()));
                    item.addSubItem(new StatementSubItem(acc));
                    items.add(item);
                }
            }
        }
        // Replaces the whole data set at once; true asks the adapter to animate the change.
        adapter.updateDataSet((List) items, true);

        ((RecyclerView) getCachedView(ViewIds.recyclerView)).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again after the 100 ms delay because the view may have been destroyed in
                // the meantime; the scroll to the top is skipped when no items were added.
                if (getAdapter().getItemCount() > 0 && getCachedView(R.id.recyclerView) != null)
                    ((RecyclerView) getCachedView(R.id.recyclerView)).scrollToPosition(0);
            }
        }, 100L);
    }

    public final void setupRecycler() {
        // The adapter starts empty with this fragment as listener; loadItems supplies the items at
        // the end of this method.
        adapter = new FlexibleAdapter<>(null, this, true);

        // Expanding items at startup shows each statement's sub item without a tap, and the
        // Integer.MAX_VALUE limit keeps animations on for lists of any size.
        adapter.expandItemsAtStartUp().setAutoCollapseOnExpand(false).setAutoScrollOnExpand(true).setAnimateToLimit(Integer.MAX_VALUE).setNotifyMoveOfFilteredItems(true).setAnimationOnForwardScrolling(true);
        adapter.setStickyHeaders(true);
        adapter.setDisplayHeadersAtStartUp(true);

        ((RecyclerView) getCachedView(ViewIds.recyclerView)).setHasFixedSize(true);
        ((RecyclerView) getCachedView(R.id.recyclerView)).addItemDecoration(new eu.davidea.flexibleadapter.common.FlexibleItemDecoration(getActivity())
                              .withDivider(R.drawable.statement_h_line));

        ((FloatingActionButton) getCachedView(ViewIds.sortBtn)).setVisibility(View.VISIBLE);

        ((RecyclerView) getCachedView(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(getActivity()));
        ((RecyclerView) getCachedView(ViewIds.recyclerView)).setAdapter(adapter);

        ((RecyclerView) getCachedView(ViewIds.recyclerView)).setHasFixedSize(true);
        ((RecyclerView) getCachedView(R.id.recyclerView)).setItemAnimator(new DefaultItemAnimator());

        adapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true);
        // Ties the empty view to the adapter and hides it at the start.
        eu.davidea.flexibleadapter.helpers.EmptyViewHelper.create(adapter, (RelativeLayout) getCachedView(ViewIds.empty_view)).hideEmptyDataView();

        // Shows the sort button when scrolling stops and hides it while scrolling
        ((RecyclerView) getCachedView(R.id.recyclerView)).addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((FloatingActionButton) getCachedView(R.id.sortBtn)).show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // && binds tighter than ||, so any downward scroll hides the button while an
                // upward one hides it only if it is shown; e.g. dy 12 hides it, dy -12 hides a
                // visible button, dy 0 does nothing.
                if (dy > 0 || dy < 0 && ((FloatingActionButton) getCachedView(ViewIds.sortBtn)).isShown()) {
                    ((FloatingActionButton) getCachedView(R.id.sortBtn)).hide();
                }
            }
        });

        // Runs last because loadItems fills the adapter and schedules a scroll on the recycler,
        // both configured above.
        loadItems();
    }

    public final void reverseStatements() {
        if (statements != null) {
            // Reverses in place, so a second tap restores the original order; with statements null
            // the tap does nothing.
            kotlin.collections.CollectionsKt.reverse(statements);
            loadItems();
        }
    }

    public final FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> getAdapter() {
        return adapter;
    }

    /**
     * Maps view ids to found views and is created on the first lookup.
     */
    private HashMap viewCache;

    @Override
    public View getCachedView(int i) {
        if (viewCache == null)
            viewCache = new HashMap();
        View view = (View) viewCache.get(i);
        // A view that was not found is stored as null, and the next lookup treats it as a miss and
        // searches again; with no fragment view the method returns null without caching anything.
        if (view == null) {
            View rootView = getView();
            if (rootView == null)
                return null;
            view = rootView.findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null)
            viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the cache so that views from the destroyed hierarchy are not returned after the
        // view is recreated.
        clearViewCache();
    }
}
