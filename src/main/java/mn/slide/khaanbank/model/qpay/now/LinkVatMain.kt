/*
 * Wraps a LinkVatRequest as the json_data payload of a BaseRequest, null until set.
 */
package mn.slide.khaanbank.model.qpay.now

import mn.slide.khaanbank.model.qpay.BaseRequest

data class LinkVatMain(
        var json_data : LinkVatRequest? = null
): BaseRequest()
