// Stand-in for the Baidu location SDK (not the real SDK): one fix as LocationClient delivers it.
package com.baidu.location;

import java.util.List;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final String mLocationDescribe;
    private final List<Poi> mPoiList;

    /**
     * Package-private and immutable here, so only LocationClient builds fixes; the real BDLocation
     * has a public constructor and setters.
     */
    BDLocation(double latitude, double longitude, String locationDescribe, List<Poi> poiList) {
        mLatitude = latitude;
        mLongitude = longitude;
        mLocationDescribe = locationDescribe;
        mPoiList = poiList;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** A text for the place, or null unless the option asked for it. */
    public String getLocationDescribe() {
        return mLocationDescribe;
    }

    /** Places near the fix, or null unless the option asked for them. */
    public List<Poi> getPoiList() {
        return mPoiList;
    }
}
