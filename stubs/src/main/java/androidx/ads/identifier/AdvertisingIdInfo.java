package androidx.ads.identifier;

/**
 * Stand-in for androidx.ads' AdvertisingIdInfo, which no registry here serves: the advertising ID
 * that a provider on the device gives.
 */
public final class AdvertisingIdInfo {
    private final String id;

    public AdvertisingIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
