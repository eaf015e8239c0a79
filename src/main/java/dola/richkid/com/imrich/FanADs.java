package dola.richkid.com.imrich;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FanADs {

    /**
     * Loads one interstitial of the second network and shows it as soon as it loads. A failed
     * load, or a setup error, is reported through onFail, as GoogleADs does.
     */
    public void Build(Context context, String placementId, final Adscallback callback) {
        try {
            final InterstitialAd interstitialAd = new InterstitialAd(context, placementId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }

                @Override
                public void onError(String message) {
                    callback.onFail();
                }
            });
            interstitialAd.loadAd();
        }
        catch (Exception e)
        {
            callback.onFail();
        }
    }

    public interface Adscallback {
        void onFail();
    }
}
