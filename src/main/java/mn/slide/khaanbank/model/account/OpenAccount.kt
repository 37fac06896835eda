/*
 * Gathers account type, currency, hold, transfer and email settings in mutable fields, each null
 * until assigned.
 */
package mn.slide.khaanbank.model.account

data class OpenAccount(
    var acctType: String? = null,
    var subCat: String? = null,
    var accountCurrency: String? = null,
    var holdChargeAccount: String? = null,
    var holdAmount: String? = null,
    var tranferAcctType: String? = null,
    var transferSubCat: String? = null,
    var tranPassword: String? = null,
    var email: String? = null,
    var doHoldTransaction:Boolean? = null,
    var doRolloverTerm:Boolean? = null
)
