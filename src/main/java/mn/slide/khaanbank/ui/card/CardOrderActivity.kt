/*
 * Builds a card order screen for a new card, or for reissuing or renewing the card passed as an
 * extra, and sends the assembled CardOrder to a finish screen. A new order goes account picker,
 * then product picker, then loadPlastics; an existing card skips both pickers and loads plastics
 * straight away. Selection state lives in view tags: pickCardType and submitOrder read
 * accountView.tag as the chosen Account, cardTypeView.tag holds the CardProduct, and viewPager.tag
 * holds the first loaded plastic or null. submitOrder checks those tags, starts the finish screen
 * with request code 101, and a RESULT_OK reply closes this screen.
 */
package mn.slide.khaanbank.ui.card

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_card_order.*
import mn.slide.khaanbank.GlideProvider
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.card.Card
import mn.slide.khaanbank.model.card.CardOrder
import mn.slide.khaanbank.model.card.CardPlastic
import mn.slide.khaanbank.model.card.CardProduct
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.AccountListFragment2
import mn.slide.khaanbank.ui.picker.AccountPickerFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra

@EActivity
open class CardOrderActivity : BaseActivity() {

	/**
	 * Null means a new card order; non-null means the order is a reissue or renewal of this card,
	 * and the pickers are locked.
	 */
	@JvmField
	@Extra
	var card: Card? = null
	/**
	 * Replaced on each non-empty plastic load; submitOrder dereferences it with !!, relying on
	 * viewPager.tag being non-null only after such a load.
	 */
	private var pagerAdapter: CardPlasticPagerAdapter? = null

	fun setPagerAdapter(pagerAdapter: CardPlasticPagerAdapter) {
		this.pagerAdapter = pagerAdapter
	}

