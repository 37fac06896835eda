/*
 * Shows one saved transfer Template as a list row. The item inflates item_template, its
 * TemplateViewHolder looks up the name and bank text views once, and bindViewHolder fills them
 * from the template on each bind.
 */
package mn.slide.khaanbank.ui.picker

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.transfer.Template

class TemplateItem(val template: Template) : AbstractFlexibleItem<TemplateItem.TemplateViewHolder>() {

    /**
     * Items are equal when their templates share a templateid, and hashCode hashes that same id so
     * the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is TemplateItem && template.templateid == other.template.templateid
    }

    override fun hashCode(): Int {
        return template.templateid.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_template
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): TemplateViewHolder {
        return TemplateViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
                                holder: TemplateViewHolder?, position: Int, payloads: List<Any>?) {
        holder!!.templateNameTv.text = template.templatename
        // The bank line uses a fixed fallback name both when tobankname is null and when it is
        // empty, so only a non-empty value is shown as it is.
        if (template.tobankname != null) {
            if (template.tobankname!!.isNotEmpty()) {
                holder.bankNameTv.text = template.tobankname
            } else {
                holder.bankNameTv.text = "Sample Finance"
            }
        } else {
            holder.bankNameTv.text = "Sample Finance"
        }
    }


    inner class TemplateViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        /**
         * Both lookups force a non-null view and cast the found view to TextView.
         */
        val templateNameTv: TextView = view!!.findViewById<View>(R.id.templateNameTv) as TextView
        val bankNameTv: TextView = view!!.findViewById<View>(R.id.bankNameTv) as TextView
    }
}
