// Stand-in for the Baidu location SDK (not the real SDK): the request options. LocationClient uses
// the scan span, GPS, describe and POI options. The others change nothing here: fixes come from
// Android's LocationManager in its WGS84 coordinates whatever coordinate type is asked for, there
// is no separate location process, and no simulated-GPS filter.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    int mScanSpan;
    boolean mOpenGps;
    boolean mIsNeedLocationDescribe;
    boolean mIsNeedLocationPoiList;

    /** Only Hight_Accuracy exists here: network and, with setOpenGps(true), GPS fixes. */
    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    /** Below 1000 ms: one fix per start(); from 1000 ms on: a fix every span until stop(). */
    public void setScanSpan(int span) {
        mScanSpan = span;
    }

    /**
     * Ignored: fixes here carry no street address, whereas the real SDK fills
     * BDLocation.getAddrStr when this is set.
     */
    public void setIsNeedAddress(boolean need) {
    }

    public void setOpenGps(boolean open) {
        mOpenGps = open;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
        mIsNeedLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        mIsNeedLocationPoiList = need;
    }
}