	fun getPagerAdapter(): CardPlasticPagerAdapter? {
		return pagerAdapter
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_card_order)
	}

	/**
	 * Runs after setContentView in onCreate. For a debit card the account row is filled, greyed
	 * and made unclickable; for any other card the account row is hidden. Either way the product
	 * row is locked and plastics load from the card's productNumber.
	 */
	@AfterViews
	fun initViews() {
		setupToolbarWithBack(R.string.cardOrder)
		accountView.titleTv.text = getString(R.string.accountNumber)
		accountView.infoView.visibility = View.GONE
		cardTypeView.titleTv.text = getString(R.string.cardType)
		if (card != null) {
			with(card!!) {
				// Reissue is tested first, so a card flagged both reissue and renewal gets the
				// reissue label.
				if (reissue == true) {
					dateTv.text = getString(R.string.nohojAwah)
				} else if (renewal == true) {
					dateTv.text = getString(R.string.sungalt)
				}
				if (isDebit) {
					accountView.isClickable = false
					accountView.accountNumberTv.text = card!!.account!!
					accountView.currencyTv.text = card!!.currencyName!!
					accountView.isClickable = false
					accountView.accountCardView.setCardBackgroundColor(resources.getColor(R.color.md_grey_400))
					cardTypeView.valueTv.setText(card!!.nameCardType)
					cardTypeView.isClickable = false
					cardTypeView.cardView.setCardBackgroundColor(resources.getColor(R.color.md_grey_400))
					loadPlastics(card!!.productNumber!!)
				} else {
					accountView.visibility = View.GONE
					cardTypeView.valueTv.setText(card!!.nameCardType)
					cardTypeView.isClickable = false
					loadPlastics(card!!.productNumber!!)
					cardTypeView.cardView.setCardBackgroundColor(resources.getColor(R.color.md_grey_400))
				}
			}
		}
	}

	@Click(R.id.accountView)
	fun onAccountPickerClick() {
		val dialog = AccountPickerFragment.newBuilder()
				.withType("deposit")
				.withIsShow(true)
				.withIsTran(true)
				.build()
		dialog.setListener(object : SelectionCallback<Account> {
			// Products depend on the account, so the earlier product and plastics are cleared and
			// the product picker opens at once.
			override fun onSelected(model: Account) {
				accountView.bindAccount(model)
				cardTypeView.valueTv.text = ""
				cardTypeView.tag = null
				cardPlasticView.visibility = View.GONE
				pickCardType()
			}
		})
		dialog.show(supportFragmentManager, "account")
	}

	/**
	 * Needs an Account in accountView.tag; otherwise it only shows the error_account toast.
	 */
	fun pickCardType() {
		if (accountView.tag != null) {
			val dialog = AccountListFragment2.newBuilder()
					.setAccountNumber((accountView.tag as Account).number)
					.build()
			dialog.setListener(object : SelectionCallback<CardProduct> {
				override fun onSelected(model: CardProduct) {
					cardTypeView.valueTv.text = model.name
					cardTypeView.tag = model
					loadPlastics(model.code!!)
				}
			})
			dialog.show(supportFragmentManager, "cardType")
		} else {
			showToast(getString(R.string.error_account))
		}
	}

	/**
	 * Both the success and the error path hide the overlay. The fee uses feeReissue only when
	 * card.reissue is true; new orders and renewals show feeIssue.
	 */
	@SuppressLint("SetTextI18n")
	fun loadPlastics(productCode: Int) {
		showLoadingOverlay()
		val observer = object : BaseObserver<List<CardPlastic>>(this) {
			override fun onSuccess2(model: List<CardPlastic>) {
				hideLoadingOverlay()
				if (model.isNotEmpty()) {
					setPagerAdapter(CardPlasticPagerAdapter(this@CardOrderActivity, model))
					viewPager.adapter = getPagerAdapter()
					cardPlasticView.visibility = View.VISIBLE

					// Only marks that a design is available; submitOrder reads the plastic on the
					// current page, not this tag.
					viewPager.tag = getPagerAdapter()!!.getPlastic(0)
					feeTv.text = getString(R.string.huraamj) + " " + AppHelper.formatMoney((if (card?.reissue != null && card!!.reissue!!)
						getPagerAdapter()!!.getPlastic(0).feeReissue else
						getPagerAdapter()!!.getPlastic(0).feeIssue).toDouble())

					viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
						override fun onPageScrollStateChanged(state: Int) {

						}

						override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

						}

						// Recomputes the fee for the plastic now shown, indexed by
						// viewPager.realItem.
						override fun onPageSelected(position: Int) {
							feeTv.text = getString(R.string.huraamj) + " " + AppHelper.formatMoney((if (card?.reissue != null && card!!.reissue!!)
								getPagerAdapter()!!.getPlastic(viewPager.realItem).feeReissue else
								getPagerAdapter()!!.getPlastic(viewPager.realItem).feeIssue).toDouble())
						}

					})

				} else {
					// An empty list clears the tag, so submitOrder stops with error_card_image.
					viewPager.tag = null
					cardPlasticView.visibility = View.GONE
				}
			}

			override fun onError(t: Throwable) {
				hideLoadingOverlay()
				handleError(t)
				viewPager.tag = null
				cardPlasticView.visibility = View.GONE
			}
		}
		// Fetched on the io scheduler and delivered on the main thread so the observer can update
		// views; the disposable joins subscriptions.
		subscriptions.add(khanClient2
				.getCardPlastics(productCode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(observer))
	}

	/**
	 * A new order is checked for account, then product, then plastic, and the first missing one
	 * stops the order with its toast.
	 */
	@Click(R.id.continueBtn)
	fun submitOrder() {
		val cardOrder = CardOrder()
		val intent: Intent
		if (card == null) {
			// A visible pager with zero pages counts as no design chosen.
			if (cardPlasticView.visibility == View.VISIBLE && viewPager.adapter != null && viewPager!!.adapter!!.count == 0) {
				viewPager.tag = null
			}
			if (accountView.tag == null) {
				showToast(getString(R.string.error_account))
				return
			}

			if (cardTypeView.tag == null) {
				showToast(getString(R.string.error_cardtype))
				return
			}

			if (viewPager.tag == null) {
				showToast(getString(R.string.error_card_image))
				return
			}

			val account = accountView.tag as Account
			val cardProduct = cardTypeView.tag as CardProduct
			val cardPlastic = pagerAdapter!!.getPlastic(viewPager.realItem)

			cardOrder.accountNumber = account.number
			cardOrder.accountCurrency = account.currency
			cardOrder.productCode = cardProduct.code
			cardOrder.plasticCode = cardPlastic.code
			// A new card always pays the issue fee.
			cardOrder.fee = cardPlastic.feeIssue
			// 1 = new card, 2 = reissue, 3 = renewal
			cardOrder.flag = 1
			cardOrder.channel = 1
			intent = Intent(this, CardOrderFinishActivity_::class.java)
		} else {
			if (cardPlasticView.visibility == View.VISIBLE && viewPager.adapter != null && viewPager!!.adapter!!.count == 0) {
				viewPager.tag = null
			}
			if (viewPager.tag == null) {
				showToast(getString(R.string.error_card_image))
				return
			}
			cardOrder.cardNumber = card!!.cardNumber
			cardOrder.accountCurrency = card!!.currency
			cardOrder.accountNumber = card!!.account
			cardOrder.productCode = card!!.productNumber

			val plastic = pagerAdapter!!.getPlastic(viewPager.realItem)

			cardOrder.plasticCode = plastic.code
			cardOrder.fee = if (card?.reissue != null && card!!.reissue!!) plastic.feeReissue else plastic.feeIssue
			cardOrder.fee = if (card?.reissue != null && card!!.reissue!!) plastic.feeReissue else plastic.feeIssue

			// The flag is set only when reissue is non-null. For example, reissue true gives 2;
			// reissue false with renewal true gives 3; reissue null leaves the flag unset even
			// when renewal is true.
			if (card?.reissue != null) {
				if (card?.reissue == true) {
					cardOrder.flag = 2
				} else if (card?.renewal == true) {
					cardOrder.flag = 3
				}
			}
			intent = Intent(this, CardOrderFinishActivity_::class.java)
		}
		intent.putExtra("cardOrder", cardOrder)
		startActivityForResult(intent, 101)
	}

	/**
	 * Matches the 101 used in submitOrder; any other result keeps this screen open so the user can
	 * change the order.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			finish()
		}
	}

	/**
	 * Shows one page per plastic and gives the activity index-based access to the list.
	 */
	inner class CardPlasticPagerAdapter(private val context: Context, private val plastics: List<CardPlastic>) : PagerAdapter() {

		override fun getCount(): Int {
			return plastics.size
		}

		/**
		 * POSITION_NONE makes ViewPager drop and rebuild its pages whenever the data set changes.
		 */
		override fun getItemPosition(obj: Any): Int {
			return POSITION_NONE
		}

		override fun isViewFromObject(view: View, `object`: Any): Boolean {
			return view == `object`
		}

		@SuppressLint("SetTextI18n")
		override fun instantiateItem(container: ViewGroup, position: Int): Any {
			val inflater = LayoutInflater.from(context)
			val layout = inflater.inflate(R.layout.item_card_image, container, false)
			val thumbIv = layout.findViewById<View>(R.id.cardImageIv) as ImageView
			// A null picture leaves the layout's default image. Otherwise the image loads with
			// card_debug as both placeholder and error image.
			if (plastics[position].pic != null) {
				GlideProvider.with(KhanBankApplication.instance)
						.load(plastics[position].pic)
						.placeholder(R.drawable.card_debug)
						.error(R.drawable.card_debug)
						.into(thumbIv)
			}
			container.addView(layout)
			return layout
		}

		override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
			container.removeView(`object` as View)
		}

		fun getPlastic(position: Int): CardPlastic {
			return plastics[position]
		}

		/**
		 * No page state is kept; pages are rebuilt from the plastics list.
		 */
		override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

		}

		override fun saveState(): Parcelable? {
			return null
		}
	}
}
