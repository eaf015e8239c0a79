/*
 * Runs LoadAds.init and reads the load messages logged under the tag Ads. Each interstitial load
 * here serves no ad and logs a line, so the log shows the order in which the two networks are
 * tried.
 */
package dola.richkid.com.imrich;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoadAdsTest {

    @Test
    public void failedLoadFallsBackToSecondNetworkThenRetriesFirstOnce() {
        new LoadAds().init(RuntimeEnvironment.getApplication());

        List<String> loads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            loads.add(item.msg);
        }
        // Three loads in all: the first network's unit, then the second network's placement, then
        // the first unit once more, with no further retry.
        assertEquals("[no ad served for unit YOUR_AD_UNIT_ID, "
                + "no ad served for placement YOUR_PLACEMENT_ID, "
                + "no ad served for unit YOUR_AD_UNIT_ID]", loads.toString());
    }
}
