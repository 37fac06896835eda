/*
 * Shows a form field as a read-only text box that is filled through a date picker, and keeps the
 * chosen value in the form model. Each bind detaches the watcher of the holder's previous item and
 * shows the stored value or the field's default. A default in year/month/day form is shown again
 * as zero-padded text. The bind then attaches a click listener that opens the picker and a watcher
 * that copies the text into formValue.value. The picked or parsed date is kept on the item in
 * date, so the picker reopens on it, while the holder only carries the view and the current
 * watcher.
 */
package mn.slide.khaanbank.ui.form

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.rengwuxian.materialedittext.MaterialEditText

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import java.util.Calendar
import java.util.Date

import mn.slide.khaanbank.R

open class DateItem(val formValue: FormValue) : AbstractFlexibleItem<DateItem.DateHolder>() {

    /**
     * Returns false for every argument, the same instance included, so no two items ever compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return false
    }

    /**
     * The hash comes from the wrapped form value, not from the chosen date.
     */
    override fun hashCode(): Int {
        return formValue.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_date
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): DateHolder {
        return newHolder(view, adapter)
    }

    /**
     * Open so a subclass can return its own DateHolder built on the same view.
     */
    open fun newHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): DateHolder {
        return DateHolder(view, adapter)
    }

    /**
     * Holds the last date picked or parsed from the field's default; it stays null until either
     * happens, so the picker starts on today.
     */
    private var date: Date? = null

    @SuppressLint("SetTextI18n")
    fun showDatePicker(editText: EditText, context: Context) {
        val calendar = Calendar.getInstance()
        // Without a chosen date the picker opens on today
        date?.let { calendar.time = it }
        // The dialog reports the month counted from 0, as Calendar does, so m goes straight into
        // Calendar.MONTH and only the text adds 1.
        val listener = DatePickerDialog.OnDateSetListener { _, y, m, d ->
            val cal = Calendar.getInstance()
            cal.set(Calendar.YEAR, y)
            cal.set(Calendar.MONTH, m)
            cal.set(Calendar.DAY_OF_MONTH, d)

            // Saved on the item so the next showDatePicker call opens on this day.
            date = cal.time

            // Pads to two digits: m = 2 and d = 5 give "03" and "05".
            var month = (m + 1).toString()
            if (month.length == 1) {
                month = "0$month"
            }

            var day = d.toString()
            if (day.length == 1) {
                day = "0$day"
            }
            // Setting the text fires the watcher added in bindDateHolder, which copies this string
            // into formValue.value; the tag gets the same string.
            editText.setText(cal.get(Calendar.YEAR).toString() + "/" + month + "/" + day)
            editText.tag = cal.get(Calendar.YEAR).toString() + "/" + month + "/" + day
        }
        DatePickerDialog(
            context, listener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    /**
     * Holder class
     */
    inner class DateHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) :
        FlexibleViewHolder(view, adapter) {
        /**
         * Throws if the adapter passes a null view.
         */
        val valueField: MaterialEditText = view!!.findViewById(R.id.valueEd)

        /**
         * Watcher added by the last bind, removed before the next one.
         */
        var watcher: TextWatcher? = null
    }

    /**
     * Binds elements of holder container
     *
     * @param adapter
     * @param holder    holder view
     * @param position  position item
     * @param payloads  Payload
     */
    @SuppressLint("SetTextI18n")
    open fun bindDateHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: DateHolder,
        position: Int,
        payloads: List<Any>?
    ) {
        // The old watcher writes into the formValue of the item bound before, so leaving it
        // attached would let the setText calls below overwrite that item's value.
        holder.watcher?.let { holder.valueField.removeTextChangedListener(it) }
        holder.watcher = null
        // additionalField must be non-null here and below, or the !! throws.
        holder.valueField.hint = formValue.additionalField!!.field_name

        // Shows the value already entered first, then a non-empty default, then blank.
        if (formValue.value != null) {
            holder.valueField.setText(formValue.value)
        } else if (formValue.additionalField!!.field_value != null && !formValue.additionalField!!.field_value.isNullOrEmpty()) {
            holder.valueField.setText(formValue.additionalField!!.field_value)
        } else {
            holder.valueField.setText("")
        }
        // With no key listener, typing is ignored, so the text only changes through the picker.
        holder.valueField.keyListener = null

        // A default of three slash-separated parts is parsed as year, month and day and shown
        // zero-padded, replacing the text set above. A non-numeric part makes Integer.parseInt
        // throw. Example: parts "3" and "7" become "03" and "07", and MONTH is set to 2.
        if (!formValue.additionalField!!.field_value.isNullOrEmpty()) {
            val dateArr = formValue.additionalField!!.field_value!!.split("/")
            if (dateArr.size == 3) {
                val year = Integer.parseInt(dateArr[0])
                val month = Integer.parseInt(dateArr[1])
                val day = Integer.parseInt(dateArr[2])

                val cal = Calendar.getInstance()
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, month - 1)
                cal.set(Calendar.DAY_OF_MONTH, day)

                // Lets the picker open on the default date rather than today.
                date = cal.time

                var mm = "" + month.toString()
                if (mm.length == 1) {
                    mm = "0$mm"
                }

                var dd = "" + day.toString()
                if (dd.length == 1) {
                    dd = "0$dd"
                }
                holder.valueField.setText(cal.get(Calendar.YEAR).toString() + "/" + mm + "/" + dd)
                // Set before the watcher is attached, so this text is not copied into
                // formValue.value.
                holder.valueField.tag = cal.get(Calendar.YEAR).toString() + "/" + mm + "/" + dd
            }
        }


        // Replaced on every bind, so a recycled holder opens the picker for the item bound last.
        holder.valueField.setOnClickListener {
            showDatePicker(holder.valueField, holder.itemView.context)
        }
        // Attached last so none of the setText calls above reach it; after that, each text change,
        // a picked date included, is stored in formValue.value.
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                formValue.value = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
        holder.valueField.addTextChangedListener(watcher)
        // Kept on the holder so the next bind can remove it at the top.
        holder.watcher = watcher


    }

    /**
     * For automatic type casting
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: DateHolder,
        position: Int,
        payloads: List<Any>?
    ) {
        // Delegates to the open method so subclasses can change binding while the adapter keeps
        // calling this override.
        bindDateHolder(adapter, holder, position, payloads)
    }

}
