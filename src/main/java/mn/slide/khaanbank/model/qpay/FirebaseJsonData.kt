/*
 * Holds one nullable verification type string, with equality and copy supplied by the data class.
 */
package mn.slide.khaanbank.model.qpay

data class FirebaseJsonData(
    var verification_type: String? = null
) {
}
