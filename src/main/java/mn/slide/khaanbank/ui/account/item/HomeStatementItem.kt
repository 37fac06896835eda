/*
 * Shows one HomeStatement as a tappable row in a FlexibleAdapter list that opens a details panel.
 * bindViewHolder fills the date, a coloured amount, the description, an optional related account
 * and the balance. Each tap flips the item's own `selected` flag, then fades the `moreLayout`
 * panel in or out. Because the flag lives on the item and every bind reads it back, a recycled
 * view still shows the panel state of the item it is now bound to. The adapter can filter by sign
 * of amount through filter(Boolean), and two rows count as equal when their statement times match.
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
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.ExpandableViewHolder

import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.statement.HomeStatement
import mn.slide.khaanbank.util.AppHelper

class HomeStatementItem(var statement: HomeStatement) :
    AbstractFlexibleItem<HomeStatementItem.HomeStatementViewHolder>(),
    IExpandable<HomeStatementItem.HomeStatementViewHolder, IFlexible<*>>,
    IFilterable<Boolean> {
    /**
     * Expansion state kept on the item rather than the view holder, so it survives view recycling;
     * read by isExpanded and written only through setExpanded.
     */
    private var selected: Boolean = false


    override fun isExpanded(): Boolean {
        return selected
    }


    override fun createViewHolder(
        view: View?,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?
    ): HomeStatementViewHolder {
        return HomeStatementViewHolder(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_statement
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
        holder: HomeStatementViewHolder?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // Fails with a NullPointerException if the adapter ever passes a null holder.
        val vh = holder!!

        vh.dateText.text = statement.tranDate

        vh.amountText.text = AppHelper.formatMoney(statement.amount!!)
        // Only strictly positive amounts get buttonColor, so zero falls to red: amount 0 or -5000
        // shows md_red_A700, amount 1200 shows buttonColor. A null amount throws on the line above
        // before this is reached.
        val colorRes = if (statement.amount!! > 0) R.color.buttonColor else R.color.md_red_A700
        vh.amountText.setTextColor(vh.itemView.context.resources.getColor(colorRes))
        vh.descriptionText.text = statement.description

        // Both null and "" hide the account row; each branch sets visibility explicitly because a
        // recycled view may still carry the previous row's state.
        val accNum = statement.relatedAccount
        if (accNum != null) {
            if (accNum.isNotEmpty()) {
                vh.accountLayout.visibility = View.VISIBLE
                vh.accountNumberText.text = statement.relatedAccount
            } else {
                vh.accountLayout.visibility = View.GONE
            }
        } else {
            vh.accountLayout.visibility = View.GONE
        }
        vh.balanceText.text = AppHelper.formatMoney(statement.balance!!)

        // Restores the panel from item state on every bind, since the view may last have shown an
        // expanded row.
        if (isExpanded()) {
            vh.moreLayout.visibility = View.VISIBLE
        } else {
            vh.moreLayout.visibility = View.GONE
        }

        // Rebinding replaces the listener, so it always toggles the item currently bound; the flag
        // flips first so isExpanded below reports the new state.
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
     * true keeps amounts above zero, false keeps amounts below zero, null keeps nothing; an amount
     * of exactly 0 matches neither true nor false.
     */
    override fun filter(filter: Boolean?): Boolean {
        return when {
            filter != null -> if (filter) {
                statement.amount!! > 0
            } else {
                statement.amount!! < 0
            }
            else -> false
        }
    }

    /**
     * No child items, so the adapter has nothing to insert; "expanding" here only shows the in-row
     * panel.
     */
    override fun getSubItems(): MutableList<IFlexible<*>>? {
        return null
    }

    override fun getExpansionLevel(): Int {
        return 0
    }

    /**
     * Identity is statement.time alone, so two statements sharing a time are treated as the same
     * row even with different amounts; hashCode uses the same key.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is HomeStatementItem) {
            statement.time == other.statement.time
        } else false
    }

    override fun hashCode(): Int {
        return statement.time.hashCode()
    }


    /**
     * Each lookup throws if the view is null or the layout lacks an id of the cast type, so
     * item_statement must provide all seven.
     */
    inner class HomeStatementViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) :
        ExpandableViewHolder(view, adapter) {

        val descriptionText = view!!.findViewById<View>(R.id.descTv) as TextView
        val amountText = view!!.findViewById<View>(R.id.amountTv) as TextView
        val dateText = view!!.findViewById<View>(R.id.dateTv) as TextView
        val accountNumberText = view!!.findViewById<View>(R.id.accountNumberTv) as TextView
        val balanceText = view!!.findViewById<View>(R.id.balanceTv) as TextView
        val accountLayout = view!!.findViewById<View>(R.id.accountView) as RelativeLayout
        val moreLayout = view!!.findViewById<View>(R.id.moreView) as LinearLayout
    }
}
