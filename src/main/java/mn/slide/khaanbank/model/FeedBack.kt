/*
 * Carries one feedback submission; every field is nullable and defaults to null, so any subset may
 * be set.
 */
package mn.slide.khaanbank.model

data class FeedBack(val title: String? = null,
                    val message: String? = null,
                    val customer_name: String? = null,
                    val phone_number: String? = null,
                    val mail_address: String? = null)
