/*
 * Wraps a nullable order list, so null stays distinct from empty.
 */
package mn.slide.khaanbank.model.ebilling

data class OrderList(val orders: List<Order>? = null)
