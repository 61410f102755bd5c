/*
 * Declares the location service permission name as a string constant.
 */
package com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
