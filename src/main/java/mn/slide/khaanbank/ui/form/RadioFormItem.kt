/*
 * Renders one form field as a radio group whose options come from a single string, and writes the
 * selected option back into the FormValue. bindViewHolder rebuilds the group on every bind. It
 * detaches the old listener, clears and empties the group, and attaches a new listener. It then
 * adds one RadioButton per option and checks the one that matches the stored field value.
 */
package mn.slide.khaanbank.ui.form

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R

open class RadioFormItem(val formValue: FormValue) : AbstractFlexibleItem<RadioFormItem.RadioViewHolder>() {

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: RadioViewHolder, position: Int, payloads: List<Any>?) {
        holder.titleView.text = formValue.getAdditionalField()!!.field_name
        // The old listener is removed first because clearCheck reports -1 through it. That would
        // set to null the FormValue of whichever item last bound this holder.
        holder.radioGroup.setOnCheckedChangeListener(null)
        holder.radioGroup.clearCheck()
        holder.radioGroup.removeAllViews()

        // The listener is attached before the buttons are added. Checking the matching option
        // below therefore also fires it and writes that option's text into the FormValue.
        holder.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId != -1) {
                var checkedRadioButton: RadioButton = holder.radioGroup.findViewById(checkedId)
                var index = holder.radioGroup.indexOfChild(checkedRadioButton)
                var btn = holder.radioGroup.getChildAt(index) as RadioButton
                formValue.setValue(btn.text.toString())
            } else {
                formValue.setValue(null)
            }
        }

        val field = formValue.getAdditionalField()!!
        if (field.component_values != null) {
            val values = field.component_values!!
            if (values.isNotEmpty()) {
                // Options are separated by "%%%", so "Yes%%%No" gives two buttons, Yes and No.
                val valueList = values.split("%%%")
                for (value in valueList) {
                    val radioButton = RadioButton(holder.itemView.context)
                    radioButton.text = value
                    holder.radioGroup.addView(radioButton)
                    // field_value must be non-null whenever there are options. The match ignores
                    // case, so a stored "yes" checks the "Yes" button, and the listener then
                    // stores "Yes".
                    if (field.field_value!!.isNotEmpty()) {
                        if (value.equals(field.field_value!!, true)) {
                            radioButton.isChecked = true
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutRes() = R.layout.qpay_radiobutton
    /**
     * No item is ever equal to another, not even to itself, while hashCode follows formValue.
     */
    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): RadioViewHolder {
        return RadioViewHolder(view, adapter)
    }

    override fun hashCode(): Int {
        return formValue.hashCode()
    }


    inner class RadioViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>) : FlexibleViewHolder(view, adapter) {
        val titleView: TextView = itemView.findViewById(R.id.titleView)
        val radioGroup: RadioGroup = itemView.findViewById(R.id.radioGroup)
    }

}
