/*
 * Fills a bottom sheet with the details of an ATM or a branch, depending on which of the two
 * public fields is set; the ATM wins if both are. setupDetails builds the list adapter and reads
 * the cached BranchData from storage. It then fills name, address, image and services, and passes
 * the matching weekly timetable to showTimeTable. Tapping the address posts the shown object on
 * the default EventBus and closes the sheet. callBranch and navigateToBranch open the dialer or
 * Google Maps navigation for the same object, and storage must be assigned before setupDetails
 * runs.
 */
package mn.slide.khaanbank.ui.branch

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.android.synthetic.main.fragment_branch_info.*
import mn.slide.khaanbank.GlideProvider
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.ATM
import mn.slide.khaanbank.model.Branch
import mn.slide.khaanbank.model.BranchData
import mn.slide.khaanbank.model.TimeTable
import mn.slide.khaanbank.ui.LocalStorage
import mn.slide.khaanbank.ui.form.LabelValueItem
import org.greenrobot.eventbus.EventBus

open class BranchDetailFragment : BottomSheetDialogFragment() {
    /**
     * Must be assigned before setupDetails, which reads it at once; reading a lateinit property
     * before assignment throws.
     */
    lateinit var storage: LocalStorage
    /**
     * Only created inside setupDetails, so showTimeTable must not run before it.
     */
    lateinit var mAdapter: FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<*>>

    /**
     * Used only when atm is null; setupDetails and navigateToBranch check atm first.
     */
    var branch: Branch? = null
    var atm: ATM? = null
    /**
     * Turns one timetable into seven label/value rows from Monday to Sunday, each shown as "start
     * - end", and replaces the adapter's whole data set with them.
     */
    private fun showTimeTable(table: TimeTable) {
        val timetables = mutableListOf<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<*>>()

        timetables.add(LabelValueItem(getString(R.string.monday), "${table.d1Start} - ${table.d1End}"))
        timetables.add(LabelValueItem(getString(R.string.tuesday), "${table.d2Start} - ${table.d2End}"))
        timetables.add(LabelValueItem(getString(R.string.wednesday), "${table.d3Start} - ${table.d3End}"))
        timetables.add(LabelValueItem(getString(R.string.thursday), "${table.d4Start} - ${table.d4End}"))
        timetables.add(LabelValueItem(getString(R.string.friday), "${table.d5Start} - ${table.d5End}"))
        timetables.add(LabelValueItem(getString(R.string.saturday), "${table.d6Start} - ${table.d6End}"))
        timetables.add(LabelValueItem(getString(R.string.sunday), "${table.d7Start} - ${table.d7End}"))
        mAdapter.updateDataSet(timetables)
    }

