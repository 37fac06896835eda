/*
 * Shows one FAQ entry as a list row with its question, and opens a dialog with the answer when the
 * row is tapped. isCustomLanguage chooses between the QUESTION/ANSWER fields and their _EN
 * counterparts. The check runs once when the row is bound and again on each tap. Equality and
 * hashing both rely only on type.key, so the adapter treats items with the same key as the same
 * row.
 */
package mn.slide.khaanbank.ui.contact.faq

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.FAQ

class FaqItem(val type: FAQ) : AbstractFlexibleItem<FaqItem.FaqViewHolder>() {

    inner class FaqViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) :
            FlexibleViewHolder(view, adapter) {

        /**
         * view must be non-null, and item_faq must hold a TextView with the id typeNameTv.
         */
        val questionTv: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }

    override fun getLayoutRes(): Int = R.layout.item_faq

    override fun createViewHolder(
            view: View?,
            adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?
    ): FaqItem.FaqViewHolder {
        return FaqViewHolder(view, adapter)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
            holder: FaqViewHolder?,
            position: Int,
            payloads: MutableList<Any?>?
    ) {


        if (KhanBankApplication.getInstance().isCustomLanguage()) {
            holder!!.questionTv.text = type.QUESTION
        } else {
            holder!!.questionTv.text = type.QUESTION_EN
        }

        // The language is checked again at tap time, so the dialog follows the current setting
        // even if the row was bound under the other one.
        holder.itemView.setOnClickListener {
            if (KhanBankApplication.getInstance().isCustomLanguage()) {
                MaterialDialog.Builder(holder.itemView.context)
                        .content(type.ANSWER)
                        .positiveText("OK")
                        .show()
            } else {
                MaterialDialog.Builder(holder.itemView.context)
                        .content(type.ANSWER_EN)
                        .positiveText("OK")
                        .show()
            }
        }
    }

    /**
     * Matches equals: both depend only on type.key, so equal items hash alike.
     */
    override fun hashCode(): Int {
        return type.key.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is FaqItem) {
            type.key == other.type.key
        } else {
            false
        }
    }

}
