package push.callback;

import android.location.LocationListener;

/**
 * The base of the location trackers: each receives its providers' updates as a LocationListener.
 */
public abstract class BaseTracker implements LocationListener {
}
