/*
 * Hosts the money transfer screen: a transfer-type dropdown above a container whose fragment
 * changes with the chosen type. The type is kept as an Int tag on the dropdown card view.
 * initViews, the type sheet and the template sheet each set that tag and then call
 * selectTransferType. That method reads the tag back and swaps in the matching fragment, passing
 * the source account and any chosen template. initViews must run before anything reads the tag,
 * because the tag is cast straight to Int. The Launcher companion starts the screen with optional
 * account, loan and payment extras, and initViews also loads the bank list into Bank in the
 * background.
 */
package mn.slide.khaanbank.ui.transfer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.RelativeLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.BackInternational
import mn.slide.khaanbank.model.ScrollTop
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.card.CardTransfer
import mn.slide.khaanbank.model.ebilling.Payment
import mn.slide.khaanbank.model.transfer.Bank
import mn.slide.khaanbank.model.transfer.Transfer
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.PlainRecyclerFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.ui.picker.TransferTypeSheet
import mn.slide.khaanbank.widget.DropdownCardView_
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The four public fields hold the launch state read by initViews and selectTransferType. A payment
 * takes precedence over isLoan.
 */
open class TransferFormActivity : BaseActivity() {
    /**
     * If still null at type selection, this falls back to the application's current account, but
     * only when that account has a non-empty currency.
     */
    @JvmField var fromAccount: Account? = null
    @JvmField var toAccount: Account? = null
    @JvmField var payment: Payment? = null
    /**
     * Only read in initViews, where it starts the screen on the loan type (3) unless a payment is
     * set.
     */
    @JvmField var isLoan = false
    private fun selectTransferType(transfer: Transfer?) {
        // The fallback is tried on every type change while fromAccount is null. Once filled, the
        // same account is passed to every later fragment.
        if (fromAccount == null && KhanBankApplication.instance().account != null) {
            if (KhanBankApplication.instance().account!!.currency?.isNotEmpty() == true) {
                fromAccount = KhanBankApplication.instance().account
            }
        }
        // The card view's tag holds the selected transfer type
        when (findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).tag as Int) {
            // Types 0 to 3 pass fromAccount and the template transfer to their fragment. Types 1
            // and 3 share AccountTransferFragment, and 3 also gets toAccount and the loan flag.
            0 -> {
                findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).valueTv.setText(getString(R.string.transferKhanbank))
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, TransferFromAccountFragment.builder().setAccountFrom(fromAccount).setTransfer(transfer).build())
                        .commit()
            }
            1 -> {
                findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).valueTv.setText(getString(R.string.transferOwnAccount))
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, AccountTransferFragment.builder().setAccountFrom(fromAccount).setTransfer(transfer).build())
                        .commit()
            }
            2 -> {
                findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).valueTv.setText(getString(R.string.transferOtherbank))
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, TransferFormFragment.builder().setAccountFrom(fromAccount).setTransfer(transfer).build())
                        .commit()
            }
            3 -> {
                findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).valueTv.setText(getString(R.string.transferLoan))
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, AccountTransferFragment.builder().setAccountTo(toAccount).setAccountFrom(fromAccount).setTransfer(transfer).setLoan(true).build())
                        .commit()
            }
            // The card and international types ignore the account and the template here. Card
            // templates are opened separately in showTemplatePicker.
            4 -> {
                findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).valueTv.setText(getString(R.string.transferCard))
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, CardTransferFragment2.builder().build())
                        .commit()
            }
            5 -> {
                findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).valueTv.setText(getString(R.string.transferInternational))
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, TransferFragment2.loadCustomer().build())
                        .commit()
            }
            // Type 6 does not touch the dropdown's value text; initViews hides the type view when
            // a payment is set. Tags outside 0 to 6 match no branch and leave the current fragment
            // in place.
            6 -> supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, TransferPaymentFragment.newBuilder().withAccountFrom(fromAccount).withPayment(payment).build())
                    .commit()
        }
    }

    /**
     * Sets the starting type from the launch state: a payment gives 6 with the selector hidden,
     * isLoan without a payment gives 3, and otherwise 0. It then shows that type's fragment and
     * starts loading the banks.
     */
    fun initViews() {
        setupToolbarWithBack(R.string.transaction)
        // The navigation icon calls onBackPressed, so the international back handling also applies
        // to the toolbar arrow.
        findViewById<Toolbar>(AppIds.ViewIds.toolbar).setNavigationOnClickListener { view -> onBackPressed() }
        findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).getTitleTv().setText(getString(R.string.transactionType))
        var tag = 0
        if (payment != null) {
            findViewById<RelativeLayout>(AppIds.ViewIds.typeView).visibility = View.GONE
            tag = 6
        } else {
            findViewById<RelativeLayout>(AppIds.ViewIds.typeView).visibility = View.VISIBLE
            if (isLoan) {
                tag = 3
            }
        }
        // The tag must be set before selectTransferType, which casts it to Int.
        findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).setTag(tag)
        selectTransferType(null)
        // Banks are fetched on the io scheduler and appended to Bank one by one on the main
        // thread. A failure only shows a toast with the error message.
        val observer = khanClient2.getBanks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<List<Bank>>(this) {
                    override fun onSuccess2(model: List<Bank>) {
                        for (bank in model) {
                            Bank.addList(bank)
                        }
                    }

                    override fun onError(t: Throwable) {
                        showToast("list error " + t.message)
                    }
                })
        subscriptions.add(observer)
    }

    /**
     * Shows the type sheet. The chosen Int becomes the new tag, and the form is rebuilt with no
     * template.
     */
    fun pickTransferType() {
        val typeSheet = TransferTypeSheet.newBuilder().build()
        typeSheet.setCallback(object : SelectionCallback<Int> {
            override fun onSelected(value: Int) {
                findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).setTag(value)
                selectTransferType(null)
            }
        })
        typeSheet.show(supportFragmentManager, "transferType")
    }

    /**
     * Offers saved templates. A transfer template sets the tag to its own transferType and
     * rebuilds the form prefilled with it, while a card template always goes to type 4.
     */
    fun showTemplatePicker() {
        val templateSheet = PlainRecyclerFragment.newBuilder().build()
        templateSheet.setTransferListener(object : SelectionCallback<Transfer> {
            override fun onSelected(value: Transfer) {
                findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).setTag(value.transferType)
                selectTransferType(value)
            }
        })
        templateSheet.setCardTransferListener(object : SelectionCallback<CardTransfer> {
            override fun onSelected(value: CardTransfer) {
                // Card templates bypass selectTransferType, whose type 4 branch builds
                // CardTransferFragment2 without a card transfer. That is why the tag and the label
                // are set here directly.
                findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).setTag(4)
                findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).getValueTv().setText(getString(R.string.transferCard))
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, CardTransferFragment2.builder().setCardTransfer(value).build())
                        .commit()
            }
        })
        templateSheet.show(supportFragmentManager, "template")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes the transfer screen when the activity started with request code 101 returns
        // RESULT_OK; any other result keeps it open.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // International transfers handle back navigation through the event bus
        if (5 == findViewById<DropdownCardView_>(AppIds.ViewIds.transferTypeCardView).tag as Int) {
            // In type 5 the activity does not close itself on back; it only posts
            // BackInternational.
            EventBus.getDefault().post(BackInternational())
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_new)
    }

    /**
     * Sticky, so a ScrollTop posted before registration is still delivered when onStart registers.
     * It scrolls the form back to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(card: ScrollTop) {
        findViewById<NestedScrollView>(AppIds.ViewIds.scrollView).fullScroll(33)
        findViewById<NestedScrollView>(AppIds.ViewIds.scrollView).smoothScrollTo(0, 0)
    }

    override fun onStart() {
        // Registered between onStart and onStop, so events reach the activity only while it is
        // started.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each starter targets NewTransferActivity_ and puts its argument under a key named like the
     * matching field. The Parcelable casts select the Parcelable overload of putExtra.
     */
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, NewTransferActivity_::class.java))
        }

        fun startFromAccount(context: Context, fromAccount: Account) {
            val intent = Intent(context, NewTransferActivity_::class.java)
            intent.putExtra("fromAccount", fromAccount as Parcelable)
            context.startActivity(intent)
        }

        /**
         * Only this starter sends toAccount and isLoan, the two values the loan type relies on.
         */
        fun startToAccount(context: Context, toAccount: Account, isLoan: Boolean) {
            val intent = Intent(context, NewTransferActivity_::class.java)
            intent.putExtra("toAccount", toAccount as Parcelable)
            intent.putExtra("isLoan", isLoan)
            context.startActivity(intent)
        }

        fun startWithPayment(context: Context, payment: Payment) {
            val intent = Intent(context, NewTransferActivity_::class.java)
            intent.putExtra("payment", payment as Parcelable)
            context.startActivity(intent)
        }
    }
}
