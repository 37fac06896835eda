/*
 * Lists one saved security question with its answer masked, and lets the user replace it through a
 * dialog. bindViewHolder fills the row and wires the edit button. Each click builds a fresh
 * dialog, a CusSecAq record and an authorization object. The question picker writes into that
 * record, and the save button completes it and hands the authorization to the owning
 * SecurityQuestionActivity through submitAuthorization.
 */
package mn.slide.khaanbank.ui.form

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.otp.QuestionDictionary
import mn.slide.khaanbank.model.otp.request.CusSecAq
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.ui.picker.SecurityQuestionsFragment
import mn.slide.khaanbank.ui.user.SecurityQuestionActivity
import mn.slide.khaanbank.widget.DropdownCardView_

open class QuestionItem(val question: QuestionDictionary, val activity: SecurityQuestionActivity) : AbstractFlexibleItem<QuestionItem.QuestionViewHolder>() {
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: QuestionViewHolder, position: Int, payloads: MutableList<Any>?) {
        holder.typeNameView.text = question.securyquestion
        // securyanswer must be non-null here. The row shows one star per character, so an answer
        // of "abc" appears as "***" and only its length shows.
        val answer = question.securyanswer!!
        val stars = StringBuilder()
        for (c in answer) {
            stars.append("*")
        }

        holder.answerView.text = stars.toString()
        // The delete button is hidden on every bind, so this row only offers editing.
        holder.deleteButton.visibility = View.GONE
        holder.editButton.setOnClickListener {
            val context: Context = holder.itemView.context
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_question_update, null)
            // In the save handler, questionName's text becomes SECURYANSWER, and the answer
            // field's text becomes SECURYQUESTION when that field is visible.
            val questionName: EditText = dialogView.findViewById(R.id.questionNameId) as EditText
            val answer: EditText = dialogView.findViewById(R.id.answerQuestion) as EditText
            val saveButton: Button = dialogView.findViewById(R.id.saveBtn)
            val declineButton: Button = dialogView.findViewById(R.id.declineBtn)
            val titleView: TextView = dialogView.findViewById(R.id.titleTv)
            val confirmView: DropdownCardView_ = dialogView.findViewById(R.id.questionConfirmView)
            confirmView.visibility = View.VISIBLE
            confirmView.valueTv.text = question.securyquestion
            // The text that is saved as the new answer is capped at 255 characters.
            questionName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(255))
            // The date is captured once, when the dialog opens, in the pattern yyyy.MM.dd. On save
            // it is written as both the access date and the modified date.
            val sdf = SimpleDateFormat("yyyy.MM.dd")
            val currentDate = sdf.format(Date())
            val authorization = KhanBankApplication.instance.buildAuthorizationQuestion()
            val custSecAq = CusSecAq()
            // This starts as the current question's id, so saving without using the picker keeps
            // the same question id.
            var selectedQuesId = question.secquesid

            // The heading depends on isCustomLanguage, the same flag that picks ques1 or ques2 in
            // the picker below.
            titleView.text = Html.fromHtml((if (KhanBankApplication.instance.isCustomLanguage) {
                "Та шинэ  <font color='#40b057'> нууц хариулт </font> <br/> оруулна уу"
            } else {
                "Please input new <font color='#40b057'> question  </font>"
            }))

            // The dialog can't be cancelled, so only the save and decline buttons close it.
            val dialog = MaterialDialog.Builder(context)
                    .customView(dialogView, false)
                    .cancelable(false)
                    .build()
            confirmView.setOnClickListener {
                val picker = SecurityQuestionsFragment.newBuilder().build()
                picker.setListener(object : SelectionCallback<QuestionDictionary> {
                    override fun onSelected(value: QuestionDictionary) {
                        // When isCustomLanguage is set, ques1 is used for both the stored question
                        // text and the shown label; otherwise ques2 is used.
                        if (KhanBankApplication.instance.isCustomLanguage) {
                            custSecAq.SECURYQUESTION = value.ques1
                            confirmView.valueTv.text = value.ques1
                        } else {
                            custSecAq.SECURYQUESTION = value.ques2
                            confirmView.valueTv.text = value.ques2
                        }

                        // A key of 0 shows the answer field and sets the chosen id to 0. A null key
                        // compares unequal, so it takes the else branch.
                        if (value.key?.toInt() == 0) {
                            answer.visibility = View.VISIBLE
                            answer.hint = context.getString(R.string.questionYour)
                            questionName.hint = context.getString(R.string.questionError)
                            // The chosen id is kept in the dialog until save is pressed.
                            selectedQuesId = 0
                        } else {
                            // For a predefined question, its id is kept and the picked item is
                            // stored as the view's tag.
                            selectedQuesId = value.secquesid
                            confirmView.tag = value
                        }

                    }
                })

                picker.show(activity.supportFragmentManager, "bank")

            }
            saveButton.setOnClickListener {
                val value = questionName.text.toString().trim()
                // Both checks apply. The trimmed text must be non-empty and the raw text at least
                // 5 characters long, so "abcd" is rejected while "  abc" passes. When a check
                // fails nothing happens and the dialog stays open.
                if (value.isNotEmpty() && questionName.text.toString().length >= 5){
                    custSecAq.SECQUESID = selectedQuesId
                    custSecAq.SECQAID = question.secqaid
                    // A visible custom field means an entry with key 0 was picked. Its text then
                    // replaces the question text set by the picker.
                    if (answer.visibility == View.VISIBLE) {
                        custSecAq.SECURYQUESTION = answer.text.toString()
                    }
                    custSecAq.SECURYANSWER = questionName.text.toString()
                    custSecAq.CUSTID = question.custid
                    custSecAq.ACCESSDATE = currentDate
                    custSecAq.MODIFIEDDATE = currentDate
                    authorization.custSecAQ = custSecAq
                    // The request goes to the activity before the dialog closes. The row itself is
                    // not changed here.
                    activity.submitAuthorization(authorization)
                    dialog.dismiss()
                }
            }
            declineButton.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()

        }

    }

    override fun getLayoutRes() = R.layout.item_login_name
    override fun equals(other: Any?): Boolean {
        // Items are equal when their QuestionDictionary objects are equal.
        return if (other is QuestionItem) {
            question == other.question
        } else false
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): QuestionViewHolder {
        return QuestionViewHolder(view, adapter)
    }

    inner class QuestionViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>) : FlexibleViewHolder(view, adapter) {
        val typeNameView: TextView = itemView.findViewById(R.id.typeNameTv)
        val editButton: ImageView = itemView.findViewById(R.id.editBtn)
        val deleteButton: ImageView = itemView.findViewById(R.id.deleteBtn)
        private val divider: View = itemView.findViewById(R.id.divider)
        val answerView: TextView = itemView.findViewById(R.id.questionAnswerId)
    }
}
