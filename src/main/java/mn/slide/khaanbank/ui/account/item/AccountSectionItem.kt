/*
 * Builds an account row in a sectioned list that marks the app's default account and offers two
 * actions. The info icon opens AccountInfoActivity_ with the account, and the arrow opens the
 * transfer form started from it. bindViewHolder reads the account's isTran, isEnquiry and type
 * flags, plus the constructor's hideDepositTransfer, to decide which actions are visible or
 * clickable and how the info icon is coloured. The default account is the account held by
 * KhanBankApplication's instance, read at every bind. Every branch sets each visibility, so a
 * recycled holder does not keep the previous account's state.
 */
package mn.slide.khaanbank.ui.account.item

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.ui.account.AccountInfoActivity_
import mn.slide.khaanbank.ui.transfer.TransferFormActivity

open class AccountSectionItem(val account: Account, headerItem: AccountHeader, private val hideDepositTransfer : Boolean) : AbstractSectionableItem<AccountSectionItem.ViewHolder, AccountHeader>(headerItem) {

    override fun getLayoutRes(): Int {
        return R.layout.item_account
    }
    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ViewHolder {
        return ViewHolder(view!!, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: ViewHolder?, position: Int, payloads: MutableList<Any?>?) {
        holder!!.nameTv.text = account.name
        holder.numberTv.text = account.accountNumber()
        holder.titleTv.visibility = View.GONE
        holder.currencyTv.text = account.currency
        // Unlike the other account items, this row always shows balance regardless of type, and
        // throws if it is null.
        holder.balanceTv.text = AppHelper.formatMoney(account.balance!!)

        // Only an account whose number matches the application's current account gets the default
        // marker; with no current account, no row shows it.
        if (KhanBankApplication.getInstance().account != null) {
            val defual = KhanBankApplication.getInstance().account!!
            if (defual.number == account.number) {
                holder.defaultAccountView.visibility = View.VISIBLE
            } else {
                holder.defaultAccountView.visibility = View.GONE
            }

        } else {
            holder.defaultAccountView.visibility = View.GONE
        }

        holder.infoView.setOnClickListener {
            val context = holder.itemView.context
            val myIntent = Intent(context, AccountInfoActivity_::class.java)
            // The account reaches the info screen as an Intent extra under the key "account".
            myIntent.putExtra("account", account)
            holder.itemView.context.startActivity(myIntent)
        }

        holder.moreView.setOnClickListener { TransferFormActivity.startFromAccount(holder.itemView.context, account) }
        holder.moreView.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp)

        // isTran sets the arrow's first visibility, and the isEnquiry block below may override it.
        if (account.isTran == 1) {
            holder.moreView.visibility = View.VISIBLE
        } else {
            holder.moreView.visibility = View.GONE
        }
        // Trace: with isTran 0, isEnquiry 1, type "D" and hideDepositTransfer false, the arrow
        // ends up visible. The same flags on a type "L" account hide it. When isEnquiry is not 1,
        // the isTran result stands.
        if (account.isEnquiry == 1) {
            holder.infoView.isClickable = true
            if (account.type == "D") {
                holder.infoView.setBackgroundResource(R.color.buttonColor)
                // deposit accounts keep the transfer arrow unless hidden
                if (!hideDepositTransfer) {
                    holder.moreView.visibility = View.VISIBLE
                    return
                }
            } else {
                holder.infoView.setBackgroundResource(R.color.colorBrown)
            }
            holder.moreView.visibility = View.GONE
        } else {
            holder.infoView.setBackgroundResource(R.color.md_grey_400)
            // This must come after setOnClickListener above, which makes the view clickable again.
            holder.infoView.isClickable = false
        }
    }

    override fun hashCode(): Int {
        return account.number.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other is AccountSectionItem) {
            return account.number == other.account.number
        }
        return false
    }

    inner class ViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val infoView: ImageView = view!!.findViewById(R.id.infoView)
        val nameTv: TextView = view.findViewById(R.id.accountNameTv)
        val numberTv: TextView = view.findViewById(R.id.accountNumberTv)
        val currencyTv: TextView = view.findViewById(R.id.currencyTv)
        val balanceTv: TextView = view.findViewById(R.id.balanceTv)
        val titleTv: TextView = view.findViewById(R.id.titleTv)
        val moreView: ImageView = view.findViewById(R.id.moreView)
        val defaultAccountView: View = view.findViewById(R.id.defualtAccountView)
    }

}
