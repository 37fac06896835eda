package mn.slide.khaanbank.model.qpay

/**
 * Body of a QPay payment; the transfer is carried under json_data and stays null until set.
 */
data class BankAction(var json_data: QPayTransferData? = null) : BaseRequest()
