package ir.ralbetix.android.ibenzin;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
