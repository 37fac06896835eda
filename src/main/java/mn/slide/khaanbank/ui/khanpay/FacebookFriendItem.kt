/*
 * Wraps one Friend as a row in a FlexibleAdapter list. The adapter calls getLayoutRes and
 * createViewHolder to build a FacebookFriendViewHolder, and bindViewHolder then fills in its name
 * and circular avatar. While the adapter holds a String filter, filter() decides whether the item
 * stays by a case-insensitive substring match on the name, and bindViewHolder highlights the
 * match. Identity rests only on friend.id.
 */
package mn.slide.khaanbank.ui.khanpay

import android.annotation.SuppressLint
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
import mn.slide.khaanbank.model.khanpay.Friend

class FacebookFriendItem(val friend: Friend) : AbstractFlexibleItem<FacebookFriendItem.FacebookFriendViewHolder>(), IFilterable<String> {

    override fun getLayoutRes(): Int {
        return R.layout.item_facebook_friend
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): FacebookFriendViewHolder {
        return newViewHolder(view, adapter)
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: FacebookFriendViewHolder?, position: Int, payloads: MutableList<Any>?) {
        val adapterAny = adapter!!
        val viewHolder = holder!!
        // With an active filter the query is highlighted inside the name, so a query "an" marks
        // those letters in "Anna". With no filter the name is set as plain text.
        if (adapterAny.hasFilter()) {
            FlexibleUtils.highlightText(viewHolder.nameTextView, friend.name, adapterAny.getFilter(String::class.java))
        } else {
            viewHolder.nameTextView.text = friend.name
        }
        // Expects picture.data.url to be present; the image is loaded into the circular view.
        GlideProvider.with(KhanBankApplication.auth).
                loadDrawable(friend.picture!!.data!!.url).into(viewHolder.profileImageView)
    }

    /**
     * The adapter compares items by friend.id alone, so two items for the same id count as one row
     * whatever their names or pictures.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is FacebookFriendItem) {
            this.friend.id == other.friend.id
        } else false

    }

    override fun hashCode(): Int {
        return friend.id.hashCode()
    }

    private fun newViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): FacebookFriendViewHolder {
        return FacebookFriendViewHolder(view, adapter)
    }

    /**
     * A null query rejects every item. Otherwise the match ignores case, so "ANN" keeps "Joanna".
     */
    override fun filter(query: String?): Boolean {
        return query?.let{
            friend.name!!.toLowerCase().contains(query.toLowerCase())
        }?: run{
            false
        }
    }

    /**
     * Inner class, so each holder keeps a reference to the item that created it. It looks up the
     * name and avatar views once, when it is constructed.
     */
    inner class FacebookFriendViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val nameTextView: TextView
        val profileImageView: CircleImageView


        init {
            this.nameTextView = view!!.findViewById<View>(R.id.firstName) as TextView
            this.profileImageView = view.findViewById<View>(R.id.profileIv) as CircleImageView
        }
    }
}
