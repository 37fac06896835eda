/*
 * Binds one form field to a MaterialEditText, taking its setup from the first non-null source: a
 * narrative, then an additional field, then the plain hint and value on FormValue. Each bind first
 * removes the watcher, click listener and focus change left by the holder's last item. It then
 * sets the hint, floating label, length limits, input type and text, and finally attaches one
 * watcher that copies edits back into narrative.value or formValue.value. A narrative of type "DT"
 * instead gets a non-focusable field whose click opens a date picker, and the picked date is
 * formatted with the narrative's pattern and written to narrative.value. The calendar and the
 * year, month and day fields live on the item, so the picker reopens on the last date chosen for
 * it.
 */
package mn.slide.khaanbank.ui.form

import android.app.DatePickerDialog
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.rengwuxian.materialedittext.MaterialEditText

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.qpay.AdditionalField

/**
 *
 * Item Model for Editext view
 *
 */
open class EditTextItem(val formValue: FormValue) : AbstractFlexibleItem<EditTextItem.EditTextHolder>() {
    /**
     * Starts at the current time and moves to each picked date, so later pickers for this item
     * open there.
     */
    private var calendar: Calendar = Calendar.getInstance()
    /**
     * Scratch copies of the calendar's fields, refreshed on each click before the dialog opens and
     * set again by the dialog's listener.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    /**
     * Returns false for any argument, itself included.
     */
    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun hashCode(): Int {
        // The hash follows the wrapped form value.
        return formValue.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_edittext
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): EditTextHolder {
        return newHolder(view, adapter)
    }

