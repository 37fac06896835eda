package mn.slide.khaanbank.util

/**
 * Error codes passed to FingerprintCallback.onError. notInitialized and cancelled are the
 * platform FingerprintManager codes (FINGERPRINT_ERROR_HW_UNAVAILABLE = 1,
 * FINGERPRINT_ERROR_CANCELED = 5); notRecognized, a finger that does not match, has no platform
 * error code and gets its own value.
 */
class FingerprintErrorCodes {

    object FingerprintErrorCode {
        fun notRecognized(): Int = 1000

        fun notInitialized(): Int = 1

        fun cancelled(): Int = 5
    }
}
