/*
 * Wraps one card product as a list row that shows only its name, using the same item_transfer_type
 * layout and typeNameTv view as CategoryItem. Equality and the hash both come from the product
 * code, so the adapter treats products with the same code as one entry.
 */
package mn.slide.khaanbank.ui.picker

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.card.CardProduct

class CardProductItem(val cardProduct: CardProduct) : AbstractFlexibleItem<CardProductItem.CardProductViewHolder>() {

  override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): CardProductViewHolder {
    return CardProductViewHolder(view, adapter)
  }

  override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, viewHolder: CardProductViewHolder?, position: Int, payloads: MutableList<Any>?) {
    // The view holder is forced non-null; binding ignores position and payloads and always sets
    // the whole text.
    viewHolder!!.nameTv.text = cardProduct.name
  }

  override fun getLayoutRes(): Int = R.layout.item_transfer_type

  override fun hashCode(): Int {
    // Matches equals, which compares code with ==, so equal items always hash alike.
    return cardProduct.code.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    return other is CardProductItem && cardProduct.code == other.cardProduct.code
  }

  inner class CardProductViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
    val nameTv: TextView

    init {
      nameTv = view!!.findViewById(R.id.typeNameTv) as TextView
    }
  }
}
