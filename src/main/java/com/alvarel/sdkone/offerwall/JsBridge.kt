/*
 * Exposes host-app and device information and actions to JavaScript in a WebView through
 * JavascriptInterface methods. Reads are answered from the package manager, the
 * OfferWallConfigData passed in and AppManager. User actions from the page, such as closing the
 * wall, claiming a reward or starting an offer, are forwarded to the listener. The listener must
 * be set through setOfferWallListener beforehand; while it is null, those calls do nothing.
 */
package com.alvarel.sdkone.offerwall

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.example.encrypt.EncryptionUtils
import com.google.gson.Gson
import com.alvarel.sdkone.offerwall.models.OfferDetails
import com.alvarel.sdkone.offerwall.models.OfferWallConfigData
import com.alvarel.sdkone.offerwall.models.OfferWallEvents
import com.alvarel.sdkone.offerwall.models.Reward
import com.alvarel.sdkone.offerwall.models.SignalModel

internal class JsBridge(
    private val context: Context,
    private val config: OfferWallConfigData
) {
    var listener: OfferEventListener? = null
    /**
     * Created lazily the first time one of the app-checking bridge methods is called.
     */
    private val helper by lazy { AppManager(context) }

    @JavascriptInterface
    fun isAppInstalled(androidPackageName: String): Boolean {
        return helper.isPackageInstalled(androidPackageName)
    }

    @JavascriptInterface
    fun isUsageStatsPermissionGranted(): Boolean {
        return helper.hasUsageStatsPermission()
    }

    @JavascriptInterface
    fun launchOfferApp(androidPackageName: String) {
        helper.openApp(androidPackageName)
    }

    @JavascriptInterface
    fun wasAppOpenedToday(androidPackageName: String): Boolean {
        return helper.wasRecentlyUsed(androidPackageName)
    }

    /**
     * This method is not annotated, so only native code can set the listener; the page cannot.
     */
    fun setOfferWallListener(offerWallInternalListener: OfferWallCallbacks) {
        listener = offerWallInternalListener
    }

    @JavascriptInterface
    fun closeOfferWall() {
        listener?.onOfferWallClosed()
    }

    @JavascriptInterface
    fun encrypt(userId: String, offerId: Int, rewardId: Int): String? {
        val data = SignalModel(offerId, rewardId)
        val dataToEncrypt = Gson().toJson(data)

        return EncryptionUtils.encryptBody(userId, dataToEncrypt)
    }

    @JavascriptInterface
    fun encrypt(userId: String, data: String): String? {
        return EncryptionUtils.encryptBody(userId, data)
    }

    @JavascriptInterface
    fun getAndroidVersion() = Build.VERSION.SDK_INT.toString()

    @JavascriptInterface
    fun getAppBuildNumber(): String {
        // longVersionCode exists from API 28 and is narrowed to Int so both branches give the same
        // type.
        val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val packageInfo = context.packageManager.getPackageInfo(getPackageName(), 0)
            packageInfo.longVersionCode.toInt()
        } else {
            val packageInfo = context.packageManager.getPackageInfo(getPackageName(), 0)
            packageInfo.versionCode
        }

        return version.toString()
    }


    @JavascriptInterface
    fun getAppIconUrl() = config.appConfig.appIcon

    @JavascriptInterface
    fun getAppKey() = config.appKey

    @JavascriptInterface
    fun getAppName(): String {
        return context.packageManager.getApplicationLabel(context.applicationInfo).toString()
    }

    @JavascriptInterface
    fun getCurrencyIconUrl() = config.appConfig.currencyIcon

    @JavascriptInterface
    fun getCurrencyName() = config.appConfig.currencyName

    @JavascriptInterface
    fun getOrientation() = config.orientation.name

    @JavascriptInterface
    fun getPackageName(): String = context.packageName

    @JavascriptInterface
    fun getSDKN() = "4"

    @JavascriptInterface
    fun getSDKV() = "0.02-rc1"

    @JavascriptInterface
    fun getTrackingData(): String = Gson().toJson(config.trackingData)

    @JavascriptInterface
    fun getUsageAccessPermission() {
        // Opens the system usage-access settings screen with this package as the data URI, so the
        // user can grant the permission checked by isUsageStatsPermissionGranted.
        context.startActivity(
            Intent(
                Settings.ACTION_USAGE_ACCESS_SETTINGS,
                Uri.fromParts("package", context.packageName, null)
            )
        )
    }

    @JavascriptInterface
    fun getUserDeviceName() = DeviceInfo.getDeviceName()

    @JavascriptInterface
    fun offerWallShowed() {
        // Publishes the Showed event through the manager's shared publisher rather than through
        // the listener.
        OfferWallManager.Companion.EventPublisher.post(OfferWallEvents.Showed)
    }

    @JavascriptInterface
    fun openUrlInBrowser(url: String) {
        val uri = Uri.parse(url)
        // BROWSABLE limits matches to activities that accept browser links, and NEW_TASK lets the
        // start work when the context is not an activity.
        val browserIntent = Intent(Intent.ACTION_VIEW, uri).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        }

        context.startActivity(browserIntent)
    }

    @JavascriptInterface
    fun rewardClaimed(amount: Float, currency: String, token: String) {
        val reward = Reward(amount, currency, token)
        listener?.onRewardClaimed(reward)
    }

    @JavascriptInterface
    fun showToastMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JavascriptInterface
    fun startOffer(offerDetailsInJson: String, ctaUrl: String) {
        // The JSON is parsed into OfferDetails with Gson before it is handed to the listener with
        // the call-to-action URL; malformed JSON throws here.
        val offerDetails = Gson().fromJson(offerDetailsInJson, OfferDetails::class.java)
        listener?.onOfferSelected(offerDetails, ctaUrl)
    }
}
