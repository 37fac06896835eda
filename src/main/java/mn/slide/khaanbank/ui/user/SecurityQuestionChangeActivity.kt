/*
 * Lets the user choose three security questions, answer each one, and save them with one request
 * per question. Picker dialogs pass the chosen entry to selectQuestion, which fills firstQuestion,
 * secondQuestion or thirdQuestion and the matching card. A key of 0 opens a dialog where the user
 * writes their own question instead. saveQuestions checks the IDs and answers, copies the trimmed
 * answers into the three objects and sends each one through sendQuestion. The QuestionSubscriber
 * callbacks share savedCount and open SecurityQuestionActivity after the third success, while any
 * error re-enables the save button.
 */
package mn.slide.khaanbank.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_security_question_change.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.otp.Question
import mn.slide.khaanbank.model.otp.QuestionDictionary
import mn.slide.khaanbank.model.otp.request.AutherizationQeustion
import mn.slide.khaanbank.model.otp.request.CusSecAq
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.BaseView
import mn.slide.khaanbank.ui.HomeActivity_
import mn.slide.khaanbank.ui.picker.SecurityQuestionsFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.widget.SummaryCardView
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.text.SimpleDateFormat
import java.util.Date

open class SecurityQuestionChangeActivity : BaseActivity() {
    companion object {
        fun start(activity: Activity) {
            // Starts ChangeSecurityQuestionActivity_ with request code 31, the code that
            // onBackPressed later passes to finishActivity, and then closes the calling activity.
            activity.startActivityForResult(Intent(activity, ChangeSecurityQuestionActivity_::class.java), 31)
            activity.finish()
        }
    }

    /**
     * Rebuilt on every save in the order second, first, third, which is also the order in which
     * the requests are sent.
     */
    private var securityAnswers: ArrayList<CusSecAq>? = ArrayList()
    val firstQuestion = CusSecAq()
    val secondQuestion = CusSecAq()
    val thirdQuestion = CusSecAq()
    private var step = 0
    /**
     * Counts successful responses in the current save; it is reset before sending and compared
     * with 3 in QuestionSubscriber.
     */
    private var savedCount = 0
    /**
     * Read live from the answer fields and trimmed, so saveQuestions sees whatever is on screen
     * when it runs.
     */
    val answer1: String
        get() = newTryQuesId1.text.toString().trim()
    val answer2: String
        get() = newTryQuesId2.text.toString().trim()
    val answer3: String
        get() = newTryQuesId3.text.toString().trim()

