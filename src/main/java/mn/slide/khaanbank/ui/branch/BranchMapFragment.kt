/*
 * Shows bank branches and ATMs as tappable markers on a Google map. initMap loads the BranchData
 * from storage and requests the map asynchronously. onMapReady then keeps the map, asks for
 * location permission and draws the markers picked by filterBranches from the shared SessionState.
 * The markers list mirrors what is drawn, and each marker carries its Branch or ATM in its tag for
 * the click handler and the duplicate checks. EventBus events, delivered only between onStart and
 * onStop, either redraw everything from a new SessionState or add and focus a single Branch or
 * ATM.
 */
package mn.slide.khaanbank.ui.branch

import android.Manifest
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import com.github.clans.fab.FloatingActionMenu
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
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
import java.util.ArrayList

/**
 * One instance serves as both the map-ready callback passed to getMapAsync and the marker click
 * listener set in onMapReady.
 */
open class BranchMapFragment : BaseFragment(), OnMarkerClickListener, OnMapReadyCallback {
    /**
     * Holds every marker currently on the map. It is cleared together with map.clear() so the two
     * stay in step. The event handlers use it to skip items already drawn, and treat it being
     * empty as a sign that no markers have been drawn yet.
     */
    private val markers = ArrayList<Marker>()
    /**
     * Assigned only by initMap, which does so before requesting the map. Reading it earlier, for
     * example through a SessionState event, throws UninitializedPropertyAccessException.
     */
    lateinit var branchData: BranchData
    /**
     * Set to true when the location permission result comes back without a grant.
     */
    private var permissionDenied: Boolean = false
    /**
     * Assigned only in onMapReady. Methods that can run before that check ::map.isInitialized
     * first.
     */
    private lateinit var map: GoogleMap


    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so no map updates arrive while the fragment is
        // stopped.
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered check matters because EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Tags the location permission request so that its result can be recognised in
     * onRequestPermissionsResult.
     */
    private val locationRequestCode = 0x01

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for any other request code are ignored here.
        if (requestCode != locationRequestCode)   return

        // On a grant, enableMyLocation runs again; its permission check now passes, so it turns on
        // the location layer instead of asking again.
        if (PermissionHelper.INSTANCE.isGranted(
                permissions,
                grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        )
            enableMyLocation()
        else
            permissionDenied = true

    }

