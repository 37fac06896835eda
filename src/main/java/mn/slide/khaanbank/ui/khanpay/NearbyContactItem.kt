/*
 * Shows one contact as a filterable list row with a name, a phone number and an avatar.
 * bindViewHolder branches on isFromServer. Server contacts use contact_name and contact_logo.
 * Other contacts use displayName, plus photoUri or a generated letter avatar when no photo exists.
 * While the adapter has a filter, matching text is highlighted in both fields, and filter decides
 * case-insensitively whether this item matches the query. The private Drawable.toBitmap turns the
 * letter avatar into a bitmap for the image view.
 */
package mn.slide.khaanbank.ui.khanpay

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.utils.FlexibleUtils
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.GlideProvider
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.khanpay.KhanPayContact

open class NearbyContactItem(val friend: KhanPayContact) :
        AbstractFlexibleItem<NearbyContactItem.NearbyViewHolder>(), IFilterable<String> {

    
    /**
     * view must be non-null, and item_nearby must contain all three ids with these view types, or
     * the casts fail.
     */
    inner class NearbyViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {

        val nameTv: TextView = view!!.findViewById<View>(R.id.firstName) as TextView
        val accountTv: TextView = view!!.findViewById<View>(R.id.accountNumberTv) as TextView
        val profileIv: CircleImageView = view!!.findViewById<View>(R.id.profileIv) as CircleImageView
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_nearby
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?):
            NearbyViewHolder {
        return NearbyViewHolder(view, adapter)
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
            holder: NearbyViewHolder?, position: Int, payloads: MutableList<Any?>?) {

        // Both adapter and holder are asserted non-null in either branch.
        if (friend.isFromServer) {
            if (adapter!!.hasFilter()) {
                // The adapter's current String filter is the query whose matches get highlighted
                // inside the name.
                FlexibleUtils.highlightText(holder!!.nameTv, friend.contact_name, adapter.getFilter(String::class.java))
            } else {
                holder!!.nameTv.text = friend.contact_name
            }
            if (adapter.hasFilter()) {
                FlexibleUtils.highlightText(holder.accountTv, friend.phoneNumber, adapter.getFilter(String::class.java))
            } else {
                holder.accountTv.text = friend.phoneNumber
            }

            // Server contacts load their logo with no placeholder image.
            GlideProvider.with(KhanBankApplication.getInstance())
                    .load(friend.contact_logo)
                    .into(holder.profileIv)
        } else {
            if (adapter!!.hasFilter()) {
                FlexibleUtils.highlightText(holder!!.nameTv, friend.displayName, adapter.getFilter(String::class.java))
            } else {
                holder!!.nameTv.text = friend.displayName
            }
            if (adapter.hasFilter()) {
                FlexibleUtils.highlightText(holder.accountTv, friend.phoneNumber, adapter.getFilter(String::class.java))
            } else {
                holder.accountTv.text = friend.phoneNumber
            }

            // A null or an empty photoUri both fall through to the generated letter avatar.
            if (friend.photoUri != null && friend.photoUri!!.isNotEmpty()) {
                GlideProvider.with(KhanBankApplication.getInstance())
                        .load(friend.photoUri)
                        .placeholder(R.drawable.ic_contact_picture_holo_light)
                        .into(holder.profileIv)
            } else {
                // No photo: draw the first letter of the name instead
                val drawable = com.amulyakhare.textdrawable.TextDrawable
                        .builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .bold()
                        .endConfig()
                        .buildRoundRect(
                                friend.displayName.orEmpty().take(1),
                                holder.itemView.context.resources.getColor(R.color.buttonColor),
                                10
                                )
                // Takes the first character of the display name; a null or empty name gives an
                // avatar without a letter.
                holder.profileIv.setImageBitmap(drawable.toBitmap())
            }
        }
    }

    /**
     * A null query matches nothing. When contact_name is set, it is the only field compared.
     * Otherwise displayName and phoneNumber must both be non-null, and a match in either one
     * counts. For example, the query "Ba" matches contact_name "Bat". A contact with no
     * contact_name and a null phoneNumber never matches, even when displayName contains the query.
     */
    override fun filter(query: String?): Boolean {

        if (query != null) {
            if (friend.contact_name != null) {
                return (friend.contact_name!!.toLowerCase()).contains(query.toLowerCase())
            } else if (friend.displayName != null && friend.phoneNumber != null) {
                return (friend.displayName!!.toLowerCase()).contains(query.toLowerCase()) ||
                        (friend.phoneNumber!!.toLowerCase()).contains(query.toLowerCase())
            }
        }
        return false
    }

    /**
     * Two items are equal when their contacts share the same id, whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        if (other is NearbyContactItem) {
            return friend.id == other.friend.id
        }
        return false
    }

    override fun hashCode(): Int {
        return friend.hashCode()
    }

    /**
     * A BitmapDrawable with a bitmap is returned as is. Otherwise the drawable is drawn into a new
     * ARGB_8888 bitmap of its intrinsic size. A width or height of 0 or less, such as -1, gives a
     * 96×96 bitmap instead.
     */
    private fun Drawable.toBitmap():Bitmap {
        if (this is BitmapDrawable)
            if (this.bitmap != null)
                return this.bitmap
        val bitmap: Bitmap = if (this.intrinsicWidth<=0
                ||this.intrinsicHeight<=0) {
            Bitmap.createBitmap(96,96,Bitmap.Config.ARGB_8888)
        }else {
            Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(bitmap)
        // draw paints only within the bounds, so the bounds are set to fill the whole bitmap
        // first.
        this.setBounds(0, 0, canvas.width, canvas.height)
        this.draw(canvas)
        return bitmap
    }
}