    fun setStep(step: Int) {
        this.step = step
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security_question_change)
    }

    fun setupViews() {
        setupToolbarWithBack(getString(R.string.changeSecurityQuestion))
        // All three cards start with the same prompt text until selectQuestion replaces it with
        // the chosen question.
        questionView1.valueTv.setText(getString(R.string.chooseSecurityQuestion))
        questionView2.valueTv.setText(getString(R.string.chooseSecurityQuestion))
        questionView3.valueTv.setText(getString(R.string.chooseSecurityQuestion))

        setSupportActionBar(toolbar)
        toolbar
                .setNavigationOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        onBackPressed()

                    }
                })
    }

    /**
     * Each call builds a new picker and routes its selection to the first question object, card
     * and answer field; pickQuestion2 and pickQuestion3 differ only in which trio they pass.
     */
    fun pickQuestion1() {
        val picker = SecurityQuestionsFragment.newBuilder()
                .build()
        picker.setListener(object : SelectionCallback<QuestionDictionary> {
            override fun onSelected(value: QuestionDictionary) {
                selectQuestion(firstQuestion, questionView1,
                        value, newTryQuesId1)
            }
        })
        picker.show(supportFragmentManager, "bank")
    }

    fun pickQuestion2() {
        val picker = SecurityQuestionsFragment.newBuilder()
                .build()
        picker.setListener(object : SelectionCallback<QuestionDictionary> {
            override fun onSelected(value: QuestionDictionary) {
                selectQuestion(secondQuestion, questionView2,
                        value, newTryQuesId2)
            }
        })
        picker.show(supportFragmentManager, "bank")
    }

    fun pickQuestion3() {
        val picker = SecurityQuestionsFragment.newBuilder()
                .build()
        picker.setListener(object : SelectionCallback<QuestionDictionary> {
            override fun onSelected(value: QuestionDictionary) {
                selectQuestion(thirdQuestion, questionView3,
                        value, newTryQuesId3)
            }
        })
        picker.show(supportFragmentManager, "bank")
    }

    fun saveQuestions() {
        // The button is disabled and the overlay shown up front, so every early return below has
        // to undo both.
        saveBtn.isEnabled = false
        showLoadingOverlay()
        // A SECQUESID of 0 blocks the save; the custom-question path sets it from
        // dictionary.secquesid, so that value must also be non-zero for the save to go ahead.
        if (firstQuestion.SECQUESID == 0 || secondQuestion.SECQUESID == 0 || thirdQuestion.SECQUESID == 0) {
            showToast(getString(R.string.question_other))
            saveBtn.isEnabled = true
            hideLoadingOverlay()
            return
        }

        // These calls only show toasts or re-enable the button and do not stop the save; the
        // counting loop below is what stops it.
        validateAnswer(answer1)
        validateAnswer(answer2)
        validateAnswer(answer3)

        // Answers come from the on-screen fields, so an answer typed in the custom-question dialog
        // counts only because selectQuestion copied it into the field.
        secondQuestion.SECURYANSWER = answer2
        firstQuestion.SECURYANSWER = answer1
        thirdQuestion.SECURYANSWER = answer3

        securityAnswers!!.clear()
        securityAnswers!!.add(secondQuestion)
        securityAnswers!!.add(firstQuestion)
        securityAnswers!!.add(thirdQuestion)

        var total = 0
        for (question in securityAnswers!!){
            // An answer counts when it is non-blank and at least 5 characters long; for example,
            // answers of 5, 3 and 7 characters give a total of 2, so the save returns with the
            // button enabled.
            if (question.SECURYANSWER!!.trim().toString().isEmpty() || question.SECURYANSWER!!.length<5) {
                continue
            }
            total++
        }

        if(total!=3){
            saveBtn.isEnabled = true
            hideLoadingOverlay()
            return
        }

        var count = 0
        savedCount = 0
        // Each question gets its own authorization object and request. Over three entries count
        // always reaches 3; the next screen opens once all three requests have succeeded.
        for (question in securityAnswers!!) {
            val auth = KhanBankApplication.auth.buildAuthorizationQuestion()
            auth.custSecAQ = question
            sendQuestion(auth, true)
            count += 1
        }

        showLoadingOverlay()

        if (count == 3) {
            return
        }

        hideLoadingOverlay()
    }

    /**
     * A key of 0 means a user-written question: a non-cancelable dialog collects the question text
     * and answer, and fills the CusSecAq only when both are non-empty. Any other key stores the
     * key as SECQUESID, keeps the dictionary entry as the card's tag and shows ques1 or ques2
     * depending on isCustomLanguage. In that case the answer field is left for the user to type.
     */
    private fun selectQuestion(question: CusSecAq, cardView: SummaryCardView, dictionary: QuestionDictionary, answerView: TextView) {
        if (dictionary.key != null && dictionary.key == 0) {

            val customView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_question_update, null)

            val text_input_new_username = customView.findViewById(R.id.questionNameId) as EditText

            val saveBtn = customView.findViewById(R.id.saveBtn) as Button
            val declineBtn = customView.findViewById(R.id.declineBtn) as Button
            val titleTv = customView.findViewById(R.id.titleTv) as TextView
            val answerEdit = customView.findViewById(R.id.answerQuestion) as EditText
            saveBtn.setText(R.string.add)
            answerEdit.visibility = View.VISIBLE
            answerEdit.hint = getString(R.string.questionYour)
            text_input_new_username.hint = getString(R.string.yourAnswer)
            // The field that is read as the answer is capped at 255 characters; the question text
            // field has no filter here.
            text_input_new_username.filters = arrayOf(InputFilter.LengthFilter(255))

            // The date string uses a year.month.day pattern and is captured when the dialog opens,
            // not when Add is pressed; the same value is used for both ACCESSDATE and CREATEDDATE.
            val format = SimpleDateFormat("yyyy.MM.dd")
            val date = Date()
            val now = format.format(date)

            val body = KhanBankApplication.auth.buildAuthorizationQuestion()
            val custSecAQ = CusSecAq()
            titleTv.text = Html.fromHtml(if (KhanBankApplication.auth.isCustomLanguage()) {
                "Та шинэ  <font color='#40b057'> нууц хариулт </font> <br/> оруулна уу"
            } else {
                "Please input new <font color='#40b057'> question  </font>"
            })
            val modal = MaterialDialog.Builder(this).customView(customView, false).cancelable(false).build()

            saveBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (text_input_new_username.text.toString().isNotEmpty() && !answerEdit.text.isNullOrEmpty()) {
                        // Here text_input_new_username holds the answer and answerEdit holds the
                        // question text; the card shows the question and the answer field receives
                        // the answer.
                        question.SECURYANSWER = text_input_new_username.text.toString()
                        question.SECURYQUESTION = answerEdit.text.toString()
                        question.SECQUESID = dictionary.secquesid
                        question.ACCESSDATE = now
                        question.CREATEDDATE = now
                        cardView.valueTv.text = answerEdit.text.toString()
                        answerView.text = text_input_new_username.text.toString()
                        modal.dismiss()

                    } else {
                        showToast(getString(R.string.newQuestionAnswer))
                    }

                }
            })

            declineBtn.setOnClickListener(DismissClickListener(modal))
            modal.show()


        } else {
            question.SECQUESID = dictionary.key
            cardView.tag = dictionary
            if (KhanBankApplication.auth.isCustomLanguage()) {
                cardView.valueTv.text = dictionary.ques1
            } else {
                cardView.valueTv.text = dictionary.ques2

            }
        }

    }


    /**
     * Listener that only closes the given dialog; the decline button uses it.
     */
    class DismissClickListener(private val modal: MaterialDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            modal.dismiss()
        }
    }

    private fun sendQuestion(qeustion: AutherizationQeustion, flag: Boolean) {

        // A local class so its callbacks can reach this activity's fields; each instance handles
        // the result of one request.
        class QuestionSubscriber(view: BaseView) : BaseObserver<Question>(view) {
            override fun onSuccess2(model: Question) {
                setStep(1)
                // Results arrive on the main thread through observeOn, so the three increments
                // happen on one thread; the third success opens SecurityQuestionActivity with
                // true.
                savedCount += 1
                if (savedCount == 3) {
                    SecurityQuestionActivity.start(this@SecurityQuestionChangeActivity, true)
                }
            }

            /**
             * An HTTP 400 shows the "message" field of a JSON error body. Other HTTP codes go
             * to handleError, and non-HTTP errors also go to handleError.
             */
            override fun onError(t: Throwable) {
                // A failed request re-enables saving, but the other requests still run, and
                // savedCount keeps earlier successes until the next save resets it.
                saveBtn.isEnabled = true
                hideLoadingOverlay()
                if (t is HttpException) {
                    val body = t as HttpException
                    if (body.code() == 400) {
                        val errorJson = body.response()!!.errorBody()!!.string()
                        // A body that is not valid JSON becomes an empty object, so no toast is
                        // shown for it.
                        val jsonObject = try { JSONObject(errorJson) } catch (e: JSONException) { JSONObject() }
                        if (jsonObject.has("message")) {
                            showToast(jsonObject.get("message").toString())
                        }
                    } else {
                        handleError(t)
                    }
                } else {
                    handleError(t)
                }
            }
        }

        // The request runs on the io scheduler and its result is handled on the main thread; the
        // disposable is added to subscriptions.
        val disposable = khanClient2.addAuthAnswer(qeustion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(QuestionSubscriber(this))
        System.out.println("hoho" + step)
        subscriptions.add(disposable)

    }

    /**
     * Sets RESULT_OK for the caller, opens HomeActivity_, finishes this screen, and also finishes
     * any activity this one started with request code 31.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
        startActivity(Intent(this, HomeActivity_::class.java))
        finish()
        finishActivity(31)
        System.out.println(" -------- finish ----------")
    }

    /**
     * An empty value shows questionOneRequired, and a value under 5 characters such as "abcd"
     * shows questionError. A valid value re-enables the save button and hides the overlay.
     */
    fun validateAnswer(value: String) {
        if (value.isEmpty()) {
            showToast(getString(R.string.questionOneRequired))
            return
        }
        if (value.length < 5) {
            showToast(getString(R.string.questionError))
            return
        }
        saveBtn.isEnabled = true
        hideLoadingOverlay()
    }

    /**
     * Toolbar up navigation follows the same path as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