    /**
     * Holder class
     *
     */
    inner class EditTextHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        /**
         * Throws if the adapter passes a null view.
         */
        val valueField: MaterialEditText = view!!.findViewById(R.id.valueEd)
        /**
         * The single watcher added by the last bind, kept so the next bind can detach it; the "DT"
         * and non-editable cases leave it null.
         */
        var textWatcher: TextWatcher? = null
    }

    /**
     * Apply InputType
     * @param formValue : Model
     * @param valueField : Editext get Type
     */
    private fun applyInputType(formValue: AdditionalField, valueField: EditText) {
        // A null or empty value_type falls back to plain text.
        if (TextUtils.isEmpty(formValue.value_type)) {
            valueField.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            // Codes are trimmed before matching, so " 2 " gives the number keyboard; "3" gives an
            // e-mail keyboard, and any unknown code gives plain text.
            when (formValue.value_type!!.trim()) {
                "1" -> valueField.inputType = InputType.TYPE_CLASS_TEXT
                "2" -> valueField.inputType = InputType.TYPE_CLASS_NUMBER
                "3" -> valueField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                else -> valueField.inputType = InputType.TYPE_CLASS_TEXT
            }
        }

    }

    /**
     * Binds elements of holder container
     *
     * @param adapter
     * @param holder    holder view
     * @param position  position item
     * @param payloads  Payload
     */
    open fun bindEditTextHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: EditTextHolder, position: Int, payloads: List<Any>?) {
        // A recycled holder drops the watcher, click listener and focus state of its last item.
        holder.textWatcher?.let { holder.valueField.removeTextChangedListener(it) }
        holder.textWatcher = null
        holder.valueField.setOnClickListener(null)
        // Turning focusable-in-touch-mode on also makes the view focusable, which undoes the
        // isFocusable = false set by an earlier "DT" bind.
        holder.valueField.isFocusableInTouchMode = true

        // A narrative takes priority; additionalField and the plain hint are used only when it is
        // null.
        if (formValue.narrative != null) {
            val narrative = formValue.narrative!!
            // The app-wide language flag picks nameMN or nameEN. A null name empties the hint and
            // leaves the floating label as it was.
            if (KhanBankApplication.getInstance().isCustomLanguage) {
                if (narrative.nameMN == null) {
                    holder.valueField.hint = ""
                } else {
                    holder.valueField.hint = narrative.nameMN
                    holder.valueField.setFloatingLabelText(narrative.nameMN)
                }

            } else {
                if (narrative.nameEN == null) {
                    holder.valueField.hint = ""
                } else {
                    holder.valueField.hint = narrative.nameEN
                    holder.valueField.setFloatingLabelText(narrative.nameEN)
                }

            }
            // The new array replaces every input filter on the view with one length cap, so with
            // maxlength 10 an eleventh character is rejected; the same number drives
            // MaterialEditText's counter.
            if (narrative.maxlength != null) {
                val maxLength: Int = narrative.maxlength!!
                val FilterArray = arrayOfNulls<InputFilter>(1)
                FilterArray[0] = InputFilter.LengthFilter(maxLength)
                holder.valueField.filters = FilterArray
                holder.valueField.setMaxCharacters(maxLength)
            }

            // Only handed to MaterialEditText's character counter; nothing here blocks shorter
            // input.
            if (narrative.minlength != null) {
                holder.valueField.setMinCharacters(narrative.minlength!!)
            }

            // Only a non-empty value is written to the view.
            if (narrative.value != null) {
                if (narrative.value!!.isNotEmpty()) {
                    holder.valueField.setText(narrative.value)
                }
            }

            // type is forced with !!, so an editable narrative with a null type throws; a type
            // outside the four codes below gets no watcher.
            if(narrative.isEditable()){
                when {
                    // "N" and "A" differ only in the keyboard class; both store each edit in
                    // narrative.value, not formValue.value.
                    narrative.type!!.trim() == "N" -> {
                        holder.valueField.inputType = InputType.TYPE_CLASS_NUMBER
                        holder.valueField.isEnabled = true
                        holder.valueField.addTextChangedListener(object : TextWatcher {
                            override fun afterTextChanged(s: Editable?) {
                                formValue.narrative!!.value = s.toString()
                            }

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                            }
                        }.also { holder.textWatcher = it })
                    }
                    narrative.type!!.trim() == "A" -> {
                        holder.valueField.inputType = InputType.TYPE_CLASS_TEXT
                        holder.valueField.isEnabled = true
                        holder.valueField.addTextChangedListener(object : TextWatcher {
                            override fun afterTextChanged(s: Editable?) {
                                formValue.narrative!!.value = s.toString()
                            }

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                            }
                        }.also { holder.textWatcher = it })
                    }
                    // "*" keeps whatever input type the view already has.
                    narrative.type!!.trim() == "*" -> {
                        holder.valueField.isEnabled = true
                        holder.valueField.addTextChangedListener(object : TextWatcher {
                            override fun afterTextChanged(s: Editable?) {
                                formValue.narrative!!.value = s.toString()
                            }

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                            }
                        }.also { holder.textWatcher = it })
                    }
                    // Not focusable, so a tap fires the click listener below instead of raising
                    // the keyboard. No watcher is added, since the picker's listener stores the
                    // value itself.
                    narrative.type!!.trim() == "DT" -> {
                        holder.valueField.isEnabled = true
                        holder.valueField.isFocusable = false
                        holder.valueField.inputType = InputType.TYPE_CLASS_DATETIME
                        holder.valueField.setOnClickListener {
                            // Read from the item's calendar so the dialog opens on the last date
                            // picked, or on today before any pick.
                            year = calendar.get(Calendar.YEAR)
                            month = calendar.get(Calendar.MONTH)
                            day = calendar.get(Calendar.DAY_OF_MONTH)
                            val datePicker = DatePickerDialog(holder.itemView.context,
                                    DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                                        this.year = year
                                        this.month = month
                                        this.day = dayOfMonth

                                        // The default pattern is stored on the narrative, so later
                                        // picks reuse it. Example: month index 0 and day 9 end the
                                        // text in "-01-09".
                                        if (narrative.format == null) {
                                            narrative.format = "yyyy-MM-dd"
                                        }
                                        // Locale.US keeps the digits and any month names in the
                                        // pattern the same whatever the device locale.
                                        val simpleDateFormat = SimpleDateFormat(narrative.format, Locale.US)
                                        // Only year, month and day change; the calendar keeps the
                                        // time of day it already held.
                                        calendar.set(year, month, dayOfMonth)
                                        holder.valueField.setText(simpleDateFormat.format(calendar.time))
                                        // Written directly because this branch has no watcher to
                                        // copy the text.
                                        formValue.narrative!!.value = simpleDateFormat.format(calendar.time)
                                    }, year, month, day)
                            datePicker.show()
                        }
                    }
                }
            }else{
                // A narrative that is not editable only disables the view; its text is still
                // shown.
                holder.valueField.isEnabled = false
            }


        } else if (formValue.additionalField != null) {
            // The label, hint and keyboard come from the additional field, and edits go to
            // formValue.value.
            holder.valueField.hint = formValue.additionalField!!.field_name
            holder.valueField.setFloatingLabelText(formValue.additionalField!!.field_name)
            applyInputType(formValue.additionalField!!, holder.valueField)

            // The check is for null, not empty, so an empty formValue.value still wins over a
            // non-empty field_value.
            if (formValue.value != null) {
                holder.valueField.setText(formValue.value)
            } else if (formValue.additionalField!!.field_value != null && !formValue.additionalField!!.field_value.isNullOrEmpty()) {
                holder.valueField.setText(formValue.additionalField!!.field_value)
            } else {
                holder.valueField.setText("")
            }

            // Added after setText so the text set during bind does not pass through it.
            holder.valueField.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    formValue.value = s.toString()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            }.also { holder.textWatcher = it })
        } else {
            // Used when there is neither a narrative nor an additional field.
            holder.valueField.hint = formValue.hint
            holder.valueField.setFloatingLabelText(formValue.hint)

            if (formValue.value != null) {
                holder.valueField.setText(formValue.value)
            } else {
                holder.valueField.setText("")
            }

            // isDisable switches off both editing and clicks. Both are set on each bind here, so a
            // recycled view gets them back when the flag is false.
            holder.valueField.isEnabled = !formValue.isDisable
            holder.valueField.isClickable = !formValue.isDisable
            holder.valueField.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    formValue.value = s.toString()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            }.also { holder.textWatcher = it })
        }

    }

    /**
     * For automatic type casting
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: EditTextHolder, position: Int, payloads: List<Any>?) {
        // Delegates to the open method so subclasses can override binding while the adapter calls
        // this override.
        bindEditTextHolder(adapter, holder, position, payloads)
    }

    /**
     * Open so subclasses can supply an EditTextHolder subclass.
     */
    open fun newHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): EditTextHolder {
        return EditTextHolder(view, adapter)
    }
}
