/*
 * Shows a map with one titled marker at a contact's location. After the layout is set, initViews
 * sets up the toolbar and asks the map fragment for its map asynchronously. The map then arrives
 * in onMapReady, which reads the stored Contact and centres the camera, zoomed to 12, on that
 * contact's coordinates, or on fixed fallback coordinates when they are missing.
 */
package mn.slide.khaanbank.ui.contact

import android.os.Bundle
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.Contact
import mn.slide.khaanbank.ui.BaseActivity

open class BankMapActivity : BaseActivity(), OnMapReadyCallback {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_map)
    }

    /**
     * Must run after setContentView, because findFragmentById only finds the fragment with id map
     * once the layout is inflated.
     */
    fun initViews(){
        setupToolbarWithBack(getString(R.string.location))
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }


    /**
     * Set only in onMapReady, so reading it before the map callback throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMap: GoogleMap
    
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        val contact = storage2.get("contact",Contact::class.java)
        val lat = contact?.latitude
        val lng = contact?.longitude

        // A null contact makes both values null through the safe calls, so it takes the fallback
        // branch, as does a contact with only one coordinate.
        if (lat != null && lng != null){
            // Add a marker at the contact's location and move the camera
            val khanbank = LatLng(lat, lng)
            mMap.addMarker(MarkerOptions().position(khanbank).title(getString(R.string.khanbank)))
            mMap.moveCamera(CameraUpdateFactory.newLatLng(khanbank))
            val yourLocation = CameraUpdateFactory.newLatLng(khanbank)
            val zoom = CameraUpdateFactory.zoomTo(12f)
            mMap.moveCamera(yourLocation)

            // zoomTo changes only the zoom, so the camera stays centred on the marker while it
            // animates to level 12.
            mMap.animateCamera(zoom)
        }else {
            // No coordinates: add a marker at the default location and move the camera
            val khanbank = LatLng(47.903677, 106.911290)
            mMap.addMarker(MarkerOptions().position(khanbank).title(getString(R.string.khanbank)))
            mMap.moveCamera(CameraUpdateFactory.newLatLng(khanbank))
            val yourLocation = CameraUpdateFactory.newLatLng(khanbank)
            val zoom = CameraUpdateFactory.zoomTo(12f)
            mMap.moveCamera(yourLocation)

            mMap.animateCamera(zoom)
        }
    }
}
