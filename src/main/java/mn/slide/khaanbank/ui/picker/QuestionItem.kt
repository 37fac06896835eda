/*
 * Wraps one QuestionDictionary entry as a row on item_transfer_type, showing ques1 when
 * auth.isCustomLanguage is set and ques2 otherwise. Equality and hashing defer to
 * QuestionDictionary itself, so whether two rows match depends on that class's own equals.
 * getQuestion returns the wrapped entry.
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
import mn.slide.khaanbank.model.otp.QuestionDictionary

class QuestionItem(private val question: QuestionDictionary): AbstractFlexibleItem<QuestionItem.QuestionViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type;
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): QuestionViewHolder {
        return QuestionViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: QuestionViewHolder?, position: Int, payloads: MutableList<Any>?) {
        val nm = if (KhanBankApplication.auth.isCustomLanguage) question.ques1 else question.ques2
        // holder!! throws if the adapter passes a null holder.
        holder!!.nameView.text = nm
    }

    override fun equals(other: Any?): Boolean {
        if (other is QuestionItem) {
            // == calls QuestionDictionary's equals, and hashCode below uses the same object, so
            // the two stay consistent.
            return this.question == other.question
        }
        return false
    }

    override fun hashCode(): Int {
        return question.hashCode()
    }

    fun getQuestion(): QuestionDictionary {
        return question
    }

    inner class QuestionViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?): FlexibleViewHolder(view, adapter) {
        /**
         * This is the same typeNameTv lookup as the other items that share this layout, and a null
         * view throws.
         */
        val nameView: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }
}
