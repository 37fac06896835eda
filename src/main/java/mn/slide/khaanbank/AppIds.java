/*
 * Gives view resource ids a second set of names: ViewIds holds one int constant per id, named
 * exactly like the R.id field it copies, so a ViewIds value fits anywhere an R.id value is
 * expected. Both classes have only private constructors, so they are used through their static
 * members alone.
 */
package mn.slide.khaanbank;

/**
 * View ids under the name the screens use for them (AppIds.ViewIds.x, or ViewIds.x once imported):
 * each one is the resource id R.id.x.
 */
public final class AppIds {

    /**
     * No instances: AppIds only groups ViewIds.
     */
    private AppIds() {
    }

    /**
     * Each constant takes its value from the R.id field of the same name, so a ViewIds constant
     * and its R.id field always hold the same int. Removing or renaming an id in the resources
     * removes its R.id field, and the matching line here then stops compiling until it is changed
     * too. A new id needs a new line here before it can be used as ViewIds.x.
     */
    public static final class ViewIds {

        /**
         * Private as well, so ViewIds is never instantiated.
         */
        private ViewIds() {
        }

        /**
         * The constants are kept in case-sensitive ASCII order of their names, where every
         * upper-case letter sorts before every lower-case one, and a new id belongs at its place
         * in that order. For example, acceptBtn comes before accountCardView because the fourth
         * letters decide, and 'e' sorts before 'o'.
         */
        public static final int acceptBtn = R.id.acceptBtn;
        public static final int accountCardView = R.id.accountCardView;
        public static final int accountNumberTv = R.id.accountNumberTv;
        public static final int accountView = R.id.accountView;
        public static final int addressTv = R.id.addressTv;
        public static final int amountView = R.id.amountView;
        public static final int apartmentView = R.id.apartmentView;
        public static final int availableBalanceTv = R.id.availableBalanceTv;
        public static final int availableBottom = R.id.availableBottom;
        public static final int aviLoader = R.id.aviLoader;
        public static final int bairView = R.id.bairView;
        public static final int balanceView = R.id.balanceView;
        public static final int barcodeIv = R.id.barcodeIv;
        public static final int billerCardView = R.id.billerCardView;
        public static final int buttonView = R.id.buttonView;
        public static final int callBtn = R.id.callBtn;
        public static final int cardAccountNumberTv = R.id.cardAccountNumberTv;
        public static final int cardImageIv = R.id.cardImageIv;
        public static final int cardNameTv = R.id.cardNameTv;
        public static final int cardNumberTv = R.id.cardNumberTv;
        public static final int confirmQuestionText = R.id.confirmQuestionText;
        public static final int constantBill = R.id.constantBill;
        public static final int createBtn = R.id.createBtn;
        public static final int creditView = R.id.creditView;
        public static final int currencyIv = R.id.currencyIv;
        public static final int currencyTv = R.id.currencyTv;
        public static final int dateTv = R.id.dateTv;
        public static final int declineBtn = R.id.declineBtn;
        public static final int descTextView = R.id.descTextView;
        public static final int deviceSave = R.id.deviceSave;
        public static final int distictView = R.id.distictView;
        public static final int doorNumberView = R.id.doorNumberView;
        public static final int emailCk = R.id.emailCk;
        /**
         * empty_view keeps the underscore of its resource name because each field name copies its
         * R.id name; the underscore plays no part in its place, since the third letters already
         * put emailCk first ('a' before 'p').
         */
        public static final int empty_view = R.id.empty_view;
        public static final int endDateTv = R.id.endDateTv;
        public static final int epinCardView = R.id.epinCardView;
        public static final int expenseTv = R.id.expenseTv;
        public static final int faxTv = R.id.faxTv;
        /**
         * feedBackCardView sorts before feedbackEd: the fifth letters differ, and upper-case 'B'
         * comes before lower-case 'b'.
         */
        public static final int feedBackCardView = R.id.feedBackCardView;
        public static final int feedbackEd = R.id.feedbackEd;
        public static final int fireFaceOverlay = R.id.fireFaceOverlay;
        public static final int firePreview = R.id.firePreview;
        public static final int forgotPassBtn = R.id.forgotPassBtn;
        public static final int haalgaView = R.id.haalgaView;
        public static final int holdAmountTv = R.id.holdAmountTv;
        public static final int humanHelpTextView = R.id.humanHelpTextView;
        public static final int incomeTv = R.id.incomeTv;
        public static final int indicator = R.id.indicator;
        public static final int interestEd = R.id.interestEd;
        public static final int isCompany = R.id.isCompany;
        public static final int isHuman = R.id.isHuman;
        public static final int khorooView = R.id.khorooView;
        public static final int kontorView = R.id.kontorView;
        public static final int korpusView = R.id.korpusView;
        public static final int labelTv = R.id.labelTv;
        public static final int loader = R.id.loader;
        public static final int loanCloseBtn = R.id.loanCloseBtn;
        public static final int loanPayBtn = R.id.loanPayBtn;
        public static final int loanRightsTv = R.id.loanRightsTv;
        public static final int loginNameEd = R.id.loginNameEd;
        public static final int logoImageView = R.id.logoImageView;
        public static final int lolBtn = R.id.lolBtn;
        /**
         * mChart sorts before mailTv for the same reason: its second letter 'C' is upper case and
         * comes before the 'a' of mailTv.
         */
        public static final int mChart = R.id.mChart;
        public static final int mailTv = R.id.mailTv;
        public static final int monthRevenueEd = R.id.monthRevenueEd;
        public static final int nameTv = R.id.nameTv;
        public static final int newPasswordEd = R.id.newPasswordEd;
        /**
         * newTPasswordEd, newTTryPasswordEd and newTryPasswordEd are ordered by their fifth
         * letters, 'P' before 'T' before 'r'.
         */
        public static final int newTPasswordEd = R.id.newTPasswordEd;
        public static final int newTTryPasswordEd = R.id.newTTryPasswordEd;
        public static final int newTryPasswordEd = R.id.newTryPasswordEd;
        public static final int numberEd = R.id.numberEd;
        public static final int orderLevelCardView = R.id.orderLevelCardView;
        public static final int orhView = R.id.orhView;
        public static final int passwordEd = R.id.passwordEd;
        public static final int payBtn = R.id.payBtn;
        public static final int paymentCodeCardView = R.id.paymentCodeCardView;
        public static final int paymentDayCardView = R.id.paymentDayCardView;
        public static final int paymentPayTypeCardView = R.id.paymentPayTypeCardView;
        public static final int paymentTypeCardView = R.id.paymentTypeCardView;
        /**
         * phoneCk, phoneTv and phonenumber follow the shared 'phone' with 'C', 'T' and 'n', which
         * fixes their order.
         */
        public static final int phoneCk = R.id.phoneCk;
        public static final int phoneTv = R.id.phoneTv;
        public static final int phonenumber = R.id.phonenumber;
        public static final int pinCardView = R.id.pinCardView;
        public static final int pinView = R.id.pinView;
        public static final int provinceView = R.id.provinceView;
        public static final int qidTv = R.id.qidTv;
        public static final int qrCodeIv = R.id.qrCodeIv;
        public static final int rateEd = R.id.rateEd;
        public static final int ratingBar = R.id.ratingBar;
        public static final int recyclerView = R.id.recyclerView;
        /**
         * regNumber1Tv and regNumber2Tv come before registerNumber because 'N' sorts before 'i' at
         * the fourth letter.
         */
        public static final int regNumber1Tv = R.id.regNumber1Tv;
        public static final int regNumber2Tv = R.id.regNumber2Tv;
        public static final int registerNumber = R.id.registerNumber;
        public static final int registerNumberEd = R.id.registerNumberEd;
        public static final int registerNumberForeignEd = R.id.registerNumberForeignEd;
        public static final int revenueEd = R.id.revenueEd;
        /**
         * saving_spinner keeps the underscore of its resource name, like empty_view.
         */
        public static final int saving_spinner = R.id.saving_spinner;
        public static final int scrollView = R.id.scrollView;
        public static final int sortBtn = R.id.sortBtn;
        public static final int startDateEd = R.id.startDateEd;
        public static final int startDateTv = R.id.startDateTv;
        public static final int statementBtn = R.id.statementBtn;
        public static final int statusCardView = R.id.statusCardView;
        public static final int statusSwitch = R.id.statusSwitch;
        public static final int statusView = R.id.statusView;
        public static final int swipeContainer = R.id.swipeContainer;
        /**
         * tPasswordEd lies between swipeContainer and tabLayout: 's' comes before 't', and then
         * 'P' comes before 'a' at the second letter.
         */
        public static final int tPasswordEd = R.id.tPasswordEd;
        public static final int tabLayout = R.id.tabLayout;
        public static final int timeMonthEd = R.id.timeMonthEd;
        public static final int titleTv = R.id.titleTv;
        /**
         * titleTv comes before titleVatTv, since 'T' sorts before 'V' after the shared 'title'.
         */
        public static final int titleVatTv = R.id.titleVatTv;
        public static final int toolbar = R.id.toolbar;
        public static final int toolbarTitle = R.id.toolbarTitle;
        public static final int transferBtn = R.id.transferBtn;
        public static final int transferTypeCardView = R.id.transferTypeCardView;
        public static final int tryCodeBtn = R.id.tryCodeBtn;
        public static final int tryGetBtn = R.id.tryGetBtn;
        public static final int trySendBtn = R.id.trySendBtn;
        public static final int typeView = R.id.typeView;
        public static final int uldegdelView = R.id.uldegdelView;
        public static final int useLoanAmountTv = R.id.useLoanAmountTv;
        public static final int usernameEd = R.id.usernameEd;
        public static final int vatConnectedView = R.id.vatConnectedView;
        public static final int vatNumberTv = R.id.vatNumberTv;
        public static final int vatTypeRadioGroup = R.id.vatTypeRadioGroup;
        public static final int vatView = R.id.vatView;
        public static final int viewPager = R.id.viewPager;
        public static final int webView = R.id.webView;
    }
}
