package mn.slide.khaanbank.ui.branch

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ATM
import mn.slide.khaanbank.model.Branch
import mn.slide.khaanbank.model.BranchData
import mn.slide.khaanbank.model.BranchInterface
import mn.slide.khaanbank.model.TimeTable
import mn.slide.khaanbank.ui.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * List page of the branch screen: the cached branches and ATMs under a header per province,
 * filtered by SessionState like the map page, each with its distance from the device's last known
 * position. A row opens the same detail sheet as a marker.
 */
open class BranchListFragment : BaseFragment(), FlexibleAdapter.OnItemClickListener {
    lateinit var adapter: FlexibleAdapter<IFlexible<*>>
    private var branchData: BranchData? = null
    private var myLocation: Location? = null

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    fun setupRecyclerView() {
        (getCachedView(R.id.titleTv) as TextView).visibility = View.GONE
        adapter = FlexibleAdapter(null, this, true)
        val recyclerView = getCachedView(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        adapter.setDisplayHeadersAtStartUp(true)
        // BranchActivity caches the branch data under "location" before it creates this page.
        branchData = storage.get("location", BranchData::class.java)
        myLocation = lastKnownLocation()
        loadItems(SessionState.INSTANCE)
    }

    /**
     * The last position any provider knows, or null without the location permission.
     */
    private fun lastKnownLocation(): Location? {
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        val manager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var best: Location? = null
        for (provider in manager.getProviders(true)) {
            val location = manager.getLastKnownLocation(provider) ?: continue
            if (best == null || location.time > best.time) best = location
        }
        return best
    }

    // state 0: branches and ATMs, 1: branches only, otherwise ATMs only (as on the map page)
    fun loadItems(state: SessionState) {
        val data = branchData ?: return
        val items = ArrayList<IFlexible<*>>()
        for (province in data.provinces) {
            if (state.textState != null && state.textState != province.code) continue
            val header = AccountHeaderItem(if (KhanBankApplication.getInstance().isCustomLanguage) province.nameMN else province.nameEN)
            for (district in province.provinces ?: emptyList()) {
                if (state.textState2 != null && state.textState2 != district.code) continue
                if (state.intState != 2) {
                    for (branch in district.branches ?: emptyList()) {
                        if (matchesFilter(state, branch)) items.add(BranchItem(withDistance(branch), header))
                    }
                }
                if (state.intState != 1) {
                    for (atm in district.atms ?: emptyList()) {
                        if (matchesFilter(state, atm)) items.add(BranchItem(withDistance(atm), header))
                    }
                }
            }
        }
        adapter.updateDataSet(items)
    }

    /**
     * Stores the distance in metres from the last known position; it stays null (shown as "0м")
     * without a position or without coordinates.
     */
    private fun withDistance(item: BranchInterface): BranchInterface {
        val from = myLocation ?: return item
        val results = FloatArray(1)
        if (item is Branch && (item.latitude != 0.0 || item.longitude != 0.0)) {
            Location.distanceBetween(from.latitude, from.longitude, item.latitude, item.longitude, results)
            item.location = results[0].toDouble()
        } else if (item is ATM && (item.latitude != 0.0 || item.longitude != 0.0)) {
            Location.distanceBetween(from.latitude, from.longitude, item.latitude, item.longitude, results)
            item.location = results[0].toDouble()
        }
        return item
    }

    /**
     * The switch filters of the map page: with no switch on every item passes; otherwise the
     * item's timetable must match (Sunday, else Saturday, else "now" as closing after 18:00).
     */
    private fun matchesFilter(state: SessionState, item: BranchInterface): Boolean {
        if (!(state.flagState || state.flagState2 || state.flagState3)) return true
        val id = if (item is Branch) item.timeTable else (item as ATM).timeTable
        val table = branchData?.timetables?.firstOrNull { it.id == id } ?: return false
        return matchesTimeTable(state, table)
    }

    private fun closesAfter18(end: String): Boolean = end != "00:00" && end.split(":").let { it[0].toInt() * 60 + (it.getOrNull(1)?.toInt() ?: 0) > 18 * 60 }

    private fun matchesTimeTable(state: SessionState, t: TimeTable): Boolean = if (state.flagState3) {
        if (state.flagState) closesAfter18(t.d7End) else t.d7Start != "00:00" || t.d7End != "00:00"
    } else if (state.flagState2) {
        if (state.flagState) closesAfter18(t.d6End) else t.d6Start != "00:00" || t.d6End != "00:00"
    } else {
        listOf(t.d1End, t.d2End, t.d3End, t.d4End, t.d5End, t.d6End, t.d7End).any { closesAfter18(it) }
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        val item = adapter.getItem(position) as? BranchItem ?: return false
        val fragment = if (item.branch is ATM)
            BranchInfoFragment.newBuilder().withAtm(item.branch).build()
        else
            BranchInfoFragment.newBuilder().withBranch(item.branch as Branch).build()
        fragment.show(childFragmentManager, "branchInfo")
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SessionState) {
        if (::adapter.isInitialized) loadItems(event)
    }
}
