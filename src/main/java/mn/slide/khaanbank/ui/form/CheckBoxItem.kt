/*
 * Binds one additional field to a checkbox, storing the checked state as "1" or "0" in both
 * additionalField.field_value and form.value. The additionalField and its field_value must be
 * non-null, because they are read with !!.
 */
package mn.slide.khaanbank.ui.form

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R

class CheckBoxItem(private val form: FormValue) : AbstractFlexibleItem<CheckBoxItem.CheckBoxViewHolder>() {
    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: CheckBoxViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder?.apply {
            // The listener is removed before the label and checked state are set, so restoring
            // state does not write back into the form and the listener left by a previous bind
            // does not fire.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.text = form.additionalField!!.field_name
            // An empty field_value leaves the box as the reused view had it; "1" checks it, and
            // any other non-empty value such as "0" unchecks it.
            if (form.additionalField!!.field_value!!.isNotEmpty()) {
                checkBox.isChecked = form.additionalField!!.field_value == "1"
            }
            checkBox.setOnCheckedChangeListener { _, checked ->
                val value = if (checked) "1" else "0"
                // The field and the form value are kept equal on every toggle.
                form.additionalField!!.field_value = value
                form.value = value
            }
        }
    }

    inner class CheckBoxViewHolder(
            view: View, adapter: FlexibleAdapter<out IFlexible<*>>?
    ) : FlexibleViewHolder(view, adapter) {
        val checkBox: CheckBox = view.findViewById(R.id.checkBox) as CheckBox
    }

    override fun hashCode(): Int {
        return form.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.qpay_checkbox
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): CheckBoxViewHolder {
        return CheckBoxViewHolder(view!!, adapter)
    }
}
