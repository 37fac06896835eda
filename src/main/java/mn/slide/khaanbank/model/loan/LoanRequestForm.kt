package mn.slide.khaanbank.model.loan

/**
 * LoanOtpActivity fills the first twenty-two parameters by position, so their order is fixed.
 */
data class LoanRequestForm(var accountNumber: String? = null,
                           var branch: String? = null,
                           var loanAmount: Double? = null,
                           var maxAmount: Double? = null,
                           var loanPayDay: Int? = null,
                           var loanProduct: String? = null,
                           var month: Int? = null,
                           var monthlyAmount: Double? = null,
                           var purpose: String? = null,
                           var possibleMaxAmount: Double? = null,
                           var loanIntrate: Double? = null,
                           var createDate: String? = null,
                           var currency: String? = null,
                           var status: String? = null,
                           var id: Int? = null,
                           var loanDecType: String? = null,
                           var contractNumber: String? = null,
                           var contract: Boolean? = null,
                           var otpCode: String? = null,
                           var loanDecValue: String? = null,
                           var reason: String? = null,
                           var repayDay: String? = null,
                           var intRate: Double? = null)
