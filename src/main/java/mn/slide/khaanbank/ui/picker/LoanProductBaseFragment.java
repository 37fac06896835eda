/*
 * Lists loan products and reports the one the user taps to a SelectionCallback, then dismisses
 * itself. loadItems wraps each product in a LoanProductItem in list order, so an adapter position
 * matches the same index in products, which onItemClick relies on. Only products whose status
 * equals APPROVED can be picked; others produce an error message. Views are looked up through a
 * per-id cache that is emptied when the view is destroyed.
 */
package mn.slide.khaanbank.ui.picker;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.loan.LoanProduct;
import mn.slide.khaanbank.AppIds.ViewIds;

public class LoanProductBaseFragment extends BaseListFragment implements FlexibleAdapter.OnItemClickListener {

    /**
     * Must be filled before loadItems runs, since it is iterated without a null check.
     */
    public ArrayList<LoanProduct> products;

    /**
     * Must be set through setListener before an approved item is tapped, since onItemClick calls
     * it without a null check.
     */
    private SelectionCallback<LoanProduct> listener;
    private HashMap viewCache14;

    public final void setListener(SelectionCallback<LoanProduct> selectionCallback) {
        this.listener = selectionCallback;
    }

    @Override
    public boolean onItemClick(View view, int position) {

        ArrayList<LoanProduct> products = this.products;

        // Only approved products can be picked
        if (!"APPROVED".equals(products.get(position).getStatus())) {
            showMessageRes(R.string.error_only_approve);
            return false;
        }

        SelectionCallback<LoanProduct> selectionCallback = this.listener;
        ArrayList<LoanProduct> products1 = this.products;
        LoanProduct item = products1.get(position);

        // The listener is called before dismiss, so it receives the item while this fragment is
        // still shown.
        selectionCallback.onSelected(item);
        dismiss();
        return true;
    }

    @Override
    public void setupTitle() {
        TextView titleTv = (TextView) findCachedView(ViewIds.titleTv);
        titleTv.setText((CharSequence)getString(R.string.savingAccount));
    }

    @Override
    public void loadItems() {
        List loanItemList = new ArrayList();

        ArrayList<LoanProduct> products1 = this.products;
        // Items are added in list order, so position i always wraps products.get(i).
        for (LoanProduct item : products1) {
            loanItemList.add(new LoanProductItem(item));
        }
        getAdapter().updateDataSet(loanItemList, true);

    }

    @Override
    public void clearViewCache() {
        if (this.viewCache14 != null) {
            this.viewCache14.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache14 == null) {
            this.viewCache14 = new HashMap();
        }

        // A stored null reads as a miss, so a view absent from the layout is searched for again on
        // each call.
        View viewById = (View) this.viewCache14.get(id);
        if (viewById == null) {
            View root = getView();
            if (root == null) {
                // Without a view there is nothing to search, and nothing is cached.
                return null;
            }
            viewById = root.findViewById(id);
            this.viewCache14.put(id, viewById);
        }

        return viewById;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache stops views of the destroyed hierarchy from being returned after the
        // view is recreated.
        clearViewCache();
    }

}
