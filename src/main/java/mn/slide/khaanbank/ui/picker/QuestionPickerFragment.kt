/*
 * Shows a picker of security questions fetched from the server; tapping one passes its
 * QuestionDictionary to the listener and closes the picker. loadItems sends one of two question
 * requests depending on usernameChanged. Both run on an IO thread and deliver on the main thread,
 * wrap each returned entry in a QuestionItem, replace the adapter's data, and register the
 * subscription in subscriptions. The two branches differ in which login id they send and in how
 * they treat empty results and HTTP errors.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View

import java.util.ArrayList

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.otp.Question
import mn.slide.khaanbank.model.otp.QuestionDictionary
import mn.slide.khaanbank.service.BaseObserver

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

open class QuestionPickerFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {

    /**
     * This must be set before any row is tapped, because onItemClick calls it with !!.
     */
    private var listener: SelectionCallback<QuestionDictionary>? = null
    private var usernameChanged = false

    fun setListener(listener: SelectionCallback<QuestionDictionary>?) {
        this.listener = listener
    }

    /**
     * The tapped adapter item is cast to QuestionItem, its question goes to the listener, and the
     * picker is dismissed; returning true marks the click as handled.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        listener!!.onSelected((adapter.getItem(position) as QuestionItem).getQuestion())
        dismiss()
        return true
    }

    override fun setupTitle() {
        // This only writes to standard output and sets no title.
        System.out.println("header running")
    }

    override fun loadItems() {
        // The true branch overrides the login id on the request; the false branch sends the
        // request exactly as it is built.
        if (usernameChanged){
            // Questions are requested for the login id stored under "usernameNew"
            var qeustion = KhanBankApplication.auth.buildAuthorizationQuestion()
            // If the fragment has no context, loginid becomes null.
            qeustion.loginid = context?.let { AppHelper.getStringPreference(it, "usernameNew") }

            val subscription = apiService.requestAuthQuestions(qeustion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Question>(this) {
                    override fun onSuccess2(model: Question) {
                        // An empty question list shows the server's message and leaves the current
                        // list unchanged; a null retdata throws.
                        if(model.retdata!!.isNotEmpty()){
                            val items = ArrayList<AbstractFlexibleItem<*>>()
                            for (questionDic in model.retdata!!) {
                                val item = QuestionItem(questionDic)
                                items.add(item)
                            }
                            adapter.updateDataSet(items, true)
                        }else{
                            showMessage(model.message!!)
                        }
                    }

                    // Only HTTP 400 bodies are read here. Only the "message" field of a JSON body
                    // is shown; other HTTP errors show nothing, and failures
                    // that are not HTTP errors go to the base handler.
                    override fun onError(t: Throwable) {
                        if(t is HttpException){

                            val code = t.code()

                            if(code == 400){
                                val errorBody = t.response()!!.errorBody()
                                val errorString = errorBody!!.string()
                                // A body that is not JSON becomes an empty object, so nothing is
                                // shown for it.
                                val json = try { JSONObject(errorString) } catch (e: JSONException) { JSONObject() }
                                if (json.has("message")) {
                                    showMessage(json.get("message").toString())
                                }
                            }
                        } else {
                            super.onError(t)
                        }
                    }
                })
            // The subscription is kept in the fragment's subscriptions collection alongside any
            // others.
            subscriptions.add(subscription)

        }else{
            val subscription = apiService.requestAuthQuestions(KhanBankApplication.auth.buildAuthorizationQuestion())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Question>(this) {
                    // Unlike the true branch, an empty retdata here simply empties the list and
                    // shows no message.
                    override fun onSuccess2(model: Question) {
                        val items = ArrayList<AbstractFlexibleItem<*>>()
                        for (questionDic in model.retdata!!) {
                            val item = QuestionItem(questionDic)
                            items.add(item)
                        }
                        adapter.updateDataSet(items, true)
                    }

                    // Every HTTP error status is parsed here, not only 400. The error body can be
                    // read only once; a body that is not JSON gives the server error for a 5xx and
                    // goes to the base handler otherwise, as do other failures.
                    override fun onError(t: Throwable) {
                        if (t is HttpException) {
                            val errorBody = t.response()!!.errorBody()
                            val errorString = errorBody!!.string()
                            val json = try {
                                JSONObject(errorString)
                            } catch (e: JSONException) {
                                // For example, a 503 with an HTML body shows the server error, and
                                // a 404 with an HTML body goes to the base handler; the return
                                // keeps the code below from running in either case.
                                if (t.code() >= 500) showServerError() else super.onError(t)
                                return
                            }
                            // A JSON body without "message", such as {"code":1}, shows nothing.
                            if (json.has("message")) {
                                showMessage(json.get("message").toString())
                            }
                        } else {
                            super.onError(t)
                        }
                    }
                })
            subscriptions.add(subscription)
        }

    }
}
