/*
 * Wraps a LinkAccountRequest as the json_data payload of a BaseRequest, null until set.
 */
package mn.slide.khaanbank.model.qpay.now

import mn.slide.khaanbank.model.qpay.BaseRequest

data class LinkAccountMain (
    var json_data : LinkAccountRequest? = null
): BaseRequest()
