// Stand-in for the Baidu location SDK (not the real SDK): a fix is Android's LocationManager last
// known location (network, plus GPS when the option opens it; the newest wins), described through
// android.location.Geocoder when one is available (address line as the description, nearby
// feature names as the POI list) or by its coordinates otherwise. With no last known location
// (or no location permission) the machine's setting wisdom.location ("latitude,longitude", a
// system property) says where; with neither there is no fix and the next scan tries again.
// Listeners are called on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    /** The last real fix that was described, so an unchanged fix is not looked up again. */
    private Location mDescribedFix;
    private BDLocation mDescribed;
    private boolean mDescribing;

    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            locate();
            if (mOption.mScanSpan >= 1000) {
                mMainHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option != null ? option : new LocationClientOption();
    }

    /** Starts locating; the first fix follows on the main looper. Does nothing if started. */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mMainHandler.post(mScan);
    }

    public void stop() {
        mStarted = false;
        mMainHandler.removeCallbacks(mScan);
    }

    private void locate() {
        final LocationClientOption option = mOption;
        final Location fix = lastKnownLocation(option.mOpenGps);
        // With no fix the listeners are not called at all. The real client still calls
        // onReceiveLocation, with a BDLocation whose getLocType gives an error code.
        if (fix == null) {
            return;
        } else if (!option.mIsNeedLocationDescribe && !option.mIsNeedLocationPoiList) {
            deliver(new BDLocation(fix.getLatitude(), fix.getLongitude(), null, null));
        } else if (mDescribed != null && sameFix(fix, mDescribedFix)) {
            deliver(withOptions(mDescribed, option));
        } else if (!mDescribing) {
            mDescribing = true;
            // Geocoder may go to the network: describe the fix off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BDLocation described = describe(fix);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDescribing = false;
                            mDescribedFix = fix;
                            mDescribed = described;
                            if (mStarted) {
                                deliver(withOptions(described, option));
                            }
                        }
                    });
                }
            }, TAG).start();
        }
    }

    private Location lastKnownLocation(boolean withGps) {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        String[] providers = withGps
                ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
                : new String[] { LocationManager.NETWORK_PROVIDER };
        for (String provider : providers) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no location permission: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                // This device has no such provider.
            }
        }
        String setting = System.getProperty("wisdom.location");
        if (best == null && setting != null && setting.contains(",")) {
            best = new Location("setting");
            best.setLatitude(Double.parseDouble(setting.split(",")[0].trim()));
            best.setLongitude(Double.parseDouble(setting.split(",")[1].trim()));
        }
        return best;
    }

    private static boolean sameFix(Location a, Location b) {
        return b != null && a.getTime() == b.getTime()
                && a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude();
    }

    /** Full description of a real fix: describe text and POIs, both always filled. */
    private BDLocation describe(Location fix) {
        String describe = null;
        List<Poi> pois = new ArrayList<Poi>();
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 5);
                if (addresses != null) {
                    for (Address a : addresses) {
                        String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                        if (describe == null && !TextUtils.isEmpty(line)) {
                            describe = line;
                        }
                        String name = !TextUtils.isEmpty(a.getFeatureName()) ? a.getFeatureName() : line;
                        if (!TextUtils.isEmpty(name) && !containsName(pois, name)) {
                            pois.add(new Poi(name));
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "geocoder failed: " + e.getMessage());
            }
        }
        if (describe == null) {
            describe = String.format(Locale.US, "%.5f, %.5f", fix.getLatitude(), fix.getLongitude());
        }
        if (pois.isEmpty()) {
            pois.add(new Poi(describe));
        }
        return new BDLocation(fix.getLatitude(), fix.getLongitude(), describe, pois);
    }

    private static boolean containsName(List<Poi> pois, String name) {
        for (Poi p : pois) {
            if (p.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static BDLocation withOptions(BDLocation full, LocationClientOption option) {
        return new BDLocation(full.getLatitude(), full.getLongitude(),
                option.mIsNeedLocationDescribe ? full.getLocationDescribe() : null,
                option.mIsNeedLocationPoiList ? full.getPoiList() : null);
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
            l.onReceiveLocation(location);
        }
    }
}
