package com.jaldaria;

public final class Manifest {
    public static final class permission {
        /**
         * Prefixing the permission name with "com.jaldaria" keeps it distinct from other apps'
         * permissions.
         */
        public static final String JPUSH_MESSAGE = "com.jaldaria.permission.JPUSH_MESSAGE";
    }
}
