/*
 * Supplies the request-type codes as two-digit strings. The codes sit in private static fields
 * that the static initializer fills once when the class loads, and callers read them through
 * instance getters on the singleton INSTANCE. There are no setters, so each code is fixed after
 * initialization. Every assigned code is distinct, so a code stands for exactly one request type.
 */
package mn.slide.khaanbank.model.qpay.enums;

public final class QPayRequestType {
    /**
     * The fields are static but not final. Their only writes are in the static initializer below,
     * which also fills the second group of fields declared after the getters.
     */
    private static String PAYMENT_HISTORY_SOCIAL;
    public static final QPayRequestType INSTANCE;
    private static String FIELD_CHECK;
    private static String PAY_LATER;
    private static String PAYMENT_DETAIL;
    private static String DELETE_PAYMENT;
    private static String PAYMENT_HISTORY;
    private static String CREATE_ACCOUNT;
    private static String ACCOUNTLIST;
    private static String DETAIL_ACCOUNT;
    private static String DELETE_ACCOUNT;
    private static String ACCOUNT_INCOME;
    private static String GET_RECEIPT_QR;
    private static String GET_VAT_RECEIPT;
    private static String INV_SUBSCRIPE;
    private static String CHECK_SOCIAL;
    private static String VERIFY_PHONENUMBER;
    private static String UNLINK;
    private static String LINK_ACCOUNT;
    private static String LINK_SOCIAL;
    private static String KHANPAY_CONTACT;
    private static String FIREBASE;

    /**
     * Getters are instance methods over static state, so every call through INSTANCE returns the
     * same value. Each value is a string such as "01", which must be compared with equals because
     * parsing would drop the leading zero.
     */
    public final String getFIELD_CHECK() {
        return FIELD_CHECK;
    }

    public final String getPAY_LATER() {
        return PAY_LATER;
    }

    public final String getPAYMENT_DETAIL() {
        return PAYMENT_DETAIL;
    }

    public final String getDELETE_PAYMENT() {
        return DELETE_PAYMENT;
    }

    /**
     * Shares its name with DefualtValue.PAYMENT_HISTORY but holds a different code, "05" against
     * "02". The two are separate constants.
     */
    public final String getPAYMENT_HISTORY() {
        return PAYMENT_HISTORY;
    }

    /**
     * PAYMENT_HISTORY_SOCIAL is "23", outside the 01-13 run that holds PAYMENT_HISTORY.
     */
    public final String getPAYMENT_HISTORY_SOCIAL() {
        return PAYMENT_HISTORY_SOCIAL;
    }

    public final String getCREATE_ACCOUNT() {
        return CREATE_ACCOUNT;
    }

    public final String getACCOUNTLIST() {
        return ACCOUNTLIST;
    }

    public final String getDETAIL_ACCOUNT() {
        return DETAIL_ACCOUNT;
    }

    public final String getDELETE_ACCOUNT() {
        return DELETE_ACCOUNT;
    }

    public final String getACCOUNT_INCOME() {
        return ACCOUNT_INCOME;
    }

    public final String getGET_RECEIPT_QR() {
        return GET_RECEIPT_QR;
    }

    public final String getGET_VAT_RECEIPT() {
        return GET_VAT_RECEIPT;
    }

    public final String getINV_SUBSCRIPE() {
        return INV_SUBSCRIPE;
    }

    public final String getCHECK_SOCIAL() {
        return CHECK_SOCIAL;
    }

    public final String getVERIFY_PHONENUMBER() {
        return VERIFY_PHONENUMBER;
    }

    public final String getUNLINK() {
        return UNLINK;
    }

    public final String getLINK_ACCOUNT() {
        return LINK_ACCOUNT;
    }

    public final String getLINK_SOCIAL() {
        return LINK_SOCIAL;
    }

    public final String getKHANPAY_CONTACT() {
        return KHANPAY_CONTACT;
    }

    public final String getFIREBASE() {
        return FIREBASE;
    }

    /**
     * The getters from here on return the 50-58 codes, which are assigned last in the static
     * initializer.
     */
    public final String getQRQPAYNOW() {
        return QRQPAYNOW;
    }

    public final String getQRQPAYNOWNOTIFY() {
        return QRQPAYNOWNOTIFY;
    }

    public final String getQRQPAYNOWCALCPOINT() {
        return QRQPAYNOWCALCPOINT;
    }

    public final String getQRQPAYNOWRESULT() {
        return QRQPAYNOWRESULT;
    }

    public final String getLINKACCOUNT() {
        return LINKACCOUNT;
    }

    public final String getUNLINKACCOUNT() {
        return UNLINKACCOUNT;
    }

    public final String getLINKVAT() {
        return LINKVAT;
    }

    public final String getUNLINKVAT() {
        return UNLINKVAT;
    }

    public final String getSETTINGS() {
        return SETTINGS;
    }

    private static String QRQPAYNOW;
    private static String QRQPAYNOWNOTIFY;
    private static String QRQPAYNOWCALCPOINT;
    private static String QRQPAYNOWRESULT;
    private static String LINKACCOUNT;
    private static String UNLINKACCOUNT;
    private static String LINKVAT;
    private static String UNLINKVAT;
    private static String SETTINGS;

    static {
        // INSTANCE is built before any code is assigned. This does no harm, because the
        // constructor reads nothing and the getters read the static fields at call time.
        QPayRequestType instance = new QPayRequestType();
        INSTANCE = instance;
        // Codes 01-13 are assigned in sequence, and PAYMENT_HISTORY_SOCIAL takes 23. A new type
        // needs an unused code, or two getters would return the same value.
        FIELD_CHECK = "01";
        PAY_LATER = "02";
        PAYMENT_DETAIL = "03";
        DELETE_PAYMENT = "04";
        PAYMENT_HISTORY = "05";
        PAYMENT_HISTORY_SOCIAL = "23";
        CREATE_ACCOUNT = "06";
        ACCOUNTLIST = "07";
        DETAIL_ACCOUNT = "08";
        DELETE_ACCOUNT = "09";
        ACCOUNT_INCOME = "10";
        GET_RECEIPT_QR = "11";
        GET_VAT_RECEIPT = "12";
        INV_SUBSCRIPE = "13";
        CHECK_SOCIAL = "30";
        VERIFY_PHONENUMBER = "32";
        UNLINK = "35";
        LINK_ACCOUNT = "36";
        LINK_SOCIAL = "37";
        KHANPAY_CONTACT = "38";
        FIREBASE = "40";
        QRQPAYNOW = "50";
        QRQPAYNOWNOTIFY = "51";
        QRQPAYNOWCALCPOINT = "52";
        QRQPAYNOWRESULT = "53";
        LINKACCOUNT = "54";
        UNLINKACCOUNT = "55";
        LINKVAT = "56";
        UNLINKVAT = "57";
        SETTINGS = "58";
    }

    /**
     * The private constructor means the static initializer's INSTANCE is the only instance created
     * here.
     */
    private QPayRequestType() {
    }
}
