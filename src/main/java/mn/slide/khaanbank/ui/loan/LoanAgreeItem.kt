/*
 * Shows one Loan in a FlexibleAdapter list as a card with its limit, maximum, used and balance
 * amounts, plus a sub-card that expands and collapses. Tapping the card flips loan.isOpen through
 * toggleExpanded, and then the whole adapter is refreshed. The toggle either asks the hosting
 * LoanRequestActivity_ to load data or animates the sub-card. The loan button checks the limit and
 * the minimum amount before it opens LoanRequestFormActivity. The context is taken from the view
 * when the holder is created and on each bind, and the click handlers cast it to the hosting
 * activity types.
 */
package mn.slide.khaanbank.ui.loan

import android.content.Context
import android.os.Handler
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.loan.Loan
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.branch.SessionState

// expandOnBind == 1 expands the item once on its next bind.
class LoanAgreeItem(loan: Loan, private var expandOnBind: Int) : AbstractFlexibleItem<LoanAgreeItem.LoanAgreeViewHolder>() {
    var loan: Loan = loan
        private set
    var context: Context? = null
        private set

    /**
     * Two items are equal when their loans share the same type, so the adapter treats items with
     * equal types as one entry.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is LoanAgreeItem) {
            loan.type == other.loan.type
        } else false
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_loan_agree
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): LoanAgreeViewHolder {
        // context stays null until a view holder is created or bound for this item.
        context = view!!.context
        return LoanAgreeViewHolder(view, adapter)
    }

    /**
     * The hash comes from a shared session value and not from the loan, so every item hashes alike
     * while that value is unchanged, which still keeps equal items at equal hashes.
     */
    override fun hashCode(): Int {
        return SessionState.INSTANCE.intState.hashCode()
    }

    /**
     * isOpen is flipped first, so the checks below see the new state. Opening an active loan that
     * is not yet loaded runs no animation here and asks the activity to load data for this
     * position instead.
     */
    protected fun toggleExpanded(position: Int, view: View) {
        loan.isOpen = !loan.isOpen
        if (loan.isOpen && !loan.loaded && loan.isActive) {
            (context as LoanRequestActivity_).loadVolume(position)
        } else if (loan.isOpen) {
            expand(view)
        } else {
            collapse(view)
        }
    }

    fun expand(subCard: View) {
        subCard.visibility = View.VISIBLE
        // The sub-card slides up from one view-height below into place; with a height of 0 before
        // layout, nothing visibly moves.
        val animate = TranslateAnimation(0f, 0f, subCard.height.toFloat(), 0f)
        animate.duration = 500
        // fillAfter keeps the final transform once the animation ends.
        animate.fillAfter = true
        subCard.startAnimation(animate)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: LoanAgreeViewHolder?, position: Int, payloads: MutableList<Any>?) {
        context = holder!!.itemView.context
        // Visibility is set from isOpen on every bind because a recycled holder keeps whatever
        // state the item it last showed left behind.
        if (loan.isOpen) {
            holder!!.subCard.visibility = View.VISIBLE
            if (loan.isActive) {
                holder.rLayout.visibility = View.VISIBLE
                holder.soonTv.visibility = View.GONE
            } else {
                holder.rLayout.visibility = View.GONE
                holder.soonTv.visibility = View.VISIBLE
            }
        } else {
            holder!!.subCard.visibility = View.GONE
        }

        holder.typeTv.text = loan.name
        holder.limitTv.text = AppHelper.formatMoney(loan.limitAmount) + " " + loan.currency
        holder.maxLimitTv.text = AppHelper.formatMoney(loan.maxAmount) + " " + loan.currency
        holder.usedTv.text = AppHelper.formatMoney(loan.usedAmount) + " " + loan.currency
        holder.balanceTv.text = AppHelper.formatMoney(loan.balanceAmount) + " " + loan.currency
        holder.cardView.setOnClickListener {
            toggleExpanded(position, holder!!.subCard)
            // Refreshing the list makes bindViewHolder apply visibility again from the new isOpen
            // value.
            adapter!!.notifyDataSetChanged()
        }
        holder.loanBtn.setOnClickListener {
            // A zero limit shows the reason text, in the language picked by isCustomLanguage,
            // instead of opening the form.
            if (loan.limitAmount == 0.0) {
                if (KhanBankApplication.instance.isCustomLanguage) {
                    (context as LoanRequestActivity_).simpleDialog(loan.reasonMN, R.string.close)
                } else {
                    (context as LoanRequestActivity_).simpleDialog(loan.reasonEN, R.string.close)
                }
            } else {
                // For example, with loanMinAmount 100000, a balance of 50000 fails even when the
                // limit is 500000, and the message shows the minimum and maximum with ".00"
                // removed.
                if (loan.balanceAmount < loan.loanMinAmount || loan.limitAmount < loan.loanMinAmount) {
                    val message = context!!.getString(R.string.error_loan_amount_range)
                            .format(AppHelper.formatMoney(loan.loanMinAmount)
                                    .replace(".00", "",false),
                                    AppHelper.formatMoney(loan.loanMaxAmount)
                                            .replace(".00", "",false))
                    (context as BaseActivity).simpleDialog(message)
                } else {
                    // The button is disabled for 1500 ms so that a quick second tap cannot start
                    // the form twice.
                    val handler = Handler()
                    holder!!.loanBtn.isEnabled = false
                    handler.postDelayed({ holder!!.loanBtn.isEnabled = true }, 1500)
                    LoanRequestFormActivity.start(context!!, loan)
                }
            }
        }
        holder.maxLimitTv.setOnClickListener {
            (context as BaseActivity).simpleDialog(context!!.getString(R.string.loan_req_max_limit_info))
        }
        // The max limit row is hidden once the limit reaches the maximum, for example a limit of
        // 2000000 against a max of 2000000.
        if (loan.limitAmount >= loan.maxAmount) {
            holder.maxLimitTv.visibility = View.GONE
        } else {
            holder.maxLimitTv.visibility = View.VISIBLE
        }
        // The flag is reset to 0 before toggling, so later binds do not expand the item again.
        if (expandOnBind == 1) {
            expandOnBind = 0
            toggleExpanded(position, holder.subCard)
        }

    }

    fun collapse(subCard: View) {
        // This mirrors expand and slides the sub-card down by its height, but it leaves visibility
        // unchanged, so the sub-card stays VISIBLE until the next bind hides it.
        val animate = TranslateAnimation(0f, 0f, 0f, subCard.height.toFloat())
        animate.duration = 500
        animate.fillAfter = true
        subCard.startAnimation(animate)
    }

    /**
     * Looks up the row's views once per holder, so binding can reuse them without searching the
     * layout again.
     */
    inner class LoanAgreeViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val typeTv: TextView = view!!.findViewById(R.id.loanTypeTv) as TextView
        val limitTv: TextView = view!!.findViewById(R.id.loanLimit) as TextView
        val maxLimitTv: TextView = view!!.findViewById(R.id.loanMaxLimit) as TextView
        val usedTv: TextView = view!!.findViewById(R.id.amountUsedTv) as TextView
        val balanceTv: TextView = view!!.findViewById(R.id.loanBalanceTv) as TextView
        var soonTv: TextView = view!!.findViewById(R.id.soonTv) as TextView
        var subCard: CardView = view!!.findViewById(R.id.subCard) as CardView
        var rLayout: RelativeLayout = view!!.findViewById(R.id.rLayout) as RelativeLayout
        var cardView: CardView = view!!.findViewById(R.id.cardView) as CardView
        val loanBtn: Button = view!!.findViewById(R.id.getLoanBtn) as Button

    }



}
