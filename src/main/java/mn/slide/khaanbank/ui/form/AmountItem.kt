/*
 * Binds a FormValue to an amount entry row. Each bind copies the stored amount into the edit
 * field, enables the field unless the form is disabled, and then chooses the currency label and
 * rate card visibility from which of fromCurrency and toCurrency are set. The holder registers one
 * change listener when it is built, and each bind points it at the current item, so typed amounts
 * are written to the form.value of the last item bound. The lateinit form must be assigned before
 * the adapter binds this item or asks for its hashCode.
 */
package mn.slide.khaanbank.ui.form

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.widget.AmountEditText

class AmountItem : AbstractFlexibleItem<AmountItem.AmountViewHolder>() {

    lateinit var form: FormValue

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: AmountViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder?.let {
            // The listener reads the form through boundItem, so reassigning it here sends input
            // from a recycled holder to this item's form rather than the one it was built for.
            it.boundItem = this@AmountItem
            // A null value is not written, so the field keeps whatever text it already shows.
            if (form.value != null)
                it.amountEditText.setText(form.value)

            // Both flags follow isDisable, and the currency section below runs only for enabled
            // forms.
            it.amountEditText.isEnabled = !form.isDisable
            it.amountEditText.isClickable = !form.isDisable

            if (!form.isDisable)
                when {
                    // The cases are checked in order: both currencies, then only toCurrency, then
                    // only fromCurrency, then neither.
                    form.toCurrency != null && form.fromCurrency != null -> {
                        it.currencyLayout.visibility = View.VISIBLE
                        // tranCurrency is kept only if it equals one side of the pair; otherwise
                        // it is reset to fromCurrency and written back to the form. For example,
                        // with from "MNT", to "USD" and tran "EUR", the label shows MNT and
                        // tranCurrency becomes MNT.
                        if (form.tranCurrency != null && (form.tranCurrency == form.toCurrency || form.tranCurrency == form.fromCurrency)) {
                            it.currencyText.text = form.tranCurrency
                        } else {
                            it.currencyText.text = form.fromCurrency
                            form.tranCurrency = form.fromCurrency
                        }

                        // The rate card is shown only while the two currencies differ
                        if (form.toCurrency != form.fromCurrency) {
                            if (it.rateCard.visibility == View.GONE) {
                                it.rateCard.visibility = View.VISIBLE
                            }
                            // The currency label can be tapped only when the two currencies
                            // differ.
                            it.currencyLayout.isClickable = true

                        } else {
                            if (it.rateCard.visibility == View.VISIBLE) {
                                it.rateCard.visibility = View.GONE
                            }
                            it.currencyLayout.isClickable = false
                        }
                    }
                    // With a single currency there is nothing to convert, so the label is fixed
                    // and the rate card is hidden.
                    form.toCurrency != null -> {
                        it.currencyLayout.visibility = View.VISIBLE
                        it.currencyText.text = form.toCurrency
                        it.currencyLayout.isClickable = false
                        if (it.rateCard.visibility == View.VISIBLE) {
                            it.rateCard.visibility = View.GONE
                        }
                    }
                    form.fromCurrency != null -> {
                        it.currencyLayout.visibility = View.VISIBLE
                        it.currencyText.text = form.fromCurrency
                        it.currencyLayout.isClickable = false
                        if (it.rateCard.visibility == View.VISIBLE) {
                            it.rateCard.visibility = View.GONE
                        }
                    }
                    else -> {
                        // With no currency at all, the label and the rate card are both hidden.
                        if (it.rateCard.visibility == View.VISIBLE) {
                            it.rateCard.visibility = View.GONE
                        }

                        it.currencyLayout.visibility = View.GONE
                        it.currencyLayout.isClickable = false
                    }
                }

        }
    }

    /**
     * Reading form here throws if the lateinit property was never assigned.
     */
    override fun hashCode(): Int {
        return form.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_amount
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): AmountViewHolder {
        return AmountViewHolder(view!!, adapter)
    }

    /**
     * As an inner class, each holder keeps a reference to the item that created it, and boundItem
     * starts out as that item.
     */
    inner class AmountViewHolder(
            view: View, adapter: FlexibleAdapter<out IFlexible<*>>?
    ) : FlexibleViewHolder(view, adapter) {
        val amountEditText: AmountEditText = view.findViewById(R.id.valueEd) as AmountEditText
        val currencyLayout: LinearLayout = view.findViewById(R.id.currencyView) as LinearLayout
        val currencyText: TextView = view.findViewById(R.id.currencyTv) as TextView
        private val transferAmountText: TextView = view.findViewById(R.id.transferAmountTv) as TextView
        private val rateText1: TextView = view.findViewById(R.id.rateTv1) as TextView
        private val receiverAmountText: TextView = view.findViewById(R.id.receiverAmountTv) as TextView
        private val rateText2: TextView = view.findViewById(R.id.rateTv2) as TextView
        val rateCard: CardView = view.findViewById(R.id.rateView) as CardView

        /**
         * There is one listener per holder, registered once in init, so rebinding never stacks
         * listeners. It writes to the form of the item most recently bound to this holder.
         */
        var boundItem: AmountItem = this@AmountItem

        /**
         * Property initializers and init blocks run in declaration order, so the views and
         * changeListener already exist when init registers the listener.
         */
        private val changeListener = AmountChangeListener(this)

        init {
            amountEditText.setOnChangeAmountListener(changeListener)
        }
    }

    /**
     * The holder, not an item, is captured, so every callback looks up whichever item is bound at
     * that moment.
     */
    inner class AmountChangeListener(
            private val holder: AmountViewHolder
    ) : AmountEditText.OnChangeAmountListener {
        override fun onAmountChanged(amount: String) {
            val form = holder.boundItem.form
            // Every change, including an empty string, is stored as the form's value before the
            // currency check.
            form.value = amount

            if (form.toCurrency != null && form.fromCurrency != null && form.toCurrency != form.fromCurrency) {
                if (amount.isNotEmpty()) {

                }
            }
        }
    }
}
