/*
 * Holds one large record of token strings, expiry counts and user profile and settings values, all
 * set once by a constructor and read back through getters. The primary constructor throws on a
 * null access_token or last_name_en; every other argument may be null. The mask constructor swaps
 * selected arguments for "", 0 or false and then delegates to the primary one, so both paths end
 * in the same null checks and field assignments. Three boolean helpers derive answers from
 * feedback and role_id. device_confirm_blocked is the only field that can change after
 * construction.
 */
package mn.slide.khaanbank.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class AccessToken {
    /**
     * Never null once constructed, because the constructor checks it before any field is assigned.
     */
    private final String access_token;
    /**
     * Boxed, so it can be null when passed through the primary constructor, and it becomes 0 when
     * its mask bit is set.
     */
    private final Integer access_token_expires_in;
    private final String refresh_token;
    private final String refresh_token_status;
    private final Integer refresh_token_expires_in;
    private final String organization_name;
    private final String token_type;
    private final String default_account;
    private final String business;
    private final String business2;
    private final String birthday;
    private final String register_no;
    private final String lang;
    private final String send_email;
    private final String send_sms;
    private final String last_ip;
    private final String login_count;
    private final String last_date;
    private final String auto_ext;
    private final String address;
    private final String bill_custid;
    private final String connected_time;
    private final String option_login_name;
    private final String show_access_confirm;
    private final String segment;
    private final String display_name;
    private final String department;
    private final String email;
    private final String show_sec_aq_alert;
    private final String create_sec_aq;
    private final String change_pass;
    private final String mobile;
    /**
     * The second required field: it is null-checked like access_token, and the mask constructor
     * always passes the caller's value through unchanged.
     */
    private final String last_name_en;
    private final String first_name_en;
    private final String last_name;
    private final String first_name;
    /**
     * Compared as a string, not parsed as a number, by isPermission and isRoleIdEqual3.
     */
    private final String role_id;
    private final String customer_type;
    private final String email_masked;
    private final String mobile_masked;
    private final String last_name_masked;
    /**
     * Only the value 1 counts as set for isFeedBack; any other number or null reads as false.
     */
    private final Integer feedback;
    private final String last_name_en_masked;
    private final String connection_id;
    /**
     * A primitive, so it can never be null, and its mask default is false.
     */
    private final boolean device_is_permanent;
    private final String device_confirmtype;
    private final String sec_qa_confirmed;
    private final String device_confirm_option;
    private final String system_settings;
    /**
     * The only non-final field, so its value can differ from what the constructor received once
     * setDevice_confirm_blocked has been called.
     */
    private Boolean device_confirm_blocked;

    public AccessToken(String access_token, Integer access_token_expires_in, String refresh_token, String refresh_token_status, Integer refresh_token_expires_in, String organization_name, String token_type, String default_account, String business, String business2, String birthday, String register_no, String lang, String send_email, String send_sms, String last_ip, String login_count, String last_date, String auto_ext, String address, String bill_custid, String connected_time, String option_login_name, String show_access_confirm, String segment, String display_name, String department, String email, String show_sec_aq_alert, String create_sec_aq, String change_pass, String mobile, String last_name_en, String first_name_en, String last_name, String first_name, String role_id, String customer_type, String email_masked, String mobile_masked, String last_name_masked, Integer feedback, String last_name_en_masked, String connection_id, boolean device_is_permanent, String device_confirmtype, String sec_qa_confirmed, String device_confirm_option, String system_settings, Boolean device_confirm_blocked) {
        // Both checks run before any assignment, so a null in either of these arguments throws and
        // no object is created.
        Intrinsics.checkParameterIsNotNull(access_token, "access_token");
        Intrinsics.checkParameterIsNotNull(last_name_en, "last_name_en");
        this.access_token = access_token;
        this.access_token_expires_in = access_token_expires_in;
        this.refresh_token = refresh_token;
        this.refresh_token_status = refresh_token_status;
        this.refresh_token_expires_in = refresh_token_expires_in;
        this.organization_name = organization_name;
        this.token_type = token_type;
        this.default_account = default_account;
        this.business = business;
        this.business2 = business2;
        this.birthday = birthday;
        this.register_no = register_no;
        this.lang = lang;
        this.send_email = send_email;
        this.send_sms = send_sms;
        this.last_ip = last_ip;
        this.login_count = login_count;
        this.last_date = last_date;
        this.auto_ext = auto_ext;
        this.address = address;
        this.bill_custid = bill_custid;
        this.connected_time = connected_time;
        this.option_login_name = option_login_name;
        this.show_access_confirm = show_access_confirm;
        this.segment = segment;
        this.display_name = display_name;
        this.department = department;
        this.email = email;
        this.show_sec_aq_alert = show_sec_aq_alert;
        this.create_sec_aq = create_sec_aq;
        this.change_pass = change_pass;
        this.mobile = mobile;
        this.last_name_en = last_name_en;
        this.first_name_en = first_name_en;
        this.last_name = last_name;
        this.first_name = first_name;
        this.role_id = role_id;
        this.customer_type = customer_type;
        this.email_masked = email_masked;
        this.mobile_masked = mobile_masked;
        this.last_name_masked = last_name_masked;
        this.feedback = feedback;
        this.last_name_en_masked = last_name_en_masked;
        this.connection_id = connection_id;
        this.device_is_permanent = device_is_permanent;
        this.device_confirmtype = device_confirmtype;
        this.sec_qa_confirmed = sec_qa_confirmed;
        this.device_confirm_option = device_confirm_option;
        this.system_settings = system_settings;
        this.device_confirm_blocked = device_confirm_blocked;
    }

    // Defaults constructor: a set bit in mask1/mask2 replaces the matching argument with its default value
    public AccessToken(String access_token, Integer access_token_expires_in, String refresh_token, String refresh_token_status, Integer refresh_token_expires_in, String organization_name, String token_type, String default_account, String business, String business2, String birthday, String register_no, String lang, String send_email, String send_sms, String last_ip, String login_count, String last_date, String auto_ext, String address, String bill_custid, String connected_time, String option_login_name, String show_access_confirm, String segment, String display_name, String department, String email, String show_sec_aq_alert, String create_sec_aq, String change_pass, String mobile, String last_name_en, String first_name_en, String last_name, String first_name, String role_id, String customer_type, String email_masked, String mobile_masked, String last_name_masked, Integer feedback, String last_name_en_masked, String connection_id, boolean device_is_permanent, String device_confirmtype, String sec_qa_confirmed, String device_confirm_option, String system_settings, Boolean device_confirm_blocked, int mask1, int mask2, DefaultConstructorMarker marker) {
        // Each argument is guarded by one bit: bits 2 to 2^31 of mask1 cover
        // access_token_expires_in through mobile, and bits 2 to 131072 of mask2 cover
        // first_name_en through device_confirm_blocked. Bit 1 of each mask has no ternary, so
        // access_token and last_name_en always pass through and still face the null checks.
        // Integer mobile uses Integer.MIN_VALUE because that is the sign bit. For example, mask1 =
        // 6 (2|4) gives access_token_expires_in = 0 and refresh_token = "", and mask2 = 4096 gives
        // device_is_permanent = false.
        this(access_token, (mask1 & 2) != 0 ? Integer.valueOf(0) : access_token_expires_in, (mask1 & 4) != 0 ? "" : refresh_token, (mask1 & 8) != 0 ? "" : refresh_token_status, (mask1 & 16) != 0 ? Integer.valueOf(0) : refresh_token_expires_in, (mask1 & 32) != 0 ? "" : organization_name, (mask1 & 64) != 0 ? "" : token_type, (mask1 & 128) != 0 ? "" : default_account, (mask1 & 256) != 0 ? "" : business, (mask1 & 512) != 0 ? "" : business2, (mask1 & 1024) != 0 ? "" : birthday, (mask1 & 2048) != 0 ? "" : register_no, (mask1 & 4096) != 0 ? "" : lang, (mask1 & 8192) != 0 ? "" : send_email, (mask1 & 16384) != 0 ? "" : send_sms, (32768 & mask1) != 0 ? "" : last_ip, (65536 & mask1) != 0 ? "" : login_count, (131072 & mask1) != 0 ? "" : last_date, (262144 & mask1) != 0 ? "" : auto_ext, (524288 & mask1) != 0 ? "" : address, (1048576 & mask1) != 0 ? "" : bill_custid, (2097152 & mask1) != 0 ? "" : connected_time, (4194304 & mask1) != 0 ? "" : option_login_name, (8388608 & mask1) != 0 ? "" : show_access_confirm, (16777216 & mask1) != 0 ? "" : segment, (33554432 & mask1) != 0 ? "" : display_name, (67108864 & mask1) != 0 ? "" : department, (134217728 & mask1) != 0 ? "" : email, (268435456 & mask1) != 0 ? "" : show_sec_aq_alert, (536870912 & mask1) != 0 ? "" : create_sec_aq, (1073741824 & mask1) != 0 ? "" : change_pass, (mask1 & Integer.MIN_VALUE) != 0 ? "" : mobile, last_name_en, (mask2 & 2) != 0 ? "" : first_name_en, (mask2 & 4) != 0 ? "" : last_name, (mask2 & 8) != 0 ? "" : first_name, (mask2 & 16) != 0 ? "" : role_id, (mask2 & 32) != 0 ? "" : customer_type, (mask2 & 64) != 0 ? "" : email_masked, (mask2 & 128) != 0 ? "" : mobile_masked, (mask2 & 256) != 0 ? "" : last_name_masked, (mask2 & 512) != 0 ? Integer.valueOf(0) : feedback, (mask2 & 1024) != 0 ? "" : last_name_en_masked, (mask2 & 2048) != 0 ? "" : connection_id, (mask2 & 4096) != 0 ? false : device_is_permanent, (mask2 & 8192) != 0 ? "" : device_confirmtype, (mask2 & 16384) != 0 ? "" : sec_qa_confirmed, (32768 & mask2) != 0 ? "" : device_confirm_option, (65536 & mask2) != 0 ? "" : system_settings, (mask2 & 131072) != 0 ? Boolean.valueOf(false) : device_confirm_blocked);
    }

    /**
     * Never returns null, because the constructor rejects a null access_token.
     */
    public final String getAccess_token() {
        return this.access_token;
    }

    /**
     * May return null when the primary constructor received null, so callers must unbox carefully.
     */
    public final Integer getAccess_token_expires_in() {
        return this.access_token_expires_in;
    }

    public final String getRefresh_token() {
        return this.refresh_token;
    }

    public final String getRefresh_token_status() {
        return this.refresh_token_status;
    }

    public final Integer getRefresh_token_expires_in() {
        return this.refresh_token_expires_in;
    }

    public final String getOrganization_name() {
        return this.organization_name;
    }

    public final String getToken_type() {
        return this.token_type;
    }

    public final String getDefault_account() {
        return this.default_account;
    }

    public final String getBusiness() {
        return this.business;
    }

    public final String getBusiness2() {
        return this.business2;
    }

    public final String getBirthday() {
        return this.birthday;
    }

    public final String getRegister_no() {
        return this.register_no;
    }

    public final String getLang() {
        return this.lang;
    }

    public final String getSend_email() {
        return this.send_email;
    }

    public final String getSend_sms() {
        return this.send_sms;
    }

    public final String getLast_ip() {
        return this.last_ip;
    }

    public final String getLogin_count() {
        return this.login_count;
    }

    public final String getLast_date() {
        return this.last_date;
    }

    public final String getAuto_ext() {
        return this.auto_ext;
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getBill_custid() {
        return this.bill_custid;
    }

    public final String getConnected_time() {
        return this.connected_time;
    }

    public final String getOption_login_name() {
        return this.option_login_name;
    }

    public final String getShow_access_confirm() {
        return this.show_access_confirm;
    }

    public final String getSegment() {
        return this.segment;
    }

    public final String getDisplay_name() {
        return this.display_name;
    }

    public final String getDepartment() {
        return this.department;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getShow_sec_aq_alert() {
        return this.show_sec_aq_alert;
    }

    public final String getCreate_sec_aq() {
        return this.create_sec_aq;
    }

    public final String getChange_pass() {
        return this.change_pass;
    }

    public final String getMobile() {
        return this.mobile;
    }

    /**
     * Never returns null, for the same reason as getAccess_token.
     */
    public final String getLast_name_en() {
        return this.last_name_en;
    }

    public final String getFirst_name_en() {
        return this.first_name_en;
    }

    public final String getLast_name() {
        return this.last_name;
    }

    public final String getFirst_name() {
        return this.first_name;
    }

    public final String getRole_id() {
        return this.role_id;
    }

    public final String getCustomer_type() {
        return this.customer_type;
    }

    public final String getEmail_masked() {
        return this.email_masked;
    }

    public final String getMobile_masked() {
        return this.mobile_masked;
    }

    public final String getLast_name_masked() {
        return this.last_name_masked;
    }

    /**
     * Returns the raw boxed value; use isFeedBack for the 1-or-not test.
     */
    public final Integer getFeedback() {
        return this.feedback;
    }

    public final String getLast_name_en_masked() {
        return this.last_name_en_masked;
    }

    public final String getConnection_id() {
        return this.connection_id;
    }

    /**
     * Plain boolean, so no null handling is needed, unlike getDevice_confirm_blocked.
     */
    public final boolean getDevice_is_permanent() {
        return this.device_is_permanent;
    }

    public final String getDevice_confirmtype() {
        return this.device_confirmtype;
    }

    /**
     * True only when feedback is non-null and its int value is 1, so null gives false, 0 gives
     * false and 1 gives true. The null test comes first so that intValue is never called on null.
     */
    public final boolean isFeedBack() {
        Integer feedbackValue;
        return this.feedback != null && (feedbackValue = this.feedback) != null && feedbackValue.intValue() == 1;
    }

    public final boolean isPermission() {
        // Intrinsics.areEqual is a null-safe equals, so a null role_id gives false. Only the exact
        // string "1" matches; " 1" or "01" does not.
        return this.role_id != null && Intrinsics.areEqual((Object) this.role_id, (Object) "1");
    }

    /**
     * Same exact string match as isPermission, but against "3"; a role_id of "1" makes this false.
     */
    public final boolean isRoleIdEqual3() {
        return this.role_id != null && Intrinsics.areEqual((Object) this.role_id, (Object) "3");
    }

    public final String getSec_qa_confirmed() {
        return this.sec_qa_confirmed;
    }

    public final String getDevice_confirm_option() {
        return this.device_confirm_option;
    }

    public final String getSystem_settings() {
        return this.system_settings;
    }

    /**
     * May return null, because the field is boxed and neither the primary constructor nor the
     * setter rejects null.
     */
    public final Boolean getDevice_confirm_blocked() {
        return this.device_confirm_blocked;
    }

    /**
     * Accepts null without a check and replaces the value set at construction.
     */
    public final void setDevice_confirm_blocked(Boolean device_confirm_blocked) {
        this.device_confirm_blocked = device_confirm_blocked;
    }
}
