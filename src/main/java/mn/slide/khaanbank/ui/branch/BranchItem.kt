/*
 * Provides a FlexibleAdapter row that wraps one BranchInterface, either an ATM or a Branch, as a
 * sectionable item under an AccountHeaderItem header. The adapter inflates item_branch and gets a
 * BranchViewHolder from createViewHolder. bindViewHolder then fills the name, address and location
 * text in the app's chosen language. Equality and hash code depend only on the wrapped branch.
 */
package mn.slide.khaanbank.ui.branch

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.FlexibleAdapter
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.ATM
import mn.slide.khaanbank.model.Branch
import mn.slide.khaanbank.model.BranchInterface

class BranchItem(val branch: BranchInterface, accountHeaderItem: AccountHeaderItem) :
    eu.davidea.flexibleadapter.items.AbstractSectionableItem<BranchItem.BranchViewHolder, AccountHeaderItem>(accountHeaderItem) {

    override fun getLayoutRes(): Int {
        return R.layout.item_branch
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): BranchViewHolder {
        return BranchViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: BranchViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // isATM() decides which concrete type to cast to, so it must match the real class, or the
        // cast throws ClassCastException.
        if (branch.isATM()) {
            val bh = (branch as ATM)
            if (KhanBankApplication.getInstance().isCustomLanguage) {
                holder.nameView.text = bh.nameMN
                holder.addressView.text = bh.addressMN
            } else {
                holder.nameView.text = bh.nameEN
                holder.addressView.text = bh.addressEN
            }
            // A non-null location is formatted by AppHelper.formatAmount; a null one shows the
            // fixed text "0м" instead.
            if (bh.location != null) {
                holder.locationView.text = AppHelper.formatAmount(bh.location!!)
            } else {
                holder.locationView.text = "0м"
            }
        } else {
            val bh = (branch as Branch)
            if (KhanBankApplication.getInstance().isCustomLanguage) {
                holder.nameView.text = bh.nameMN
                holder.addressView.text = bh.addressMN
            } else {
                holder.nameView.text = bh.nameEN
                holder.addressView.text = bh.addressEN
            }
            if (bh.location != null) {
                holder.locationView.text = AppHelper.formatAmount(bh.location!!)
            } else {
                holder.locationView.text = "0м"
            }
        }
    }

    /**
     * The header is ignored, so two items that wrap equal branches count as the same item even
     * under different sections.
     */
    override fun equals(obj: Any?): Boolean {
        return if (obj is BranchItem) {
            branch == obj.branch
        } else false

    }

    /**
     * Uses the same field as equals, so equal items also have equal hash codes.
     */
    override fun hashCode(): Int {
        return branch.hashCode()
    }

    /**
     * The three TextViews are looked up once when the holder is built, so each bind only sets
     * their text.
     */
    inner class BranchViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>) : eu.davidea.viewholders.FlexibleViewHolder(view, adapter) {
        val nameView: TextView = itemView.findViewById(R.id.nameTv)
        val addressView: TextView = itemView.findViewById(R.id.addressTv)
        val locationView: TextView = itemView.findViewById(R.id.locationTv)

    }
}
