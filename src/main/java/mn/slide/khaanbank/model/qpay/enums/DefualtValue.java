/*
 * Holds fixed string codes as compile-time constants. They are strings, so leading zeros count and
 * comparisons must use equals rather than parsing.
 */
package mn.slide.khaanbank.model.qpay.enums;

public final class DefualtValue {
    public static final DefualtValue INSTANCE = new DefualtValue();
    public static final String BANKCODE = "050000";
    public static final String VERIFICATION_CODE = "1005";
    public static final String PAYMENT_HISTORY = "02";
    public static final String QRCODE_READ = "01";
    public static final String SELECTED_PRODUCT = "03";
    public static final String LINK = "04";

    private DefualtValue() {
    }
}
