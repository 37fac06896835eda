/*
 * Shows one pending transfer for review, asks for the transaction password in a dialog and sends
 * the transfer. Each of the three starters puts one kind of transfer under its own extra and
 * starts this screen for a result. onCreate reads all three extras, and rows and send each act on
 * the first non-null one, in the order plain transfer, card transfer, international transfer. On a
 * successful reply the same object is passed to the finish screen under the same extra key,
 * RESULT_OK is set and this screen closes.
 */
package mn.slide.khaanbank.ui.transfer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.card.CardTransfer
import mn.slide.khaanbank.model.transfer.Bank
import mn.slide.khaanbank.model.transfer.InternationalTransfer
import mn.slide.khaanbank.model.transfer.Transfer
import mn.slide.khaanbank.model.transfer.TransferResponse
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.form.LabelValueItem
import mn.slide.khaanbank.util.AppHelper

/**
 * Shows a transfer (extra "transfer", "cardTransfer" or "interTransfer") for confirmation, asks for
 * the transaction password, sends it and opens the result. RESULT_OK tells the form to close.
 * Within-bank, own-account, loan and bill transfers go to transfer/domestic, interbank ones to
 * transfer/interbank, card ones to cards/transfer and international ones to
 * transfer/international. A ticked template box saves the transfer as a template.
 */
open class TransferConfirmActivity : BaseActivity() {
    private var transfer: Transfer? = null
    private var cardTransfer: CardTransfer? = null
    private var internationalTransfer: InternationalTransfer? = null

    companion object starter {
        fun startWithTransfer(context: Activity, transfer: Transfer) {
            val intent = Intent(context, TransferConfirmActivity::class.java)
            intent.putExtra("transfer", transfer)
            // Every starter uses request code 101, so the caller cannot tell the three kinds apart
            // by code.
            context.startActivityForResult(intent, 101)
        }

        fun start(context: Activity, transfer: CardTransfer) {
            val intent = Intent(context, TransferConfirmActivity::class.java)
            intent.putExtra("cardTransfer", transfer)
            context.startActivityForResult(intent, 101)
        }

        fun startInternational(context: Activity, transfer: InternationalTransfer) {
            val intent = Intent(context, TransferConfirmActivity::class.java)
            intent.putExtra("interTransfer", transfer)
            context.startActivityForResult(intent, 101)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_confirm)
        // Extras that were not supplied read as null. When none is supplied, the list is empty and
        // send returns without making a request.
        transfer = intent.getParcelableExtra("transfer")
        cardTransfer = intent.getParcelableExtra("cardTransfer")
        internationalTransfer = intent.getParcelableExtra("interTransfer")
        setupToolbarWithBack(R.string.confirmTransfer)

        val adapter = FlexibleAdapter<AbstractFlexibleItem<*>>(null)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The rows are built only once, so later changes to the transfer objects do not refresh
        // them.
        adapter.updateDataSet(rows())

        // International transfers can't be kept as templates.
        if (internationalTransfer != null) {
            // send also leaves the template fields of an international transfer untouched.
            findViewById<View>(R.id.templateView).visibility = View.GONE
        }
        findViewById<Button>(R.id.transferBtn).setOnClickListener { showPasswordDialog() }
    }

    private fun rows(): List<AbstractFlexibleItem<*>> {
        val items = ArrayList<AbstractFlexibleItem<*>>()
        val t = transfer
        val c = cardTransfer
        val i = internationalTransfer
        if (t != null) {
            items.add(LabelValueItem(getString(R.string.fromAccount), t.fromAccount))
            items.add(LabelValueItem(getString(R.string.toAccount), t.toAccount))
            items.add(LabelValueItem(getString(R.string.receiverName), t.toAccountName))
            // The bank row appears only when a bank code is set, which among these forms happens
            // only in the interbank one. The name shown is always the English one.
            t.bankCode?.let { items.add(LabelValueItem(getString(R.string.transferBank), Bank.getEnumByCode(it).englishName)) }
            items.add(LabelValueItem(getString(R.string.transferAmount), AppHelper.formatMoney(t.amount) + " " + (t.tranCurrency ?: "")))
            items.add(LabelValueItem(getString(R.string.description), t.description))
        } else if (c != null) {
            items.add(LabelValueItem(getString(R.string.fromCard), c.fromAccountOrCard))
            items.add(LabelValueItem(getString(R.string.toAccount), c.toAccountOrCard))
            items.add(LabelValueItem(getString(R.string.receiverName), c.toAccountName))
            // The currency shown falls back from the source currency name to the transaction
            // currency, then to nothing.
            items.add(LabelValueItem(getString(R.string.transferAmount), AppHelper.formatMoney(c.amount) + " " + (c.currencyFromName ?: c.tranCurrency ?: "")))
        } else if (i != null) {
            items.add(LabelValueItem(getString(R.string.fromAccount), i.fromAccount))
            items.add(LabelValueItem(getString(R.string.receiverName), i.receiverName))
            items.add(LabelValueItem(getString(R.string.toAccount), i.receiverDetails))
            items.add(LabelValueItem(getString(R.string.transferBank), i.recvBankName ?: i.recvBankCode))
            items.add(LabelValueItem(getString(R.string.transferAmount), AppHelper.formatMoney(i.amount) + " " + (i.toCurrency ?: "")))
            items.add(LabelValueItem(getString(R.string.description), i.description))
        }
        return items
    }

