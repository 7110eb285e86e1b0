/*
 * Shows an offer wall web page behind an animated loader, and reveals the page only after both the
 * page has loaded and the intro animation has finished. onCreate reads the config from the
 * launching intent and locks the screen to the current orientation. It then sets up the window,
 * fills the loader images, starts the intro animation and loads the URL into the web view with a
 * JavaScript bridge. The two flags pageLoaded and animationDone gate showWhenReady, so it acts
 * only once both are true. A package-added receiver and a LiveData observer notify the page when
 * the current offer's app gets installed.
 */
package com.alvarel.sdkone.offerwall.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.alvarel.sdkone.offerwall.BackPressHandler
import com.alvarel.sdkone.offerwall.JsBridge
import com.alvarel.sdkone.offerwall.LoadCompleteHandler
import com.alvarel.sdkone.offerwall.LoaderBitmaps
import com.alvarel.sdkone.offerwall.OfferWallCallbacks
import com.alvarel.sdkone.offerwall.OfferWallManager
import com.alvarel.sdkone.offerwall.OfferWallReceiver
import com.alvarel.sdkone.offerwall.OfferWallViewModel
import com.alvarel.sdkone.offerwall.OfferWebChromeClient
import com.alvarel.sdkone.offerwall.OfferWebViewClient
import com.alvarel.sdkone.offerwall.R
import com.alvarel.sdkone.offerwall.SdkLogger
import com.alvarel.sdkone.offerwall.models.OfferWallConfigData
import com.alvarel.sdkone.offerwall.models.OfferWallEvents
import com.alvarel.sdkone.offerwall.models.Orientation
import com.alvarel.sdkone.offerwall.ui.webview.CustomWebView

internal class OfferWallActivity : AppCompatActivity() {

    /**
     * Lazy holders delay findViewById until first use, which happens after setContentView in
     * onCreate; a lookup before the layout is set would find nothing.
     */
    private val loaderLazy = lazy { findViewById<MotionLayout>(R.id.loader) }
    private val webViewLazy = lazy { findViewById<CustomWebView>(R.id.webView) }
    /**
     * Delegates to the same Lazy as webViewLazy, so both names reach one web view instance.
     */
    internal val webView by webViewLazy
    private val appIconLazy = lazy { findViewById<View>(R.id.appicon) }
    private val progressLazy = lazy { findViewById<ProgressBar>(R.id.progress_circular) }
    private val loader by loaderLazy
    private val viewModelLazy = lazy { OfferWallViewModel() }
    val viewModel by viewModelLazy
    internal var isTransitioning = false
    private var packageReceiver: OfferWallReceiver? = null

    private lateinit var jsBridge: JsBridge

    private var animationDone = false
    @JvmField
    internal var pageLoaded = false

