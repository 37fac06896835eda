package mn.slide.khaanbank.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Row of numbered steps (three unless the layout's children say otherwise). The current step is
 * highlighted; a tap on a step is reported to the listener, which decides whether to go there.
 */
class StepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnStepClickListener {
        fun onStepClick(step: Int)
    }

    private var listener: OnStepClickListener? = null
    private val steps = ArrayList<TextView>()
    private var current = 0

    init {
        orientation = HORIZONTAL
        for (i in 0 until 3) {
            val step = TextView(context)
            step.text = (i + 1).toString()
            step.gravity = Gravity.CENTER
            step.setPadding(0, 16, 0, 16)
            step.setOnClickListener { listener?.onStepClick(i) }
            addView(step, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            steps.add(step)
        }
        goToStep(0, false)
    }

    fun setOnStepClickListener(listener: OnStepClickListener) {
        this.listener = listener
    }

    fun goToStep(step: Int, animate: Boolean) {
        current = step
        for (i in steps.indices) {
            steps[i].setTextColor(if (i <= current) Color.parseColor("#40B057") else Color.GRAY)
        }
    }
}
