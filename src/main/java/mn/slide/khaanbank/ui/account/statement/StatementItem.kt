/*
 * Wraps one Statement as a FlexibleAdapter list item that shows its date, amount and terminal name
 * and can be filtered to income or outgoing rows. Equality and hashing both use utrnno, so the
 * adapter treats items with the same utrnno as the same row.
 */
package mn.slide.khaanbank.ui.account.statement

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.viewholders.FlexibleViewHolder
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.FlexibleAdapter
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.statement.Statement

class StatementItem(private val statement: Statement) : AbstractFlexibleItem<StatementItem.StatementViewHolder>(), IFilterable<String> {


    /**
     * Only utrnno is compared; amounts, dates and names are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other is StatementItem) {
            val inItem = other as StatementItem?
            return this.statement.utrnno == inItem!!.statement.utrnno
        }
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_statement
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): StatementViewHolder {
        return StatementViewHolder(view, adapter)
    }

    /**
     * amountC must be non-null. A positive credit is shown in buttonColor. Otherwise amountD,
     * which must then be non-null, is shown in red; for example, amountC 0 with amountD 5000 shows
     * 5000 in red.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: StatementViewHolder?, position: Int, payloads: List<Any>?) {
        holder!!.dateView.text = AppHelper.formatDateTimeToken(statement.localTranDate)
        if (statement.amountC!! > 0) {
            holder.amountView.text = AppHelper.formatMoney(statement.amountC)
            holder.amountView.setTextColor(holder.itemView.context.resources.getColor(R.color.buttonColor))
        } else {
            holder.amountView.text = AppHelper.formatMoney(statement.amountD!!)
            holder.amountView.setTextColor(holder.itemView.context.resources.getColor(R.color.md_red_A700))
        }

        holder.descriptionView.text = statement.terminalName
    }

    override fun hashCode(): Int {
        return statement.utrnno.hashCode()
    }

    /**
     * The argument is a keyword: "income" keeps rows with amountC > 0, "outcome" keeps rows with
     * amountD > 0, and null or any other string hides the row.
     */
    override fun filter(locale: String?): Boolean {
        if (locale != null) {
            if (locale == "income") {
                return if (statement.amountC!! > 0) true else false
            } else if (locale == "outcome") {
                return if (statement.amountD!! > 0) true else false
            }
        }
        return false
    }

    /**
     * Looks up the three text views of item_statement once, when the holder is built.
     */
    inner class StatementViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val descriptionView: TextView = view!!.findViewById<View>(R.id.descTv) as TextView
        val amountView: TextView = view!!.findViewById<View>(R.id.amountTv) as TextView
        val dateView: TextView = view!!.findViewById<View>(R.id.dateTv) as TextView
    }
}
