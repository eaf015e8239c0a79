package com.jalravex.ads.omoshiroilib.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalravex.ads.omoshiroilib.util.StorageHelper;

/**
 * The settings screen: hosts SettingsFragment, to which it hands the lens the camera screen is
 * using ("isCameraFacingFront").
 */
public class SettingsActivity extends AppCompatActivity {
    /** The save location that the folder dialog compares with. */
    public StorageHelper settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new StorageHelper(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT") == null) {
            SettingsFragment fragment = new SettingsFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("isCameraFacingFront",
                    getIntent().getBooleanExtra("isCameraFacingFront", false));
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, "PREFERENCE_FRAGMENT").commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
