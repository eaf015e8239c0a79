/*
 * Builds one interstitial ad, starts loading it, and shows it as soon as it loads. It reports
 * load, leaving the app, closing and failure to the caller's AdCallback.
 */
package dola.richkid.com.imrich;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleADs {

    public void Build(final Context context,String isUnitID,final AdCallback callback){
        try {
            final InterstitialAd interstitialAd=new InterstitialAd(context);
            interstitialAd.setAdUnitId(isUnitID);
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Showing the ad inside the load callback means it appears immediately,
                    // without a separate show step by the caller.
                    interstitialAd.show();
                    callback.onLoad();

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // onOpen fires when the user leaves the app through the ad, not when the ad
                    // opens; onAdOpened reports nothing.
                    callback.onOpen();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    callback.onFail();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    callback.onClose();
                }
            });

            AdRequest adRequest=new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            interstitialAd.loadAd(adRequest);
        }
        catch (Exception e)
        {
            // An exception while building the ad or request is reported through onFail, the same
            // as a load failure, so callers handle a single failure path.
            callback.onFail();
        }

    }

    public interface AdCallback{
        void onLoad();
        void onOpen();
        void onClose();
        void onFail();
    }
}
