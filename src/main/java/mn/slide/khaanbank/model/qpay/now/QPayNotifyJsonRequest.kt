/*
 * Holds firebase_token, app_id and transaction_bank_code as BaseJsonRequest fields, each null
 * until set.
 */
package mn.slide.khaanbank.model.qpay.now

import mn.slide.khaanbank.model.qpay.BaseJsonRequest

data class QPayNotifyJsonRequest (
    var firebase_token: String? = null,
    var app_id: String? = null,
    var transaction_bank_code: String? = null
): BaseJsonRequest()
