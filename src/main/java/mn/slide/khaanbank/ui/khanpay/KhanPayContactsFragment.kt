/*
 * Shows a contact picker for KhanPay transfers. It lists the device's phone contacts, adds
 * contacts returned by the server after them, and filters the rows by the text typed in
 * phonenumberSearch. initViews decides from khanPay.phoneFlag() whether to ask for READ_CONTACTS
 * and load contacts, or to show a prompt to link a phone number. Linking is done in the activity
 * opened by openPhoneNumberActivity; when it returns RESULT_OK, checkKhanPayStatus fetches the
 * status again and either loads contacts or shows loginView. A tapped row or typed number is
 * posted as a KhanPayContact on the default EventBus.
 */
package mn.slide.khaanbank.ui.khanpay

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import kotlinx.android.synthetic.main.fragment_phone_list.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.khanpay.ContactJsonResponse
import mn.slide.khaanbank.model.khanpay.KhanPay
import mn.slide.khaanbank.model.khanpay.KhanPayContact
import mn.slide.khaanbank.model.khanpay.KhanPayResponse
import mn.slide.khaanbank.model.qpay.MainRequest
import mn.slide.khaanbank.model.qpay.QPayRequest
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseFragment
import org.greenrobot.eventbus.EventBus

open class KhanPayContactsFragment: BaseFragment(), FlexibleAdapter.OnItemClickListener {

    /**
     * Must be assigned before initViews or openPhoneNumberActivity runs, or the lateinit access
     * throws.
     */
    lateinit var khanPay: KhanPay
    /**
     * Created in initViews; the loaders and onItemClick use it, so none of them may run before
     * initViews.
     */
    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<*>>

