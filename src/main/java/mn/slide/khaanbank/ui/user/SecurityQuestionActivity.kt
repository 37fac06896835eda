/*
 * Shows the signed-in customer's security questions in a swipe-to-refresh list and lets them add
 * new answers or update existing ones through khanClient2. initViews sets up the adapter and calls
 * loadQuestions, which fetches the answered questions and replaces the list. After each successful
 * add or update, loadQuestions runs again so the list matches the server. The options menu asks
 * the server how many questions are answered and shows the add action only below three. That
 * action opens a dialog whose picker and text field fill one CusSecAq before insertQuestion sends
 * it. Each request is added to subscriptions, and back and up navigation both lead to
 * HomeActivity_.
 */
package mn.slide.khaanbank.ui.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.text.SimpleDateFormat
import java.util.Date
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.otp.Question
import mn.slide.khaanbank.model.otp.QuestionDictionary
import mn.slide.khaanbank.model.otp.request.AutherizationQeustion
import mn.slide.khaanbank.model.otp.request.CusSecAq
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.HomeActivity_
import mn.slide.khaanbank.ui.form.QuestionItem
import mn.slide.khaanbank.ui.picker.SecurityQuestionsFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.widget.DropdownCardView_
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

open class SecurityQuestionActivity : BaseActivity() {

    @JvmField
    var pending: Boolean? = false
    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<*>>

    companion object {

        // Opens QuestionListActivity_ for a result with request code 27, passing the flag under
        // the "valueLayout" extra.
        fun start(activity: Activity, pending: Boolean) {
            val intent: Intent = Intent(activity, QuestionListActivity_::class.java)
            intent.putExtra("valueLayout", pending)
            activity.startActivityForResult(intent, 27)
        }
    }

    /**
     * Sends an updated answer while the loading overlay is shown. Success counts only when the
     * response message is null or empty: the refresh spinner is stopped, the list is reloaded and
     * the successQuestion dialog is shown. A non-empty message is shown as a toast, and the list
     * is not reloaded.
     */
    fun submitAuthorization(cus: AutherizationQeustion) {
        showLoadingOverlay()
        println("running .... $cus")

        val updateSubscription = khanClient2
                .updateAuthAnswer(cus)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Question>(this) {
                    override fun onSuccess2(model: Question) {
                        hideLoadingOverlay()
                        val message = model.message
                        if (message.isNullOrEmpty()) {
                            hideLoadingOverlay()
                            findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(false)
                            loadQuestions()
                            showInfoDialog(getString(R.string.successQuestion))
                        } else
                            showToast(message)
                    }

                    override fun onError(t: Throwable) {
                        hideLoadingOverlay()
                        // Only HTTP failures are surfaced. The error body is parsed as JSON and
                        // only its "message" field is shown; a body that is not JSON gives the
                        // server error for a 5xx and goes to the base handler otherwise. Other
                        // failures end silently after the overlay is hidden.
                        if (t is HttpException) {
                            val errorBody = t.response()?.errorBody()
                            val msg = errorBody!!.string()
                            val `object` = try {
                                JSONObject(msg)
                            } catch (e: JSONException) {
                                if (t.code() >= 500) showServerError() else super.onError(t)
                                return
                            }
                            if (`object`.has("message")) {
                                showToast(`object`.get("message").toString())
                            }
                        }
                    }
                })

