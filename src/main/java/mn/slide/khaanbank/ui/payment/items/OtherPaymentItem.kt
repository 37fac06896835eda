/*
 * Shows one Payment as a list row for FlexibleAdapter. The adapter inflates item_payment_other
 * from getLayoutRes and wraps it in ViewHolder through createViewHolder, then bindViewHolder fills
 * the row's text and thumbnail from the payment. Two items are equal when their payments are
 * equal, and hashCode uses the same payment, so equals and hashCode agree.
 */
package mn.slide.khaanbank.ui.payment.items

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.GlideProvider
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Payment

class OtherPaymentItem(val payment : Payment) : AbstractFlexibleItem<OtherPaymentItem.ViewHolder>(){

    override fun equals(other: Any?): Boolean {
        return other is OtherPaymentItem && payment == other.payment
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_payment_other
    }

    override fun createViewHolder(view : View?, adapter : FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?) : ViewHolder{
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter : FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder : ViewHolder?, position : Int, payloads : MutableList<Any>?) {

        // The label follows the app's language setting: nameMN when isMongolian() is true,
        // otherwise nameEN.
        holder!!.valueView.text = if(KhanBankApplication.auth.isMongolian()) payment.nameMN else payment.nameEN

        val path = payment.thumbImageUrl
        // A null or empty thumbnail URL hides the image with GONE, so the row keeps no space for
        // it. Visibility is set in both branches because a recycled holder may still carry the
        // last row's state.
        if (path != null && path.length > 0) {

            GlideProvider
                    .with(KhanBankApplication.auth)
                    .load(path)
                    .into(holder.imageView)

            holder.imageView.visibility = View.VISIBLE
        } else holder.imageView.visibility = View.GONE
    }

    override fun hashCode(): Int {
        return payment.hashCode()
    }

    inner class ViewHolder(view: View?, adapter : FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter){
        val valueView : TextView
        val imageView : ImageView
        init{
            // Both ids must exist in the inflated layout, and a null view throws here.
            valueView = view!!.findViewById<View>(R.id.valueTv) as TextView
            imageView = view.findViewById<View>(R.id.imageView) as ImageView
        }
    }
}
