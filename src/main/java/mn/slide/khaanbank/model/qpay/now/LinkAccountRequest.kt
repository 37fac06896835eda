package mn.slide.khaanbank.model.qpay.now

import mn.slide.khaanbank.model.qpay.BaseJsonRequest

/**
 * Данс холбох хүсэлтийн мэдээлэл:
+	bank_code : Банкны код
+	account_name : Дансны нэр
+	account_number : Дансны дугаар 
+	account_currency_code : Дансны валютын төрөл 
 * */
data class LinkAccountRequest (
    var bank_code: String = "050000",
    var account_name: String? = null,
    var account_number: String? = null,
    var account_currency_code: String? = null
): BaseJsonRequest()
