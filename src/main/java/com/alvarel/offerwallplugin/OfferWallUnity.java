/*
 * Bridges a game engine host to the offer wall SDK. Each public instance method hands its work to
 * runOnUiThread and reports the outcome through the OfferWallListener given to the constructor.
 * That work runs at once if the caller is already on the UI thread, and is queued otherwise.
 * InitOfferWall builds an OfferWallConfig for the shared OfferWall singleton, which ShowOfferWall
 * launches and DisposeOfferWall destroys. Device data fetching and body encryption are delegated
 * to utility classes, and their results are forwarded unchanged.
 */
package com.alvarel.offerwallplugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.content.res.AppCompatResources;

import com.example.encrypt.DeviceIdentificationUtils;
import com.example.encrypt.EncryptionUtils;
import com.alvarel.sdkone.offerwall.OfferWall;
import com.alvarel.sdkone.offerwall.OfferWallConfig;
import com.alvarel.sdkone.offerwall.models.OfferWallInitListener;
import com.alvarel.sdkone.offerwall.models.Reward;
import com.alvarel.sdkone.offerwall.models.errors.InitError;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class OfferWallUnity {

    /**
     * Tag shared by every Log.i call in this class.
     */
    private String LOGTAG = "Unity-OFFERWALL";
    private Activity activity;
    private OfferWallListener offerWallListener;
    public OfferWallUnity(Activity activity, OfferWallListener offerWallListener) {
        this.activity = activity;
        this.offerWallListener = offerWallListener;
    }
    public void GetAppographyData() {
        Log.i(LOGTAG,"Fetching Appography Data");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fetched result is passed to onAppographyDataFetched from inside the
                // callback; the callback type needs a return value, so the lambda returns null.
                new DeviceIdentificationUtils().fetchAppographyData(activity, result -> {

                    Log.i(LOGTAG,"Appography Data Fetched");
                    offerWallListener.onAppographyDataFetched(result);
                    return null;
                });
            }
        });
    }

    public void EncryptJson(String keyId, String body) {
        Log.i(LOGTAG,"Encrypting Data");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Encryption runs synchronously on the UI thread, and its output goes straight to
                // onDataEncrypted on that same thread.
                String encryptData  = EncryptionUtils.INSTANCE.encryptBody(keyId,body);
                Log.i(LOGTAG,"Data Encrypted");
                offerWallListener.onDataEncrypted(encryptData);
            }
        });
    }

    public void InitOfferWall(String uniqueIdTyped, String appKeyTyped, int forImplicit, boolean isDebugMode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Loader images come from this plugin's drawable resources and are rasterised
                // first, because the config builder takes bitmaps rather than drawables.
                Drawable loaderForegroundDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_loader_fg);
                Drawable loaderBackgroundDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_loader_bg);
                Bitmap loaderForegroundBitmap = drawableToBitmap(loaderForegroundDrawable);
                Bitmap loaderBackgroundBitmap = drawableToBitmap(loaderBackgroundDrawable);
                // This setting is process-wide: it affects every WebView in the app, not only the
                // offer wall's.
                WebView.setWebContentsDebuggingEnabled(isDebugMode);

                Log.i(LOGTAG,"Initialising Offer Wall");
                // The title is fixed and fullscreen is off; only the app key, unique id and loader
                // bitmaps depend on the caller.
                OfferWallConfig config = new OfferWallConfig.Builder(activity, appKeyTyped)
                        .setTitle("Offer Wall")
                        .setUniqueId(uniqueIdTyped)
                        .setLoaderBackgroundBitmap(loaderBackgroundBitmap)
                        .setLoaderForegroundBitmap(loaderForegroundBitmap)
                        .setFullscreenEnabled(false)
                        .build();
                OfferWall.INSTANCE.init(config, new OfferWallInitListener() {
                    @Override
                    public void onInitSuccess() {

                        Log.i(LOGTAG,"Offer Wall Initialised");
                        offerWallListener.onInitSuccess();
                    }

                    @Override
                    public void onInitFailed(InitError error) {
                        // The log gets the message plus toString, while the listener receives only
                        // error.toString().
                        Log.i(LOGTAG,"Offer Wall Initialisation Failed"+error.getMessage()+error.toString());
                        offerWallListener.onInitFailed(error.toString());
                    }
                });
            }
        });
    }


    /**
     * Reads the whole text file and joins its lines with nothing between them, so base64 wrapped
     * at 76 characters per line comes back as one continuous string. An empty file yields an empty
     * string, and read errors propagate as IOException.
     */
    public static String readBase64FromFile(String filePath) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();

        // FileReader reads text files in the default encoding.
        BufferedReader reader = new BufferedReader(new FileReader(filePath));

        String line;
        while ((line = reader.readLine()) != null) {
            // ignore new lines
            stringBuilder.append(line);
        }

        reader.close();

        return stringBuilder.toString();
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // A missing resource gives a null drawable, which becomes a null bitmap in the config.
        if (drawable == null) {
            return null;
        }
        // The drawable must report a positive intrinsic size, since Bitmap.createBitmap rejects
        // zero or negative dimensions; a 48x48 drawable yields a 48x48 ARGB_8888 bitmap.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the canvas so the drawable fills the whole bitmap when drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void ShowOfferWall() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Each SDK event is logged and relayed to the plugin listener under the same name.
                OfferWall.INSTANCE.launch(activity, new com.alvarel.sdkone.offerwall.models.OfferWallListener() {
                    @Override
                    public void onOfferWallShowed() {
                        Log.i(LOGTAG, "Offer Wall shown");
                        offerWallListener.onOfferWallShowed();
                    }

                    @Override
                    public void onOfferWallClosed() {
                        Log.i(LOGTAG, "Offer Wall closed");
                        offerWallListener.onOfferWallClosed();
                    }

                    @Override
                    public void onRewardClaimed(Reward reward) {

                        Log.i(LOGTAG, "Reward claimed: Amount= " + reward.getAmount() + " Currency= " + reward.getCurrency());

                        // String.valueOf turns the amount and currency into text for the host, so
                        // an amount of 50 becomes "50" and a null object becomes "null".
                        String rewardAmount = String.valueOf(reward.getAmount());
                        String rewardCurrency = String.valueOf(reward.getCurrency());
                        offerWallListener.onRewardClaimed(rewardAmount, rewardCurrency);
                    }

                    @Override
                    public void onFailed(String reason) {
                        Log.i(LOGTAG, "Offer Wall failed to load");
                        offerWallListener.onFailed(reason);
                    }
                });
            }
        });
    }

    public void DisposeOfferWall() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tears down the shared OfferWall singleton; nothing is reported to the listener.
                OfferWall.INSTANCE.destroy();
            }
        });
    }

}
