/*
 * Shows bank branch and ATM locations on a two-page pager (map and list) inside a bottom sheet,
 * with filters for province, district, a search tab and three switches. loadBranches2 fetches
 * BranchData off the main thread, caches it in storage2 under "location", and only then builds the
 * pager; the province picker reads that same cached entry. Every filter change writes into the
 * shared SessionState.INSTANCE singleton and then posts that object on the default EventBus, and
 * onBackPressed puts all of its fields back to their defaults. Between onStart and onStop the
 * activity is itself an EventBus subscriber, so that ATM and Branch events switch the pager to the
 * map page.
 */
package mn.slide.khaanbank.ui.branch

import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import kotlinx.android.synthetic.main.activity_maps.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ATM
import mn.slide.khaanbank.model.Branch
import mn.slide.khaanbank.model.BranchData
import mn.slide.khaanbank.model.Province
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.TitledListFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BranchActivity : BaseActivity() {

    /**
     * Behaviour of the bottom_sheet view, used by expandBottomSheet to change the sheet's state.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    /**
     * Must run before expandBottomSheet, because it is the only place sheetBehavior, a lateinit, is
     * assigned.
     */
    fun initViews() {
        val title = getString(R.string.branch)
        setupToolbarWithBack(title)
        provinceCardView.titleTv.text = getString(R.string.city)
        districtView.titleTv.text = getString(R.string.district)

        loadBranches2()
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet)
        bottom_sheet.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                bottom_sheet.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        searchtabLayout.addOnTabSelectedListener(BranchTabListener())
        isNowSwitch.setOnCheckedChangeListener(NowSwitchListener)
        isSatSwitch.setOnCheckedChangeListener(SatSwitchListener)
        isSunSwitch.setOnCheckedChangeListener(SunSwitchListener)

    }

    /**
     * Only a hidden or collapsed sheet is expanded; a sheet that is dragging, settling or already
     * expanded is left alone.
     */
    fun expandBottomSheet() {
        if (sheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN || sheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Needs an entry under "location" in storage2 from this or an earlier load, because the
     * non-null cast throws on null. Titles are added in the same order as branchData.provinces, so
     * the index the picker returns points straight back into that list; for example, picking the
     * third row gives selectedId 2, which is provinces[2].
     */
    fun showProvincePicker() {
        val titles: MutableList<String> = ArrayList()
        val branchData = storage2.get("location", BranchData::class.java) as BranchData
        for (i in branchData.provinces.indices) {
            if (KhanBankApplication.getInstance().isCustomLanguage) {
                titles.add(branchData.provinces[i].nameMN)
            } else {
                titles.add(branchData.provinces[i].nameEN)
            }
        }

        val fragment = TitledListFragment.newBuilder()
            .withTitle(getString(R.string.choiceCity))
            .withItems(ArrayList(titles)).build()

        // The chosen Province is kept in provinceCardView.tag, where showDistrictPicker reads it,
        // and the district row is shown only when that province has sub-entries.
        fragment.setListener(object : SelectionCallback<Int> {
            override fun onSelected(selectedId: Int) {
                provinceCardView.tag = branchData.provinces[selectedId]
                if (branchData.provinces[selectedId].provinces!!.isEmpty()) {
                    districtView.visibility = View.GONE
                } else {
                    districtView.visibility = View.VISIBLE
                }
                if (KhanBankApplication.getInstance().isCustomLanguage) {
                    provinceCardView.valueTv.text = branchData.provinces[selectedId].nameMN
                } else {
                    provinceCardView.valueTv.text = branchData.provinces[selectedId].nameEN
                }
                SessionState.INSTANCE.textState = (branchData.provinces[selectedId].code)
                // Any earlier district belongs to the previous province, so its code, tag, text
                // and clear button are reset before the new province is posted.
                SessionState.INSTANCE.textState2 = (null)
                districtView.tag = null
                districtView.valueTv.text = ""
                districtView.moreView.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
                districtView.moreView.setOnClickListener(null)
                provinceCardView.moreView.setImageResource(R.drawable.ic_clear_black_24dp)
                // The arrow becomes a clear button: it drops both codes, hides the district row,
                // posts the emptied state and then turns itself back into a plain arrow with no
                // click action.
                provinceCardView.moreView.setOnClickListener {
                    SessionState.INSTANCE.textState = (null)
                    SessionState.INSTANCE.textState2 = (null)
                    EventBus.getDefault().post(SessionState.INSTANCE)
                    provinceCardView.valueTv.text = ""
                    districtView.visibility = View.GONE
                    provinceCardView.moreView.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
                    provinceCardView.moreView.setOnClickListener(null)
                }
                // Posted only after every field has been set, so receivers see the province code
                // and the cleared district together.
                EventBus.getDefault().post(SessionState.INSTANCE)
            }
        })
        fragment.show(supportFragmentManager, "provinceCardView")
    }

    /**
     * Works only after a province has been picked, since it casts provinceCardView.tag to
     * Province; row indices map to branchData.provinces the same way as in showProvincePicker.
     */
    fun showDistrictPicker() {
        val branchData = provinceCardView.tag as Province
        val titles: MutableList<String> = ArrayList()

        for (i in branchData.provinces!!.indices) {
            if (KhanBankApplication.getInstance().isCustomLanguage) {
                titles.add(branchData.provinces[i].nameMN)
            } else {
                titles.add(branchData.provinces[i].nameEN)
            }
        }

        val fragment = TitledListFragment.newBuilder()
            .withTitle(getString(R.string.choiceDistrict))
            .withItems(ArrayList(titles)).build()

        fragment.setListener(object : SelectionCallback<Int> {
            override fun onSelected(selectedId: Int) {
                districtView.tag = branchData.provinces[selectedId]
                if (KhanBankApplication.getInstance().isCustomLanguage) {
                    districtView.valueTv.text = branchData.provinces[selectedId].nameMN
                } else {
                    districtView.valueTv.text = branchData.provinces[selectedId].nameEN
                }
                districtView.moreView.setImageResource(R.drawable.ic_clear_black_24dp)
                // Only the district code changes here; textState keeps the province code set
                // earlier.
                SessionState.INSTANCE.textState2 = (branchData.provinces[selectedId].code)
                districtView.moreView.setOnClickListener {
                    SessionState.INSTANCE.textState2 = (null)
                    districtView.valueTv.text = ""
                    districtView.moreView.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
                    districtView.moreView.setOnClickListener(null)
                    EventBus.getDefault().post(SessionState.INSTANCE)
                }
                EventBus.getDefault().post(SessionState.INSTANCE)
            }
        })
        fragment.show(supportFragmentManager, "districtView")
    }


    /**
     * SessionState.INSTANCE outlives this activity, so the tab index, both codes and the three
     * flags are reset before leaving, and the next visit starts with no filters.
     */
    override fun onBackPressed() {
        SessionState.INSTANCE.intState = (0)
        SessionState.INSTANCE.textState = (null)
        SessionState.INSTANCE.textState2 = (null)
        SessionState.INSTANCE.setFlagState(false)
        SessionState.INSTANCE.setFlagState2(false)
        SessionState.INSTANCE.setFlagState3(false)
        super.onBackPressed()
    }

    /**
     * Switches to page 0, the map page, with a smooth scroll.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ATM) {
        viewPager.setCurrentItem(0, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Branch) {
        viewPager.setCurrentItem(0, true)
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Paired with onStart, so events are delivered only while the activity is started.
        EventBus.getDefault().unregister(this)
    }

    /**
     * PermissionHelper asks through this activity, so the answer arrives here; the map page waits
     * for it to turn on its my-location layer.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to every fragment attached to supportFragmentManager.
        for (fragment in supportFragmentManager.fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun loadBranches2() {
        // The overlay is hidden in both the success and the error path.
        showLoadingOverlay()
        val observable =
            khanClient2.getBranchLocations()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

        val subscription = observable.subscribeWith(object : BaseObserver<BranchData>(this) {
            override fun onSuccess2(branchData: BranchData) {
                // The response is cached before the pager is built, because the pager pages and
                // the province picker read it from storage2.
                storage2.put("location", branchData)
                bottom_sheet.visibility = (View.VISIBLE)
                viewPager.adapter = (BranchPagerAdapter(supportFragmentManager))
                // There are only two pages, so a limit of 2 keeps both fragments alive while the
                // user swipes between them.
                viewPager.offscreenPageLimit = (2)
                tabLayout.setupWithViewPager(viewPager)

                hideLoadingOverlay()
            }

            override fun onError(t: Throwable) {
                super.onError(t)

                val branches = storage2.get("location", BranchData::class.java)
                // On failure the pager is built from the cached copy, but only if one exists and
                // holds at least one province; otherwise the sheet keeps its current visibility.
                if (branches != null && !branches.provinces.isEmpty()) {
                    bottom_sheet.visibility = (View.VISIBLE)
                    viewPager.adapter = (BranchPagerAdapter(supportFragmentManager))
                    viewPager.offscreenPageLimit = (2)
                    tabLayout.setupWithViewPager(viewPager)
                }

                hideLoadingOverlay()
            }
        })

        // Kept in the activity's subscriptions collection together with its other requests.
        this.subscriptions.add(subscription)
    }

    private inner class BranchPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        /**
         * Position 0 is the map page; any other position gives the list page.
         */
        override fun getItem(position: Int): Fragment {
            if (position == 0) {
                return MapFragment.enableMyLocation().build()
            }
            return RecyclerViewFragment.requestLocationUpdates().build()
        }

        override fun getCount(): Int {
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            when (position) {
                0 -> return getString(R.string.map)
            }
            // Every position other than 0 gets the list title.
            return getString(R.string.list)
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the ViewPager treat every page as removed on
            // notifyDataSetChanged, so both fragments are rebuilt.
            return PagerAdapter.POSITION_NONE
        }
    }

    /**
     * Attached to searchtabLayout, not to the pager's tabLayout; it stores the selected tab's
     * index in intState and posts it, while unselecting or reselecting a tab does nothing.
     */
    class BranchTabListener : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab) {
            SessionState.INSTANCE.intState = (tab.position)
            EventBus.getDefault().post(SessionState.INSTANCE)

        }

        override fun onTabUnselected(tab: TabLayout.Tab) {

        }

        override fun onTabReselected(tab: TabLayout.Tab) {

        }
    }

    /**
     * A stateless object that holds no activity reference, so one instance can serve any switch.
     * Both branches set the flag to the switch's new value and post, so the effect is the same as
     * setFlagState(b).
     */
    object NowSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(switchLocation1: CompoundButton, b: Boolean) {
            if (b) {
                SessionState.INSTANCE.setFlagState(true)
                EventBus.getDefault().post(SessionState.INSTANCE)

            } else {
                SessionState.INSTANCE.setFlagState(false)
                EventBus.getDefault().post(SessionState.INSTANCE)
            }
        }
    }

    /**
     * Same pattern as NowSwitchListener, but it drives setFlagState2.
     */
    object SatSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(switchLocation2: CompoundButton, b: Boolean) {
            if (b) {
                SessionState.INSTANCE.setFlagState2(true)
                EventBus.getDefault().post(SessionState.INSTANCE)
            } else {
                SessionState.INSTANCE.setFlagState2(false)
                EventBus.getDefault().post(SessionState.INSTANCE)

            }
        }
    }

    /**
     * Same pattern again, driving setFlagState3.
     */
    object SunSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(switchLocation3: CompoundButton, b: Boolean) {
            if (b) {
                SessionState.INSTANCE.setFlagState3(true)
                EventBus.getDefault().post(SessionState.INSTANCE)
            } else {
                SessionState.INSTANCE.setFlagState3(false)
                EventBus.getDefault().post(SessionState.INSTANCE)
            }
        }
    }
}
