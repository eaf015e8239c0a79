package com.jalravex.ads.omoshiroilib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.jalravex.ads.omoshiroilib.download.EffectStorage.AppCacheDir;
import com.jalravex.ads.omoshiroilib.testing.LocalServer;
import com.jalravex.ads.omoshiroilib.util.FileUtilsTest;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import s.camera.s9.samsung.galaxy.R;

@RunWith(RobolectricTestRunner.class)
public class StickerTabAdapterTest {

    @Test
    public void clickingTheEmojisTabDownloadsAndUnzipsThePack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerTabAdapter adapter = new StickerTabAdapter(activity);
        RecyclerView.ViewHolder tab = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(tab, 1);
        View downloadIcon = tab.itemView.findViewById(R.id.download_icon);
        View spinner = tab.itemView.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, downloadIcon.getVisibility());

        byte[] pack = FileUtilsTest.zip("emojis/", null, "emojis/smile.png", "PNG");
        try (LocalServer server = new LocalServer().serve("/camera_emoji/emojis.zip", 200, pack)) {
            tab.itemView.performClick();
            assertEquals(View.VISIBLE, spinner.getVisibility());
            LocalServer.idleMainLooperUntil(() -> adapter.selectedPosition == 1);
        }

        File packDir = new File(AppCacheDir.getPath(), "emojis");
        assertTrue(new File(packDir, "smile.png").isFile());
        String zip =
                PreferenceManager.getDefaultSharedPreferences(activity).getString("emojis", "");
        assertTrue(zip.endsWith("emojis.zip") && !new File(zip).exists());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("show_online_sticker", sent.get(0).getAction());
        assertEquals(packDir.getAbsolutePath(), sent.get(0).getStringExtra("path"));
        assertEquals(View.GONE, spinner.getVisibility());
    }
}
