/*
 * Formats a money amount as the user types it. A text watcher strips the commas, regroups the
 * whole part in threes with a comma, keeps at most two digits after a single decimal point and
 * shifts the cursor by the change in length. Each edit is compared with oldText, the last text the
 * watcher accepted, to decide whether to reformat it, revert it or just record it. Every edit
 * except a reverted second dot is then reported, without commas, to the optional
 * OnChangeAmountListener.
 */
package mn.slide.khaanbank.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import com.rengwuxian.materialedittext.MaterialEditText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class AmountEditText : MaterialEditText, View.OnFocusChangeListener {

    private var onChangeListener: OnChangeAmountListener? = null

    /**
     * Every constructor attaches a fresh AmountTextWatcher and makes the view its own focus
     * listener. The formatter and oldText are set up after the superclass constructor and before
     * each constructor body runs.
     */
    constructor(context: Context) : super(context) {
        onFocusChangeListener = this
        addTextChangedListener(AmountTextWatcher())
    }

    /**
     * Last text the watcher accepted or produced. Its comma count decides whether an edit is
     * reformatted, and it is restored when a second dot is typed.
     */
    internal var oldText = ""

    // Formats amounts with a comma as thousands separator
    private val formatter: DecimalFormat

    /**
     * Locale.US symbols fix the grouping separator to a comma whatever the device locale. The
     * pattern has no fraction digits, so a double prints as a whole number: 1234567.0 becomes
     * "1,234,567".
     */
    init {
        val symbols = DecimalFormatSymbols(Locale.US)
        formatter = DecimalFormat("###,###", symbols)
    }

    fun setOnChangeAmountListener(listener: OnChangeAmountListener) {
        this.onChangeListener = listener
    }

    private fun formatValue(dVal: Double): String = formatter.format(dVal)

    /**
     * Strips only the grouping commas, so "12,345.50" gives "12345.50".
     */
    fun getAmountText() : String{
        return text.toString().replace(",","")
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        onFocusChangeListener = this
        addTextChangedListener(AmountTextWatcher())
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onFocusChangeListener = this
        addTextChangedListener(AmountTextWatcher())
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
    }

    interface OnChangeAmountListener {
        fun onAmountChanged(temp: String)
    }

    inner class AmountTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        @SuppressLint("SetTextI18n")
        override fun afterTextChanged(s: Editable) {
            // The watcher is detached while it edits, because its own setText calls would
            // otherwise re-enter this method; both exit paths add it back.
            this@AmountEditText.removeTextChangedListener(this)
            var oldLength: Int
            var newLength: Int
            // Revert a second decimal point
            if (countChar(s.toString(), '.') > 1) {
                // Returns before the listener call, so a rejected dot is never reported.
                setText(oldText)
                this@AmountEditText.addTextChangedListener(this)
                return
            }
            // Reformats only when the comma count matches oldText. An edit that changes the comma
            // count itself, such as deleting a comma, is recorded as typed.
            if (countChar(s.toString(), ',') == countChar(oldText, ',') && s.toString().isNotEmpty()) {
                if (s.toString().contains(".")) {
                    // Trailing empty pieces are dropped, so "13." yields one piece and a lone "."
                    // yields none. With no pieces, neither branch below runs and oldText keeps its
                    // old value.
                    val splits = s.toString().split("\\.".toRegex()).dropLastWhile { it.isEmpty() }

                    val arrayLens = splits.toTypedArray()
                    if (arrayLens.size > 1) {
                        oldLength = splits[0].length
                        var afterDot = splits[1].replace(",", "")
                        val beforeDot = splits[0].replace(",", "")
                        // An empty whole part, as in ".5", stays empty instead of being formatted.
                        var afterInsert = beforeDot
                        if (beforeDot.isNotEmpty())
                            afterInsert = formatValue(java.lang.Double.parseDouble(beforeDot))


                        // The cursor shift is the change in length of the whole part: "1234.5" has
                        // oldLength 4 and becomes "1,234" of length 5, so the cursor moves right
                        // by one.
                        newLength = afterInsert.length - oldLength
                        var cursorPosition = this@AmountEditText.selectionEnd
                        if (Math.abs(newLength) > 0) {
                            cursorPosition = cursorPosition + newLength
                        }
                        // Extra fraction digits are cut, not rounded: "1.239" keeps "23".
                        if (afterDot.length > 2)
                            afterDot = afterDot.substring(0, 2)


                        setText("$afterInsert.$afterDot")
                        oldText = "$afterInsert.$afterDot"

                        val allLen = afterInsert.length + 1 + afterDot.length
                        try {
                            // A cursor past the new end, as after a third fraction digit is cut,
                            // is pulled back one; any other bad position is swallowed by the
                            // catch.
                            if (cursorPosition > allLen) {
                                setSelection(cursorPosition - 1)
                            } else setSelection(cursorPosition)
                        } catch (e: Exception) {
                        }

                    }

                    // input ending with a dot, e.g. "13."
                    if (arrayLens.size == 1) {
                        // Here the length counts the trailing dot but the formatted text does not,
                        // and the +1 in setSelection makes up for it. For example, "1234." (length
                        // 5) becomes "1,234", a shift of 0, so the cursor at 5 lands at 6, after
                        // the dot.
                        oldLength = s.toString().length
                        val beforeDot = s.toString().replace(",", "")
                        val replaced = beforeDot
                        val afterDot = formatValue(java.lang.Double.parseDouble(replaced))
                        newLength = afterDot.length - oldLength
                        var cursorPosition = this@AmountEditText.selectionEnd
                        if (Math.abs(newLength) > 0) {
                            cursorPosition = cursorPosition + newLength
                        }
                        setText(afterDot + ".")
                        // Stored with the dot, so reverting a second dot keeps the decimal point.
                        oldText = afterDot + "."
                        try {
                            setSelection(cursorPosition + 1)
                        } catch (e: Exception) {
                        }

                    }
                } else {
                    oldLength = s.toString().length
                    // Spaces and apostrophes are stripped along with commas before parsing. For
                    // example, "12345" formats to "12,345", a shift of one.
                    val beforeDot = s.toString().replace(",", "").replace(" ","").replace("'","")
                    val replaced = beforeDot
                    val afterDot = formatValue(java.lang.Double.parseDouble(replaced))
                    newLength = afterDot.length - oldLength
                    var cursorPosition = this@AmountEditText.selectionEnd
                    if (Math.abs(newLength) > 0) {
                        cursorPosition += newLength
                    }
                    setText(afterDot)
                    oldText = afterDot
                    // A shift that takes the cursor to zero or below puts it at the start.
                    if (cursorPosition <= 0) {
                        setSelection(0)
                    } else {
                        try {
                            setSelection(cursorPosition)
                        } catch (ignored: java.lang.Exception) {

                        }

                    }
                }
            } else {
                oldText = s.toString()
            }

            onChangeListener?.onAmountChanged(getAmountText())

            this@AmountEditText.addTextChangedListener(this)
        }
    }

    companion object {

        /**
         * Counts occurrences of aChar. The watcher uses it to catch a second dot and to compare
         * comma counts.
         */
        fun countChar(haystack: String, aChar: Char): Int {

            val count = haystack.indices.count { haystack[it] == aChar }
            return count
        }
    }

}
