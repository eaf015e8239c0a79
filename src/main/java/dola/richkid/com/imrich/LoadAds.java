/*
 * Tries an interstitial through GoogleADs first. If that fails, it tries FanADs, and if FanADs
 * fails or throws, it tries GoogleADs once more. The retry's callbacks are all empty, so a second
 * GoogleADs failure ends the chain. The success callbacks do nothing here.
 */
package dola.richkid.com.imrich;

import android.content.Context;

public class LoadAds {
    public void init(final Context context) {
        // Any exception that escapes the first attempt is swallowed without starting the fallback
        // chain.
        try {
            new GoogleADs().Build(context, "YOUR_AD_UNIT_ID",
                    new GoogleADs.AdCallback() {
                        @Override
                        public void onLoad() {

                        }

                        @Override
                        public void onOpen() {

                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onFail() {
                            // Fall back to the second network, then retry the first one
                            try {
                                // Only onFail is handled for FanADs; when it fires, GoogleADs is
                                // tried a second time.
                                new FanADs().Build(context, "YOUR_PLACEMENT_ID", new FanADs.Adscallback() {
                                    @Override
                                    public void onFail() {
                                        // All four callbacks of this retry are empty, so a failure
                                        // here is dropped and no further attempt follows.
                                        new GoogleADs().Build(context, "YOUR_AD_UNIT_ID",
                                                new GoogleADs.AdCallback() {
                                                    @Override
                                                    public void onLoad() {

                                                    }

                                                    @Override
                                                    public void onOpen() {

                                                    }

                                                    @Override
                                                    public void onClose() {

                                                    }

                                                    @Override
                                                    public void onFail() {

                                                    }
                                                });
                                    }
                                });
                            } catch (Exception e) {
                                // If starting the FanADs request throws, the GoogleADs retry runs
                                // directly instead, with the same empty callbacks.
                                new GoogleADs().Build(context, "YOUR_AD_UNIT_ID",
                                        new GoogleADs.AdCallback() {
                                            @Override
                                            public void onLoad() {

                                            }

                                            @Override
                                            public void onOpen() {

                                            }

                                            @Override
                                            public void onClose() {

                                            }

                                            @Override
                                            public void onFail() {

                                            }
                                        });
                            }
                        }
                    });
        }
        catch (Exception e)
        {
        }
    }
}