    fun setupDetails() {
        // The adapter starts with no items; if no timetable matches later, the list stays empty.
        mAdapter = FlexibleAdapter(null, this, true)
        mAdapter.addListener(this).setAutoCollapseOnExpand(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)

        // A null result from storage fails this cast and throws, so the "location" entry has to
        // exist before the sheet is filled.
        val data = storage.get("location", BranchData::class.java) as BranchData
        // The let block ends with setImageResource, which returns Unit and not null, so the branch
        // block below runs only when atm is null.
        atm?.let {
            serviceView.visibility = View.GONE
            contactBtn.visibility = View.GONE
            // isCustomLanguage chooses the MN fields; otherwise the EN fields are shown.
            if (KhanBankApplication.instance.isCustomLanguage) {
                nameTv.text = it.nameMN
                addressTv.text = it.addressMN
            } else {
                nameTv.text = it.nameEN
                addressTv.text = it.addressEN
            }
            GlideProvider.with(context!!).loadDrawable(it.thumbImageUrl).placeholder(R.drawable.khan_tower).into(branchIv)
            // Linear scan for the first timetable whose id equals the ATM's timeTable; when none
            // matches, nothing is shown.
            data.timetables?.let { timetables ->
                var i = 0
                while (i < timetables.size) {
                    if (timetables[i].id == it.timeTable) {
                        showTimeTable(timetables[i])
                        break
                    }
                    i++
                }
            }

            addressView.setOnClickListener { view ->
                if (atm!!.latitude != 0.0 || atm!!.longitude != 0.0) {
                    EventBus.getDefault().post(atm)
                    dismiss()
                }
            }
            addressIv.setImageResource(R.drawable.ic_atm)
        } ?: run {
            branch?.let { b ->
                addressIv.setImageResource(if (KhanBankApplication.instance.isCustomLanguage) R.drawable.ic_branch else R.drawable.ic_branch_en)

                contactBtn.visibility = View.VISIBLE
                if (KhanBankApplication.instance.isCustomLanguage) {
                    nameTv.text = b.nameMN
                    addressTv.text = b.addressMN
                } else {
                    nameTv.text = b.nameEN
                    addressTv.text = b.addressEN
                }

                GlideProvider.with(context!!).loadDrawable(b.thumbImageurl).placeholder(R.drawable.khan_tower).into(branchIv)
                // Builds a comma-separated list of offered services, where each flag equal to "1"
                // adds its label; for example, atm "1" and card "1" with the rest unset give
                // "<atm>, <orderCard>".
                val sb = StringBuilder()
                if (b.atm == "1") {
                    sb.append(getString(R.string.atm))
                }
                if (b.currency == "1") {
                    if (sb.isNotEmpty()) {
                        sb.append(", ")
                    }
                    sb.append(getString(R.string.valut))
                }
                if (b.card == "1") {
                    if (sb.isNotEmpty()) {
                        sb.append(", ")
                    }
                    sb.append(getString(R.string.orderCard))
                }
                if (b.international == "1") {
                    if (sb.isNotEmpty()) {
                        sb.append(", ")
                    }
                    sb.append(getString(R.string.transferInternational))
                }
                if (b.saving == "1") {
                    if (sb.isNotEmpty()) {
                        sb.append(", ")
                    }
                    sb.append(getString(R.string.saving))
                }
                // The services row is hidden when no flag is "1".
                if (sb.isNotEmpty()) {
                    servicesTv.text = sb.toString()
                    serviceView.visibility = View.VISIBLE
                } else {
                    serviceView.visibility = View.GONE
                }

                data.timetables?.let { timetables ->
                    var i = 0
                    while (i < timetables.size) {
                        if (timetables[i].id == b.timeTable) {
                            showTimeTable(timetables[i])
                            break
                        }
                        i++
                    }
                }
                // The contact button appears only when at least one phone number is present.
                if (b.phone1 == null && b.phone2 == null) {
                    contactBtn.visibility = View.GONE
                }
                // The route button is hidden if either coordinate is 0.0, a stricter test than the
                // address tap below, which needs only one nonzero axis.
                if (b.latitude == 0.0 || b.longitude == 0.0) {
                    routeBtn.visibility = View.GONE
                }
                addressView.setOnClickListener { view ->
                    if (branch!!.latitude != 0.0 || branch!!.longitude != 0.0) {
                        EventBus.getDefault().post(branch)
                        dismiss()
                    }
                }
            }
        }

    }

    /**
     * Dials a branch number. With both numbers a dialog offers a choice; with only one, that
     * number is dialled directly; with none, nothing happens. An ATM alone does nothing here.
     */
    fun callBranch() {
        branch?.apply {
            phone1?.let { p1 ->
                phone2?.let { p2 ->
                    val list = arrayListOf(p1, p2)
                    MaterialDialog.Builder(activity!!).title(getString(R.string.choiceCallNumber))
                            .items(list)
                            .itemsCallback { _: MaterialDialog?, _: View?, position: Int, _: CharSequence? ->
                                var i: String
                                // The dialog lists phone1 first, so position 0 maps to phone1 and
                                // any other position to phone2.
                                i = if (position == 0) {
                                    branch!!.phone1!!
                                } else {
                                    branch!!.phone2!!
                                }
                                startActivity(AppHelper.buildDialIntent(i))
                            }
                            .show()
                } ?: kotlin.run {
                    startActivity(AppHelper.buildDialIntent(p1))
                }
            }

            // Handles the case where only phone2 exists; when both exist the dialog above has
            // already been shown.
            phone2?.let { p2 ->
                phone1 ?: kotlin.run {
                    startActivity(AppHelper.buildDialIntent(p2))
                }
            }
        }
    }

    fun navigateToBranch() {
        // Uses the ATM coordinates when atm is set, and the branch otherwise; latitude 47.9 and
        // longitude 106.9 give "google.navigation:q=47.9,106.9". If both fields are null, branch!!
        // throws.
        var uri: Uri = Uri.parse(if (atm == null) "google.navigation:q=" + branch!!.latitude + "," + branch!!.longitude else "google.navigation:q=" + atm!!.latitude + "," + atm!!.longitude)
        val mapIntent = Intent(Intent.ACTION_VIEW, uri)

        try {
            // Limits the intent to the Google Maps app; when that app is missing, startActivity
            // throws ActivityNotFoundException and a toast is shown instead.
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, getString(R.string.error_no_maps), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
