/*
 * Binds one form row for a register number to a shared FormValue, which holds two picked prefix
 * parts (reg1, reg2) and a typed number (value). bindViewHolder first fills the views from
 * formValue. It then wires each prefix TextView to open a PlainSelectFragment, whose callback
 * writes the choice back to the view and to formValue. Last, it attaches a TextWatcher that copies
 * every edit into formValue.value. The holder remembers that watcher so a later bind of the
 * recycled holder can detach it before touching the text.
 */
package mn.slide.khaanbank.ui.form

import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.ui.picker.PlainSelectFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback

/**
 * formValue is mutated in place by the pickers and the watcher; supportFragmentManager hosts the
 * picker dialogs.
 */
open class RegisterNumberItem(val formValue: FormValue, val supportFragmentManager: FragmentManager) : AbstractFlexibleItem<RegisterNumberItem.RegisterNumberHolder>() {
    override fun getLayoutRes(): Int = R.layout.item_register_number

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): RegisterNumberHolder {
        return RegisterNumberHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: RegisterNumberHolder, position: Int, payloads: MutableList<Any>?) {
        // This must run before setText below, or the old watcher would fire and write this row's
        // text into the FormValue of the item the recycled holder last showed, and watchers would
        // pile up on each bind.
        holder.textWatcher?.let { holder.registerNumberEd.removeTextChangedListener(it) }
        // With a null value, the EditText keeps whatever text it already had.
        if (formValue.value != null) holder.registerNumberEd.setText(formValue.value)
        if (formValue.reg1 != null) {
            holder.regNumber1Tv.text = formValue.reg1
            // The tag always gets the same string as the visible text, here and in the selection
            // callbacks.
            holder.regNumber1Tv.tag = formValue.reg1
        }
        if (formValue.reg2 != null) {
            holder.regNumber2Tv.text = formValue.reg2
            holder.regNumber2Tv.tag = formValue.reg2
        }
        holder.regNumber1Tv.setOnClickListener {
            // Each click builds a fresh picker; its callback stores the choice in formValue.reg1
            // as well as on the view, so the choice survives rebinding.
            PlainSelectFragment.newBuilder().build().let { plainSelectFragment ->
                plainSelectFragment.setSelectionListener(object : SelectionCallback<String> {
                    override fun onSelected(value: String) {
                        holder.regNumber1Tv.text = value
                        formValue.reg1 = value
                        holder.regNumber1Tv.tag = value
                    }
                })
                // "registerNumber1" is the fragment tag the dialog is shown under; the second part
                // uses "registerNumber2".
                plainSelectFragment.show(supportFragmentManager, "registerNumber1")
            }
        }
        holder.regNumber2Tv.setOnClickListener {
            PlainSelectFragment.newBuilder().build().let { plainSelectFragment ->
                plainSelectFragment.setSelectionListener(object : SelectionCallback<String> {
                    override fun onSelected(value: String) {
                        holder.regNumber2Tv.text = value
                        formValue.reg2 = value
                        holder.regNumber2Tv.tag = value
                    }
                })
                plainSelectFragment.show(supportFragmentManager, "registerNumber2")
            }
        }

        // Created after the setText above, so the initial fill never reaches formValue; from then
        // on, each edit overwrites formValue.value with the full text.
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                formValue.value = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        // Stored on the holder so that the next bind can remove it before changing the text.
        holder.textWatcher = textWatcher
        holder.registerNumberEd.addTextChangedListener(textWatcher)
    }

    /**
     * Never equal to any item, not even itself, although hashCode follows formValue.
     */
    override fun equals(other: Any?): Boolean = false

    override fun hashCode(): Int = formValue.hashCode()

    inner class RegisterNumberHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val regNumber1Tv: TextView = view!!.findViewById(R.id.regNumber1Tv) as TextView
        val regNumber2Tv: TextView = view!!.findViewById(R.id.regNumber2Tv) as TextView
        val registerNumberEd: EditText = view!!.findViewById(R.id.registerNumberEd) as EditText
        var textWatcher: TextWatcher? = null
    }
}
