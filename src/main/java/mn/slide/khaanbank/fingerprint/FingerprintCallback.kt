package mn.slide.khaanbank.fingerprint

/**
 * What FingerprintDialog reports: whether fingerprint login can be offered on this device, and
 * errors while reading a finger (codes of util.FingerprintErrorCodes).
 */
interface FingerprintCallback {
    fun onAvailable()

    fun onUnavailable()

    fun onNotSupported()

    fun onNotEnrolled()

    fun onError(errorCode: Int, errorMessage: String)
}
