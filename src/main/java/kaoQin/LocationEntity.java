/*
 * Pairs a long time with a Baidu BDLocation; no behaviour.
 */
package kaoQin;

import com.baidu.location.BDLocation;

class LocationEntity {
    long time;
    BDLocation location;
}
