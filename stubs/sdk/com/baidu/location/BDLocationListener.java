// Stand-in for the Baidu location SDK (not the real SDK): receives fixes on the main looper.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
