/*
 * Wraps the transaction list, which defaults to an empty ArrayList rather than null.
 */
package mn.slide.khaanbank.model.statement

import java.util.ArrayList

data class HomeStatements(
    val transactions: ArrayList<HomeStatement> = ArrayList()
)
