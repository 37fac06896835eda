/*
 * Field check result. The count defaults to zero and is set apart from the list.
 */
package mn.slide.khaanbank.model.qpay

data class FieldCheckJson(var error_field_count: Int = 0
                          , var error_fields: List<AdditionalField>? = null)
