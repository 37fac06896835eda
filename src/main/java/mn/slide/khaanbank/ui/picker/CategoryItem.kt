/*
 * Shows an e-billing category as a one-line row whose text language depends on the auth object's
 * isCustomLanguage flag: true selects category_name, otherwise category_name_latin is used. The
 * adapter identifies rows by category_id, and both hashCode and equals are built on it.
 */
package mn.slide.khaanbank.ui.picker

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Category

class CategoryItem(val category: Category) : AbstractFlexibleItem<CategoryItem.CategoryViewHolder>() {

  override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): CategoryViewHolder {
    return CategoryViewHolder(view, adapter)
  }

  override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, viewHolder: CategoryViewHolder?, position: Int, payloads: MutableList<Any>?) {

    // The flag is read on every bind, so rows bound after it changes show the other name, while
    // rows already bound keep their text until they are rebound.
    if (KhanBankApplication.auth.isCustomLanguage) {
      viewHolder!!.nameTv.text = category.category_name
    } else {
      viewHolder!!.nameTv.text = category.category_name_latin
    }
  }

  override fun getLayoutRes(): Int = R.layout.item_transfer_type

  override fun hashCode(): Int {
    return category.category_id.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    return other is CategoryItem && category.category_id == other.category.category_id
  }

  inner class CategoryViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
    val nameTv: TextView

    init {
      // The view is forced non-null, and the cast expects a TextView under typeNameTv in the
      // layout.
      nameTv = view!!.findViewById(R.id.typeNameTv) as TextView
    }
  }
}
