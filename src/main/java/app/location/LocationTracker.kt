/*
 * Tracks the device position by registering itself for network and GPS updates and keeping the
 * latest coordinates. requestLocation sets up the LocationManager once and seeds coordinates from
 * a last known fix. onLocationChanged then overwrites them on every update and notifies callback.
 * stopUpdates unregisters, and a null locationManager doubles as the "not started" flag; one
 * shared instance is reached through the companion.
 */
package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import push.callback.BaseTracker
import com.alsalin.android.Core.Application
import com.alsalin.android.Core.SerializableModel

class LocationTracker : BaseTracker() {

    /**
     * Holder for the last stored position; stays at 0.0, 0.0 until a fix is written.
     */
    class Coordinates : SerializableModel() {
        var latitude: Double = 0.0
        var longitude: Double = 0.0
    }

    interface LocationCallback {
        fun onCoordinatesChanged(latitude: Double, longitude: Double)
    }

    /**
     * Only this class writes it; it stays null until requestLocation or the first update creates
     * it.
     */
    var coordinates: Coordinates? = null
        private set

    var callback: LocationCallback? = null

    private var locationManager: LocationManager? = null

    @SuppressLint("MissingPermission")
    fun requestLocation() {
        // A non-null manager means setup already ran, so repeat calls do nothing until stopUpdates
        // or a failure clears it.
        if (locationManager == null) {
            try {
                locationManager = Application.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager

                val criteria = Criteria()
                criteria.accuracy = Criteria.ACCURACY_COARSE

                val isNetworkEnabled = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                val isGPSEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER)

                if (isNetworkEnabled == true) {
                    locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, this)

                    // The seed reading comes from the best enabled provider for coarse accuracy,
                    // which need not be the network provider just registered; a null best provider
                    // throws and lands in the catch.
                    val location = locationManager?.run {
                        getLastKnownLocation(getBestProvider(criteria, true) ?: throw NullPointerException())
                    }

                    if (coordinates == null) {
                        coordinates = Coordinates()
                    }

                    if (location != null) {
                        coordinates?.latitude = Utils.round(location.latitude, 7)
                        coordinates?.longitude = Utils.round(location.longitude, 7)
                    }
                }

                // When both providers are enabled this block runs second, so its last known fix
                // replaces the one stored by the network block.
                if (isGPSEnabled == true) {
                    locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, this)

                    val location = locationManager?.run {
                        getLastKnownLocation(getBestProvider(criteria, true) ?: throw NullPointerException())
                    }

                    if (coordinates == null) {
                        coordinates = Coordinates()
                    }

                    if (location != null) {
                        coordinates?.latitude = Utils.round(location.latitude, 7)
                        coordinates?.longitude = Utils.round(location.longitude, 7)
                    }
                }
            } catch (ignored: Exception) {
                // Any failure, such as a missing location permission, resets the manager so the
                // next requestLocation runs the whole setup again.
                locationManager = null
            }
        }
    }

    /**
     * Ends the provider updates; the next requestLocation registers again.
     */
    fun stopUpdates() {
        locationManager?.removeUpdates(this)
        locationManager = null
    }

    override fun onLocationChanged(location: Location?) {
        if (coordinates == null) {
            coordinates = Coordinates()
        }

        // A null result from Utils.round falls back to 0.0, so the callback always receives
        // numbers.
        coordinates?.latitude = Utils.round(location?.latitude, 7) ?: 0.0
        coordinates?.longitude = Utils.round(location?.longitude, 7) ?: 0.0

        callback?.onCoordinatesChanged(coordinates?.latitude ?: 0.0, coordinates?.longitude ?: 0.0)
    }

    companion object {

        var instance: LocationTracker? = null

        // Creates the tracker on first access
        val shared: LocationTracker
            get() {
                if (instance == null) {
                    instance = LocationTracker()
                }
                return instance ?: throw NullPointerException()
            }
    }
}
