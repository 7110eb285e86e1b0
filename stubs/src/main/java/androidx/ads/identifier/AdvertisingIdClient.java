package androidx.ads.identifier;

import android.content.Context;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Stand-in for androidx.ads' AdvertisingIdClient, which no registry here serves. Like the real one
 * on a device with no advertising-ID provider, it answers with a failed future.
 */
public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static ListenableFuture<AdvertisingIdInfo> getAdvertisingIdInfo(Context context) {
        return Futures.immediateFailedFuture(
                new IllegalStateException("No compatible AndroidX Advertising ID Provider available."));
    }
}