        subscriptions.add(updateSubscription)
    }

    /**
     * Sends a new answer built in the add dialog. Unlike submitAuthorization, it shows no loading
     * overlay and does not check the response message, so any successful response reloads the list
     * and shows the successInsert dialog. Its error handling matches submitAuthorization's.
     */
    protected fun insertQuestion(otp: AutherizationQeustion) {
        val insertSubscription = khanClient2
                .addAuthAnswer(otp)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Question>(this) {
                    override fun onSuccess2(model: Question) {
                        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(false)
                        loadQuestions()
                        showInfoDialog(getString(R.string.successInsert))
                    }
                    override fun onError(t: Throwable) {

                        if (t is HttpException) {
                            // The error body is read with !!, so a response that has no body
                            // throws here instead of showing a message.
                            val errorBody = t.response()?.errorBody()
                            val msg = errorBody!!.string()
                            val `object` = try {
                                JSONObject(msg)
                            } catch (e: JSONException) {
                                if (t.code() >= 500) showServerError() else super.onError(t)
                                return
                            }
                            if (`object`.has("message")) {
                               showToast(`object`.get("message").toString())
                            }
                        }
                    }
                })

        subscriptions.add(insertSubscription)
    }

    /**
     * Sends the toolbar up action through onBackPressed, so it also sets the result and returns to
     * HomeActivity_.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun initViews() {
        setupToolbarWithBack(getString(R.string.question1))
        // When nobody is logged in, the activity finishes without building the list. The toolbar
        // lines after this branch still run in that case.
        if (KhanBankApplication.getInstance().isLoggedIn) {
            // mAdapter is lateinit and loadQuestions writes into it, so it must be assigned
            // here before the first reload. The refresh gesture reloads through the same call.
            mAdapter = FlexibleAdapter(null, this, true)
            mAdapter.addListener(this).setAutoCollapseOnExpand(true)
            findViewById<RecyclerView>(R.id.questionRecyclerView).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.questionRecyclerView).adapter = mAdapter
            findViewById<RecyclerView>(R.id.questionRecyclerView).itemAnimator = DefaultItemAnimator()
            findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(R.color.buttonColor, R.color.colorBrown)
            findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {

                override fun onRefresh() {
                    loadQuestions()
                }
            })
            loadQuestions()
        } else finish()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * setResult comes before the finish calls so that the caller receives RESULT_OK. HomeActivity_
     * is then started explicitly, so leaving this screen always opens the home screen rather than
     * only returning to the previous one. finishActivity(31) also closes any activity this one
     * started with request code 31.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
        startActivity(Intent(this, HomeActivity_::class.java))
        finish()
        finishActivity(31)
        println(" -------- finish ----------")
    }

    /**
     * The logout item is always hidden here. The add item is only ever made visible, never hidden,
     * so its starting state comes from the menu resource. The answered-question count is requested
     * with the login id stored under the "usernameNew" preference.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_logout, menu)

        val addItem: MenuItem = menu!!.findItem(R.id.action_addPlus)
        val menuItem : MenuItem = menu.findItem(R.id.action_logout)
        menuItem.setVisible(false)
        if (KhanBankApplication.getInstance().isLoggedIn){
            val qeustion = KhanBankApplication.getInstance().buildAuthorizationQuestion()
            qeustion.loginid = AppHelper.getStringPreference(this, "usernameNew")
            val countSubscription = khanClient2
                    .answerNumberQuestion(qeustion)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<Question>(this) {
                        override fun onSuccess2(model: Question) {
                            // For example, 2 answered questions make the add item visible, while 3
                            // or more leave it unchanged, which limits how many answers can be
                            // added from this screen.
                            if (model.retdata!!.size < 3){
                                addItem.setVisible(true)
                            }
                        }
                        override fun onError(t: Throwable) {
                            // Any failure of the count request, HTTP or not, is shown as a toast
                            // with the exception message.
                            showToast("error Message: " + t.message)
                        }
                    })
            subscriptions.add(countSubscription)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the add action opens the dialog, but loadQuestions below runs for every selected
        // item, including this one.
        if (item.itemId == R.id.action_addPlus){

            val context: Context = this
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_question_update, null)

            val questionNameTv: EditText = dialogView.findViewById(R.id.questionNameId)
            val saveButton: Button = dialogView.findViewById(R.id.saveBtn)
            val declineBtn: Button = dialogView.findViewById(R.id.declineBtn)
            val titleTv: TextView = dialogView.findViewById(R.id.titleTv)
            val questionConfirmView: DropdownCardView_ = dialogView.findViewById(R.id.questionConfirmView)
            questionConfirmView.valueTv.text = getString(R.string.questionConfirmChoose)
            // 0 is View.VISIBLE, so the question picker field is always shown in this dialog.
            questionConfirmView.setVisibility(0)
            // Limits the answer to 255 characters as it is typed.
            questionNameTv.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(255))
            // The date is taken once, when the dialog opens, in yyyy.MM.dd form. Both ACCESSDATE
            // and MODIFIEDDATE get this same value, even if the answer is saved later.
            val date = SimpleDateFormat("yyyy.MM.dd").format(Date())
            val question = KhanBankApplication.getInstance().buildAuthorizationQuestion()
            // The question request and its CusSecAq are shared by the picker and save listeners
            // below. SECQUESID starts unset and is filled only by a picker selection.
            val aq = CusSecAq()

            // The title text depends on isCustomLanguage. Html.fromHtml renders the font tag, so
            // the word "question" appears in colour.
            titleTv.text = Html.fromHtml(if (KhanBankApplication.getInstance().isCustomLanguage) {
                "\u0422\u0430 \u0448\u0438\u043d\u044d  <font color='#40b057'> \u043d\u0443\u0443\u0446 \u0445\u0430\u0440\u0438\u0443\u043b\u0442 </font> <br/> \u043e\u0440\u0443\u0443\u043b\u043d\u0430 \u0443\u0443"
            } else {
                "Please input new <font color='#40b057'> question  </font>"
            })

            // The dialog cannot be cancelled by touching outside it or pressing back, so it closes
            // only through the decline button or a valid save.
            val dialog = MaterialDialog.Builder(context)
                    .customView(dialogView, false)
                    .cancelable(false)
                    .build()

            questionConfirmView.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {
                    val picker = SecurityQuestionsFragment.newBuilder().build()
                    picker.setListener(object : SelectionCallback<QuestionDictionary> {
                        override fun onSelected(value: QuestionDictionary) {
                            // A selection whose key is 0 is ignored, so the field text and
                            // SECQUESID keep their earlier values. Otherwise, ques1 or ques2 is
                            // shown depending on isCustomLanguage.
                            if (value.key != 0) {
                                if (KhanBankApplication.getInstance().isCustomLanguage) {
                                    questionConfirmView.getValueTv().setText(value.ques1)
                                } else {
                                    questionConfirmView.getValueTv().setText(value.ques2)
                                }
                                questionConfirmView.setTag(value)
                                aq.SECQUESID = value.secquesid
                            }
                        }
                    })
                    picker.show(supportFragmentManager, "bank")
                }
            })

            saveButton.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {
                    // The length check uses the untrimmed text, but the emptiness check uses the
                    // trimmed text. For example, "  ab  " has length 6 and a non-empty trimmed
                    // value, so it passes and is saved with its spaces. "abcd" is rejected because
                    // it has only 4 characters.
                    if (aq.SECQUESID == 0) {
                        showToast(getString(R.string.security_question))
                    } else if (questionNameTv.text.toString().trim().isEmpty() || questionNameTv.text.toString().length < 5) {
                        showToast(getString(R.string.questionError))
                    } else {
                        aq.SECURYANSWER = questionNameTv.text.toString()
                        aq.ACCESSDATE = date
                        aq.MODIFIEDDATE = date
                        question.custSecAQ = aq
                        insertQuestion(question)
                        dialog.dismiss()
                    }
                }

            })
            // The decline button only closes the dialog; nothing is sent.
            declineBtn.setOnClickListener(SecurityQuestionActivity.DismissListener(dialog))

            dialog.show()

        }
        loadQuestions()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Closes the dialog given at construction when the attached view is clicked.
     */
    class DismissListener(private val dialog: MaterialDialog) : android.view.View.OnClickListener {
        override fun onClick(view: android.view.View?) {
            dialog.dismiss()
        }
    }

    /**
     * Each call builds a fresh item list from the server response. The adapter's data is replaced
     * only when retdata is non-empty, so an empty result leaves the items already on screen.
     * mAdapter must already be assigned by initViews.
     */
    private fun loadQuestions() {
        val items = mutableListOf<AbstractFlexibleItem<*>>()
        val subscription = khanClient2
                .answerAuthQuestions(KhanBankApplication.getInstance().buildAuthorizationQuestion())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Question>(this) {
                    override fun onSuccess2(model: Question) {
                        if (model.retdata!!.size > 0) {
                                for (dictionary in model.retdata!!) {
                                    dictionary.let {
                                        // Each item gets this activity, so the list rows can call
                                        // back into it.
                                        items.add(QuestionItem(it, this@SecurityQuestionActivity))
                                    }
                                }
                                // The true argument animates the change from the old items to the
                                // new ones.
                                mAdapter.updateDataSet(items, true)
                            }

                    }

                    override fun onError(t: Throwable) {
                       if (t is HttpException) {
                            // A 400 response shows the server message, if its body is JSON, and opens
                            // SecurityQuestionChangeActivity. Other HTTP codes go to handleError.
                            // Non-HTTP errors are not reported here.
                            if (t.code() == 400) {
                                val errorBody = t.response()?.errorBody()
                                val msg = errorBody!!.string()
                                val `object` = try { JSONObject(msg) } catch (e: JSONException) { JSONObject() }
                                if (`object`.has("message")) {
                                    showToast(`object`.get("message").toString())
                                }
                                SecurityQuestionChangeActivity.start(this@SecurityQuestionActivity)
                           } else {
                                handleError(t)
                           }

                       }
                    }
                })

        subscriptions.add(subscription)
        // Runs as soon as the request is subscribed, before any response arrives, because the call
        // is asynchronous. The spinner therefore stops right away rather than when loading ends.
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(false)
    }
}