    /**
     * Sends a status request of type "30". On result_code "0" it either starts the permission and
     * contact-loading path or hides the list and shows loginView. On any other code it shows
     * result_msg, if there is one.
     */
    private fun checkKhanPayStatus() {
        showLoader()

        val request = MainRequest()
        request.type = "30"
        request.json_data = QPayRequest()

        // Work runs on the io scheduler and the callback on the main thread, so the view changes
        // inside run on the UI thread.
        val disposable = khanClient.getKhanPayStatus(request).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<KhanPayResponse>(this) {
            override fun onSuccess2(model: KhanPayResponse) {
                hideLoader()

                if (model.result_code == "0") {
                    // A success response with null json_data throws here.
                    if(model.json_data!!.phoneFlag()) {
                        ensureContactsPermission()
                    } else {
                        recyclerView.visibility = View.GONE
                        floating_search_view.visibility = View.GONE
                        loginView.visibility = View.VISIBLE
                    }
                } else if (model.result_msg != null) {
                    showErrorToast(model.result_msg!!)
                }
            }
        })
        disposables.add(disposable)
    }

    /**
     * On API 23 and up, without the permission, it asks for it and returns; loading then continues
     * in onRequestPermissionsResult. Below API 23 the permission is granted at install, so
     * contacts load directly.
     */
    private fun ensureContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check Permissions Now
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // permission is not granted
                // No explanation needed, we can request the permission.
                this.requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), permissionRequestCode)
                return
            }
        }

        // already permission granted
        loadPhoneContacts()
    }

    /**
     * Runs only at the end of loadPhoneContacts, so server contacts always follow the phone
     * contacts. Each one is marked isFromServer.
     */
    private fun loadServerContacts() {
        val request = MainRequest()
        request.type = QPayRequestType.INSTANCE.getKHANPAY_CONTACT()
        request.json_data = QPayRequest()

        val disposable = khanClient.getContactJson(request).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<ContactJsonResponse>(this) {
            override fun onSuccess2(model: ContactJsonResponse) {
                if (model.result_code == "0") {

                    val activeCheckedItems = ArrayList<AbstractFlexibleItem<*>>()

                    // A null json_data, or an empty contacts list, adds nothing; non-null
                    // json_data with null contacts throws.
                    if (model.json_data != null && model.json_data!!.contacts!!.isNotEmpty()) {
                        model.json_data!!.contacts!!.forEach {
                            it.isFromServer = true
                            activeCheckedItems.add(NearbyContactItem(it))
                        }
                    }

                    // Inserting at itemCount appends: with 40 phone rows, server rows take
                    // positions 40 onward.
                    mAdapter.addItems(mAdapter.itemCount, activeCheckedItems)
                } else if (model.result_msg != null) {
                    showErrorToast(model.result_msg!!)
                }
            }
        })
        disposables.add(disposable)
    }

    /**
     * Shows the list and hides loginView. It builds one item per row of the phone-number table, so
     * a contact with two numbers gives two rows. It replaces the adapter data, then requests the
     * server contacts.
     */
    private fun loadPhoneContacts() {
        recyclerView.visibility = View.VISIBLE
        floating_search_view.visibility = View.VISIBLE
        loginView.visibility = View.GONE

        // Rows are sorted by display name ascending; a null cursor makes the loop below throw.
        val phones = activity!!.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")

        val activeCheckedItems = ArrayList<AbstractFlexibleItem<*>>()
        while (phones!!.moveToNext()) {
            val contactId = phones.getInt(phones.getColumnIndex(ContactsContract.Contacts._ID))
            val photoUri = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))
            val displayName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
            val phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            val contact = KhanPayContact()
            contact.isFromServer = false
            contact.id = contactId
            contact.displayName = displayName
            contact.photoUri = photoUri
            contact.phoneNumber = phoneNumber
            activeCheckedItems.add(NearbyContactItem(contact))
        }
        // updateDataSet replaces the whole list instead of appending, so a repeated load does not
        // stack a second copy of the phone rows.
        mAdapter.updateDataSet(activeCheckedItems)

        // The values were already copied into the contact objects, so the cursor can be closed
        // here.
        phones.close()

        loadServerContacts()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone_list, container, false)
    }

    /**
     * Matched in onRequestPermissionsResult to recognise this fragment's contacts request.
     */
    private val permissionRequestCode = 203

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 25 is the request code used by openPhoneNumberActivity. After a successful return the
        // status is fetched again, since linking may have changed phoneFlag.
        if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
            checkKhanPayStatus()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            // An empty result array counts as denial, the same as an explicit refusal.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission has granted
                loadPhoneContacts()
            } else {
                val msg = getString(R.string.permissionDeniedPhoneNumber)
                showErrorToast(msg)
            }
        }
    }

    /**
     * The cast holds because both loaders add only NearbyContactItem rows. Returning true marks
     * the click as handled.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        val item = mAdapter.getItem(position) as NearbyContactItem
        val contact = item.friend
        EventBus.getDefault().post(contact)
        return true
    }

    fun initViews() {

        // Starts with no items; both loaders fill it later.
        mAdapter = FlexibleAdapter<AbstractFlexibleItem<*>>(null, this, true)

        mAdapter.addListener(this)
                .setAutoCollapseOnExpand(true);

        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        // The value 1 is the vertical orientation, giving a divider between rows.
        val mDividerItemDecoration = DividerItemDecoration(context, 1)
        recyclerView.addItemDecoration(mDividerItemDecoration)
        mAdapter.setFastScroller(fast_scroller)

        phonenumberSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Example: "99112233" (8 digits) turns bold in buttonColor; "9911223" resets to
            // normal. Eight characters that are not all digits keep whatever style they had
            // before.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    sendBtn.visibility = View.VISIBLE
                    if (s.length == 8) {
                        if (TextUtils.isDigitsOnly(s)) {
                            phonenumberSearch.typeface = Typeface.DEFAULT_BOLD
                            phonenumberSearch.setTextColor(resources.getColor(R.color.buttonColor))
                        }
                    } else {
                        phonenumberSearch.typeface = Typeface.DEFAULT
                        phonenumberSearch.setTextColor(resources.getColor(R.color.textColor))
                    }
                    // The typed text becomes the filter for the list. Clearing the field removes
                    // the filter, so every row shows again.
                    mAdapter.setFilter(s.toString())
                } else {
                    sendBtn.visibility = View.GONE
                    phonenumberSearch.typeface = Typeface.DEFAULT
                    phonenumberSearch.setTextColor(resources.getColor(R.color.textColor))
                    mAdapter.setFilter(null)
                }

                // Filtering is applied with a 100 ms delay after each change.
                mAdapter.filterItems(100L)
            }
        })
        phonenumberSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Hardware keys deliver both down and up events; only the down event is handled,
                // so one press posts one contact.
                if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                    return false
                }

                // Enter counts only with a non-null event; the IME actions count whether or not an
                // event is present.
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO) {
                    hideKeyboard()

                    // The raw text is posted without any length or digit check, as a contact with
                    // only a phone number.
                    val contact = KhanPayContact()
                    contact.phoneNumber = phonenumberSearch.text.toString()
                    EventBus.getDefault().post(contact)
                    return true
                }
                return false
            }
        })

        // Without a linked phone, the list is left empty and only the title prompt is set.
        if(khanPay.phoneFlag()) {
            ensureContactsPermission()
        } else {
            // Picks the custom-language text or the English text; both highlight the phrase about
            // the phone number in green.
            titleTv.text = if (KhanBankApplication.instance.isCustomLanguage) {
                Html.fromHtml("Та  <font color='#40b057'> утасны дугаараа </font> холбоогүй байна<br/> Утасны дугаараа холбосноор өөрийн найзууд руу утасны дугаараар гүйлгээ хийх боломжтой")
            } else {
                Html.fromHtml("Please connect your  <font color='#40b057'> phone number </font> <br/> to KhanPay service to make transactions among your friends")
            }

        }
    }

    /**
     * Posts the typed text the same way the editor action does, but leaves the keyboard as it is.
     */
    fun postSearchContact() {
        val contact = KhanPayContact()
        contact.phoneNumber = phonenumberSearch.text.toString()
        EventBus.getDefault().post(contact)
    }

    /**
     * Passes khanPay under the "khanPay" key and request code 25, so the result returns to
     * onActivityResult.
     */
    fun openPhoneNumberActivity() {
        val intent = Intent(context!!, PhoneNumberActivity_::class.java)
        intent.putExtra("khanPay", khanPay)
        startActivityForResult(intent, 25)
    }
}
