package com.alvarel.sdkone.offerwall

import android.app.Activity
import com.alvarel.sdkone.offerwall.models.OfferWallInitListener
import com.alvarel.sdkone.offerwall.models.OfferWallListener

public object OfferWall {

    private val offerWallImpl: OfferWallController by lazy { OfferWallManager.instance }


    /**
     * Initialises the offer wall with the configured settings in [offerWallConfig]
     */
    @JvmStatic
    fun init(offerWallConfig: OfferWallConfig) {
        init(offerWallConfig, null)
    }

    /**
     * Initialises the offer wall with the configured settings in [offerWallConfig] and notifies
     * the initialisation result to the listener callback [initListener]
     */
    @JvmStatic
    fun init(offerWallConfig: OfferWallConfig, initListener: OfferWallInitListener?) {
        offerWallImpl.init(offerWallConfig, initListener)
    }

    /**
     * Launches the offer wall activity. Notifies any event to the given callback [offerWallListener]
     */
    @JvmStatic
    fun launch(activity: Activity, offerWallListener: OfferWallListener?) {
        offerWallImpl.launch(activity, offerWallListener)
    }

    /**
     * Destroys the instance of the underlying manager
     */
    @JvmStatic
    fun destroy() {
        offerWallImpl.destroy()
    }


}
