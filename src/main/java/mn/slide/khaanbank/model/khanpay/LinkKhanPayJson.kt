/*
 * Request body extending BaseJsonRequest with account, social, object and verification-code
 * strings, all nullable and null unless set.
 */
package mn.slide.khaanbank.model.khanpay

import mn.slide.khaanbank.model.qpay.BaseJsonRequest

data class LinkKhanPayJson (
var account_name :String? = null,
var account_number: String? = null,
var account_currency_code: String? = null,
var social_type: String? = null,
var social_account: String? = null,
var object_type: String? = null,
var object_id: String? = null,
var verification_code: String? = null
) : BaseJsonRequest()
