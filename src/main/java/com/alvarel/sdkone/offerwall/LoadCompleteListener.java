/*
 * Single callback signalling that a page load has finished.
 */
package com.alvarel.sdkone.offerwall;

public interface LoadCompleteListener {
    void onLoadComplete();
}
