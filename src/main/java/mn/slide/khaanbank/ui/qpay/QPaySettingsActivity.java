/*
 * Runs the QPay settings screen, where the user links or unlinks a receiver deposit account and
 * registers or removes a VAT receipt number. That number is a phone number for individuals or a
 * registration number for companies. initViews builds the four-tab bar, wires the
 * individual/company radio group and calls loadSettings, which fetches the current state and
 * redraws both sections. Each change request (link account, unlink account, link VAT, unlink VAT)
 * shows the loading overlay, runs on the io scheduler and returns on the main thread. On result
 * code "0" it calls loadSettings again, so the screen follows the server after each successful
 * change. The account card's tag records whether a receiver account is linked, and findCachedView
 * memoizes the view lookups that every method uses.
 */
package mn.slide.khaanbank.ui.qpay;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.qpay.BaseResponse;
import mn.slide.khaanbank.model.qpay.MainRequest;
import mn.slide.khaanbank.model.qpay.QPayRequest;
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType;
import mn.slide.khaanbank.model.qpay.now.LinkAccountMain;
import mn.slide.khaanbank.model.qpay.now.LinkAccountRequest;
import mn.slide.khaanbank.model.qpay.now.LinkVatMain;
import mn.slide.khaanbank.model.qpay.now.LinkVatRequest;
import mn.slide.khaanbank.model.qpay.now.SettingsJson;
import mn.slide.khaanbank.model.qpay.now.SettingsResponse;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;
import mn.slide.khaanbank.ui.picker.AccountListFragment;
import mn.slide.khaanbank.ui.picker.AccountPickerFragment;
import mn.slide.khaanbank.ui.picker.SelectionCallback;
import mn.slide.khaanbank.widget.DropdownCardView_;

/**
 * QPay settings screen: linking the receiver account and registering for VAT receipts.
 */

public class QPaySettingsActivity extends BaseActivity {

    /**
     * Sets up the toolbar and tab bar, labels the account card and attaches the VAT-type listener
     * before calling loadSettings, so the response handler finds every view it fills already
     * configured.
     */
    public final void initViews() {
        setupToolbarWithBack(R.string.settings);
        setupTabs();
        ((DropdownCardView_) findCachedView(AppIds.ViewIds.accountView)).getTitleTv()
                .setText(getString(R.string.huleenawahDans));
        ((RadioGroup)findCachedView(AppIds.ViewIds.vatTypeRadioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(RadioGroup group, int checkedId) {
                    // This runs only when the checked button changes, so the hint, keyboard and
                    // length limit keep the layout's initial values until the user first switches
                    // type.
                    InputFilter[] inputFilters;
                    // Individuals register by phone number, companies by registration number
                    if (checkedId == R.id.isHuman) {
                        MaterialEditText phonenumber = (MaterialEditText) findCachedView(AppIds.ViewIds.phonenumber);
                        phonenumber.setHint(getString(R.string.qpayphoneNumber));
                        MaterialEditText phonenumber2 = (MaterialEditText) findCachedView(AppIds.ViewIds.phonenumber);
                        // Input type 2 is InputType.TYPE_CLASS_NUMBER, which gives a numeric
                        // keyboard for the phone number.
                        phonenumber2.setInputType(2);
                        TextView humanHelpTextView = (TextView) findCachedView(AppIds.ViewIds.humanHelpTextView);
                        humanHelpTextView.setText(getString(R.string.qpayPhoneDesc));
                        // Phone numbers are capped at 8 characters; for example, a ninth typed
                        // digit is dropped by the filter.
                        inputFilters = new InputFilter[]{new InputFilter.LengthFilter(8)};
                    } else {
                        MaterialEditText phonenumber3 = (MaterialEditText) findCachedView(AppIds.ViewIds.phonenumber);
                        phonenumber3.setHint(getString(R.string.qpayCompanyRegister));
                        MaterialEditText phonenumber4 = (MaterialEditText) findCachedView(AppIds.ViewIds.phonenumber);
                        // Input type 1 is InputType.TYPE_CLASS_TEXT, a plain text keyboard.
                        phonenumber4.setInputType(1);
                        TextView humanHelpTextView2 = (TextView) findCachedView(AppIds.ViewIds.humanHelpTextView);
                        humanHelpTextView2.setText(getString(R.string.qpayCompanyDesc));
                        // Registration numbers may be up to 20 characters long.
                        inputFilters = new InputFilter[]{new InputFilter.LengthFilter(20)};
                    }
                    MaterialEditText phonenumber5 = (MaterialEditText) findCachedView(AppIds.ViewIds.phonenumber);
                    // setFilters replaces any earlier filter array, so switching type swaps the 8
                    // and 20 limits rather than stacking them; text already in the field is not
                    // re-filtered.
                    phonenumber5.setFilters(inputFilters);
                }
            }
        );
        // This is the first network request; the overlay stays up until its response arrives.
        loadSettings();
    }

