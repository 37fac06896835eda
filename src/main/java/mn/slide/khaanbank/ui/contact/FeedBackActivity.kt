/*
 * Collects a feedback category and text, then submits them together with the stored user's name,
 * phone and email. pickCategory shows a titled list built from a string array and keeps the chosen
 * label in the spinner's tag. sendFeedback checks that tag and the text, then builds a FeedBack
 * model and shows a loading overlay. It sends the model on the IO scheduler and handles the result
 * on the main thread, where the local subscriber hides the overlay and shows a success dialog.
 */
package mn.slide.khaanbank.ui.contact

import android.os.Bundle
import kotlinx.android.synthetic.main.activity_feed_back.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.FeedBack
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.BaseView
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.ui.picker.TitledListFragment

open class FeedBackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
    }

    fun initViews() {
        setupToolbarWithBack(R.string.feedBack)
        categorySpinner.titleTv.text = getString(R.string.whereSend)
    }

    fun pickCategory() {
        val types = ArrayList<String>()
        val typesArray = resources.getStringArray(R.array.feedBackCategory)
        types.addAll(typesArray)

        val dialog = TitledListFragment.newBuilder()
                .withTitle(getString(R.string.whereSend))
                .withItems(types)
                .build()
        // selection indexes the same types list that was given to the dialog, so types[selection]
        // maps back to the label; storing it in the tag marks that a choice was made.
        dialog.setListener(object : SelectionCallback<Int> {
            override fun onSelected(selection: Int) {
                categorySpinner.valueTv.text = types[selection]
                categorySpinner.tag = types[selection]
            }
        })
        dialog.show(supportFragmentManager, "orderLevel")
    }

    fun sendFeedback() {
        // A null tag means no selection has been made through pickCategory yet.
        if (categorySpinner.tag == null) {
            showToast(getString(R.string.choiceWhereSend))
            return
        }

        if (feedbackEd.text.isEmpty()) {
            showToast(getString(R.string.inputFeedback))
            return
        }

        // Each !! here throws NullPointerException when the database, user, mobile or email is
        // missing, and this happens before the loading overlay appears.
        val session = KhanBankApplication.getDatabase()
        val user = session!!.superDao()
                .getUser()
        val feedback = categorySpinner.tag as String
        val body = feedbackEd.text.toString()
        // Puts the last name first with a space between, e.g. last "A" and first "B" give "A B".
        val c_name = "${user!!.getLast_name()} ${user.getFirst_name()}"
        val c_phone = user.getMobile()!!
        val c_email = user.getEmail()!!
        val model = FeedBack(feedback, body, c_name, c_phone, c_email)

        showLoadingOverlay()
        hideKeyboard2()

        // Overrides only onDone; error handling comes from BaseErrorPresenter, which receives this
        // activity as its view.
        class FeedBackSubscriber(view: BaseView) :
                BaseErrorPresenter(view) {
            override fun onDone() {
                this@FeedBackActivity.hideLoadingOverlay()
                val errorMsg = this@FeedBackActivity.getString(R.string.feedbackSuccess)
                this@FeedBackActivity.showEpinSuccessDialog(errorMsg, true)
            }
        }

        val disposable: FeedBackSubscriber = khanClient2.submitFeedback(model)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(FeedBackSubscriber(this))
        // Keeps the subscription together with the activity's other extra subscriptions.
        extraSubscriptions.add(disposable)
    }
}
