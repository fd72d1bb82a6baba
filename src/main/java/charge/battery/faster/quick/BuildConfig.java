package charge.battery.faster.quick;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
