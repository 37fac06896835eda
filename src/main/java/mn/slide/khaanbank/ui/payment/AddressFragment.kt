/*
 * Collects an address through five cascading pickers (province, district, khoroo, apartment,
 * door), sends it to the server, and lets the user pick a relation that is returned to the calling
 * activity. Each choice is stored in the tag of its DropdownCardView_. Each picker's callback
 * clears the tags and texts of every field below it, so a set tag means every field above it is
 * set too. The load methods only work in order: each refuses to open until the field above is
 * chosen, and each passes the ids of the fields above to scope its picker. Choosing a door, or
 * passing confirmAddress, calls submitAddress. Its response opens a RelationSelectFragment, and
 * picking a relation finishes the host activity with RESULT_OK.
 */
package mn.slide.khaanbank.ui.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Apartment
import mn.slide.khaanbank.model.ebilling.Cities
import mn.slide.khaanbank.model.ebilling.City
import mn.slide.khaanbank.model.ebilling.District
import mn.slide.khaanbank.model.ebilling.Door
import mn.slide.khaanbank.model.ebilling.Khoroo
import mn.slide.khaanbank.model.ebilling.Relation
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseFragment
import mn.slide.khaanbank.ui.picker.AddressFragment as AddressPickerFragment
import mn.slide.khaanbank.ui.picker.ApartmentListFragment
import mn.slide.khaanbank.ui.picker.CityPickerFragment
import mn.slide.khaanbank.ui.picker.DistrictFragment
import mn.slide.khaanbank.ui.picker.KhorooSelectSheet
import mn.slide.khaanbank.ui.picker.LocationFragment
import mn.slide.khaanbank.ui.picker.LocationListFragment
import mn.slide.khaanbank.ui.picker.RelationSelectFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.widget.DropdownCardView_

/**
 * Open so it can be subclassed; it has no fields of its own, and all selection state sits on view
 * tags of the inflated layout, so every method needs the view to exist, as each uses view!!.
 */
