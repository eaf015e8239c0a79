/*
 * Builds the camera app's settings screen from an XML preference resource. It then attaches
 * listeners that keep each list entry's summary in step with its stored value, start or stop
 * location updates and the notification service, log analytics events, and open store, share,
 * rate, privacy and reset dialogs. onCreate first fills the four camera size lists with
 * placeholder entries, then calls setupResolutionPrefs once per camera. Each call opens the
 * camera, reads its picture sizes, builds the choice list through buildCandidateSizes and three
 * size pickers, and records face detection support. That flag is read only after both calls, to
 * decide whether the face detection entry stays. All values live in the default SharedPreferences,
 * which the preference framework, the reset action and the nested folder dialog all write.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.ads.omoshiroilib.glessential.AspectRatioUtils;
import com.jalravex.ads.omoshiroilib.service.NotificationService;
import com.jalravex.ads.omoshiroilib.util.AnalyticsHelper;
import com.jalravex.ads.omoshiroilib.util.DisplayUtils;
import com.jalravex.ads.omoshiroilib.util.LocationHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import s.camera.s9.samsung.galaxy.R;

/**
 * A {@link PreferenceFragment} used to show the application's settings screen.
 */
public final class SettingsFragment extends PreferenceFragment
{
    /**
     * Host activity, cast once in onCreate; setupResolutionPrefs reads preferences through it, so
     * the fragment must be hosted by SettingsActivity.
     */
    private SettingsActivity activity;

    /**
     * Picture size lists per camera; onCreate fills them with placeholders, and
     * setupResolutionPrefs replaces those when the camera opens and yields candidate sizes.
     */
    private ListPreference frontCameraResolutionPref;
    private ListPreference rearCameraResolutionPref;

    /**
     * Video size lists per camera; entries come from the video_size resource arrays, and the
     * default depends on device memory until the user picks a size.
     */
    private ListPreference frontCameraVideoSizePref;
    private ListPreference rearCameraVideoSizePref;

    /**
     * Written by setupResolutionPrefs from each camera it opens, so it ends with the last camera
     * opened; it stays false if neither opens, which removes the face detection entry.
     */
    private boolean faceDetectionSupported;

    /**
     * Empty public constructor so the framework can recreate the fragment from saved state.
     */
    public SettingsFragment() {
    }

