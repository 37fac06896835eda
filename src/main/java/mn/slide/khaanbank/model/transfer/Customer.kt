/*
 * Holds one customer's profile as plain strings, with separate Mongolian and English name fields;
 * as a data class it gets value equality, copy and component functions over all twenty-three
 * fields.
 */
package mn.slide.khaanbank.model.transfer

/**
 * Every field is non-null, so absent values must still be passed as strings, and birthDate stays
 * unparsed text.
 */
data class Customer(val last_name_mn: String,
                val first_name_mn: String,
                val last_name_en: String,
                val first_name_en: String,
                val register: String,
                val email: String,
                val phone: String,
                val nationality: String,
                val type: String,
                val branch: String,
                val segment: String,
                val title: String,
                val address1: String,
                val type2: String,
                val register2: String,
                val country: String,
                val sex: String,
                val marital: String,
                val birthDate: String,
                val birthPlace: String,
                val occupation: String,
                val employer: String,
                val addressEng:String)
