/*
 * Shows a time field in HH:mm form for a FormValue's additionalField, using its field_name as the
 * hint and its field_value as the text. On bind, a field_value with exactly one colon is
 * re-rendered with two-digit parts into both the text and the view tag. Clicking the field calls
 * showTimePicker, which opens a 24-hour TimePickerDialog and writes the picked time, padded the
 * same way, into the text and tag. The date field is reset to the current time on every bind and
 * read by showTimePicker.
 */
package mn.slide.khaanbank.ui.form

import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.rengwuxian.materialedittext.MaterialEditText
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import java.util.Calendar
import java.util.Date

open class TimeTextItem(val formValue: FormValue) : AbstractFlexibleItem<TimeTextItem.TimeTextHolder>() {

    /**
     * Reassigned to Date() on each bind, before any click can open the picker.
     */
    private var date: Date? = null

    override fun getLayoutRes(): Int = R.layout.item_time

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): TimeTextHolder {
        return TimeTextHolder(view, adapter)
    }

    @SuppressLint("SetTextI18n")
    fun showTimePicker(editText: EditText, context: Context) {
        val calendar = Calendar.getInstance()
        calendar.time = this.date

        TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            var hour = "" + hourOfDay
            var min = "" + minute
            // Pads single digits only, so hourOfDay 7 with minute 5 becomes "07:05", while 14 and
            // 30 stay "14:30".
            if (hour.length == 1)
                hour = "0" + hour
            if (min.length == 1)
                min = "0" + min
            editText.setText(hour + ":" + min)
            editText.tag = hour + ":" + min
        }, 0, 0, true).show()
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: TimeTextHolder, position: Int, payloads: MutableList<Any>?) {
        val matEd = holder.valueEd
        // additionalField must be non-null on every bind, or the !! throws.
        matEd.hint = formValue.additionalField!!.field_name
        if (formValue.additionalField!!.field_value != null && !formValue.additionalField!!.field_value.isNullOrEmpty()) {
            holder.valueEd.setText(formValue.additionalField!!.field_value)
        } else {
            // Clearing the text keeps a recycled view from showing an earlier row's time.
            holder.valueEd.setText("")
        }
        date = Date()
        // A null or empty field_value is skipped here, and both parts must parse as integers.
        if (!formValue.additionalField!!.field_value.isNullOrEmpty()) {
            val date = formValue.additionalField!!.field_value!!
            val hourminute = date.split(":")
            // Values with no colon or more than one keep the raw text set above and get no new
            // tag; "9:5" parses to 9 and 5 and is shown as "09:05".
            if (hourminute.size == 2) {
                val hour = hourminute[0].toInt()
                val min = hourminute[1].toInt()
                var hourText = "" + hour
                var minText = "" + min
                if (hourText.length == 1)
                    hourText = "0" + hourText
                if (minText.length == 1)
                    minText = "0" + minText
                holder.valueEd.setText(hourText + ":" + minText)
                holder.valueEd.tag = hourText + ":" + minText
            }
        }
        // The listener is reset on every bind, so a click always opens the picker for the item
        // bound now.
        holder.valueEd.setOnClickListener {
            showTimePicker(holder.valueEd, holder.itemView.context)
        }
    }

    /**
     * No item compares equal to any other, nor to itself, while hashCode follows formValue.
     */
    override fun equals(other: Any?): Boolean = false

    override fun hashCode(): Int = formValue.hashCode()

    inner class TimeTextHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val valueEd: MaterialEditText = view!!.findViewById(R.id.valueEd) as MaterialEditText

    }
}