    /**
     * Only inflates the layout; all view wiring and the first request happen in
     * initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qpay_settings);
    }

    /**
     * Sends the unlink request only when loadSettings last tagged the card "1"; with no tag the
     * call does nothing.
     */
    public final void unlinkAccountIfLinked() {
        DropdownCardView_ accountView = (DropdownCardView_) findCachedView(AppIds.ViewIds.accountView);
        // A tag is set only while a receiver account is linked
        if (accountView.getTag() != null) {
            unlinkAccount();
        }
    }

    /**
     * Shows the picker under the fragment tag "account", built with type "deposit" and both
     * boolean builder options set to true; choosing an account links it at once with no
     * confirmation step.
     */
    public final void openAccountPicker() {
        AccountListFragment fragment = AccountPickerFragment.newBuilder().withType("deposit").withIsTran(true).withIsShow(true).build();
        fragment.setListener(new SelectionCallback<Account>() {
            @Override
            public void onSelected(Account value) {
                linkReceiverAccount(value);
            }
        });
        fragment.show(getSupportFragmentManager(), "account");
    }

    /**
     * Builds a LINKACCOUNT request from the chosen account's currency and number plus a holder
     * name read from the locally stored user, then posts it; on code "0" it reloads settings and
     * shows a success dialog whose text depends on the app language.
     */
    private final void linkReceiverAccount(Account model) {
        LinkAccountMain request = new LinkAccountMain();
        request.setType(QPayRequestType.INSTANCE.getLINKACCOUNT());
        LinkAccountRequest data = new LinkAccountRequest();
        data.setAccount_currency_code(model.getCurrency());
        data.setAccount_number(model.getNumber());
        AccessToken me = KhanBankApplication.Companion.getDatabase().superDao().getUser();
        // The name is last name, a space, then first name: last name X and first name Y give "X
        // Y".
        data.setAccount_name(me.getLast_name() + " " + me.getFirst_name());
        request.setJson_data(data);

        showLoadingOverlay();
        QPaySettingsActivity activity = this;
        // subscribeOn(io) moves the network call off the main thread and observeOn(mainThread)
        // brings the result back, so onSuccess2 may touch views; the disposable is added to the
        // activity's subscription collection.
        getSubscriptions().add(getKhanClient2().linkAccount(request).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new BaseObserver<BaseResponse>(activity) {
            @Override
            protected void onSuccess2(BaseResponse model) {
                hideLoadingOverlay();
                // A result code of "0" is treated as success for every QPay request on this
                // screen; any other code shows the server's result_msg.
                if ("0".equals(model.getResult_code())) {
                    // Reloading makes the account card pick up the newly linked account number
                    // from the server.
                    loadSettings();
                    String msg = " <font color='#40b057'>Receiver account</font> was changed successfully";
                    // The HTML message with the green font tag is replaced by its Mongolian
                    // counterpart when isMongolian() is true.
                    if (KhanBankApplication.Companion.getInstance().isMongolian()) {
                        msg = " <font color='#40b057'>Хүлээн авах данс</font> амжилттай солигдлоо";
                    }
                    showEpinSuccessDialog(msg, false);
                } else {
                    String resultMsg = model.getResult_msg();
                    // A failed response with no result_msg throws NullPointerException on the main
                    // thread instead of showing an error; the other handlers below behave the same
                    // way.
                    if (resultMsg == null) {
                        throw new NullPointerException();
                    }
                    showError(resultMsg);
                }
            }}));

    }

    /**
     * Posts a LinkVatMain prepared by submitVatLink; on code "0" it shows a success toast and
     * reloads settings, which can then swap the VAT form for the connected card.
     */
    private final void linkVat(LinkVatMain request) {
        this.showLoadingOverlay();
        final QPaySettingsActivity self = this;

        this.getSubscriptions().add(this.getKhanClient2()
                .linkVat(request).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new BaseObserver<BaseResponse>((BaseView)self) {
            @Override
            protected void onSuccess2(BaseResponse model) {
                QPaySettingsActivity.this.hideLoadingOverlay();
                if ("0".equals(model.getResult_code())) {
                    showToast(QPaySettingsActivity.this.getString(R.string.success_connect_vat));
                    loadSettings();
                } else {
                    String resultMsg = model.getResult_msg();
                    if (resultMsg == null) {
                        throw new NullPointerException();
                    }
                    showError(resultMsg);
                }
            }

        }));
    }

    /**
     * Sends an UNLINKACCOUNT request with an empty QPayRequest payload through getBaseInfo.
     */
    private final void unlinkAccount() {
        MainRequest request = new MainRequest();
        request.setType(QPayRequestType.INSTANCE.getUNLINKACCOUNT());
        request.setJson_data(new QPayRequest());

        this.showLoadingOverlay();
        final QPaySettingsActivity self = this;

        this.getSubscriptions().add(this.getKhanClient2()
                .getBaseInfo(request).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new BaseObserver<BaseResponse>((BaseView)self) {
            @Override
            protected void onSuccess2(BaseResponse model) {
                hideLoadingOverlay();
                if ("0".equals(model.getResult_code())) {
                    DropdownCardView_ accountView = (DropdownCardView_) QPaySettingsActivity.this.findCachedView(AppIds.ViewIds.accountView);
                    // The tag is cleared here because loadSettings, when no account is linked,
                    // resets only the icon and text and leaves the tag as it was; if the tag
                    // stayed, unlinkAccountIfLinked would keep sending unlink requests.
                    accountView.setTag(null);
                    showToast(QPaySettingsActivity.this.getString(R.string.success_disconnect_receiver_account));
                    loadSettings();
                } else {
                    String resultMsg = model.getResult_msg();
                    if (resultMsg == null) {
                        throw new NullPointerException();
                    }
                    showError(resultMsg);
                }
            }
        }));
    }

    /**
     * Sends an UNLINKVAT request with an empty payload through queryMainStatus; in this class it
     * is reached only from the confirmation dialog in showDisconnectDialog.
     */
    private final void unlinkVat() {
        MainRequest request = new MainRequest();
        request.setType(QPayRequestType.INSTANCE.getUNLINKVAT());
        request.setJson_data(new QPayRequest());
        this.showLoadingOverlay();
        final QPaySettingsActivity self = this;
        this.getSubscriptions().add(this.getKhanClient2().queryMainStatus(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new BaseObserver<BaseResponse>((BaseView)self) {
            @Override
            protected void onSuccess2(BaseResponse model) {
                hideLoadingOverlay();
                if ("0".equals(model.getResult_code())) {
                    showToast(QPaySettingsActivity.this.getString(R.string.success_disconnect_vat));
                    // The reload shows the VAT form again and hides the connected card once the
                    // server reports a vat_flag other than "1".
                    loadSettings();
                } else {
                    String resultMsg = model.getResult_msg();
                    if (resultMsg == null) {
                        throw new NullPointerException();
                    }
                    showError(resultMsg);
                }
            }
        }));
    }

    /**
     * Adds four tabs built from the same qpay_tab layout, in the order QR reader, QPay now,
     * payment history and settings. Navigation hangs on click listeners on the custom views rather
     * than on TabLayout selection, and each listener receives this activity for both of its
     * constructor arguments.
     */
    private final void setupTabs() {
        QPaySettingsActivity self = this;

        // Inflating with a null parent leaves the view unattached until setCustomView places it in
        // the tab.
        View view = LayoutInflater.from(self).inflate(R.layout.qpay_tab, null);
        TextView textView = (TextView) view.findViewById(R.id.tab);
        ImageView imageView = (ImageView)view.findViewById(R.id.tabImageView);
        textView.setText(getString(R.string.qpayQrRead));
        imageView.setImageResource(R.drawable.ic_qr_reader);

        ((TabLayout) findCachedView(AppIds.ViewIds.tabLayout))
                .addTab(
                        ((TabLayout) findCachedView(AppIds.ViewIds.tabLayout)).newTab().setCustomView(view));
        // A click here opens the QR reader screen and finishes this one.
        view.setOnClickListener(new QrReaderTabListener(self, this));


        View nowView = LayoutInflater.from(self).inflate(R.layout.qpay_tab, null);
        TextView nowText = (TextView) nowView.findViewById(R.id.tab);
        ImageView nowIconView = (ImageView)nowView.findViewById(R.id.tabImageView);
        nowText.setText("QPay now");
        nowIconView.setImageResource(R.drawable.ic_qpay_now);
        ((TabLayout) findCachedView(AppIds.ViewIds.tabLayout)).addTab(((TabLayout) findCachedView(AppIds.ViewIds.tabLayout)).newTab().setCustomView(nowView));
        // A click here opens QpayNowActivity_ in place of this screen.
        nowView.setOnClickListener(new QpayNowTabListener(self, this));

        View getView = LayoutInflater.from(self).inflate(R.layout.qpay_tab, null);
        TextView getView3 = (TextView) getView.findViewById(R.id.tab);
        ImageView qpayView = (ImageView)getView.findViewById(R.id.tabImageView);
        getView3.setText(getString(R.string.qpayPaymentHistory));
        qpayView.setImageResource(R.drawable.ic_history_black_24dp);
        ((TabLayout) findCachedView(AppIds.ViewIds.tabLayout)).addTab(((TabLayout) findCachedView(AppIds.ViewIds.tabLayout)).newTab().setCustomView(getView));
        // A click here opens QPayHistoryActivity_ in place of this screen.
        getView.setOnClickListener(new HistoryTabListener(self, this));

        // The settings tab is the current screen: highlighted and without a click listener
        View settingsView = LayoutInflater.from(self).inflate(R.layout.qpay_tab, null);
        TextView textView2 = (TextView) settingsView.findViewById(R.id.tab);
        ImageView tabQpayView = (ImageView)settingsView.findViewById(R.id.tabImageView);
        textView2.setText(getString(R.string.settings));
        tabQpayView.setImageResource(R.drawable.ic_settings_black_24dp);
        textView2.setTextColor(getResources().getColor(R.color.buttonColor));

        ((TabLayout) findCachedView(AppIds.ViewIds.tabLayout)).addTab(((TabLayout) findCachedView(AppIds.ViewIds.tabLayout)).newTab().setCustomView(settingsView));
    }

    /**
     * Asks for confirmation before removing the VAT link: only the positive button calls
     * unlinkVat, and the negative button just closes the dialog. The prompt is a fixed Mongolian
     * HTML string, shown whatever isMongolian() returns.
     */
    public final void showDisconnectDialog() {
        new MaterialDialog.Builder(this).content(Html.fromHtml("Та  <font color='#40b057'> НӨАТУС </font> холболтоо салгах уу")).positiveText(R.string.disconnect).negativeText(R.string.close).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog dialog, DialogAction which) {
                unlinkVat();
            }
        }).show();
    }

    /**
     * Checks that the single input field is filled for the selected VAT type, then builds a
     * LINKVAT request that carries either phone_number or company_register, never both, and hands
     * it to linkVat.
     */
    public final void submitVatLink() {
        RadioGroup vatTypeRadioGroup = (RadioGroup) findCachedView(AppIds.ViewIds.vatTypeRadioGroup);
        // When no button is checked the id is -1, so the company branch runs and an empty field
        // reports the registration-number error.
        if (vatTypeRadioGroup.getCheckedRadioButtonId() == R.id.isHuman) {
            MaterialEditText phonenumber = (MaterialEditText) findCachedView(AppIds.ViewIds.phonenumber);
            if (TextUtils.isEmpty(phonenumber.getText().toString())) {
                // An empty phone number is reported as a toast, while an empty registration number
                // goes through showError.
                showErrorToastRes(R.string.error_phoneNumber);
                return;
            }
        } else {
            MaterialEditText phonenumber2 = (MaterialEditText) findCachedView(AppIds.ViewIds.phonenumber);
            if (TextUtils.isEmpty(phonenumber2.getText().toString())) {
                showError(getString(R.string.error_companyRegister));
                return;
            }
        }
        LinkVatMain request = new LinkVatMain();
        request.setType(QPayRequestType.INSTANCE.getLINKVAT());
        LinkVatRequest data = new LinkVatRequest();
        RadioButton isHuman = (RadioButton) findCachedView(AppIds.ViewIds.isHuman);
        // "1" = individual, "2" = company
        data.setVat_type(isHuman.isChecked() ? "1" : "2");
        RadioButton isHuman2 = (RadioButton) findCachedView(AppIds.ViewIds.isHuman);
        if (isHuman2.isChecked()) {
            MaterialEditText phonenumber3 = (MaterialEditText) findCachedView(AppIds.ViewIds.phonenumber);
            // Leading and trailing whitespace is trimmed before the value is sent.
            data.setPhone_number(phonenumber3.getText().toString().trim());
        } else {
            MaterialEditText phonenumber4 = (MaterialEditText) findCachedView(AppIds.ViewIds.phonenumber);
            data.setCompany_register(phonenumber4.getText().toString().trim());
        }
        request.setJson_data(data);
        linkVat(request);
    }

    /**
     * Fetches the SETTINGS state and redraws both sections: the account card from account_flag and
     * account_number, and the VAT area from vat_flag, vat_type and either phone_number or
     * company_register. It is called from initViews and after each successful change.
     */
    public final void loadSettings() {
        MainRequest request = new MainRequest();
        request.setType(QPayRequestType.INSTANCE.getSETTINGS());
        request.setJson_data(new QPayRequest());

        this.showLoadingOverlay();
        final QPaySettingsActivity self = this;
        this.getSubscriptions().add(this.getKhanClient2().getSettings(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new BaseObserver<SettingsResponse>((BaseView)self) {
            @Override
            protected void onSuccess2(SettingsResponse model) {
                hideLoadingOverlay();
                // If the code is "0" but json_data is missing, this throws NullPointerException;
                // every later read of json_data repeats the same null check.
                if ("0".equals(model.getResult_code())) {
                    SettingsJson settingsJson = model.getJson_data();
                    if (settingsJson == null) {
                        throw new NullPointerException();
                    }

                    // Flag "1" means a receiver account is linked: the card shows its number, is
                    // tagged "1" for unlinkAccountIfLinked and shows a clear icon. Any other value
                    // shows the dropdown arrow and empty text.
                    if ("1".equals(settingsJson.getAccount_flag())) {
                        TextView valueTv = ((DropdownCardView_) findCachedView(AppIds.ViewIds.accountView)).getValueTv();
                        SettingsJson settingsJson1 = model.getJson_data();
                        if (settingsJson1 == null) {
                            throw new NullPointerException();
                        }

                        valueTv.setText(settingsJson1.getAccount_number());
                        DropdownCardView_ accountView = (DropdownCardView_) findCachedView(AppIds.ViewIds.accountView);
                        accountView.setTag("1");
                        ((DropdownCardView_) findCachedView(AppIds.ViewIds.accountView)).getMoreView().setImageResource(R.drawable.ic_clear_black_24dp);
                    } else {
                        ((DropdownCardView_) findCachedView(AppIds.ViewIds.accountView)).getMoreView().setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                        TextView valueTv2 = ((DropdownCardView_) findCachedView(AppIds.ViewIds.accountView)).getValueTv();
                        valueTv2.setText("");
                    }
                    SettingsJson settingsJson2 = model.getJson_data();
                    if (settingsJson2 == null) {
                        throw new NullPointerException();
                    }

                    // With vat_flag "1" the connected card is shown, the VAT form is hidden and
                    // the method returns early; with any other value the reverse happens.
                    if ("1".equals(settingsJson2.getVat_flag())) {
                        SettingsJson settingsJson3 = model.getJson_data();
                        if (settingsJson3 == null) {
                            throw new NullPointerException();
                        }

                        // vat_type "1" shows the stored phone number and any other value shows the
                        // company registration number, under the same title in both cases.
                        if ("1".equals(settingsJson3.getVat_type())) {
                            TextView titleVatTv = (TextView) findCachedView(AppIds.ViewIds.titleVatTv);
                            titleVatTv.setText(getString(R.string.ebarimtDugaar));
                            TextView vatNumberTv = (TextView) findCachedView(AppIds.ViewIds.vatNumberTv);
                            SettingsJson settingsJson4 = model.getJson_data();
                            if (settingsJson4 == null) {
                                throw new NullPointerException();
                            }

                            vatNumberTv.setText(settingsJson4.getPhone_number());
                        } else {
                            TextView titleVatTv2 = (TextView) findCachedView(AppIds.ViewIds.titleVatTv);
                            titleVatTv2.setText(getString(R.string.ebarimtDugaar));
                            TextView vatNumberTv2 = (TextView) findCachedView(AppIds.ViewIds.vatNumberTv);
                            SettingsJson settingsJson5 = model.getJson_data();
                            if (settingsJson5 == null) {
                                throw new NullPointerException();
                            }

                            vatNumberTv2.setText(settingsJson5.getCompany_register());
                        }
                        CardView vatConnectedView = (CardView) findCachedView(AppIds.ViewIds.vatConnectedView);
                        vatConnectedView.setVisibility(View.VISIBLE);
                        CardView vatView = (CardView) findCachedView(AppIds.ViewIds.vatView);
                        vatView.setVisibility(View.GONE);
                        return;
                    }
                    CardView vatConnectedView2 = (CardView) findCachedView(AppIds.ViewIds.vatConnectedView);
                    vatConnectedView2.setVisibility(View.GONE);
                    CardView vatView2 = (CardView) findCachedView(AppIds.ViewIds.vatView);
                    vatView2.setVisibility(View.VISIBLE);
                    return;
                }
                // Any code other than "0" ends here and shows result_msg.
                String resultMsg = model.getResult_msg();
                if (resultMsg == null) {
                    throw new NullPointerException();
                }
                showError(resultMsg);
            }
        }));
    }

    /**
     * Looks up a view by id once and memoizes it in viewCache96, which is created on first use. A
     * null from findViewById is stored but reads back as a miss, so a lookup made before
     * setContentView returns null and is retried on the next call.
     */
    @Override
    public View findCachedView(int resId) {
        View viewById;
        if (this.viewCache96 == null) {
            this.viewCache96 = new HashMap();
        }
        View view = (View) this.viewCache96.get(resId);
        if (view == null) {
            View findViewById = findViewById(resId);
            this.viewCache96.put(resId, findViewById);
            viewById = findViewById;
        } else {
            viewById = view;
        }
        return viewById;
    }

    /**
     * Maps view ids, boxed as Integer keys, to the views found by findCachedView; it is a raw map,
     * so callers cast each result.
     */
    private HashMap viewCache96;
}
