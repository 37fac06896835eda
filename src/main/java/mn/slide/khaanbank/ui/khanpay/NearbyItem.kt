package mn.slide.khaanbank.ui.khanpay

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.amulyakhare.textdrawable.TextDrawable
import de.hdodenhof.circleimageview.CircleImageView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.khanpay.KhanPay

internal class NearbyItem(val friend: KhanPay) : AbstractFlexibleItem<NearbyItem.NearbyViewHolder>() {

    // create a new function to convert our drawable to bitmap
    private fun Drawable.toBitmap(): Bitmap {
        // first let's check that the drawable isn't already a bitmap
        if (this is BitmapDrawable) {
            // if it is and
            // if it has a bitmap then just return the bitmap
            if (this.bitmap != null) return this.bitmap
        }

        // if the drawable has no intrinsic width or height
        // fall back to a 96x96 bitmap
        val bitmap: Bitmap = if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)
        } else {
            // we have a normal drawable already so let's create a bitmap
            // the size of the drawable and return it!
            Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        }

        // create a canvas so we can render the drawable on the bitmap
        val canvas = Canvas(bitmap)
        // set the dimensions of the drawable so that it can initialize
        // itself based on our bitmap dimensions
        this.setBounds(0, 0, canvas.width, canvas.height)

        // now just render the drawable on the canvas
        // which will has our bitmap as a backing store
        this.draw(canvas)

        // finally return our bitmap :)
        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is NearbyItem -> friend.phone_number.equals(other.friend.phone_number)
            else -> false
        }
    }

    override fun getLayoutRes(): Int = R.layout.item_nearby

    override fun hashCode(): Int = friend.hashCode()

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): NearbyViewHolder {
        return NearbyViewHolder(view, adapter)
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: NearbyViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder!!.nameTv.text = friend.location_name
        holder.accountTv.text = friend.social_account_number
        holder.profileImage.setImageResource(R.drawable.ic_contact_picture_holo_light)

        friend.location_name?.let {
            if (it.isNotEmpty()) {
                val builder = TextDrawable.builder().beginConfig()
                        .textColor(-1).bold()
                        .endConfig()
                val textDrawable = builder.buildRoundRect(it.substring(0, 1), holder.itemView.context.resources.getColor(R.color.buttonColor), 10)
                val iconBitmap = textDrawable.toBitmap()
                holder.profileImage.setImageBitmap(iconBitmap)
            }
        }
    }

    inner class NearbyViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {

        val nameTv: TextView = view!!.findViewById<View>(R.id.firstName) as TextView
        val accountTv: TextView = view!!.findViewById<View>(R.id.accountNumberTv) as TextView
        val profileImage: CircleImageView = view!!.findViewById<View>(R.id.profileIv) as CircleImageView

    }
}
