/*
 * Holds a permission name as a compile-time string constant.
 */
package com.belledex.trafficlights;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.belledex.royalcanin.permission.MAPS_RECEIVE";
    }
}