open class AddressFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The five cards used below are looked up by AppIds.ViewIds ids inside this layout.
        return inflater.inflate(R.layout.fragment_address, container, false)
    }

    fun loadProvinces() {
        // The province picker takes no parameters; every later picker is scoped by ids read from
        // earlier picks.
        val dialog = LocationListFragment.newBuilder().build()
        dialog.setListener(object : SelectionCallback<City> {
            override fun onSelected(account: City) {
                // The City object goes into the tag so later loaders can cast it back and read
                // city_id; the four lower fields are cleared because their choices belonged to the
                // previous province.
                view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.provinceView).valueTv.setText(account.city_name)
                view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.provinceView).tag = account
                view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.distictView).tag = null
                view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.distictView).valueTv.text = ""
                view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.khorooView).tag = null
                view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.khorooView).valueTv.text = ""
                view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.apartmentView).tag = null
                view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.apartmentView).valueTv.text = ""
                view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.doorNumberView).tag = null
                view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.doorNumberView).valueTv.text = ""
            }
        })
        // The string is the fragment tag; if a district is picked and the user then comes back
        // here and picks another province, district through door are emptied, so loadKhoroos would
        // then show the choiceDistrict toast.
        dialog.show(fragmentManager, "city")
    }

    fun loadDistricts() {
        // With no province tag there is no city_id to scope districts, so the user gets the
        // choiceCity toast instead of a dialog.
        if (view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.provinceView).tag != null) {
            val city = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.provinceView).tag as City
            val dialog = LocationFragment.builder().setCityId(city.city_id).build()
            dialog.setItemSelectedListener(object : SelectionCallback<District> {
                override fun onSelected(account: District) {
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.distictView).valueTv.setText(account.district_name_long)
                    // Same cascade one level down: the province stays, while khoroo, apartment and
                    // door are reset.
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.distictView).tag = account
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.khorooView).tag = null
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.khorooView).valueTv.text = ""
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.apartmentView).tag = null
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.apartmentView).valueTv.text = ""
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.doorNumberView).tag = null
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.doorNumberView).valueTv.text = ""
                }
            })
            dialog.show(fragmentManager, "district")
        } else {
            showErrorToastRes2(R.string.choiceCity)
        }
    }

    fun loadKhoroos() {
        // Only the district tag is checked; the province cast on the next line still finds a City
        // because picking a province clears the district, so a set district implies a set
        // province.
        if (view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.distictView).tag != null) {
            val city = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.provinceView).tag as City
            val district = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.distictView).tag as District
            // DistrictFragment's builder yields a KhorooSelectSheet scoped by both city and
            // district ids.
            val dialog: KhorooSelectSheet = DistrictFragment.builder()
                    .setCityId(city.city_id)
                    .setDistrictId(district.district_id)
                    .build()
            dialog.setSelectionListener(object : SelectionCallback<Khoroo> {
                override fun onSelected(account: Khoroo) {
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.khorooView).valueTv.setText(account.khoroo)
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.khorooView).tag = account
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.apartmentView).tag = null
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.apartmentView).valueTv.text = ""
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.doorNumberView).tag = null
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.doorNumberView).valueTv.text = ""
                }
            })
            dialog.show(fragmentManager, "khoroo")
        } else {
            showErrorToastRes2(R.string.choiceDistrict)
        }
    }

    fun loadApartments() {
        // Checking khoroo alone covers district and province by the same clearing rule, so the
        // three casts below find values.
        if (view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.khorooView).tag != null) {
            val city = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.provinceView).tag as City
            val district = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.distictView).tag as District
            val khoroo = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.khorooView).tag as Khoroo
            val dialog: ApartmentListFragment = CityPickerFragment.newBuilder()
                    .withCityId(city.city_id)
                    .withDistrictId(district.district_id)
                    .withKhorooId(khoroo.khoroo)
                    .build()
            dialog.setListener(object : SelectionCallback<Apartment> {
                override fun onSelected(account: Apartment) {
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.apartmentView).tag = account
                    // bair is both the shown text and the value later passed to the door picker
                    // and to the request.
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.apartmentView).valueTv.setText(account.bair)
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.doorNumberView).tag = null
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.doorNumberView).valueTv.text = ""
                }
            })
            dialog.show(fragmentManager, "bair")
        } else {
            showErrorToastRes2(R.string.choiceKhoroo)
        }
    }

    fun loadDoors() {
        // A set apartment tag implies the three fields above are set, so all four casts below find
        // their model objects.
        if (view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.apartmentView).tag != null) {
            val city = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.provinceView).tag as City
            val district = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.distictView).tag as District
            val khoroo = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.khorooView).tag as Khoroo
            val apartment = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.apartmentView).tag as Apartment
            val dialog = AddressPickerFragment.builder()
                    .setCityId(city.city_id)
                    .setDistrictId(district.district_id)
                    .setKhorooId(khoroo.khoroo)
                    .setBariId(apartment.bair)
                    .build()
            dialog.setItemSelectedListener(object : SelectionCallback<Door> {
                override fun onSelected(account: Door) {
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.doorNumberView).tag = account
                    view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.doorNumberView).valueTv.text = account.xaalga
                    // All five tags are set at this point, so picking a door submits at once
                    // without going through confirmAddress.
                    submitAddress()
                }
            })
            dialog.show(fragmentManager, "doorNumber")
        } else {
            showErrorToastRes2(R.string.choiceApartment)
        }
    }

    /**
     * Precondition: all five tags must hold their model objects, because each cast is to a
     * non-null type and a missing tag throws instead of sending partial params; both callers, the
     * door callback and confirmAddress, ensure this.
     */
    fun submitAddress() {
        showLoader()
        // Request keys are city, district, khoroo, bair and xaalga; the two ids go through
        // toString(), so a city_id of 1 is sent as "1".
        val params = HashMap<String, String>()

        val city = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.provinceView).tag as City
        params["city"] = city.city_id.toString()

        val district = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.distictView).tag as District
        params["district"] = district.district_id.toString()

        val khoroo = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.khorooView).tag as Khoroo
        params["khoroo"] = khoroo.khoroo

        val apartment = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.apartmentView).tag as Apartment
        params["bair"] = apartment.bair

        val door = view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.doorNumberView).tag as Door
        params["xaalga"] = door.xaalga

        // The request subscribes on the io scheduler and delivers on the main thread, so
        // onSuccess2 can touch views and show dialogs.
        val disposable = khanClient.getAddresses(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Cities>(this) {
                    override fun onSuccess2(model: Cities) {
                        this@AddressFragment.hideLoader()
                        // When relationship_items is null, the loader is hidden and no dialog
                        // opens, so the user stays on this screen.
                        if (model.relationship_items != null) {
                            val dialog = RelationSelectFragment.newBuilder()
                                    .setTitle(getString(R.string.choiceInvoicer))
                                    .setItems(model.relationship_items as ArrayList<Relation>)
                                    .build()
                            dialog.setListener(object : SelectionCallback<Relation> {
                                override fun onSelected(account: Relation) {
                                    // The chosen Relation goes under "data" with isAddress set to
                                    // true; PaymentCodeFragment2 also returns under "data", but a
                                    // String and without isAddress.
                                    val intent = Intent()
                                    intent.putExtra("data", account)
                                    intent.putExtra("isAddress", true)
                                    activity!!.setResult(Activity.RESULT_OK, intent)
                                    activity!!.finish()
                                }
                            })
                            dialog.show(fragmentManager, "relation")
                        }
                    }
                })
        // Kept in the fragment's disposables collection alongside its other subscriptions.
        disposables.add(disposable)
    }

    fun confirmAddress() {
        // Checks run top-down and report only the first empty field: with province and district
        // set but khoroo and apartment empty, only choiceKhoroo is shown. Unlike the loaders, this
        // also requires the door.
        when {
            view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.provinceView).tag == null -> {
                showErrorToastRes2(R.string.choiceCity)
            }
            view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.distictView).tag == null -> {
                showErrorToastRes2(R.string.choiceDistrict)
            }
            view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.khorooView).tag == null -> {
                showErrorToastRes2(R.string.choiceKhoroo)
            }
            view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.apartmentView).tag == null -> {
                showErrorToastRes2(R.string.choiceApartment)
            }
            view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.doorNumberView).tag == null -> {
                showErrorToastRes2(R.string.choiceDoor)
            }
            else -> {
                submitAddress()
            }
        }
    }

    fun setFieldTitles() {
        // Sets the labels of the five cards; since it uses view!!, it must run after onCreateView
        // has returned a view.
        view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.provinceView).titleTv.setText(getString(R.string.city))
        view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.distictView).titleTv.setText(getString(R.string.district))
        view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.khorooView).titleTv.setText(getString(R.string.khoroo))
        view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.apartmentView).titleTv.setText(getString(R.string.apartment))
        view!!.findViewById<DropdownCardView_>(AppIds.ViewIds.doorNumberView).titleTv.setText(getString(R.string.door))
    }

}