    private fun enableMyLocation() {
        // context!! throws if the fragment is not attached.
        val fineLocationIsGranted = ContextCompat.checkSelfPermission(
            context!!,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (!fineLocationIsGranted) {
            // The answer arrives later through onRequestPermissionsResult with
            // locationRequestCode, which leads back into this method.
            PermissionHelper.INSTANCE.requestPermission(
                activity!! as AppCompatActivity,
                locationRequestCode,
                Manifest.permission.ACCESS_FINE_LOCATION,
                true
            )
        } else if (::map.isInitialized)
            // The my-location layer is only switched on once the permission is held; the guard
            // keeps this from touching map before onMapReady has assigned it.
            map.isMyLocationEnabled = true
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // The camera starts at a fixed coordinate at zoom 13. Unlike the SessionState handler,
        // this path never fits the camera to the drawn markers.
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(47.920018, 106.917132)))
        map.animateCamera(CameraUpdateFactory.zoomTo(13f))
        map.setOnMarkerClickListener(this)
        enableMyLocation()
        // Clearing both the map and the list lets a repeated initMap redraw the markers rather
        // than stack new ones on the old.
        map.clear()
        markers.clear()
        // Uses the shared SessionState.INSTANCE, whereas the SessionState event handler filters
        // with the state the event carries.
        val branches = filterBranches(SessionState.INSTANCE)
        if (branches.isNotEmpty())
            for (i in branches.indices) {
                val marker: Marker
                val obj: Any
                // isBranch alone decides the cast. An item that reports isBranch but is not a
                // Branch would throw ClassCastException.
                if (branches[i].isBranch) {
                    val b = branches[i] as Branch
                    obj = b
                    // With isCustomLanguage set, the title is nameMN with ic_branch; otherwise it
                    // is nameEN with ic_branch_en. ATMs get ic_atm either way.
                    marker = if (KhanBankApplication.getInstance().isCustomLanguage)
                        addMarker2(
                            b.latitude,
                            b.longitude,
                            b.nameMN,
                            R.drawable.ic_branch
                        )
                    else
                        addMarker2(
                            b.latitude,
                            b.longitude,
                            b.nameEN,
                            R.drawable.ic_branch_en
                        )


                } else {
                    val b = branches[i] as ATM
                    obj = b
                    marker = addMarker2(
                        b.latitude,
                        b.longitude,
                        b.nameEN,
                        R.drawable.ic_atm
                    )
                }
                markers.add(marker)
                // The tag is what onMarkerClick and both single-item event handlers read back.
                marker.tag = obj

            }

    }

    private fun addMarker2(lat: Double, lng: Double, title: String?, icon: Int): Marker {
        // An anchor of 0.5, 0.5 centres the icon on the coordinate. title!! throws if the chosen
        // name is null, so every drawn item needs a name in the selected field.
        return map.addMarker(
            MarkerOptions().position(LatLng(lat, lng))
                .anchor(0.5f, 0.5f)
                .title(title!!)
                .icon(
                    BitmapDescriptorFactory.fromResource(icon)
                )
        )
    }


    override fun onMarkerClick(marker: Marker?): Boolean {
        // The parameter is nullable in this override, and a null marker throws here.
        marker!!
        // Any tag that is not an ATM is cast to Branch, so a marker without a tag would throw.
        // Returning true consumes the click, so the map's default info window and camera move do
        // not happen.
        if (marker.tag is ATM) {
            val fragment = BranchInfoFragment.newBuilder()
                .withAtm(marker.tag as ATM)
                .build()
            fragment.show(childFragmentManager, "atmInfo")
        } else {
            val fragment = BranchInfoFragment.newBuilder()
                .withBranch(marker.tag as Branch)
                .build()

            fragment.show(childFragmentManager, "branchInfo")
        }

        return true
    }

    // state 0: branches and ATMs, 1: branches only, otherwise ATMs only
    private fun filterBranches(state: SessionState): List<BranchInterface> {
        // Every mode walks branchData.provinces, skips outer entries whose nested provinces list
        // is null or empty, then scans each nested province's branches, ATMs or both. In mode 0,
        // output is grouped per nested province: its branches come first, then its ATMs.
        val output = ArrayList<BranchInterface>()
        if (state.intState == 0) {
            for (i in (0 until branchData.provinces.size)) {
                if (branchData.provinces[i].provinces != null && branchData.provinces[i].provinces!!.isNotEmpty()) {
                    for (ii in (0 until branchData.provinces[i].provinces!!.size)) {
                        if (branchData.provinces[i].provinces!![ii].branches != null && branchData.provinces[i].provinces!![ii].branches!!.isNotEmpty()) {
                            val branches = branchData.provinces[i].provinces!![ii].branches
                            if (branches != null) {
                                for (z in branches.indices)
                                    // textState must equal the outer province code, and textState2
                                    // the nested one. textState2 is only consulted when textState
                                    // is set too, and with textState null every area passes. For
                                    // example, textState "A" with textState2 null keeps every item
                                    // under the outer code "A".
                                    if (state.textState != null && state.textState2 != null) {
                                        if (state.textState == branchData.provinces[i].code && state.textState2 == branchData.provinces[i].provinces!![ii].code)
                                            // When none of flagState, flagState2 or flagState3 is
                                            // set, items are kept without any opening-hours check;
                                            // otherwise each one must pass matchesFilter.
                                            if (!(state.flagState2 || state.flagState3 || state.flagState))
                                                output.add(branches[z])
                                            else if (matchesFilter(state, branches[z]))
                                                output.add(branches[z])
                                    } else if (state.textState != null) {
                                        if (state.textState == branchData.provinces[i].code)
                                            if (!(state.flagState2 || state.flagState3 || state.flagState))
                                                output.add(branches[z])
                                            else if (matchesFilter(state, branches[z]))
                                                output.add(branches[z])
                                    } else {
                                        if (!(state.flagState2 || state.flagState3 || state.flagState))
                                            output.add(branches[z])
                                        else if (matchesFilter(state, branches[z]))
                                            output.add(branches[z])
                                    }


                            }
                        }
                        // ATMs of a nested province are appended after that province's branches
                        // and go through the same area and hours checks.
                        if (branchData.provinces[i].provinces!![ii].atms != null && branchData.provinces[i].provinces!![ii].atms!!.isNotEmpty()) {
                            val atms = branchData.provinces[i].provinces!![ii].atms
                            if (atms != null) {
                                for (z in atms.indices)
                                    if (state.textState != null && state.textState2 != null) {
                                        if (state.textState == branchData.provinces[i].code && state.textState2 == branchData.provinces[i].provinces!![ii].code)
                                            if (!(state.flagState2 || state.flagState3 || state.flagState))
                                                output.add(atms[z])
                                            else if (matchesFilter(state, atms[z]))
                                                output.add(atms[z])
                                    } else if (state.textState != null) {
                                        if (state.textState == branchData.provinces[i].code)
                                            if (!(state.flagState2 || state.flagState3 || state.flagState))
                                                output.add(atms[z])
                                            else if (matchesFilter(state, atms[z]))
                                                output.add(atms[z])
                                    } else {
                                        if (!(state.flagState2 || state.flagState3 || state.flagState))
                                            output.add(atms[z])
                                        else if (matchesFilter(state, atms[z]))
                                            output.add(atms[z])
                                    }
                            }
                        }

                    }
                }
            }
        } else if (state.intState == 1) {
            // Mode 1 repeats the branch half of mode 0 and never looks at the atms lists.
            for (i in (0 until branchData.provinces.size)) {
                if (branchData.provinces[i].provinces != null && branchData.provinces[i].provinces!!.isNotEmpty()) {
                    for (ii in (0 until branchData.provinces[i].provinces!!.size)) {
                        if (branchData.provinces[i].provinces!![ii].branches != null && branchData.provinces[i].provinces!![ii].branches!!.isNotEmpty()) {
                            val branches = branchData.provinces[i].provinces!![ii].branches
                            if (branches != null) {
                                for (z in branches.indices)
                                    if (state.textState != null && state.textState2 != null) {
                                        if (state.textState == branchData.provinces[i].code && state.textState2 == branchData.provinces[i].provinces!![ii].code)
                                            if (!(state.flagState2 || state.flagState3 || state.flagState))
                                                output.add(branches[z])
                                            else if (matchesFilter(state, branches[z]))
                                                output.add(branches[z])
                                    } else if (state.textState != null) {
                                        if (state.textState == branchData.provinces[i].code)
                                            if (!(state.flagState2 || state.flagState3 || state.flagState))
                                                output.add(branches[z])
                                            else if (matchesFilter(state, branches[z]))
                                                output.add(branches[z])
                                    } else {
                                        if (!(state.flagState2 || state.flagState3 || state.flagState))
                                            output.add(branches[z])
                                        else if (matchesFilter(state, branches[z]))
                                            output.add(branches[z])
                                    }
                            }
                        }
                    }
                }
            }
        } else {
            // Every intState other than 0 or 1, negative values included, lands here and yields
            // ATMs only.
            for (i in (0 until branchData.provinces.size)) {
                if (branchData.provinces[i].provinces != null && branchData.provinces[i].provinces!!.isNotEmpty()) {
                    for (ii in (0 until branchData.provinces[i].provinces!!.size)) {
                        if (branchData.provinces[i].provinces!![ii].atms != null && branchData.provinces[i].provinces!![ii].atms!!.isNotEmpty()) {
                            val atms = branchData.provinces[i].provinces!![ii].atms
                            if (atms != null) {
                                for (z in atms.indices)
                                    if (state.textState != null && state.textState2 != null) {
                                        if (state.textState == branchData.provinces[i].code && state.textState2 == branchData.provinces[i].provinces!![ii].code)
                                            if (!(state.flagState2 || state.flagState3 || state.flagState))
                                                output.add(atms[z])
                                            else if (matchesFilter(state, atms[z]))
                                                output.add(atms[z])
                                    } else if (state.textState != null) {
                                        if (state.textState == branchData.provinces[i].code)
                                            if (!(state.flagState2 || state.flagState3 || state.flagState))
                                                output.add(atms[z])
                                            else if (matchesFilter(state, atms[z]))
                                                output.add(atms[z])
                                    } else {
                                        if (!(state.flagState2 || state.flagState3 || state.flagState))
                                            output.add(atms[z])
                                        else if (matchesFilter(state, atms[z]))
                                            output.add(atms[z])
                                    }
                            }
                        }
                    }
                }
            }


        }

        // The list can be empty. onMapReady then draws nothing without notice, while the
        // SessionState handler shows a toast.
        return output
    }

    private fun matchesFilter(it: SessionState, x: BranchInterface): Boolean {
        // With no timetables at all, every item fails, so any hours flag then filters everything
        // out.
        return if (branchData.timetables != null && branchData.timetables!!.isNotEmpty())
            if (x.isBranch) {
                // An item whose timeTable id matches no timetable is excluded rather than kept.
                val t = findTimeTable((x as Branch).timeTable) ?: return false
                return matchesTimeTable(it, t)
            } else {
                val t = findTimeTable((x as ATM).timeTable) ?: return false
                return matchesTimeTable(it, t)
            }

        else false
    }

    // Day 7 (flagState3) or day 6 (flagState2) must be open; with flagState the place must close after 18:00
    private fun matchesTimeTable(it: SessionState, t: TimeTable): Boolean = if (it.flagState3) {
        // flagState3 is tested before flagState2, so when both are set only day 7 is checked. A
        // value of "00:00" is read as no hours for that field.
        if (it.flagState)
            // Only the hour before ":" is compared. With d7End "20:00" the hour is 20 and 20 > 18
            // passes, while "18:30" gives 18 and fails. A non-numeric hour makes toInt throw
            // NumberFormatException.
            t.d7End != "00:00" && t.d7End.split(":")[0].toInt() > 18
        else t.d7Start != "00:00" || t.d7End != "00:00"
    } else if (it.flagState2) {
        if (it.flagState)
            // Same hour rule as day 7, applied to d6End.
            t.d6End != "00:00" && t.d6End.split(":")[0].toInt() > 18
        else t.d6Start != "00:00" || t.d6End != "00:00"
    } else {
        // With neither weekend flag set, flagState passes the item if any one of the seven days
        // ends at hour 19 or later; without flagState the result is false.
        if (it.flagState) {
            (t.d1End != "00:00" && t.d1End.split(":")[0].toInt() > 18) ||
                    (t.d2End != "00:00" && t.d2End.split(":")[0].toInt() > 18) ||
                    (t.d3End != "00:00" && t.d3End.split(":")[0].toInt() > 18) ||
                    (t.d4End != "00:00" && t.d4End.split(":")[0].toInt() > 18) ||
                    (t.d5End != "00:00" && t.d5End.split(":")[0].toInt() > 18) ||
                    (t.d6End != "00:00" && t.d6End.split(":")[0].toInt() > 18) ||
                    (t.d7End != "00:00" && t.d7End.split(":")[0].toInt() > 18)
        } else
            false
    }


    private fun findTimeTable(it: String?): TimeTable? {
        // This is a linear search where the first timetable with an equal id wins, and a null id
        // only matches a timetable whose id is null. It is reached only after matchesFilter has
        // found timetables non-null and non-empty.
        for (i in branchData.timetables!!.indices)
            if (branchData.timetables!![i].id == it)
                return branchData.timetables!![i]

        return null
    }

    /**
     * Receives a Branch on the main thread. While markers is empty it returns at once, so nothing
     * is added or focused until the map has drawn at least one marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Branch) {
        if (markers.isNotEmpty()) {
            var isExist = false
            for (i in markers)
                // Duplicates are matched by id among Branch-tagged markers only, so an ATM with
                // the same id does not block the Branch.
                if (i.tag is Branch && (i.tag as Branch).id == event.id) {
                    isExist = true
                    break
                }
            // A Branch not already drawn is added with the same language-dependent title and icon
            // used in onMapReady.
            if (!isExist) {
                val marker = if (KhanBankApplication.getInstance().isCustomLanguage)
                    addMarker2(
                        event.latitude,
                        event.longitude,
                        event.nameMN,
                        R.drawable.ic_branch
                    )
                else
                    addMarker2(
                        event.latitude,
                        event.longitude,
                        event.nameEN,
                        R.drawable.ic_branch_en
                    )
                markers.add(marker)
                marker.tag = event
            }
        } else return
        // The camera moves to the event's position at zoom 13 whether or not the marker already
        // existed.
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(event.latitude, event.longitude)))
        map.animateCamera(CameraUpdateFactory.zoomTo(13f))
    }

    /**
     * Works like the Branch handler, but compares only ATM-tagged markers by id and always uses
     * nameMN with ic_atm for a new marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ATM) {
        if (markers.isNotEmpty()) {
            var isExist = false
            for (i in markers)
                if (i.tag is ATM && (i.tag as ATM).id == event.id) {
                    isExist = true
                    break
                }
            if (!isExist) {
                val marker = addMarker2(
                    event.latitude,
                    event.longitude,
                    event.nameMN,
                    R.drawable.ic_atm
                )
                markers.add(marker)
                marker.tag = event
            }
        } else return
        // The camera is focused on the ATM even when its marker was already present.
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(event.latitude, event.longitude)))
        map.animateCamera(CameraUpdateFactory.zoomTo(13f))
    }

    /**
     * Rebuilds every marker from the SessionState carried by the event. map must already have been
     * set by onMapReady when this arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SessionState) {
        map.clear()
        markers.clear()

        val branches = filterBranches(event)
        if (branches.isNotEmpty())
            for (i in branches.indices) {
                val marker: Marker
                val obj: Any
                if (branches[i].isBranch) {
                    val b = branches[i] as Branch
                    obj = b
                    marker = if (KhanBankApplication.getInstance().isCustomLanguage)
                        addMarker2(
                            b.latitude,
                            b.longitude,
                            b.nameMN,
                            R.drawable.ic_branch
                        )
                    else
                        addMarker2(
                            b.latitude,
                            b.longitude,
                            b.nameEN,
                            R.drawable.ic_branch_en
                        )


                } else {
                    val b = branches[i] as ATM
                    obj = b
                    marker = addMarker2(
                        b.latitude,
                        b.longitude,
                        b.nameEN,
                        R.drawable.ic_atm
                    )
                }
                markers.add(marker)
                marker.tag = obj

            }
        else {
            // The map and the list are already cleared at this point, so an empty result leaves a
            // blank map with the camera where it was.
            showErrorToast(getString(R.string.empty_res))
            return
        }

        val bounds = LatLngBounds.Builder()
        var hasPoint = false
        for (marker in markers)
            // Markers with a latitude or longitude of exactly 0.0 are left out of the bounds.
            // hasPoint avoids calling build() with no points, which LatLngBounds.Builder rejects
            // with an exception.
            if (marker.position.latitude != 0.0 && marker.position.longitude != 0.0) {
                bounds.include(marker.position)
                hasPoint = true
            }


        if (hasPoint)
            // The padding of 28 is in pixels. With a single included point, the bounds collapse to
            // that point.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 28))
    }


    fun setSatelliteMap() {
        // The floating action menu is closed with animation first; view!! requires the fragment's
        // view to exist. If the map is not ready yet, the type change is dropped.
        view!!.findViewById<FloatingActionMenu>(R.id.actionButton).close(true)
        if (::map.isInitialized)
            map.mapType = GoogleMap.MAP_TYPE_SATELLITE
    }

    fun setNormalMap() {
        // Same as setSatelliteMap, but switches back to the normal map type.
        view!!.findViewById<FloatingActionMenu>(R.id.actionButton).close(true)
        if (::map.isInitialized)
            map.mapType = GoogleMap.MAP_TYPE_NORMAL
    }

    fun initMap() {
        // Loads BranchData saved under the key "location". A null result fails the non-null cast,
        // and this must happen before the map callback reads branchData.
        branchData = storage.get("location", BranchData::class.java) as BranchData
        val fragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady runs once the map is available. Each call to initMap requests it again, which
        // redraws the markers.
        fragment.getMapAsync(this)
    }
}
