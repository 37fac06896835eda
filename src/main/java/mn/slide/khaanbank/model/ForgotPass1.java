/*
 * Mutable holder for ten string fields: login id, register number, contact details, activation
 * code, two policy ids, connection id and two passwords. It is usually created empty and filled
 * through setters. Every field is nullable and no setter validates its input, so any field can be
 * null when it is read back. The no-argument constructor goes through the mask constructor with
 * every bit set, which makes all ten fields null.
 */
package mn.slide.khaanbank.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ForgotPass1 {
    private String activationCode;
    private String connectionId;
    private String email;
    private String loginId;
    private String loginPassword;
    private String passPolicyId1;
    private String passPolicyId2;
    private String phone;
    private String registerNo;
    private String txnPassword;

    /**
     * 1023 is binary 1111111111, which sets all ten mask bits, so every argument is replaced by
     * null.
     */
    public ForgotPass1() {
        this(null, null, null, null, null, null, null, null, null, null, 1023, null);
    }

    /**
     * The parameters are in a different order from the field declarations, so a positional call
     * must follow this signature, for example registerNo second and txnPassword ninth.
     */
    public ForgotPass1(String loginId, String registerNo, String email, String phone, String activationCode, String passPolicyId1, String passPolicyId2, String connectionId, String txnPassword, String loginPassword) {
        this.loginId = loginId;
        this.registerNo = registerNo;
        this.email = email;
        this.phone = phone;
        this.activationCode = activationCode;
        this.passPolicyId1 = passPolicyId1;
        this.passPolicyId2 = passPolicyId2;
        this.connectionId = connectionId;
        this.txnPassword = txnPassword;
        this.loginPassword = loginPassword;
    }

    // Defaults constructor: a set bit in mask replaces the matching argument with null
    public ForgotPass1(String loginId, String registerNo, String email, String phone, String activationCode, String passPolicyId1, String passPolicyId2, String connectionId, String txnPassword, String loginPassword, int mask, DefaultConstructorMarker marker) {
        // The bits follow parameter order: 1 is loginId, 2 is registerNo, and so on up to 512 for
        // loginPassword. For example, mask 3 nulls loginId and registerNo and keeps the other
        // eight arguments as given.
        this((mask & 1) != 0 ? (String) null : loginId, (mask & 2) != 0 ? (String) null : registerNo, (mask & 4) != 0 ? (String) null : email, (mask & 8) != 0 ? (String) null : phone, (mask & 16) != 0 ? (String) null : activationCode, (mask & 32) != 0 ? (String) null : passPolicyId1, (mask & 64) != 0 ? (String) null : passPolicyId2, (mask & 128) != 0 ? (String) null : connectionId, (mask & 256) != 0 ? (String) null : txnPassword, (mask & 512) != 0 ? (String) null : loginPassword);
    }

    public final String getActivationCode() {
        return this.activationCode;
    }

    public final String getConnectionId() {
        return this.connectionId;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getLoginId() {
        return this.loginId;
    }

    public final String getLoginPassword() {
        return this.loginPassword;
    }

    public final String getPassPolicyId1() {
        return this.passPolicyId1;
    }

    public final String getPassPolicyId2() {
        return this.passPolicyId2;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getRegisterNo() {
        return this.registerNo;
    }

    public final String getTxnPassword() {
        return this.txnPassword;
    }

    /**
     * Like every setter here, it accepts null and overwrites the field without any check.
     */
    public final void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public final void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public final void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public final void setPassPolicyId1(String passPolicyId1) {
        this.passPolicyId1 = passPolicyId1;
    }

    public final void setPassPolicyId2(String passPolicyId2) {
        this.passPolicyId2 = passPolicyId2;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setRegisterNo(String registerNo) {
        this.registerNo = registerNo;
    }

    public final void setTxnPassword(String txnPassword) {
        this.txnPassword = txnPassword;
    }
}
