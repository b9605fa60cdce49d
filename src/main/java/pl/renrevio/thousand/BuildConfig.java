package pl.renrevio.thousand;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
