/*
 * Shows one saved login name as a row in a FlexibleAdapter list and owns the edit and delete
 * dialogs for it. bindViewHolder fills the row from username and wires both buttons. Each click
 * inflates a fresh custom view and wraps it in a MaterialDialog that cannot be cancelled. Input
 * that passes the checks goes to the owning UsernameListActivity through changeUsername or
 * deleteUsername. Equality and hash code use only username, so the adapter treats two items with
 * the same name as the same row.
 */
package mn.slide.khaanbank.ui.user

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.muddzdev.styleabletoast.StyleableToast
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R

class LoginNameItem(val username: String, val callback: UsernameListActivity) : AbstractFlexibleItem<LoginNameItem.ViewHolder>() {

    /**
     * Allows only ASCII letters, digits, underscore, dot and hyphen, with at least one character.
     * For example "john.doe_1" passes, while "john doe" fails because of the space.
     */
    private var namePattern = "^[a-zA-Z0-9_.-]+$".toRegex()

    override fun getLayoutRes(): Int {
        return R.layout.item_login_name
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: ViewHolder, position: Int, payloads: MutableList<Any>?) {
        holder.nameText.text = username

        holder.editButton.setOnClickListener {

            val context = holder.itemView.context
            val inflater = LayoutInflater.from(context)
            // The parent is null because the dialog's customView attaches this view, not a layout
            // here.
            val dialogView = inflater.inflate(R.layout.dialog_login_name, null)

            val save = dialogView.findViewById<Button>(R.id.saveBtn)
            val decline = dialogView.findViewById<Button>(R.id.declineBtn)
            val loginName = dialogView.findViewById<EditText>(R.id.loginNameEd)
            val textView = dialogView.findViewById<TextView>(R.id.titleTv)

            // Replaces any filters set in the layout with a single one that stops input after 17
            // characters; pasted text is cut to that length.
            loginName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(17))
            // The language flag on the application's auth object picks the title markup, and
            // Html.fromHtml renders it so the font tag colours part of the text.
            textView.text = Html.fromHtml(if (KhanBankApplication.auth.isCustomLanguage) "Та шинэ  <font color='#40b057'> нэвтрэх нэр </font> <br/> оруулна уу" else "Please input new <font color='#40b057'> login name </font>")

            // With cancelable(false), a back press or a tap outside does not close the dialog;
            // only the decline and save paths call dismiss.
            val alert = MaterialDialog.Builder(context)
                .customView(dialogView, false)
                .cancelable(false).build()

            decline.setOnClickListener { alert.dismiss() }

            save.setOnClickListener {
                // The name is trimmed before every check, so "  abc " is compared and sent as
                // "abc".
                val name = loginName.text.toString().trim()

                // The checks run in order and stop at the first failure: empty, then the same as
                // the current name, then characters outside namePattern. The dialog stays open so
                // the user can correct the input.
                if (TextUtils.isEmpty(name)) {
                    StyleableToast
                        .makeText(context, context.getString(R.string.errorInputUsername), R.style.iconStart).show()
                    return@setOnClickListener
                } else if (name == username) {
                    StyleableToast
                        .makeText(context, context.getString(R.string.errorNotChangeUsername), R.style.iconStart).show()
                    return@setOnClickListener
                } else if (!name.matches(namePattern)) {
                    StyleableToast
                        .makeText(context, context.getString(R.string.error_InputSymbol), R.style.iconStart).show()
                    return@setOnClickListener
                }

                // The current username and the checked new name go to the activity, and the dialog
                // closes right away without waiting for any result.
                callback.changeUsername(username, name)

                alert.dismiss()
            }

            alert.show()

        }

        // Uses the adapter's item count at bind time, and adapter must not be null. With two rows,
        // the delete button and divider show; with one row, both are hidden, so the last login
        // name has no delete control.
        val visibility = if (adapter!!.itemCount == 1) View.GONE else View.VISIBLE

        holder.deleteButton.visibility = visibility
        holder.divider.visibility = visibility

        holder.deleteButton.setOnClickListener {

            val context = holder.itemView.context
            val inflater = LayoutInflater.from(context)
            val dialogView = inflater.inflate(R.layout.dialog_name_delete, null)

            val acceptButton = dialogView.findViewById<Button>(R.id.acceptBtn)
            val decline = dialogView.findViewById<Button>(R.id.declineBtn)
            val textView = dialogView.findViewById<TextView>(R.id.titleTv)
            textView.text = Html.fromHtml(if (KhanBankApplication.auth.isCustomLanguage) "Нэвтрэх нэр  <font color='#40b057'> устгахыг </font> <br/> зөвшөөрч байна уу?"
            else
                "Are sure you want to delete  <font color='#40b057'> login name</font>?")

            val alert = MaterialDialog.Builder(context)
                .customView(dialogView, false)
                .cancelable(false).build()

            decline.setOnClickListener { alert.dismiss() }
            acceptButton.setOnClickListener {

                // The count is read again when the button is clicked. If only one name is left, a
                // toast is shown instead of deleting, and the dialog still closes.
                if (adapter!!.itemCount > 1) {
                    // position is the value passed in when this row was bound.
                    callback.deleteUsername(username, position)
                } else {
                    StyleableToast
                        .makeText(context, "Танд нэг нэвтрэх нэр байна", R.style.iconStart).show()
                }

                alert.dismiss()
            }

            alert.show()

        }

    }

    /**
     * Because this is an inner class, each holder keeps a reference to its enclosing item. The
     * four row views are looked up once, when the holder is built.
     */
    inner class ViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>) : FlexibleViewHolder(view, adapter) {

        val nameText: TextView = itemView.findViewById(R.id.typeNameTv)
        val editButton: ImageView = itemView.findViewById(R.id.editBtn)
        val deleteButton: ImageView = itemView.findViewById(R.id.deleteBtn)
        val divider = itemView.findViewById<View>(R.id.divider)

    }

    /**
     * callback is ignored here, so items with the same name are equal even if they hold different
     * activities.
     */
    override fun equals(other: Any?): Boolean {
        if (other is LoginNameItem) {
            return (username == other.username)
        }
        return false
    }

    override fun hashCode(): Int {
        return username.hashCode()
    }

}
