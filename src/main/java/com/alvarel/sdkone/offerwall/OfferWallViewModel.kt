/*
 * Holds offer wall screen state: the config read from the launch intent, the selected offer, and
 * an install watch. After startWaitingForInstall, the first install of the selected offer's
 * package posts its name to installedPackage and ends the wait.
 */
package com.alvarel.sdkone.offerwall

import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alvarel.sdkone.offerwall.models.OfferDetails
import com.alvarel.sdkone.offerwall.models.OfferWallConfigData

class OfferWallViewModel : ViewModel() {

    /**
     * This is lateinit, so reading offerWallUrl throws if loadConfig never found an
     * OfferWallConfigData extra.
     */
    internal lateinit var config: OfferWallConfigData
    internal var offerDetails: OfferDetails? = null
    val installedPackage = MutableLiveData<String>()
    private var waitingForInstall = false

    val offerWallUrl get() = config.offerWallUrl

    fun loadConfig(intent: Intent) {
        val config = intent.getParcelableExtra<Parcelable>("offer_wall_config_data")
        if (config is OfferWallConfigData) {
            this.config = config
        }
    }

    fun onPackageInstalled(intent: Intent?) {
        // Strips the scheme, so "package:com.a.b" becomes "com.a.b".
        val packageName = intent?.dataString?.replace("package:", "");
        if (packageName != null && waitingForInstall) {
            val targetPackageName = offerDetails?.offer?.androidPackageName;
            if (packageName == targetPackageName) {
                // postValue can be called from any thread. Installs of other packages leave the
                // wait in place.
                installedPackage.postValue(packageName)
                waitingForInstall = false
            }
        }
    }

    internal fun onOfferSelected(offerDetails: OfferDetails) {
        this.offerDetails = offerDetails
    }

    fun startWaitingForInstall() {
        waitingForInstall = true
    }

}
