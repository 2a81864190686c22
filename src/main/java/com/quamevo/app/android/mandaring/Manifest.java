package com.quamevo.app.android.mandaring;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Generated permission name used by the Getui push service for this package.
     */
    public static final class permission {
        public static final String mandaring="getui.permission.GetuiService.com.quamevo.app.android.mandaring";
    }
}
