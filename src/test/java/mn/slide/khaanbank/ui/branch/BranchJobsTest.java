/*
 * Exercises the branch and ATM locator, reached through the splash screen and the login menu, and
 * the contact screen's bank map under Robolectric. Tests drive the tabs, pickers, switches,
 * markers and permission results, then check the map fragment's private marker list, the branch
 * list rows or the started intents. The filter choices live in the SessionState singleton, which
 * outlives a single test, so the After method clears it before the next test runs. Expected
 * titles, counts and coordinates come from the stub server's fixed branch data.
 */
package mn.slide.khaanbank.ui.branch;

import static mn.slide.khaanbank.AppRunner.idle;
import static mn.slide.khaanbank.AppRunner.next;
import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.AppRunner.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.List;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.MainActivity_;
import mn.slide.khaanbank.ui.SplashActivity;
import mn.slide.khaanbank.ui.picker.PickerListFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The branch and ATM locator from the login screen's menu, against the stub bank server. */
@RunWith(RobolectricTestRunner.class)
public class BranchJobsTest {

    /**
     * Provides the app setup that each test method runs inside, as a JUnit rule.
     */
    @Rule
    public final AppRunner app = new AppRunner();

    @After
    public void resetFilters() {
        // Returns every filter field of the shared singleton to its starting value; without this,
        // a tab or switch left on by one test would filter the next test's markers.
        SessionState.INSTANCE.setIntState(0);
        SessionState.INSTANCE.setTextState(null);
        SessionState.INSTANCE.setTextState2(null);
        SessionState.INSTANCE.setFlagState(false);
        SessionState.INSTANCE.setFlagState2(false);
        SessionState.INSTANCE.setFlagState3(false);
    }