    private fun showPasswordDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_password, null)
        val confirmButton = view.findViewById<Button>(R.id.transferBtn)
        val declineButton = view.findViewById<Button>(R.id.declineBtn)
        val passwordEd = view.findViewById<EditText>(R.id.passwordEd)
        // cancelable(false) stops back and outside taps from closing the dialog. Only the decline
        // button or a successful send dismisses it.
        val dialog = MaterialDialog.Builder(this).customView(view, false).cancelable(false).build()
        declineButton.setOnClickListener { dialog.dismiss() }
        confirmButton.setOnClickListener {
            // delayButton is applied before the empty check, so a rejected tap also pauses the
            // button.
            delayButton(confirmButton)
            val password = passwordEd.text.toString().trim()
            if (password.isEmpty()) {
                // An empty or blank password keeps the dialog open and sends nothing.
                showToast(getString(R.string.error_transcation_password))
            } else {
                send(password, dialog)
            }
        }
        dialog.show()
        showKeyboard(passwordEd)
    }

    private fun send(password: String, dialog: MaterialDialog) {
        // The template box and name are read from the screen at send time. An international
        // transfer ignores them.
        val saveTemplate = findViewById<CheckBox>(R.id.templateCheck).isChecked
        val templateName = findViewById<EditText>(R.id.templateNameEd).text.toString().trim()
        val t = transfer
        val c = cardTransfer
        val i = internationalTransfer
        val request: Observable<TransferResponse>
        if (t != null) {
            t.template = saveTemplate
            // The template name is sent only when the box is ticked. When unticked, the name is
            // cleared to null even if text was typed.
            t.templateName = if (saveTemplate) templateName else null
            // Each kind of transfer receives the password only after it has passed through
            // AppHelper.base64Encode.
            t.tranPassword = AppHelper.base64Encode(password)
            // Type 2 goes to the interbank call. Every other type goes to the domestic call, such
            // as 0 from the within-bank form and 1 or 3 from the own-account form.
            request = if (t.transferType == 2) khanClient2.transferInterbank(t) else khanClient2.transferDomestic(t)
        } else if (c != null) {
            c.template = saveTemplate
            c.templateName = if (saveTemplate) templateName else null
            c.tranPassword = AppHelper.base64Encode(password)
            request = khanClient2.transferCardFunds(c)
        } else if (i != null) {
            i.tranPassword = AppHelper.base64Encode(password)
            request = khanClient2.transferInternational(i)
        } else {
            return
        }
        // The progress dialog is shown only once a request exists.
        showProgressDialog()
        subscriptions.add(request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<TransferResponse>(this) {
                override fun onSuccess2(model: TransferResponse) {
                    hideProgressDialog()
                    dialog.dismiss()
                    val result = Intent(this@TransferConfirmActivity, TransferFinishActivity_::class.java)
                    // Each non-null object is forwarded under the key it arrived with.
                    if (t != null) result.putExtra("transfer", t)
                    if (c != null) result.putExtra("cardTransfer", c)
                    if (i != null) result.putExtra("interTransfer", i)
                    startActivity(result)
                    // RESULT_OK goes back to the form that started this screen with request 101,
                    // and it is set only on success.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onError(e: Throwable) {
                    hideProgressDialog()
                    // dialog.dismiss is not called on failure, so the password dialog stays up for
                    // another attempt or a decline.
                    super.onError(e)
                }
            }))
    }
}
