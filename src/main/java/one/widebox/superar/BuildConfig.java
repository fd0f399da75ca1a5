package one.widebox.superar;

public final class BuildConfig {
    public static final String APPLICATION_ID = "one.widebox.superar_android";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.11";
    public static final int VERSION_CODE = 11;
}
