/*
 * Wraps an optional QPayRequest as json_data inside a BaseRequest subclass.
 */
package mn.slide.khaanbank.model.qpay

data class MainRequest(
    var json_data: QPayRequest? = null
) : BaseRequest()