    /**
     * Each block below looks up a preference by key, shows a summary for its stored value and
     * attaches listeners. Lookups are used without null checks, so every key must exist in the XML
     * resource.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before any findPreference call, since it builds the tree those lookups search.
        addPreferencesFromResource(io.cyvodor.R.xml.preferences);

        SharedPreferences sharedPreference;
        Bundle bundle;
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // SettingsActivity.
        activity = (SettingsActivity) getActivity();
        Preference perferenceScreen = findPreference("preference_screen");
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(activity);
        bundle = getArguments();

        // ========== Location Module =====================
        SwitchPreference preferenceLocation = (SwitchPreference) findPreference("preference_location_tags");
        // The new Boolean is compared through its string form, so "true" starts updates on the
        // shared LocationHelper and anything else stops them. Returning true lets the framework
        // store the new state.
        preferenceLocation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String value = newValue.toString();

                if (value.equals("true"))
                {
                    LocationHelper.getInstance(CameraApplication.getAppContext()).startLocating();
                    MobclickAgent.onEvent(SettingsFragment.this.getActivity(), "set_click_gpstags_on");
                }
                else
                {
                    LocationHelper.getInstance(CameraApplication.getAppContext()).stopLocating();
                    MobclickAgent.onEvent(SettingsFragment.this.getActivity(), "set_click_gpstags_off");
                }

                return true;
            }
        });

        // ========== Default Camera Module ================
        ListPreference defCamera = (ListPreference) findPreference("preference_default_camera");
        // Stored choice is read only to show a readable summary; when it was never set (null) the
        // summary from the XML stays.
        String defCameraSummary = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_default_camera", null);

        if (defCameraSummary != null && defCameraSummary.equals("default_rear_camera"))
            defCamera.setSummary("Rear camera");
        else if (defCameraSummary != null && defCameraSummary.equals("default_front_camera"))
            defCamera.setSummary("Front camera");

        // Same mapping as at startup, applied to the value about to be saved; an unknown value
        // leaves the summary unchanged but is still accepted.
        defCamera.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = newValue.toString();
                String summary = null;

                if (value != null) {
                    if (value.equals("default_rear_camera")) {
                        summary = "Rear camera";
                        preference.setSummary(summary);
                    } else if (value.equals("default_front_camera")) {
                        summary = "Front camera";
                        preference.setSummary(summary);
                    }
                }

                return true;
            }
        });

        // ========== Stamp Date Format Module ================
        ListPreference stampDateFormat = (ListPreference) findPreference("preference_stamp_dateformat");
        // Maps the stored date format key to a label, e.g. "preference_stamp_dateformat_ddmmyyyy"
        // shows "dd/mm/yyyy"; a missing or unknown value keeps the XML summary.
        String stampDateFormatSummary = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_stamp_dateformat", null);

        if (stampDateFormatSummary != null)
        {
            if (stampDateFormatSummary.equals("preference_stamp_dateformat_default"))
                stampDateFormat.setSummary("Default");
            else if (stampDateFormatSummary.equals("preference_stamp_dateformat_yyyymmdd"))
                stampDateFormat.setSummary("yyyy/mm/dd");
            else if (stampDateFormatSummary.equals("preference_stamp_dateformat_ddmmyyyy"))
                stampDateFormat.setSummary("dd/mm/yyyy");
            else if (stampDateFormatSummary.equals("preference_stamp_dateformat_mmddyyyy"))
                stampDateFormat.setSummary("mm/dd/yyyy");
            else if (stampDateFormatSummary.equals("preference_stamp_dateformat_none"))
                stampDateFormat.setSummary("None");
        }

        // Must stay in step with the startup mapping above, or the label shown after a change
        // would differ from the one shown when the screen is reopened.
        stampDateFormat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String value = newValue.toString();
                String summary = null;

                if (value != null)
                {
                    if (value.equals("preference_stamp_dateformat_default"))
                    {
                        summary = "Default";
                        preference.setSummary(summary);
                    }
                    else if (value.equals("preference_stamp_dateformat_yyyymmdd"))
                    {
                        summary = "yyyy/mm/dd";
                        preference.setSummary(summary);
                    }
                    else if (value.equals("preference_stamp_dateformat_ddmmyyyy"))
                    {
                        summary = "dd/mm/yyyy";
                        preference.setSummary(summary);
                    }
                    else if (value.equals("preference_stamp_dateformat_mmddyyyy"))
                    {
                        summary = "mm/dd/yyyy";
                        preference.setSummary(summary);
                    }
                    else if (value.equals("preference_stamp_dateformat_none"))
                    {
                        summary = "None";
                        preference.setSummary(summary);
                    }
                }

                return true;
            }
        });

        // ========== Stamp Time Format Module ================
        ListPreference stampTimeFormat = (ListPreference) findPreference("preference_stamp_timeformat");
        // Time format uses the same pattern with four keys, e.g.
        // "preference_stamp_timeformat_24hour" shows "24 hour".
        String stampTimeFormatSummary = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_stamp_timeformat", null);

        if (stampTimeFormatSummary != null)
        {
            if (stampTimeFormatSummary.equals("preference_stamp_timeformat_default"))
                stampTimeFormat.setSummary("Default");
            else if (stampTimeFormatSummary.equals("preference_stamp_timeformat_12hour"))
                stampTimeFormat.setSummary("12 hour");
            else if (stampTimeFormatSummary.equals("preference_stamp_timeformat_24hour"))
                stampTimeFormat.setSummary("24 hour");
            else if (stampTimeFormatSummary.equals("preference_stamp_timeformat_none"))
                stampTimeFormat.setSummary("None");
        }

        // Mirrors the startup mapping for the newly chosen time format and always accepts the
        // change.
        stampTimeFormat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String value = newValue.toString();
                String summary = null;

                if (value != null)
                {
                    if (value.equals("preference_stamp_timeformat_default"))
                    {
                        summary = "Default";
                        preference.setSummary(summary);
                    }
                    else if (value.equals("preference_stamp_timeformat_12hour"))
                    {
                        summary = "12 hour";
                        preference.setSummary(summary);
                    }
                    else if (value.equals("preference_stamp_timeformat_24hour"))
                    {
                        summary = "24 hour";
                        preference.setSummary(summary);
                    }
                    else if (value.equals("preference_stamp_timeformat_none"))
                    {
                        summary = "None";
                        preference.setSummary(summary);
                    }
                }

                return true;
            }
        });

        // ========== Volume Module ========================
        ListPreference volume = (ListPreference) findPreference("preference_volume");
        // Shows which action the volume keys trigger, from one of four stored keys.
        String volumeSummary = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_volume", null);

        if (volumeSummary != null) {
            if (volumeSummary.equals("volume_take_pictures"))
                volume.setSummary("Take pictures");
            else if (volumeSummary.equals("volume_record_video"))
                volume.setSummary("Record video");
            else if (volumeSummary.equals("volume_zoom"))
                volume.setSummary("Zoom");
            else if (volumeSummary.equals("volume_system_volume"))
                volume.setSummary("System volume");
        }

        // Updates the summary and sends the chosen label as the parameter of a single analytics
        // event; a value outside the four keys neither changes the summary nor logs.
        volume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = newValue.toString();
                String summary = null;

                if (value != null) {
                    if (value.equals("volume_take_pictures")) {
                        summary = "Take pictures";
                        preference.setSummary(summary);
                        AnalyticsHelper.onEvent(getActivity(), "set_click_volumekey_para", summary);
                    } else if (value.equals("volume_record_video")) {
                        summary = "Record video";
                        preference.setSummary(summary);
                        AnalyticsHelper.onEvent(getActivity(), "set_click_volumekey_para", summary);
                    } else if (value.equals("volume_zoom")) {
                        summary = "Zoom";
                        preference.setSummary(summary);
                        AnalyticsHelper.onEvent(getActivity(), "set_click_volumekey_para", summary);
                    } else if (value.equals("volume_system_volume")) {
                        summary = "System volume";
                        preference.setSummary(summary);
                        AnalyticsHelper.onEvent(getActivity(), "set_click_volumekey_para", summary);
                    }
                }

                return true;
            }
        });

        // Logs only that the volume list was opened; the chosen value is logged by the change
        // listener above.
        volume.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                MobclickAgent.onEvent(SettingsFragment.this.getActivity(), "set_click_volumekey");

                return true;
            }
        });

        // ========== Grid Module ========================
        ListPreference grid = (ListPreference) findPreference("preference_grid");
        // Grid summary at startup, e.g. "preference_grid_3x3" shows "3x3"; the same holds for none
        // and square.
        String gridSummary = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_grid", null);

        if (gridSummary != null)
        {
            if (gridSummary.equals("preference_grid_none"))
                grid.setSummary("None");
            else if (gridSummary.equals("preference_grid_3x3"))
                grid.setSummary("3x3");
            else if (gridSummary.equals("preference_grid_square"))
                grid.setSummary("Square");
        }

        // Same three-way mapping on change, with each branch also sending its label as the
        // analytics parameter.
        grid.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = newValue.toString();
                String summary = null;

                if (value != null) {
                    if (value.equals("preference_grid_none")) {
                        summary = "None";
                        preference.setSummary(summary);
                        AnalyticsHelper.onEvent(getActivity(), "set_click_grid_para", summary);
                    } else if (value.equals("preference_grid_3x3")) {
                        summary = "3x3";
                        preference.setSummary(summary);
                        AnalyticsHelper.onEvent(getActivity(), "set_click_grid_para", summary);
                    } else if (value.equals("preference_grid_square")) {
                        summary = "Square";
                        preference.setSummary(summary);
                        AnalyticsHelper.onEvent(getActivity(), "set_click_grid_para", summary);
                    }
                }

                return true;
            }
        });

        grid.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                MobclickAgent.onEvent(SettingsFragment.this.getActivity(), "set_click_grid");

                return true;
            }
        });

        // ========== Timer Module ========================
        ListPreference timer = (ListPreference) findPreference("preference_timer");
        // Timer is stored as a bare number string and the summary appends "S", so a stored "3"
        // shows "3S".
        String timerSummary = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_timer", null);

        if (timerSummary != null)
            timer.setSummary(timerSummary + "S");

        // The same suffix goes on the new value and into the analytics parameter, e.g. "10" gives
        // "10S".
        timer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String value = newValue.toString();

                if (value != null)
                {
                    preference.setSummary(value + "S");
                    AnalyticsHelper.onEvent(getActivity(), "set_click_timer_para", value + "S");
                }

                return true;
            }
        });

        timer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                MobclickAgent.onEvent(SettingsFragment.this.getActivity(), "set_click_timer");

                return true;
            }
        });

        //======Update Application===========
        Preference version = findPreference("preference_version");
        PackageInfo packageInfo = null;

        try
        {
            // Looks up this app's own package; the summary is built as "v" + versionName + "(" +
            // versionCode + ")", e.g. "v2.1(21)". On failure the XML summary stays.
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version.setSummary("v" + packageInfo.versionName + "(" + packageInfo.versionCode + ")");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // Opens the app's store page through openStoreListing; returning false leaves the click
        // unconsumed.
        version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                openStoreListing(getActivity(), getActivity().getPackageName());

                return false;
            }
        });

        //======Rate In Application Store=====
        Preference rate = findPreference("preference_rate");
        // Builds a new custom dialog on each click from the dialog_rate layout: "later" only
        // dismisses it, while "rate" opens the store listing and then dismisses.
        rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                View dialogView = View.inflate(getActivity(),R.layout.dialog_rate,null);
                Button rate = (Button)dialogView.findViewById(R.id.rate);
                TextView later = (TextView)dialogView.findViewById(R.id.later);
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(dialogView);
                // Transparent window background, so only the inflated layout's own background is
                // drawn.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                later.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                });
                rate.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        openStoreListing(getActivity(), getActivity().getPackageName());
                        dialog.dismiss();
                    }
                });
                dialog.show();

                // Window size is set after show(): 306 by 385 dp, converted to pixels and rounded.
                // Touches outside the dialog do not close it.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = Math.round(com.donkingliang.imagesingleselector.utils.GalleryUtils.dpToPx(getActivity(), 306.0F));
                params.height = Math.round(com.donkingliang.imagesingleselector.utils.GalleryUtils.dpToPx(getActivity(), 385.0F));

                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(params);

                return false;
            }
        });

        //======Share===========
        Preference share = findPreference("preference_share");
        // Sends a plain-text share, with subject and body from resources, through the system
        // chooser. Any exception is printed and swallowed, so the settings screen keeps running.
        share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                try
                {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(io.cyvodor.R.string.share_subject));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(io.cyvodor.R.string.share_text));
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(io.cyvodor.R.string.share_chooser)));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                return false;
            }
        });

        //======Camera Mirror===========
        Preference f_camera_mirror = findPreference("preference_f_camera_mirror");
        // The mirror, shutter sound and floating button entries only log on/off analytics;
        // returning true lets the framework store the value. Each cast requires a two-state
        // preference that reports a Boolean.
        f_camera_mirror.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                boolean enabled = (Boolean) newValue;

                if(enabled)
                    MobclickAgent.onEvent(getActivity(), "set_click_mirror_on");
                else
                    MobclickAgent.onEvent(getActivity(), "set_click_mirror_off");

                return true;
            }
        });

        // =======Camera Sound ===============================
        Preference cameraSound = findPreference("preference_shutter_sound");
        cameraSound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                boolean enabled = (Boolean) newValue;

                if(enabled)
                    MobclickAgent.onEvent(getActivity(), "set_click_sound_on");
                else
                    MobclickAgent.onEvent(getActivity(), "set_click_sound_off");

                return true;
            }
        });

        // =======Float Button ===============================
        Preference floatButton = findPreference("preference_floating_camera_button");
        floatButton.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                boolean enabled = (Boolean) newValue;

                if(enabled)
                    MobclickAgent.onEvent(getActivity(), "set_click_floatbutton_on");
                else
                    MobclickAgent.onEvent(getActivity(), "set_click_floatbutton_off");

                return true;
            }
        });

        // =======Push ===============================
        SwitchPreference push = (SwitchPreference) findPreference("preference_notification_push");
        // Re-syncs the switch with the stored flag, which defaults to false when it was never
        // written, e.g. right after a reset cleared all preferences.
        boolean enablePush = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getBoolean("preference_notification_push", false);
        if (enablePush)
        {
            push.setChecked(true);
        }
        else
        {
            push.setChecked(false);
        }

        // Turning push on starts NotificationService and turning it off stops it, both through the
        // application context rather than this fragment's activity.
        push.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                boolean enabled = (Boolean) newValue;

                if (enabled)
                {
                    NotificationService.start(CameraApplication.getAppContext());
                    MobclickAgent.onEvent(CameraApplication.getAppContext(), "setting_click_push_on");
                }
                else
                {
                    NotificationService.stop(CameraApplication.getAppContext());
                    MobclickAgent.onEvent(CameraApplication.getAppContext(), "setting_click_push_off");
                }

                return true;
            }
        });

        //========Help & Privacy Policy ================
        final Preference privacyPolicyPref = findPreference("preference_privacy_policy");
        // Shows the privacy text in a plain alert whose single OK button only closes it; returning
        // false leaves the click unconsumed.
        privacyPolicyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                if (privacyPolicyPref.getKey().equals("preference_privacy_policy"))
                {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getActivity().getResources().getString(io.cyvodor.R.string.privacy_policy_title));
                // Title and text come from two different R classes, and both must contain the
                // referenced strings.
                builder.setMessage(getActivity().getResources().getString(dola.richkid.com.imrich.R.string.privacy_policy_text));
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                }

                return false;
            }
        });

        //============Rear Camera Resolution================
        rearCameraResolutionPref = (ListPreference) findPreference("rear_camera_resolution");
        frontCameraResolutionPref = (ListPreference) findPreference("front_camera_resolution");

        //=====================Video Size===================
        rearCameraVideoSizePref = (ListPreference) findPreference("rear_camera_video_size");
        frontCameraVideoSizePref = (ListPreference) findPreference("front_camera_video_size");

        //for First setting
        String[] initialValues = new String[3];
        // Placeholders "1", "2" and "3" with default "1" give every size list valid entries before
        // any camera is queried. They remain the choices whenever setupResolutionPrefs returns
        // early, for example when a camera cannot be opened.
        initialValues[0] = "1";
        initialValues[1] = "2";
        initialValues[2] = "3";

        rearCameraResolutionPref.setEntries(initialValues);
        rearCameraResolutionPref.setEntryValues(initialValues);
        rearCameraResolutionPref.setDefaultValue("1");

        frontCameraResolutionPref.setEntries(initialValues);
        frontCameraResolutionPref.setEntryValues(initialValues);
        frontCameraResolutionPref.setDefaultValue("1");

        rearCameraVideoSizePref.setEntries(initialValues);
        rearCameraVideoSizePref.setEntryValues(initialValues);
        rearCameraVideoSizePref.setDefaultValue("1");

        frontCameraVideoSizePref.setEntries(initialValues);
        frontCameraVideoSizePref.setEntryValues(initialValues);
        frontCameraVideoSizePref.setDefaultValue("1");
        //============================================

        setupResolutionPrefs(Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Runs after the front camera call; each call that opens a camera overwrites
        // faceDetectionSupported, so the back camera's value wins when both open.
        setupResolutionPrefs(Camera.CameraInfo.CAMERA_FACING_BACK);

        // Replaces the placeholders with the video size arrays from resources; the rear and front
        // lists share the same arrays.
        rearCameraVideoSizePref.setEntries(io.cyvodor.R.array.video_size_entries);
        rearCameraVideoSizePref.setEntryValues(io.cyvodor.R.array.video_size_values);

        // Flag set by the change listener below. Until the user picks a size, a memory-based
        // default is applied again on every visit to this screen.
        boolean changed = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getBoolean("change_rear_video_size", false);

        if (!changed)
        {
            // A reported total memory of at most 2 * 1024, in whatever unit
            // CameraApplication.getTotalMemory uses, selects VGA; anything above selects FHD.
            // setValue also persists the value, so it takes effect without any user action.
            if (CameraApplication.getTotalMemory() <= 2 * 1024L)
            {
                rearCameraVideoSizePref.setValue(getResources().getString(io.cyvodor.R.string.video_size_vga_value));
                rearCameraVideoSizePref.setSummary("VGA 640x480");
            }
            else
            {
                rearCameraVideoSizePref.setValue(getResources().getString(io.cyvodor.R.string.video_size_fhd_value));
                rearCameraVideoSizePref.setSummary("FHD 1920x1080");
            }
        }
        else
        {
            // After a user choice, only the summary is derived from the stored key; a missing or
            // unknown key leaves it unchanged.
            String rearCameraVideoSize = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("rear_camera_video_size", null);

            if (rearCameraVideoSize != null)
            {
                if (rearCameraVideoSize.equals("video_size_fhd"))
                    rearCameraVideoSizePref.setSummary("FHD 1920x1080");
                else if (rearCameraVideoSize.equals("video_size_1_1"))
                    rearCameraVideoSizePref.setSummary("1:1 1440x1440");
                else if (rearCameraVideoSize.equals("video_size_hd"))
                    rearCameraVideoSizePref.setSummary("HD 1280x720");
                else if (rearCameraVideoSize.equals("video_size_vga"))
                    rearCameraVideoSizePref.setSummary("VGA 640x480");
            }
        }

        // Updates the summary and, on low-memory devices, shows a toast warning for FHD, 1:1 and
        // HD; VGA never warns. The change is accepted in every case.
        rearCameraVideoSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String value = newValue.toString();
                String summary = null;

                if (value != null)
                {
                    if (value.equals("video_size_fhd"))
                    {
                        summary = "FHD 1920x1080";
                        preference.setSummary(summary);

                        if (CameraApplication.getTotalMemory() <= 2 * 1024L)
                            Toast.makeText(CameraApplication.getAppContext(), "Might fail to record video", Toast.LENGTH_SHORT).show();
                    }
                    else if (value.equals("video_size_1_1"))
                    {
                        summary = "1:1 1440x1440";
                        preference.setSummary(summary);

                        if (CameraApplication.getTotalMemory() <= 2 * 1024L)
                            Toast.makeText(CameraApplication.getAppContext(), "Might fail to record video", Toast.LENGTH_SHORT).show();
                    }
                    else if (value.equals("video_size_hd"))
                    {
                        summary = "HD 1280x720";
                        preference.setSummary(summary);

                        if (CameraApplication.getTotalMemory() <= 2 * 1024L)
                            Toast.makeText(CameraApplication.getAppContext(), "Might fail to record video", Toast.LENGTH_SHORT).show();
                    }
                    else if (value.equals("video_size_vga"))
                    {
                        summary = "VGA 640x480";
                        preference.setSummary(summary);
                    }
                }

                // Marks the rear size as user-chosen, with a synchronous commit, so the
                // memory-based default above stops overriding it; the flag is set for any accepted
                // value, even an unknown one.
                PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).edit().putBoolean("change_rear_video_size", true).commit();

                return true;
            }
        });

        // Front list uses the same arrays and logic as the rear one, with its own
        // "change_front_video_size" flag; its high-memory default is HD rather than FHD.
        frontCameraVideoSizePref.setEntries(io.cyvodor.R.array.video_size_entries);
        frontCameraVideoSizePref.setEntryValues(io.cyvodor.R.array.video_size_values);

        boolean front_changed = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getBoolean("change_front_video_size", false);

        if (!front_changed)
        {
            if (CameraApplication.getTotalMemory() <= 2 * 1024L)
            {
                frontCameraVideoSizePref.setValue(getResources().getString(io.cyvodor.R.string.video_size_vga_value));
                frontCameraVideoSizePref.setSummary("VGA 640x480");
            }
            else
            {
                frontCameraVideoSizePref.setValue(getResources().getString(io.cyvodor.R.string.video_size_hd_value));
                frontCameraVideoSizePref.setSummary("HD 1280x720");
            }
        }
        else
        {
            // Summary for the stored front choice, using the same key-to-label mapping as the rear
            // list.
            String rearCameraVideoSize = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("front_camera_video_size", null);

            if (rearCameraVideoSize != null)
            {
                if (rearCameraVideoSize.equals("video_size_fhd"))
                    frontCameraVideoSizePref.setSummary("FHD 1920x1080");
                else if (rearCameraVideoSize.equals("video_size_1_1"))
                    frontCameraVideoSizePref.setSummary("1:1 1440x1440");
                else if (rearCameraVideoSize.equals("video_size_hd"))
                    frontCameraVideoSizePref.setSummary("HD 1280x720");
                else if (rearCameraVideoSize.equals("video_size_vga"))
                    frontCameraVideoSizePref.setSummary("VGA 640x480");
            }
        }

        // Same summary and low-memory warning rules as the rear listener.
        frontCameraVideoSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String value = newValue.toString();
                String summary = null;

                if (value != null)
                {
                    if (value.equals("video_size_fhd"))
                    {
                        summary = "FHD 1920x1080";
                        preference.setSummary(summary);

                        if (CameraApplication.getTotalMemory() <= 2 * 1024L)
                            Toast.makeText(CameraApplication.getAppContext(), "Might fail to record video", Toast.LENGTH_SHORT).show();
                    }
                    else if (value.equals("video_size_1_1"))
                    {
                        summary = "1:1 1440x1440";
                        preference.setSummary(summary);

                        if (CameraApplication.getTotalMemory() <= 2 * 1024L)
                            Toast.makeText(CameraApplication.getAppContext(), "Might fail to record video", Toast.LENGTH_SHORT).show();
                    }
                    else if (value.equals("video_size_hd"))
                    {
                        summary = "HD 1280x720";
                        preference.setSummary(summary);

                        if (CameraApplication.getTotalMemory() <= 2 * 1024L)
                            Toast.makeText(CameraApplication.getAppContext(), "Might fail to record video", Toast.LENGTH_SHORT).show();
                    }
                    else if (value.equals("video_size_vga"))
                    {
                        summary = "VGA 640x480";
                        preference.setSummary(summary);
                    }
                }

                // Front counterpart of the rear flag, so the front memory-based default is no
                // longer applied after this change.
                PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).edit().putBoolean("change_front_video_size", true).commit();

                return true;
            }
        });

        // Opening either resolution list only logs an event; the chosen size is logged by the
        // change listeners set in setupResolutionPrefs.
        rearCameraResolutionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(SettingsFragment.this.getActivity(), "set_click_rearratio");

                return true;
            }
        });

        frontCameraResolutionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(SettingsFragment.this.getActivity(), "set_click_forntratio");

                return true;
            }
        });

        // Opens the folder picker, whose onDismiss stores the picked folder; "FOLDER_FRAGMENT" is
        // the tag the dialog gets in the fragment manager.
        Preference savePositionPref = findPreference("preference_save_location");
        savePositionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(SettingsFragment.this.getActivity(), "set_click_savelocation");

                SaveLocationDialog dialog = new SaveLocationDialog();
                dialog.show(getFragmentManager(), "FOLDER_FRAGMENT");

                return true;
            }
        });

        //=================Reset=================
        final Preference reset = findPreference("preference_reset");

        // Asks for confirmation before wiping settings; the cancel button passes no listener, so
        // it only closes the dialog.
        reset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                if (reset.getKey().equals("preference_reset"))
                {
                    new AlertDialog.Builder(getActivity()).setTitle(io.cyvodor.R.string.reset_title).setMessage(io.cyvodor.R.string.reset_message).setPositiveButton(io.cyvodor.R.string.reset_confirm, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Clears every key in the default preferences with a synchronous
                            // commit. The notification service is stopped because the push flag
                            // now reads false.
                            SharedPreferences pManager = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            SharedPreferences.Editor editor = pManager.edit();
                            editor.clear();
                            editor.commit();

                            NotificationService.stop(CameraApplication.getAppContext());

                            // Sent only after the commit has returned, so a receiver that reads
                            // preferences sees the cleared values; the settings activity then
                            // closes itself.
                            getActivity().sendBroadcast(new Intent("restart_main_activity"));
                            getActivity().finish();
                        }
                    }).setNegativeButton(io.cyvodor.R.string.reset_cancel, null).show();
                }

                return false;
            }
        });

        // Must come after both setupResolutionPrefs calls, which set the flag; the face detection
        // entry must sit inside the "preference_common" category.
        if (!faceDetectionSupported)
        {
            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("preference_common");
            preferenceCategory.removePreference(findPreference("preference_face_detection"));
        }
    }

    /**
     * Opens the camera just long enough to read its picture sizes and face detection limit. It
     * then fills that camera's resolution list with candidates and, when nothing is stored yet, a
     * default from selectPictureSize. If the camera cannot be opened, or no size falls into a
     * known ratio bucket, it returns early and the placeholders stay. The argument is passed to
     * Camera.open as a camera id and compared with 0, which is CAMERA_FACING_BACK.
     */
    private void setupResolutionPrefs(int cameraFacing)
    {
        Camera mCamera = null;
        String resolutionStr;
        List<Camera.Size> mSupportedPictureSizes = null;

        try
        {
            // Camera.open throws RuntimeException when the camera is busy or absent; the method
            // then returns without touching the list or the face detection flag.
            mCamera = Camera.open(cameraFacing);
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();

            return;
        }

        if (mCamera != null)
        {
            Camera.Parameters cameraSettings = mCamera.getParameters();
            mSupportedPictureSizes = cameraSettings.getSupportedPictureSizes();
            faceDetectionSupported = cameraSettings.getMaxNumDetectedFaces() > 0;

            // Released right after reading the parameters, so the camera is not held while the
            // settings screen is open.
            mCamera.release();
        }
        else
        {
            return;
        }

        int screenWidth = DisplayUtils.getScreenWidth(getActivity());

        // Height over width, e.g. 2160 / 1080 = 2.0. It is kept only if some supported size's
        // width/height lies within 0.05 of it, and the final value becomes the target ratio for
        // the default size.
        double screenRatio = (double) DisplayUtils.getScreenHeight(getActivity()) / (double) screenWidth;

        // Prefer the screen ratio, then 16:9, then 4:3
        if (hasSizeWithRatio(mSupportedPictureSizes, screenRatio))
        {
            // keep the screen ratio
        }
        else if (hasSizeWithRatio(mSupportedPictureSizes, 1.7777777910232544))
        {
            screenRatio = 1.7777777910232544;

        }
        else
        {
            screenRatio = 1.3333333730697632;
        }

        SharedPreferences pManager = PreferenceManager.getDefaultSharedPreferences(activity);

        // This branch fills the rear list and the else branch the front one; they differ only in
        // keys, the target preference and the isFront flag passed to selectPictureSize.
        if (cameraFacing == 0)
        {
            // An empty candidate list ends setup for this camera and leaves the placeholders in
            // place.
            List<Camera.Size> items = buildCandidateSizes(mSupportedPictureSizes);

            if (items == null || items.size() == 0)
                return;

            List<String> resolutionStrs = new ArrayList<>();
            List<String> resolutionVals = new ArrayList<>();

            // Each candidate yields a label from formatResolutionLabel and a stored value "width
            // height", e.g. "4000 3000". The two lists stay index-aligned, as ListPreference pairs
            // entries with values by position.
            for(int f=0; f<items.size(); f++)
            {
                Camera.Size data = items.get(f);

                resolutionStrs.add(formatResolutionLabel(data.width,data.height));
                resolutionVals.add(data.width + " " + data.height);

            }

            String[] mResolutionStrs = new String[resolutionStrs.size()];
            String[] mResolutionVals = new String[resolutionVals.size()];

            for (int i=0; i<resolutionStrs.size(); i++)
                mResolutionStrs[i] = resolutionStrs.get(i);

            for (int i=0; i<resolutionVals.size(); i++)
                mResolutionVals[i] = resolutionVals.get(i);

            rearCameraResolutionPref.setEntries(mResolutionStrs);
            rearCameraResolutionPref.setEntryValues(mResolutionVals);

            // A single space is the never-chosen sentinel; in that case the default comes from
            // selectPictureSize using the rear picking rule.
            resolutionStr = pManager.getString("rear_camera_resolution", " ");
            if (resolutionStr.equals(" "))
            {
                Camera.Size prefSize = selectPictureSize(
                        mSupportedPictureSizes, screenRatio,false);

                if (prefSize != null)
                    resolutionStr = prefSize.width + " " + prefSize.height;
            }

            // setValue persists the string, and setKey reasserts the key the value is stored
            // under.
            rearCameraResolutionPref.setValue(resolutionStr);
            rearCameraResolutionPref.setKey("rear_camera_resolution");

            // Splitting on a space yields fewer than two tokens for the sentinel and shows
            // "error"; otherwise "4000 3000" shows "4000x3000". Both tokens must parse as
            // integers.
            String[] tokens = String.valueOf(resolutionStr).split(" ");

            if (tokens.length < 2)
            {
                rearCameraResolutionPref.setSummary("error");
            }
            else
            {
                int width = Integer.valueOf(tokens[0]);
                int height = Integer.valueOf(tokens[1]);
                rearCameraResolutionPref.setSummary(width + "x" + height);
            }

            // A new choice goes through the same parsing; the aspect ratio string from
            // AspectRatioUtils is sent as the analytics parameter.
            rearCameraResolutionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference,
                                                  Object newValue) {
                    String[] tokens = String.valueOf(newValue).split(" ");

                    if (tokens.length < 2) {
                        preference.setSummary("error");
                    } else {
                        int width = Integer.valueOf(tokens[0]);
                        int height = Integer.valueOf(tokens[1]);
                        preference.setSummary(width + "x" + height);
                        AnalyticsHelper.onEvent(SettingsFragment.this.getActivity(), "set_click_rearratio_para", AspectRatioUtils.getAspectRatio(width, height));
                    }
                    return true;
                }
            });
        }
        else
        {
            // Front branch: the same steps as the rear branch, with front keys and the front
            // preference.
            List<Camera.Size> items = buildCandidateSizes(mSupportedPictureSizes);

            if (items == null || items.size() == 0)
                return;

            List<String> resolutionStrs = new ArrayList<String>();
            List<String> resolutionVals = new ArrayList<String>();

            for (int f = 0; f < items.size(); f++)
            {
                Camera.Size data = items.get(f);

                resolutionStrs.add(formatResolutionLabel(data.width, data.height));
                resolutionVals.add(data.width + " " + data.height);
            }

            String[] mResolutionStrs = new String[resolutionStrs.size()];
            String[] mResolutionVals = new String[resolutionVals.size()];

            for (int i=0; i<resolutionStrs.size(); i++)
                mResolutionStrs[i] = resolutionStrs.get(i);

            for(int i=0; i<resolutionVals.size(); i++)
                mResolutionVals[i] = resolutionVals.get(i);

            frontCameraResolutionPref.setEntries(mResolutionStrs);
            frontCameraResolutionPref.setEntryValues(mResolutionVals);

            resolutionStr = pManager.getString("front_camera_resolution", " ");

            if (resolutionStr.equals(" "))
            {
                // Front default passes isFront true, so selectPictureSize takes the tallest
                // matching size instead of the middle pick.
                Camera.Size prefSize = selectPictureSize(mSupportedPictureSizes, screenRatio, true);

                if (prefSize != null)
                {
                    resolutionStr = prefSize.width + " " + prefSize.height;
                }
            }

            frontCameraResolutionPref.setValue(resolutionStr);

            frontCameraResolutionPref.setKey("front_camera_resolution");

            String[] tokens = String.valueOf(resolutionStr).split(" ");

            if (tokens.length < 2)
            {
                frontCameraResolutionPref.setSummary("error");
            }
            else
            {
                int width = Integer.valueOf(tokens[0]);
                int height = Integer.valueOf(tokens[1]);
                frontCameraResolutionPref.setSummary(width + "x" + height);
            }

            frontCameraResolutionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference,
                                                  Object newValue) {
                    String[] tokens = String.valueOf(newValue).split(" ");

                    if (tokens.length < 2) {
                        preference.setSummary("error");
                    } else {
                        int width = Integer.valueOf(tokens[0]);
                        int height = Integer.valueOf(tokens[1]);
                        preference.setSummary(width + "x" + height);
                        AnalyticsHelper.onEvent(SettingsFragment.this.getActivity(), "set_click_forntratio_para", AspectRatioUtils.getAspectRatio(width, height));
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Tries the store app first, with a market URI limited to that app's package. It then tries
     * the same listing as a web URL any app may open, and shows a toast only when both attempts
     * fail. Being static, it can be called with any Context.
     */
    public static void openStoreListing(Context context, String packageName)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        intent.setPackage("com.android.vending"); // Use the Google Play app

        if (!tryStartActivity(context, intent))
        {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            // Clearing the package lets any app that handles the web URL receive the intent.
            intent.setPackage(null);

            if (!tryStartActivity(context, intent))
            {
                Toast.makeText(context, context.getString(io.cyvodor.R.string.store_not_found), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tries to start the given activity, but catches the exception if
     * no activity can handle the intent.
     *
     * @return 'true' if the activity was successfully started, 'false' otherwise.
     */
    private static boolean tryStartActivity(Context context, Intent intent)
    {
        // Only ActivityNotFoundException is caught; any other exception from startActivity reaches
        // the caller.
        try
        {
            context.startActivity(intent);

            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Styling is applied here because the view exists only after onCreateView. It sets a white
     * background and removes dividers from the framework ListView with id android.R.id.list.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        getView().setBackgroundColor(Color.WHITE);
        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Keeps sizes whose width/height is strictly within 0.05 of targetRatio, then takes the
     * tallest for the front camera or the pickPreferredSize result for the rear. With no match it
     * falls back to the first supported size. Example: target 1.7778 keeps 1920x1080 and drops
     * 1440x1080 (1.3333). Callers reach it only after buildCandidateSizes found a non-empty list,
     * so get(0) has an element.
     */
    private Camera.Size selectPictureSize(List<Camera.Size> supportedPictureSizes,
                                          double targetRatio, boolean isFront) {
        double ratio = 0;
        List<Camera.Size> fitSizes = new ArrayList<Camera.Size>();
        Camera.Size fitSize = null;

        for (int i = 0; i < supportedPictureSizes.size(); i++) {
            ratio = supportedPictureSizes.get(i).width
                    / (double) supportedPictureSizes.get(i).height;
            if (Math.abs(ratio - targetRatio) < 0.05) {
                fitSizes.add(supportedPictureSizes.get(i));
            }
        }

        if (isFront)
            fitSize = findLargestSize(fitSizes);
        else
            fitSize = pickPreferredSize(fitSizes);

        if (fitSize != null)
            return fitSize;

        return supportedPictureSizes.get(0);
    }

    /**
     * Sorts each size into one bucket, checked in order 1:1, 4:3, then screen ratio or 16:9, each
     * within 0.05; sizes matching none are dropped. For each non-empty bucket, in order 16:9, 4:3,
     * 1:1, it adds the tallest, the pickPreferredSize pick and the findClosestHeightSize pick. It
     * then removes nulls and duplicates, keeping first order, so at most nine sizes result. A null
     * or empty input gives null; input with no bucket match gives an empty list.
     */
    private List<Camera.Size> buildCandidateSizes(
            List<Camera.Size> supportedSizes) {
        if (supportedSizes == null || supportedSizes.size() == 0)
            return null;

        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        int screenHeight = DisplayUtils.getScreenHeight(getActivity());

        double ratio = 0;
        List<Camera.Size> with16v9Ratio = new ArrayList<Camera.Size>();
        List<Camera.Size> with1v1Ratio = new ArrayList<Camera.Size>();
        List<Camera.Size> with4v3Ratio = new ArrayList<Camera.Size>();
        List<Camera.Size> tempItems = new ArrayList<Camera.Size>();
        List<Camera.Size> fitItems = new ArrayList<Camera.Size>();

        for (int i = 0; i < supportedSizes.size(); i++) {
            ratio = supportedSizes.get(i).width
                    / (double) supportedSizes.get(i).height;

            if (Math.abs(ratio - 1) < 0.05) {
                with1v1Ratio.add(supportedSizes.get(i));
            } else if (Math.abs(ratio - 4.0 / 3) < 0.05) {
                with4v3Ratio.add(supportedSizes.get(i));
            } else if (Math.abs(ratio - ((double) screenHeight)
                    / (double) screenWidth) < 0.05
                    || Math.abs(ratio - 16.0 / 9) < 0.05) {
                with16v9Ratio.add(supportedSizes.get(i));
            }
        }

        if (with16v9Ratio.size() != 0) {
            fitItems.add(this.findLargestSize(with16v9Ratio));
            fitItems.add(this.pickPreferredSize(with16v9Ratio));
            fitItems.add(this.findClosestHeightSize(with16v9Ratio));
        }

        if (with4v3Ratio.size() != 0) {
            fitItems.add(this.findLargestSize(with4v3Ratio));
            fitItems.add(this.pickPreferredSize(with4v3Ratio));
            fitItems.add(this.findClosestHeightSize(with4v3Ratio));
        }

        if (with1v1Ratio.size() != 0) {
            fitItems.add(this.findLargestSize(with1v1Ratio));
            fitItems.add(this.pickPreferredSize(with1v1Ratio));
            fitItems.add(this.findClosestHeightSize(with1v1Ratio));
        }

        tempItems.clear();

        for (Camera.Size data : fitItems) {
            // contains relies on Camera.Size.equals, which compares width and height, so repeated
            // picks of one size collapse into a single entry.
            if (data != null && !tempItems.contains(data)) {
                tempItems.add(data);
            }
        }

        return tempItems;
    }

    /**
     * Compares heights only, and on a tie the earlier entry wins: 4000x3000 listed before
     * 3000x3000 is returned. An empty list gives null.
     */
    private static Camera.Size findLargestSize(List<Camera.Size> mResolutions) {
        Camera.Size size = null;

        if (mResolutions.size() == 0) {
            return null;
        } else {
            size = mResolutions.get(0);
            for (int i = 1; i < mResolutions.size(); i++) {
                if (mResolutions.get(i).height > size.height) {
                    size = mResolutions.get(i);
                }
            }
        }

        return size;
    }

    /**
     * Aims for a height halfway between the tallest size and the findClosestHeightSize pick,
     * considering only heights not below the screen width from DisplayUtils. Example: screen width
     * 1080 and heights 3000, 2448, 1836, 1080, 720 give tallest 3000, closest 1080 and pickHeight
     * 2040; of 3000 and 2448, 2448 is nearer. The upper group is used only with more than one
     * member. Otherwise the nearest height from screen width up to pickHeight wins, and failing
     * that the closest-height pick is returned.
     */
    private Camera.Size pickPreferredSize(List<Camera.Size> mResolutions) {
        Camera.Size size = null;

        if (mResolutions.size() == 0) {
            return null;
        } else {
            int screenheight = DisplayUtils.getScreenWidth(getActivity());
            Camera.Size maxSize = SettingsFragment.findLargestSize(mResolutions);
            Camera.Size minSize = findClosestHeightSize(mResolutions);
            size = minSize;
            // Integer division truncates, e.g. (3000 + 1081) / 2 gives 2040.
            int pickHeight = (maxSize.height + minSize.height) / 2;
            List<Camera.Size> middleHeightItems = new ArrayList<Camera.Size>();
            List<Camera.Size> smallHeightItems = new ArrayList<Camera.Size>();

            for (int i = 0; i < mResolutions.size(); i++) {
                if (mResolutions.get(i).height >= pickHeight
                        && mResolutions.get(i).height >= screenheight) {
                    middleHeightItems.add(mResolutions.get(i));
                }
            }

            if (middleHeightItems.size() > 1) {
                size = middleHeightItems.get(0);
                for (int i = 1; i < middleHeightItems.size(); i++) {
                    if (Math.abs(middleHeightItems.get(i).height - pickHeight) < Math
                            .abs(size.height - pickHeight))
                        size = middleHeightItems.get(i);
                }

                return size;
            }

            for (int i = 0; i < mResolutions.size(); i++) {
                if (mResolutions.get(i).height <= pickHeight
                        && mResolutions.get(i).height >= screenheight) {
                    smallHeightItems.add(mResolutions.get(i));
                }
            }

            if (smallHeightItems.size() > 0) {
                size = smallHeightItems.get(0);
                for (int i = 1; i < smallHeightItems.size(); i++) {
                    if (Math.abs(smallHeightItems.get(i).height - pickHeight) < Math
                            .abs(size.height - pickHeight))
                        size = smallHeightItems.get(i);
                }
                return size;
            }
        }

        return size;
    }

    /**
     * Starts from the first size and moves to a later one only when its height is nearer the
     * screen width and not below it. So the first entry is kept, even when below, if nothing
     * qualifies. Example with screen width 1080 and heights 720, 3000, 1200: 3000 is farther than
     * 720, while 1200 is nearer and not below, so 1200 is returned. Heights 720 and 3000 alone
     * return 720. An empty list gives null.
     */
    private Camera.Size findClosestHeightSize(List<Camera.Size> mResolutions) {

        Camera.Size size = null;

        if (mResolutions.size() == 0) {
            return null;
        } else {
            int screenheight = DisplayUtils.getScreenWidth(getActivity());
            size = mResolutions.get(0);
            for (int i = 1; i < mResolutions.size(); i++) {
                if (Math.abs(mResolutions.get(i).height - screenheight) < Math
                        .abs(size.height - screenheight)
                        && mResolutions.get(i).height >= screenheight) {
                    size = mResolutions.get(i);
                }
            }
        }

        return size;
    }

    /**
     * True when any size has a width/height within 0.05 of ratio. A null list gives
     * false.
     */
    private static boolean hasSizeWithRatio(List<Camera.Size> choices,
                                            double ratio) {
        // The tolerance here includes exactly 0.05, while selectPictureSize and
        // buildCandidateSizes require strictly less.
        if (choices != null) {
            for (int i = 0; i < choices.size(); i++) {
                if (Math.abs((double) choices.get(i).width
                        / choices.get(i).height - ratio) <= 0.05) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Label is the ratio from AspectRatioUtils, two spaces, then width, height and megapixels in
     * parentheses; ", full screen" is added when the ratio is neither "4:3" nor "1:1". Megapixels
     * are width*height/1,000,000, shown whole when exact and otherwise with two decimals in the
     * default locale. So 4000x3000 gives "12MP", while 1920x1080 gives 2.0736, shown as "2.07MP"
     * or "2,07MP" in a comma-decimal locale.
     */
    private static String formatResolutionLabel(int width, int height) {
        String aspectRatio = AspectRatioUtils.getAspectRatio(width,
                height);

        if (!aspectRatio.equals("4:3") && !aspectRatio.equals("1:1")) {
            aspectRatio += "  (" + width + " x " + height + ", full screen";
        } else {
            aspectRatio += "  (" + width + " x " + height;
        }

        aspectRatio += ", ";

        float megapixels = width * height / 1000000f;
        if (megapixels == (int) megapixels) {
            aspectRatio += (int) megapixels;
        } else {
            aspectRatio += String.format(Locale.getDefault(), "%.2f", megapixels);
        }
        aspectRatio += "MP";

        aspectRatio += ")";

        return aspectRatio;
    }

    /**
     * Folder picker built on BaseFolderDialog. On dismiss it saves the inherited selectedPath
     * under "preference_save_location" when that differs from the path SettingsActivity's settings
     * object reports. Nothing is written when the activity is gone or selectedPath is null, and
     * super.onDismiss runs in every case.
     */
    public static final class SaveLocationDialog extends
        BaseFolderDialog
    {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            SettingsActivity activity = (SettingsActivity) getActivity();
            String result = selectedPath;
            if (activity != null && result != null) {
                SharedPreferences pManager = PreferenceManager
                        .getDefaultSharedPreferences(activity);
                String oldPath = activity.settings.getStoragePath();

                // An unchanged path skips the write; apply saves asynchronously, and
                // getStoragePath must not return null for this comparison.
                if (!oldPath.equals(result)) {
                    SharedPreferences.Editor mEdit = pManager.edit();
                    mEdit.putString("preference_save_location", result);
                    mEdit.apply();
                }
            }

            super.onDismiss(dialog);
        }
    }

}
