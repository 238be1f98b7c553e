/*
 * Defines the package's map-receiving permission name as a string constant.
 */
package ir.ralbetix.android.ibenzin;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="ir.ralbetix.android.ibenzin.permission.MAPS_RECEIVE";
    }
}
