/*
 * Initializes the offer wall SDK and launches its activity. init checks the key, gathers device
 * tracking data and fetches the init response on a main-dispatcher coroutine, then reports the
 * result to the init listener. launch needs that successful init and a network connection, then
 * starts OfferWallActivity with the fetched URL and app config. Events from the activity come back
 * through EventPublisher, which posts into a companion LiveData that launch observes and forwards
 * to the caller's listener. Only one observer is kept, so each launch replaces the previous
 * listener.
 */
package com.alvarel.sdkone.offerwall

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alvarel.sdkone.offerwall.SdkLogger.simpleNameOf
import com.alvarel.sdkone.offerwall.models.OfferWallConfigData
import com.alvarel.sdkone.offerwall.models.OfferWallEvents
import com.alvarel.sdkone.offerwall.models.OfferWallInitListener
import com.alvarel.sdkone.offerwall.models.OfferWallListener
import com.alvarel.sdkone.offerwall.models.TrackingData
import com.alvarel.sdkone.offerwall.models.errors.InitError
import com.alvarel.sdkone.offerwall.network.models.InitResponseBody
import com.alvarel.sdkone.offerwall.network.models.NetworkResponse
import com.alvarel.sdkone.offerwall.ui.OfferWallActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class OfferWallManager : OfferWallController {

    /**
     * Set true only when the init response is collected; reset by a failed fetch and by destroy.
     */
    private var initialized = false
    /**
     * Created on the first init that passes validation and reused by later calls.
     */
    private var scope: CoroutineScope? = null
    private lateinit var config: OfferWallConfig
    /**
     * Holds defaults until the init coroutine replaces it; launch passes whatever is current.
     */
    private var trackingData: TrackingData = TrackingData()
    private var initResponse: InitResponseBody? = null
    private var eventsObserver: Observer<OfferWallEvents>? = null

    override fun init(
        offerWallConfig: OfferWallConfig,
        listener: OfferWallInitListener?,
    ) {
        // A null or empty key fails at once, before config or scope are touched, so no fetch
        // starts.
        if (offerWallConfig.sdkApiKey.isNullOrEmpty()) {
            SdkLogger.logError(simpleNameOf(this), "App key should not be empty.")
            listener?.onInitFailed(
                InitError.AppKeyNotFound(
                    message = "App key should not be empty.",
                )
            )
            return
        }

        // A repeat call after success reports success again without refetching, and its new config
        // is ignored.
        if (initialized) {
            SdkLogger.logInfo(
                simpleNameOf(this),
                "Offer Wall SDK is already initialized."
            )
            listener?.onInitSuccess()
            return
        }

        config = offerWallConfig
        if (scope == null) {
            scope = CoroutineScope(Dispatchers.Main)
        }

        // The bitmaps are stored before the fetch, so they stay set even if init later fails.
        LoaderBitmaps.setLoaderBackgroundBitmap(offerWallConfig.loaderBackgroundBitmap)
        LoaderBitmaps.setLoaderForegroundBitmap(offerWallConfig.loaderForegroundBitmap)
        scope?.launch {
            trackingData = DeviceInfo.trackingData(
                gadid = offerWallConfig.uniqueId,
                context = offerWallConfig.context,
            )
            // configFlow emits at most one value, and a Failure becomes an exception. The listener
            // therefore hears failure from catch or success from collect.
            configFlow()
                .catch {
                    initialized = false
                    SdkLogger.logError(
                        simpleNameOf(this),
                        it.message
                            ?: "Offer Wall initialize failed. Something went wrong.",
                    )
                    listener?.onInitFailed(
                        InitError.NetworkIssue(
                            message = it.message
                        )
                    )

                    // The receiver here is the launched coroutine's scope, so only this coroutine
                    // is cancelled; the shared scope stays usable for a later init.
                    cancel()
                }
                .collect {
                    initResponse = it
                    initialized = true
                    SdkLogger.logInfo(
                        simpleNameOf(this),
                        "Offer Wall SDK initialized successfully.",
                    )
                    listener?.onInitSuccess()
                }
        }
    }

    /**
     * Built on first use by configFlow, with network work handed the IO dispatcher.
     */
    private val apiClient by lazy {
        InitRepository(NetworkClient.service, Dispatchers.IO)
    }

    private fun configFlow(): Flow<InitResponseBody> = flow {
        // The !! relies on init having rejected a null or empty key before config was assigned.
        when (val response = apiClient.fetchInitResponse(config.sdkApiKey!!)) {
            is NetworkResponse.Success -> {
                emit(response.value)
            }

            is NetworkResponse.Failure -> {
                throw Exception(response.errorMessage)
            }
        }
    }

    override fun launch(
        activity: Activity,
        listener: OfferWallListener?,
    ) {
        // Both checks matter, because destroy clears initialized but keeps initResponse.
        if (!initialized || initResponse == null) {
            val errorMessage =
                "Offer Wall SDK must be initialized before the offer wall can be launched."
            SdkLogger.logError(
                simpleNameOf(this),
                errorMessage,
            )
            listener?.onFailed(errorMessage)
            return
        }

        if (!NetworkUtils.isConnected(config.context)) {
            SdkLogger.logVerbose(
                simpleNameOf(this),
                "Offerwall show failed: Network not connected"
            )
            val message = "Network not available. Can't connect to offerwall."
            listener?.onFailed(message)
            return
        }

        // Writes the configured title into the cached response's app config, which is then handed
        // to the activity.
        initResponse!!.appConfig.apply {
            offerWallTitle = config.title
        }

        OfferWallActivity.Launcher.start(
            activity,
            OfferWallConfigData(
                offerWallUrl = initResponse!!.offerwallURL,
                appKey = config.sdkApiKey ?: "",
                appConfig = initResponse!!.appConfig,
                trackingData = trackingData,
                isFullscreen = config.isFullscreen
            )
        )

        // If an earlier launch registered an observer, it is removed and the LiveData is replaced.
        // The old listener then stops receiving, and the last stored event is not replayed to the
        // new observer.
        eventsObserver?.let {
            eventsLiveData.removeObserver(it)
            eventsLiveData = MutableLiveData()
        }
        eventsObserver = Observer {
            handleEvent(listener, it)
        }
        // observeForever takes no lifecycle owner, so the observer stays until the next launch or
        // destroy removes it.
        eventsLiveData.observeForever(eventsObserver!!)
    }

    /**
     * Logs each event and, for every type except OfferStarted, calls the matching listener method.
     */
    private fun handleEvent(
        listener: OfferWallListener?,
        event: OfferWallEvents,
    ) {
        when (event) {
            is OfferWallEvents.OfferStarted -> {
                SdkLogger.logVerbose(
                    simpleNameOf(this@OfferWallManager),
                    "OfferWall offer initiated.",
                )
            }

            is OfferWallEvents.RewardClaimed -> {
                SdkLogger.logInfo(
                    simpleNameOf(this@OfferWallManager),
                    "OfferWall reward claimed. Reward: ${event.reward.amount} ${event.reward.currency}",
                )
                listener?.onRewardClaimed(event.reward)
            }

            is OfferWallEvents.Failed -> {
                SdkLogger.logInfo(
                    simpleNameOf(this@OfferWallManager),
                    "OfferWall SDK failed. Error message: ${event.message}.",
                )
                listener?.onFailed(event.message)
            }

            OfferWallEvents.Closed -> {
                SdkLogger.logInfo(
                    simpleNameOf(this@OfferWallManager),
                    "OfferWall closed.",
                )
                listener?.onOfferWallClosed()
            }

            OfferWallEvents.Showed -> {
                SdkLogger.logInfo(
                    simpleNameOf(this@OfferWallManager),
                    "OfferWall showed.",
                )
                listener?.onOfferWallShowed()
            }
        }
    }

    /**
     * initResponse and the scope are kept. launch is refused until a new init succeeds, and that
     * init fetches again.
     */
    override fun destroy() {
        initialized = false
        eventsObserver?.let {
            eventsLiveData.removeObserver(it)
        }
    }

    companion object {
        /**
         * Single shared manager; the event LiveData lives in the companion, not in each instance.
         */
        val instance = OfferWallManager()

        private var eventsLiveData = MutableLiveData<OfferWallEvents>()

        internal object EventPublisher {
            fun post(event: OfferWallEvents) {
                // postValue delivers on the main thread, so events may be posted from any thread.
                // If several posts arrive before delivery, only the last one reaches the observer.
                eventsLiveData.postValue(event)
            }
        }
    }
}
