/*
 * Holds Statement items in a list that starts empty rather than null.
 */
package mn.slide.khaanbank.model.statement

import java.util.ArrayList

data class Statements(
    val statements: ArrayList<Statement> = ArrayList()
)
