/*
 * Shows one Statement as a row inside a HeaderItem section and can own StatementSubItem children.
 * bindViewHolder writes date plus time, the deposit or withdrawal amount with its colour, the
 * narrative, an optional contra account and the balance. A tap toggles the private `selected` flag
 * and fades `moreLayout`, and every bind restores the panel from that flag. Children are collected
 * through addSubItem and handed to the adapter by getSubItems. Filtering uses the strings "income"
 * and "outcome", and equality rests on rowNo.
 */
package mn.slide.khaanbank.ui.account.item

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.ExpandableViewHolder

import java.io.Serializable

import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.statement.Statement
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.widget.HeaderItem

class StatementItem(val statement: Statement, headerItem: HeaderItem) :
    AbstractSectionableItem<StatementItem.StatementViewHolder, HeaderItem>(headerItem),
    IExpandable<StatementItem.StatementViewHolder, StatementSubItem>,
    IFilterable<String>,
    Serializable {

    /**
     * Created lazily by addSubItem, so a statement that never received a child reports null from
     * getSubItems rather than an empty list.
     */
    private var subItems: ArrayList<StatementSubItem>? = null
    private var selected: Boolean = false

    override fun isExpanded(): Boolean {
        return selected
    }

    fun addSubItem(subItem: StatementSubItem) {
        if (subItems == null) {
            subItems = ArrayList()
        }
        // Duplicates are not checked; adding the same sub-item twice lists it twice.
        subItems!!.add(subItem)
    }

    override fun createViewHolder(
        view: View?,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?
    ): StatementViewHolder {
        return StatementViewHolder(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_statement
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
        holder: StatementViewHolder?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        val vh = holder!!

        // Date and time are joined with a single space; a null part appears as the text "null"
        // through string concatenation.
        vh.dateText.text = statement.txnDate + " " + statement.time

        // Deposit is checked first, so a row with both amounts positive shows only the deposit.
        // With depAmount 0 and wdlAmount 15000 the withdrawal shows in red. When neither is above
        // zero the text is cleared and reset to textColor so a recycled view keeps no old amount.
        // A null depAmount throws here, and wdlAmount is only dereferenced when the deposit is not
        // positive.
        if (statement.depAmount!! > 0) {
            vh.amountText.setTextColor(vh.itemView.context.resources.getColor(R.color.buttonColor))
            vh.amountText.text =
                    AppHelper.formatMoney(statement.depAmount)
        } else if (statement.wdlAmount!! > 0) {
            vh.amountText.text = AppHelper.formatMoney(statement.wdlAmount)
            vh.amountText.setTextColor(vh.itemView.context.resources.getColor(R.color.md_red_A700))
        } else {
            vh.amountText.setTextColor(vh.itemView.context.resources.getColor(R.color.textColor))
            vh.amountText.text = ""
        }
        vh.descriptionText.text = statement.narrative

        // Hidden for both null and empty contra accounts; both branches set visibility because
        // views are reused.
        val accNum = statement.contraAcct
        if (accNum != null) {
            if (accNum.isNotEmpty()) {
                vh.accountLayout.visibility = View.VISIBLE
                vh.accountNumberText.text = statement.contraAcct
            } else {
                vh.accountLayout.visibility = View.GONE
            }
        } else {
            vh.accountLayout.visibility = View.GONE
        }
        vh.balanceText.text = AppHelper.formatMoney(statement.balAmount!!)

        // Panel visibility comes from the item flag, not the recycled view.
        if (isExpanded()) {
            vh.moreLayout.visibility = View.VISIBLE
        } else {
            vh.moreLayout.visibility = View.GONE
        }

        // Flips the flag before testing it, so the FadeIn branch runs when the row has just become
        // expanded.
        vh.itemView.setOnClickListener {
            this.setExpanded(!this.selected)
            if (this.isExpanded()) {
                YoYo.with(Techniques.FadeIn).duration(200).playOn(vh.moreLayout)
                vh.moreLayout.visibility = View.VISIBLE
            } else {
                YoYo.with(Techniques.FadeOut).duration(200).playOn(vh.moreLayout)
                vh.moreLayout.visibility = View.GONE
            }
        }
    }


    override fun setExpanded(selected: Boolean) {
        this.selected = selected
    }

    /**
     * A row with both amounts positive passes both "income" and "outcome"; null or any other
     * string rejects every row.
     */
    override fun filter(filter: String?): Boolean {
        return when (filter) {
            "income" -> statement.depAmount!! > 0
            "outcome" -> statement.wdlAmount!! > 0
            else -> false
        }
    }

    override fun getSubItems(): MutableList<StatementSubItem>? {
        return subItems
    }

    override fun getExpansionLevel(): Int {
        return 0
    }

    /**
     * Two items are equal when their statements share a rowNo; hashCode hashes the same field so
     * equal items hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is StatementItem && statement.rowNo == other.statement.rowNo
    }

    override fun hashCode(): Int {
        return statement.rowNo.hashCode()
    }


    /**
     * Passes true as the third ExpandableViewHolder argument, which HomeStatementViewHolder leaves
     * out; item_statement must contain every id below with the cast type or binding throws.
     */
    inner class StatementViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) :
        ExpandableViewHolder(view, adapter, true) {

        val descriptionText = view!!.findViewById<View>(R.id.descTv) as TextView
        val amountText = view!!.findViewById<View>(R.id.amountTv) as TextView
        val dateText = view!!.findViewById<View>(R.id.dateTv) as TextView
        val accountNumberText = view!!.findViewById<View>(R.id.accountNumberTv) as TextView
        val balanceText = view!!.findViewById<View>(R.id.balanceTv) as TextView
        val accountLayout = view!!.findViewById<View>(R.id.accountView) as RelativeLayout
        val moreLayout = view!!.findViewById<View>(R.id.moreView) as LinearLayout
    }
}
