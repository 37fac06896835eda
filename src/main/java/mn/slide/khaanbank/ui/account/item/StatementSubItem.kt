/*
 * Shows a child row under a StatementItem that has only the contra account and balance of its
 * Statement. Identity and change detection both compare statement time and balAmount, and the row
 * scales in from zero when scrolled into view.
 */
package mn.slide.khaanbank.ui.account.item

import android.animation.Animator
import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.statement.Statement
import mn.slide.khaanbank.util.AppHelper

class StatementSubItem(val statement: Statement) :
    AbstractFlexibleItem<StatementSubItem.StatementSubViewHolder>() {


    override fun createViewHolder(
        view: View?,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?
    ): StatementSubViewHolder {
        return StatementSubViewHolder(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_statement_sub
    }


    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
        holder: StatementSubViewHolder?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        val vh = holder!!

        // Null or empty contra account hides the account row; the GONE branches reset views reused
        // from another child.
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
        // Throws if balAmount is null.
        vh.balanceText.text = AppHelper.formatMoney(statement.balAmount!!)

    }


    /**
     * The cast throws ClassCastException if the adapter compares this with an item of another
     * type. It returns true exactly when equals would, on matching time and balance.
     */
    override fun shouldNotifyChange(newItem: IFlexible<*>): Boolean {
        val otherItem = newItem as StatementSubItem
        return statement.time == otherItem.statement.time && statement.balAmount == otherItem.statement.balAmount
    }


    /**
     * Matching time alone is not enough; the same time with a different balance makes a distinct
     * child.
     */
    override fun equals(other: Any?): Boolean {
        return other is StatementSubItem && statement.time == other.statement.time && statement.balAmount == other.statement.balAmount
    }

    override fun hashCode(): Int {
        // A null time contributes 0, and equal items share time and balance, so their sums match;
        // a null balAmount throws.
        return (statement.time?.hashCode() ?: 0) + statement.balAmount!!.hashCode()
    }

    inner class StatementSubViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) :
        FlexibleViewHolder(view, adapter) {

        val accountNumberText = view!!.findViewById<View>(R.id.accountNumberTv) as TextView
        val balanceText = view!!.findViewById<View>(R.id.balanceTv) as TextView
        val accountLayout = view!!.findViewById<View>(R.id.accountView) as RelativeLayout

        /**
         * The adapter supplies the animator list, and the helper adds a scale animation of the
         * whole itemView to it.
         */
        override fun scrollAnimators(animators: List<Animator>, position: Int, scrollingUp: Boolean) {
            // Scroll animation of the whole row, starting from 0
            eu.davidea.flexibleadapter.helpers.AnimatorHelper.scaleAnimator(animators, itemView, 0f)
        }
    }

}
