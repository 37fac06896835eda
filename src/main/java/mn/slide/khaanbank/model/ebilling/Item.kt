/*
 * Immutable record of four required, non-null strings, bill_item_id included.
 */
package mn.slide.khaanbank.model.ebilling

data class Item(val type: String, val title: String, val value:String, val bill_item_id:String)
