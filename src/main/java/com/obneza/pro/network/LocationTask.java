/*
 * Turns the device's last known network position into a formatted place string. It reads the
 * network provider's cached fix, reverse-geocodes it with an English-locale Geocoder that asks for
 * at most one address, and formats country, admin area and locality with CategoryUtil. No new
 * location request is made. It extends SimpleAsyncTask directly, so it shows no progress
 * indicator.
 */
package com.obneza.pro.network;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.obneza.pro.util.CategoryUtil;

import java.util.List;
import java.util.Locale;

import org.droidparts.annotation.inject.InjectSystemService;
import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.concurrent.task.SimpleAsyncTask;

/**
 * Find our current location from the last known network position.
 */
public class LocationTask extends SimpleAsyncTask<String> {

    @InjectSystemService
    private LocationManager locationManager;

    public LocationTask(Context ctx, AsyncTaskResultListener<String> callback) {
        super(ctx, callback);
    }

    @Override
    protected String onExecute() {
        return findLocation();
    }

    protected String findLocation() {
        try {
            // Returned unchanged as "" when there is no cached fix or no address is found.
            String loc = "";
            Location fineLoc = locationManager.getLastKnownLocation("network");
            if (fineLoc != null) {
                Geocoder gc = new Geocoder(getContext(), Locale.ENGLISH);
                // Reverse geocoding can throw IOException; it is rethrown unwrapped by
                // sneakyThrow.
                List<Address> ls = gc.getFromLocation(
                        fineLoc.getLatitude(), fineLoc.getLongitude(), 1);
                // A null or empty result leaves loc as "".
                if (ls != null && ls.size() > 0) {
                    Address address = ls.get(0);
                    loc = CategoryUtil.formatLocation(getContext(),
                            address.getCountryName(), address.getAdminArea(), address.getLocality());
                }
            }
            return loc;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
