/*
 * Callback contract through which the Unity bridge reports fetched device data, encrypted
 * payloads, init and display outcomes, failures and claimed rewards.
 */
package com.alvarel.offerwallplugin;

public interface OfferWallListener {

    void onAppographyDataFetched(String data);
    void onDataEncrypted(String data);
    void onInitiated();
    void onInitSuccess();
    void onInitFailed(String err);
    void onFailed(String err);
    void onOfferWallShowed();
    void onOfferWallClosed();
    void onRewardClaimed(String amount, String currency);

}
