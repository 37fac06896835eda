/*
 * Shows one Card as a filterable FlexibleAdapter row using the item_credit_card layout.
 * createViewHolder builds a CardViewHolder that finds all its views once, and bindViewHolder casts
 * the holder and fills it: balance and account text depend on isDebit, button and status
 * visibility on isActive, and the card picture is loaded by GlideProvider. filter lets the adapter
 * show active or inactive cards, and equality and hash rest on the card number alone.
 */
package mn.slide.khaanbank.ui.card

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.GlideProvider
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.card.Card

class CardItem(var card: Card) : AbstractFlexibleItem<RecyclerView.ViewHolder>(), IFilterable<String> {
    override fun getLayoutRes(): Int {
        return R.layout.item_credit_card
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): RecyclerView.ViewHolder {
        return newViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: RecyclerView.ViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // A holder not made by newViewHolder fails this cast with ClassCastException.
        bind(adapter, holder as CardItem.CardViewHolder?, position, payloads)
    }

    /**
     * The balance line joins a string resource with a formatted amount, which is why the lint
     * warning is suppressed.
     */
    @SuppressLint("SetTextI18n")
    fun bind(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: CardViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // Debit cards show balance and a formatted account number; other cards show
        // avalaibleBalance and no account number. The chosen amount, and account for debit, must
        // be non-null or !! throws.
        if (card.isDebit) {
            holder!!.nameText.text = holder.itemView.context.getString(R.string.bolomjitUldegdelTod) + AppHelper.formatMoney(card.balance!!)
            holder.cardAccountNumberText.text = AppHelper.formatAccountNumber(card.account!!)
        } else {
            holder!!.nameText.text = holder.itemView.context.getString(R.string.bolomjitUldegdelTod) + AppHelper.formatMoney(card.avalaibleBalance!!)
            // The text is cleared explicitly because holders are reused, and a debit card's
            // account number could otherwise stay on a credit card row.
            holder.cardAccountNumberText.text = ""
        }
        holder.endDateText.text = card.expirDate
        holder.cardNameText.text = card.nameCardType
        holder.currencyText.text = card.currencyName
        holder.cardNumberText.text = card.cardNumer

        // Both visibility branches run on every bind so a reused holder never keeps the previous
        // card's state: active cards show transferButton and hide statusView, inactive ones the
        // reverse.
        if (card.isActive) {
            holder.transferButton.visibility = View.VISIBLE
        } else {
            holder.transferButton.visibility = View.GONE
        }

        if (card.isActive) {
            holder.statusView.visibility = View.GONE
        } else {
            holder.statusView.visibility = View.VISIBLE
        }

        // card_debug appears while picPath loads and again if loading fails. The load is tied to
        // the application instance rather than the row's context.
        GlideProvider.with(KhanBankApplication.getInstance()).load(card.picPath).placeholder(R.drawable.card_debug).error(R.drawable.card_debug).into(holder.cardImageView)

    }


    /**
     * Only two constraints match anything: "active" keeps active cards, "inactive" keeps the rest.
     * Null or any other text, such as "Active" or "", returns false for every card.
     */
    override fun filter(constraint: String?): Boolean {
        if (constraint != null) {
            if (constraint == "active") {
                return card.isActive
            } else if (constraint == "inactive") {
                return !card.isActive
            }
        }
        return false
    }


    fun newViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): CardViewHolder {
        return CardViewHolder(view, adapter)
    }

    /**
     * Hash and equals use only cardNumber, so two CardItems for the same number are equal even if
     * balances or status differ.
     */
    override fun hashCode(): Int {
        return card.cardNumber.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other is CardItem) {
            return card.cardNumber == (other as CardItem).card.cardNumber
        }
        return false
    }

    /**
     * An inner class, so each holder keeps a reference to the CardItem that created it; bind
     * writes to only some of these views.
     */
    inner class CardViewHolder(view: View?, adapter: FlexibleAdapter<*>?) : FlexibleViewHolder(view, adapter) {
        val cardImageView: ImageView

        val cardAccountNumberText: TextView

        val cardNameText: TextView

        val currencyText: TextView

        val cardNumberText: TextView

        val nameText: TextView

        val endDateText: TextView

        val availableBalanceText: TextView

        val holdAmountText: TextView

        val loanRightsText: TextView

        val useLoanAmountText: TextView

        val payButton: Button

        val transferButton: Button

        val statusView: RelativeLayout

        val creditView: LinearLayout

        init {
            // view must be non-null and each id must exist with the cast type, or construction
            // throws.
            cardImageView = view!!.findViewById<View>(R.id.cardImageIv) as ImageView
            cardAccountNumberText = view.findViewById<View>(R.id.cardAccountNumberTv) as TextView
            cardNameText = view.findViewById<View>(R.id.cardNameTv) as TextView
            currencyText = view.findViewById<View>(R.id.currencyTv) as TextView
            cardNumberText = view.findViewById<View>(R.id.cardNumberTv) as TextView
            nameText = view.findViewById<View>(R.id.nameTv) as TextView
            endDateText = view.findViewById<View>(R.id.endDateTv) as TextView
            availableBalanceText = view.findViewById<View>(R.id.availableBalanceTv) as TextView
            holdAmountText = view.findViewById<View>(R.id.holdAmountTv) as TextView
            loanRightsText = view.findViewById<View>(R.id.loanRightsTv) as TextView
            useLoanAmountText = view.findViewById<View>(R.id.useLoanAmountTv) as TextView
            payButton = view.findViewById<View>(R.id.payBtn) as Button
            transferButton = view.findViewById<View>(R.id.transferBtn) as Button
            statusView = view.findViewById<View>(R.id.statusView) as RelativeLayout
            creditView = view.findViewById<View>(R.id.creditView) as LinearLayout

        }
    }

}
