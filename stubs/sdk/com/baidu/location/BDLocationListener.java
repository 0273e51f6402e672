/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): the
 * listener a LocationClient reports each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
