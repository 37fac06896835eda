/*
 * Binds one additional field to a spinner whose options come from component_values, which is split
 * on "%%%". The options are filled in during bind, the entry matching field_value is preselected,
 * and the selected string is copied into form.value. The listener is attached before the adapter
 * and the selection are set, so a selection made during bind can also reach form.value.
 */
package mn.slide.khaanbank.ui.form

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R

class SpinnerItem(val form: FormValue) : AbstractFlexibleItem<SpinnerItem.SpinnerViewHolder>() {

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: SpinnerViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder?.apply {
            titleView.text = form.additionalField!!.field_name
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // When the spinner reports that nothing is selected, the form value is cleared
                    // to null.
                    form.value = null
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The cast holds because the adapter is built from the List<String> produced
                    // by split.
                    form.value = spinner.selectedItem as String
                }
            }

            // A null or empty component_values leaves the spinner's current adapter in place.
            if (form.additionalField!!.component_values != null && form.additionalField!!.component_values!!.isNotEmpty()) {
                // For example, "A%%%B%%%C" gives the options ["A", "B", "C"].
                val list = form.additionalField!!.component_values!!.split("%%%")
                val adapter1 = ArrayAdapter(itemView.context, android.R.layout.simple_list_item_1, list)
                adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
                spinner.adapter = adapter1

                // If field_value is empty, the default selection of the new adapter (the first
                // option) stays in place.
                if (!TextUtils.isEmpty(form.additionalField!!.field_value)) {
                    for ((index, value) in list.withIndex()) {
                        // The comparison ignores case and the first match wins, so field_value "b"
                        // selects "B" at index 1.
                        if (value.equals(form.additionalField!!.field_value, true)) {
                            spinner.setSelection(index)
                            break
                        }
                    }
                }
            }

        }
    }

    override fun hashCode(): Int {
        return form.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.qpay_spinner
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): SpinnerViewHolder {
        return SpinnerViewHolder(view!!, adapter)
    }

    inner class SpinnerViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val titleView: TextView = view.findViewById(R.id.titleView) as TextView
        val spinner: Spinner = view.findViewById(R.id.spinner) as Spinner
    }
}