    private static MapsActivity_ locator() {
        // The splash screen starts the login screen, whose location menu item starts the locator;
        // the locator's class is checked before it is opened.
        Activity splash = open(SplashActivity.class);
        MainActivity_ login = open(shadowOf(splash).getNextStartedActivity());
        login.onOptionsItemSelected(new RoboMenuItem(R.id.action_location));
        Intent intent = next(login);
        assertEquals(MapsActivity_.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type, or fails the test with the type's name
        // when none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(BranchMapFragment map) throws Exception {
        // The marker list is private to the map fragment, so it is read by reflection; the tests
        // treat it as the set of markers left after filtering.
        Field f = BranchMapFragment.class.getDeclaredField("markers");
        f.setAccessible(true);
        return (List<Marker>) f.get(map);
    }

    private static String titles(BranchMapFragment map) throws Exception {
        // Joins marker titles in list order, each followed by a semicolon, so two markers A and B
        // give "A;B;".
        StringBuilder sb = new StringBuilder();
        for (Marker m : markers(map)) {
            sb.append(m.getTitle()).append(';');
        }
        return sb.toString();
    }

    private static void pick(FragmentActivity activity, int picker, int position) {
        activity.findViewById(picker).performClick();
        idle();
        // The picker fragment is tagged with the name of the view that opened it; any picker id
        // other than the province card is taken to be the district picker.
        String tag = picker == R.id.provinceCardView ? "provinceCardView" : "districtView";
        ((PickerListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).onItemClick(null, position);
        // Lets the choice refilter the markers before the caller reads their titles.
        idle();
    }

    @Test
    public void theLocatorFiltersTheMarkersOnTheMap() throws Exception {
        MapsActivity_ maps = locator();
        BranchMapFragment map = page(maps, BranchMapFragment.class);
        // Six places are shown when no filter is set.
        assertEquals(6, markers(map).size());
        TabLayout tabs = maps.findViewById(R.id.searchtabLayout);
        // Tab 2 keeps only ATMs and tab 1 only branches; idle lets each selection refilter before
        // the titles are read.
        tabs.getTabAt(2).select();
        idle();
        assertEquals("ATM Central;ATM State Store;ATM Darkhan;", titles(map));
        tabs.getTabAt(1).select();
        idle();
        assertEquals("Central branch;Bayanzurkh branch;Darkhan branch;", titles(map));
        // Back on tab 0, the first province and its second district leave a single branch.
        tabs.getTabAt(0).select();
        pick(maps, R.id.provinceCardView, 0);
        pick(maps, R.id.districtView, 1);
        assertEquals("Bayanzurkh branch;", titles(map));
    }

    @Test
    public void theSwitchesKeepWhatIsOpenOnSaturdaySundayAndAfterSix() throws Exception {
        MapsActivity_ maps = locator();
        BranchMapFragment map = page(maps, BranchMapFragment.class);
        ((Switch) maps.findViewById(R.id.isSatSwitch)).setChecked(true);
        // Saturday keeps the central branch and the ATMs; each switch is turned off before the
        // next one, so only one filter applies at a time.
        idle();
        assertEquals("Central branch;ATM Central;ATM State Store;ATM Darkhan;", titles(map));
        ((Switch) maps.findViewById(R.id.isSatSwitch)).setChecked(false);
        ((Switch) maps.findViewById(R.id.isSunSwitch)).setChecked(true);
        idle();
        // Sunday keeps only the ATMs.
        assertEquals("ATM Central;ATM State Store;ATM Darkhan;", titles(map));
        ((Switch) maps.findViewById(R.id.isSunSwitch)).setChecked(false);
        // "now": closing after 18:00 (the central branch closes at 18:00 sharp, the ATMs at 23:59)
        ((Switch) maps.findViewById(R.id.isNowSwitch)).setChecked(true);
        idle();
        // The central branch drops out because closing at exactly 18:00 does not count as after
        // six.
        assertEquals("ATM Central;ATM State Store;ATM Darkhan;", titles(map));
    }

    @Test
    public void theLocationIsAskedForAndAMarkerOpensTheDetailAndTheRoute() throws Exception {
        MapsActivity_ maps = locator();
        BranchMapFragment map = page(maps, BranchMapFragment.class);
        // The locator asks for fine location when it opens; the test then grants it and delivers
        // the result by hand, with request code 1 and grant result 0, the value of
        // PackageManager.PERMISSION_GRANTED.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(maps).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        maps.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});

        // Clicking the first marker opens the detail sheet as a child fragment tagged branchInfo.
        map.onMarkerClick(markers(map).get(0));
        idle();
        BranchInfoFragment info = (BranchInfoFragment) map.getChildFragmentManager().findFragmentByTag("branchInfo");
        android.view.View sheet = info.getView();
        assertTrue(shows(sheet, "Sukhbaatar square 1"));
        // The sheet's adapter holds seven rows, and its text includes the international transfer
        // service.
        assertEquals(7, info.getMAdapter().getItemCount());
        assertTrue(shows(sheet, maps.getString(R.string.transferInternational)));
        // The route button starts navigation to the branch's coordinates, addressed to the Google
        // Maps app package.
        sheet.findViewById(R.id.routeBtn).performClick();
        Intent route = next(maps);
        assertEquals("google.navigation:q=47.9186,106.9176", route.getDataString());
        assertEquals("com.google.android.apps.maps", route.getPackage());
    }

    @Test
    public void theListShowsTheDistanceFromTheDevicesPosition() {
        // Permission and a last known GPS fix are set before the locator opens, so the list can
        // compute distances on its first load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.9200);
        here.setLongitude(106.9200);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MapsActivity_ maps = locator();
        // once loaded, the screen's own loading overlay is gone, not only the list page's
        ViewGroup root = (ViewGroup) ((ViewGroup) maps.findViewById(android.R.id.content)).getChildAt(0);
        // Checks the direct children of the activity's root view that carry the loader id; all of
        // them must be gone.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.loader) {
                assertEquals(View.GONE, root.getChildAt(i).getVisibility());
            }
        }
        BranchListFragment list = page(maps, BranchListFragment.class);
        double darkhan = -1;
        int rows = 0;
        for (Object item : list.adapter.getCurrentItems()) {
            if (item instanceof BranchItem) {
                // Counts every branch row, and keeps the location value of the Branch with code
                // 2101 as its distance from the device.
                rows++;
                if (((BranchItem) item).getBranch() instanceof mn.slide.khaanbank.model.Branch
                        && "2101".equals(((mn.slide.khaanbank.model.Branch) ((BranchItem) item).getBranch()).getCode())) {
                    darkhan = ((mn.slide.khaanbank.model.Branch) ((BranchItem) item).getBranch()).getLocation();
                }
            }
        }
        assertEquals(6, rows);
        float[] d = new float[1];
        // distanceBetween gives metres; the row's value must match within 1 metre, so a value in
        // other units or measured from another origin fails.
        Location.distanceBetween(47.9200, 106.9200, 49.4867, 105.9228, d);
        assertEquals(d[0], darkhan, 1);
        assertTrue(shows(list.getView(), "Central branch"));
    }

    @Test
    public void theContactScreenOpensTheBanksLocationOnTheMap() throws Exception {
        mn.slide.khaanbank.ui.contact.ContactActivity_ contact = open(mn.slide.khaanbank.ui.contact.ContactActivity_.class);
        // Tapping the address starts the bank map screen.
        contact.findViewById(R.id.addressView).performClick();
        Intent intent = next(contact);
        assertEquals(mn.slide.khaanbank.ui.contact.BankMapActivity_.class.getName(), intent.getComponent().getClassName());
        mn.slide.khaanbank.ui.contact.BankMapActivity_ bank = open(intent);
        // the map marks the bank where the contact screen's answer from the server places it
        mn.slide.khaanbank.model.Contact bankContact = bank.storage2.get("contact", mn.slide.khaanbank.model.Contact.class);
        assertEquals(47.9186, bankContact.getLatitude(), 1e-6);
        assertEquals(106.9176, bankContact.getLongitude(), 1e-6);
    }
}