    /**
     * Callers may invoke this before both flags are set; in that case it does nothing. Once both
     * are true, it shows the web view, hides the spinner and runs the loader to its end state. The
     * listener then hides the loader when that transition completes.
     */
    fun showWhenReady() {
        if (pageLoaded && animationDone) {
            webViewLazy.value.visibility = View.VISIBLE
            progressLazy.value.visibility = View.GONE
            loader.addTransitionListener(object : MotionLayout.TransitionListener {
                override fun onTransitionStarted(
                    layout: MotionLayout?,
                    startId: Int,
                    endId: Int
                ) {
                }

                override fun onTransitionChange(
                    layout: MotionLayout?,
                    startId: Int,
                    id: Int,
                    progress: Float
                ) {
                }

                override fun onTransitionCompleted(layout: MotionLayout, currentId: Int) {
                    // Hide the loader once the end state is reached and reveal the offer wall
                    if (pageLoaded && animationDone) {
                        loader.visibility = View.GONE
                        CustomWebView.notifyLoaderComplete(webViewLazy.value)
                    }
                }

                override fun onTransitionTrigger(
                    layout: MotionLayout?,
                    triggerId: Int,
                    positive: Boolean,
                    progress: Float
                ) {
                }
            })
            // onCreate always sets the orientation to LANDSCAPE or PORTRAIT, so one of the two end
            // states is chosen; the else branch leaves the loader where it is.
            when (viewModel.config.orientation) {
                Orientation.LANDSCAPE -> {
                    loader.transitionToState(R.id.landscapeEnd)
                }

                Orientation.PORTRAIT -> {
                    loader.transitionToState(R.id.portraitEnd)
                }

                else -> {}
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity", "RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alvarel_offerwall_android_activity_offer_wall)
        // The config must be loaded from the intent before viewModel.config is read on the next
        // line.
        viewModel.loadConfig(intent)
        val config = viewModel.config
        // The orientation at launch is stored and also locked. For example, a device held sideways
        // yields LANDSCAPE and SCREEN_ORIENTATION_LANDSCAPE, so the loader later runs to
        // landscapeEnd.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                config.orientation = Orientation.LANDSCAPE
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            else -> {
                config.orientation = Orientation.PORTRAIT
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        // Fullscreen configs pass SHORT_EDGES and others pass DEFAULT; setupWindow treats every
        // value other than DEFAULT as fullscreen.
        setupWindow(
            if (config.isFullscreen)
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            else
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
        )
        observeOfferDetails()
        val backgroundView = loader.findViewById<AppCompatImageView>(R.id.background)
        val appLogo = loader.findViewById<AppCompatImageView>(R.id.appicon)
        val bgBitmap = AppCompatResources.getDrawable(this, R.drawable.default_bg)?.toBitmap()
        val selfAppIconBitmap =
            AppCompatResources.getDrawable(this, applicationContext.applicationInfo.icon)?.toBitmap()
        // Bitmaps set on LoaderBitmaps take priority; otherwise the bundled background and the
        // host app's own launcher icon are used.
        val loaderBgBitmap = LoaderBitmaps.loaderBackgroundBitmap ?: bgBitmap
        val loaderAppIconBitmap = LoaderBitmaps.loaderForegroundBitmap ?: selfAppIconBitmap
        backgroundView.setImageBitmap(loaderBgBitmap)
        appLogo.setImageBitmap(loaderAppIconBitmap)
        // The animation starts before the URL is loaded, so the two run in parallel and either one
        // may finish first.
        startIntroAnimation()
        val offerWallUrl = viewModel.offerWallUrl
        SdkLogger.logVerbose(
            SdkLogger.simpleNameOf(this),
            "Offer wall URL: $offerWallUrl"
        )
        // The bridge must exist before addJavascriptInterface; the page reaches it under the name
        // "Android".
        jsBridge = JsBridge(this, config).apply {
            setOfferWallListener(OfferWallCallbacks(this@OfferWallActivity))
        }
        webViewLazy.value.apply {
            setWebViewClient(OfferWebViewClient(context, LoadCompleteHandler(this@OfferWallActivity)))
            setWebChromeClient(OfferWebChromeClient(this@OfferWallActivity))
            addJavascriptInterface(jsBridge, "Android")
            // Both branches load a URL; a null URL is first turned into an empty string.
            if (offerWallUrl.isNullOrBlank()) {
                loadUrl(offerWallUrl.orEmpty())
            } else
                loadUrl(offerWallUrl)
        }
        onBackPressedDispatcher.addCallback(BackPressHandler(this))
        // Registered last, after the web view and the observer are set up.
        installPackageReceiver()
    }

    /**
     * In DEFAULT mode the decor fits the system windows and the bars stay visible. In any other
     * mode the content goes edge to edge and the bars are hidden, and a swipe shows them briefly.
     */
    private fun setupWindow(mode: Int) {
        window?.apply {
            WindowCompat.setDecorFitsSystemWindows(
                this,
                mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            )
            WindowCompat.getInsetsController(this, decorView).apply {
                systemBarsBehavior =
                    if (mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT)
                        WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_TOUCH
                    else
                        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                val types = WindowInsetsCompat.Type.systemBars()
                if (mode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT) {
                    hide(types)
                } else {
                    show(types)
                }
            }
            // The cutout mode attribute exists only from API 28, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.apply {
                    layoutInDisplayCutoutMode = mode
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with installPackageReceiver so that the receiver does not outlive the activity.
        uninstallPackageReceiver()
    }

    override fun onPause() {
        super.onPause()
        // Pausing and resuming the web view follows the activity lifecycle.
        webViewLazy.value.pauseOfferwall()
    }

    override fun onResume() {
        super.onResume()
        webViewLazy.value.resumeOfferwall()
    }

    private fun startIntroAnimation() {
        appIconLazy.value.apply {
            // The icon starts at about two thirds of its size and grows to full size over 2000 ms.
            scaleX = 0.6666667f
            scaleY = 0.6666667f
        }
        findViewById<View>(R.id.appicon).animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(2000)
            .withEndAction {
                appIconLazy.value.apply {
                    scaleX = 1f
                    scaleY = 1f
                }
                animationDone = true
                if (!pageLoaded) {
                    progressLazy.value.visibility = View.VISIBLE
                }
                showWhenReady()
            }
            .start()
    }

    fun closeActivity() {
        finish()
        // The Closed event is posted after finish is requested.
        OfferWallManager.Companion.EventPublisher.post(OfferWallEvents.Closed)
    }

    private fun observeOfferDetails() {
        // Tell the page when the package of the current offer has been installed
        viewModel.installedPackage.observe(this) { appPackage ->
            if (viewModel.offerDetails?.offer?.androidPackageName.equals(appPackage)) {
                webViewLazy.value.appInstalledNotifier.notifyAppInstalled(viewModel.offerDetails?.offer?.offerId)
            }
        }
    }

    private fun installPackageReceiver() {
        // Any earlier receiver is removed first, so repeated calls never leave two registrations.
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver)
            packageReceiver = null
        }
        packageReceiver = OfferWallReceiver(this)
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        // Package-added broadcasts carry a "package:" data URI, so the filter needs this scheme to
        // match them.
        filter.addDataScheme("package")
        registerReceiver(packageReceiver, filter)
    }

    private fun uninstallPackageReceiver() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver)
            packageReceiver = null
        }
    }

    /**
     * Callers use start to open the offer wall with a config.
     */
    companion object Launcher {
        private const val NO_FLAGS = 0
        fun start(context: Context, offerWallConfigData: OfferWallConfigData) {
            val intent = Intent(context, OfferWallActivity::class.java)
            // The config travels as an intent extra, and loadConfig reads it back in onCreate.
            intent.putExtra("offer_wall_config_data", offerWallConfigData)

            context.startActivity(intent)
        }
    }
}
