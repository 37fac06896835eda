/*
 * Shows a pickable list of account products loaded from the API and passes the tapped product to a
 * registered callback before closing. loadItems picks the request from sameCurrencyOnly: when it
 * is true, the savings products are fetched and filtered against selectedProduct; otherwise the
 * products for productTypeId are fetched unfiltered. Both requests run on an IO thread and deliver
 * their result on the main thread. There, an inner observer hides the loader and replaces the
 * adapter's items. The fields that steer loadItems have to be set before the list loads.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_recyclerview.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.account.AccountProduct
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseView

open class AccountProductPickerFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {

    private var itemSelectedListener: SelectionCallback<AccountProduct>? = null
    fun setItemSelectedListener(listener: SelectionCallback<AccountProduct>?) {
        itemSelectedListener = listener
    }

    var selectedProduct: AccountProduct? = null
    /**
     * Nullable, and only an exact true takes the savings path, so null behaves like false.
     */
    var sameCurrencyOnly: Boolean? = false
    var productTypeId: Int? = null

    /**
     * Reports the item's province to the listener when one is set, and closes the picker either
     * way; returning true marks the click as handled.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        itemSelectedListener?.let {
            it.onSelected((adapter.getItem(position) as AccountProductItem).province)
        }
        dismiss()
        return true
    }

    override fun setupTitle() {
        titleTv.text = getString(R.string.product)
    }

    override fun loadItems() {
        showLoader()
        if (sameCurrencyOnly == true) {
            subscriptions.add(apiService.getSavingsProducts()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(SameCurrencyObserver(this)))
        } else {
            // productTypeId must be non-null whenever sameCurrencyOnly is not true, because the !!
            // throws on null.
            subscriptions.add(apiService.getAccountProducts(productTypeId!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(AllProductsObserver(this)))

        }
    }


    /**
     * Wraps each returned product in an AccountProductItem with no filtering, so the list mirrors
     * the response order.
     */
    inner class AllProductsObserver(view: BaseView) : BaseObserver<List<AccountProduct>>(view) {
        override fun onSuccess2(model: List<AccountProduct>) {
            hideLoader()
            val productItems = arrayListOf<AbstractFlexibleItem<*>>()
            model.forEach {
                productItems.add(AccountProductItem(it))
            }
            adapter.updateDataSet(productItems, true)
        }
    }

    // Lists the other products that share the selected product's currency
    inner class SameCurrencyObserver(view: BaseView) : BaseObserver<List<AccountProduct>>(view) {
        override fun onSuccess2(model: List<AccountProduct>) {
            hideLoader()
            val productItems = arrayListOf<AbstractFlexibleItem<*>>()
            model.forEach {
                // selectedProduct must be set whenever sameCurrencyOnly is true, because the !!
                // throws on null. For example, if the selected product has curr X, a product with
                // curr X and a different accountProduct is kept, while the selected product itself
                // is dropped.
                if (selectedProduct!!.accountProduct != it.accountProduct && selectedProduct!!.curr == it.curr) {
                    productItems.add(AccountProductItem(it))
                }
            }
            adapter.updateDataSet(productItems, true)
        }
    }
}
