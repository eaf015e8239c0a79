/*
 * Backs a RecyclerView of seven sticker tabs. Tab 0 is built in, and tabs 1 to 6 are packs fetched
 * as zip archives and unpacked under AppCacheDir. onBindViewHolder works out each tab's look from
 * three pieces of shared state: selectedPosition, a loading flag for each pack, and a
 * default-SharedPreferences key for each pack whose non-null value marks it installed. A click
 * either opens an installed pack and reports its folder to the OnItemClickListener, or starts a
 * download. The download callbacks update that same state and call notifyDataSetChanged, so the
 * next bind redraws every tab, and a finished download is announced by broadcast.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.jalravex.ads.omoshiroilib.download.EffectStorage.AppCacheDir;
import com.jalravex.ads.omoshiroilib.loading.RotateLoading;
import com.jalravex.ads.omoshiroilib.util.NetworkUtil;
import com.jalravex.ads.omoshiroilib.util.ZipUtil;

import dola.richkid.com.imrich.R;

import java.io.File;

/**
 * Tabs are identified only by adapter position. The icon arrays, download URLs, switch cases,
 * loading flags, preference keys and folder names all line up by that index, so adding or
 * reordering a tab means changing every one of them together.
 */
public final class StickerTabAdapter extends RecyclerView.Adapter {

    /**
     * Icon for each tab when it is not selected. Its length alone sets getItemCount, so it fixes
     * the tab count at seven.
     */
    public int[] normalIcons = {
            R.drawable.sticker_tab_builtin_normal,
            io.cyvodor.R.drawable.sticker_tab_emojis_normal,
            io.cyvodor.R.drawable.sticker_tab_face_normal,
            io.cyvodor.R.drawable.sticker_tab_glass_normal,
            R.drawable.sticker_tab_heart_normal,
            R.drawable.sticker_tab_shines_normal,
            R.drawable.sticker_tab_stars_normal
    };
    /**
     * Selected-state icons, indexed like normalIcons. onBindViewHolder only ever reads the entry
     * at selectedPosition.
     */
    public int[] selectedIcons = {
            R.drawable.sticker_tab_builtin_selected,
            io.cyvodor.R.drawable.sticker_tab_emojis_selected,
            io.cyvodor.R.drawable.sticker_tab_face_selected,
            io.cyvodor.R.drawable.sticker_tab_glass_selected,
            R.drawable.sticker_tab_heart_selected,
            R.drawable.sticker_tab_shines_selected,
            R.drawable.sticker_tab_stars_selected
    };
    /**
     * Archive source for each tab index, read as downloadUrls[position] by the click handler.
     * Position 0 is the built-in tab, and its click case starts no download.
     */
    public String[] downloadUrls = {
            "null",
            "http://203.0.113.10/camera_emoji/emojis.zip",
            "http://203.0.113.10/camera_emoji/face.zip",
            "http://203.0.113.10/camera_emoji/glass.zip",
            "http://203.0.113.10/camera_emoji/heart.zip",
            "http://203.0.113.10/camera_emoji/shines.zip",
            "http://203.0.113.10/camera_emoji/stars.zip"
    };
    /**
     * Index of the tab drawn with its selected icon. It starts at the built-in tab, moves to a
     * pack when that pack is opened or finishes downloading, and returns to 0 when any download
     * fails. It is public, but a change made from outside only shows after the adapter is
     * notified.
     */
    public int selectedPosition = 0;
    /**
     * One in-flight flag for each downloadable tab, 1 to 6. While a flag is true, bind shows that
     * tab's spinner instead of its download icon, and further clicks on that tab start nothing
     * until a callback sets the flag back to false.
     */
    boolean emojisLoading;
    boolean faceLoading;
    boolean glassLoading;
    boolean heartLoading;
    boolean shinesLoading;
    boolean starsLoading;
    /**
     * Used for inflating views, reading and writing default SharedPreferences, showing toasts and
     * sending the completion broadcast. It is held for the adapter's whole lifetime.
     */
    Context context;
    /**
     * Root folder that archives are extracted into. Bind treats its absence as every pack having
     * been removed.
     */
    private File cacheDir;


    /**
     * Builds the cache root File once. The per-pack folders used by the click handler are built
     * again from AppCacheDir.getPath() on each click, not from this field.
     */
    public StickerTabAdapter(Context context) {
        this.context = context;
        cacheDir = new File(AppCacheDir.getPath());
    }

    /**
     * Inflates one tab view without attaching it, because RecyclerView attaches it itself. It then
     * finds the three child views once and stores them on the holder, so binding needs no lookups.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(s.camera.s9.samsung.galaxy.R.layout.sticker_tab_item_layout, parent, false);
        StickerViewHolder viewHolder = new StickerViewHolder(view);
        viewHolder.stickerImage = (ImageView) view.findViewById(s.camera.s9.samsung.galaxy.R.id.sticker_tab);
        viewHolder.downloadIcon = (ImageView) view.findViewById(s.camera.s9.samsung.galaxy.R.id.download_icon);
        viewHolder.progressBar = (RotateLoading) view.findViewById(s.camera.s9.samsung.galaxy.R.id.progress_bar);
        return viewHolder;
    }

    /**
     * Rebuilds one tab's look purely from shared state, which is why a single notifyDataSetChanged
     * from a click or callback redraws every tab consistently. A new click listener is made on
     * each bind, and it captures this position and this holder.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates StickerViewHolder instances.
        final StickerViewHolder viewHolder = (StickerViewHolder) holder;
        // Example: with selectedPosition 3, position 3 gets selectedIcons[3] and position 5 gets
        // normalIcons[5].
        if (position == selectedPosition) {
            viewHolder.stickerImage.setImageResource(selectedIcons[selectedPosition]);
        } else {
            viewHolder.stickerImage.setImageResource(normalIcons[position]);
        }

        //检测zip资源是否被删了
        if (cacheDir != null && !cacheDir.exists()) {
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);

            //当发现zip资源被删了，将sp中的记录都清空
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", null).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("face", null).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glass", null).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart", null).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("shines", null).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stars", null).commit();
        }

        // Each pack tab has three states, tested in order. Installed (key set) hides both the
        // spinner and the icon; downloading (flag true) runs the spinner; otherwise the download
        // icon shows. Installed wins even if the flag is still true.
        switch (position) {
            // The built-in tab never downloads, so neither the spinner nor the download icon ever
            // shows on it.
            case 0:
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                break;
            // Example: with key "emojis" null and emojisLoading true, the spinner runs and the
            // icon is gone. With both unset, the spinner stops and the icon is visible.
            case 1:
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null) != null) {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else if (emojisLoading) {
                    viewHolder.progressBar.start();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
            // Same three-state choice as tab 1, read from key "face" and faceLoading.
            case 2:
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("face", null) != null) {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else if (faceLoading) {
                    viewHolder.progressBar.start();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
            // Same choice, read from key "glass" and glassLoading.
            case 3:
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("glass", null) != null) {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else if (glassLoading) {
                    viewHolder.progressBar.start();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
            // Same choice, read from key "heart" and heartLoading.
            case 4:
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("heart", null) != null) {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else if (heartLoading) {
                    viewHolder.progressBar.start();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
            // Same choice, read from key "shines" and shinesLoading.
            case 5:
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("shines", null) != null) {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else if (shinesLoading) {
                    viewHolder.progressBar.start();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
            // Same choice, read from key "stars" and starsLoading.
            case 6:
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("stars", null) != null) {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else if (starsLoading) {
                    viewHolder.progressBar.start();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
        }

        // Tab 0 selects at once. A pack tab opens its folder only when both its key and its
        // extracted folder exist. Otherwise it starts one download, provided none is running for
        // that pack and a network is available.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                switch (position) {
                    // The built-in tab passes a null path to the listener, since no folder backs
                    // it.
                    case 0:
                        selectedPosition = position;
                        notifyDataSetChanged();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position, null);
                        }
                        break;
                    case 1:
                        // Both the key and the folder are checked because either can exist without
                        // the other. The key survives when only a pack folder is removed, since
                        // bind clears keys only when the whole cache root is gone.
                        String emojiPath = PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null);
                        // This folder exists only if extracting the archive into the cache root
                        // created a top-level "emojis" directory.
                        File emojisCacheDir = new File(AppCacheDir.getPath() + File.separator + "emojis");
                        if (emojisCacheDir.exists() && emojiPath != null) {
                            // Selection is updated and the list redrawn before the listener is
                            // called, so the listener already sees the new selectedPosition.
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position, emojisCacheDir.getAbsolutePath());
                            }
                        } else if (!emojisLoading) {
                            if (NetworkUtil.isNetworkAvailable(context)) { //是否联网
                                // The flag is set before the request starts, so any rebind during
                                // the download keeps this tab's spinner running.
                                emojisLoading = true;
                                viewHolder.progressBar.start();
                                viewHolder.downloadIcon.setVisibility(View.GONE);
                                // Saves into the public Downloads directory under a scamera
                                // subfolder, with a fixed file name for each pack. The request is
                                // tagged with the tab index. The callbacks below use the holder
                                // and position captured when this listener was built.
                                OkGo.a(downloadUrls[position]).tag(position).execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "emojis.zip") {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        if (response.isSuccessful()) {
                                            try {
                                                // Extracts into the cache root itself, not into a
                                                // pack subfolder, so the archive's own layout
                                                // decides which folder the click check later finds.
                                                ZipUtil.unzip(response.body.getAbsolutePath(), AppCacheDir.getPath());
                                                // Stores the archive's path as the installed marker.
                                                // Only non-null matters: the archive is deleted just
                                                // below, and later clicks open the folder path
                                                // instead.
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", response.body.getAbsolutePath()).commit();
                                                viewHolder.progressBar.stop();
                                                File downloadFile = response.body;
                                                if (downloadFile != null && downloadFile.exists()) {
                                                    // Once extracted, the archive is removed; only the
                                                    // unpacked folder stays.
                                                    downloadFile.delete();
                                                }
                                                emojisLoading = false;
                                                // The flag is cleared and the key stored before
                                                // notifyDataSetChanged, so the rebind draws this tab
                                                // as installed and selected rather than downloading.
                                                selectedPosition = position;
                                                notifyDataSetChanged();
                                                File emojisCacheDir1 = new File(AppCacheDir.getPath() + File.separator + "emojis");
                                                // Completion is announced by a broadcast with action
                                                // show_online_sticker and the folder path in extra
                                                // "path". The item click listener is not called on
                                                // this route.
                                                Intent intent = new Intent("show_online_sticker");
                                                intent.putExtra("path", emojisCacheDir1.getAbsolutePath());
                                                context.sendBroadcast(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // Calls this callback's own onError with the same
                                                // response, which clears the flag, removes the key
                                                // and deletes the archive.
                                                onError(response);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        viewHolder.progressBar.stop();
                                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", null).commit();
                                        // Falls back to the built-in tab even if a different tab
                                        // was selected when this download began.
                                        selectedPosition = 0;
                                        File downloadFile = response.body;
                                        if (downloadFile != null && downloadFile.exists()) {
                                            downloadFile.delete();
                                        }
                                        emojisLoading = false;
                                        StickerTabAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                // Offline: nothing starts and the flag stays false, so the user
                                // can click again once connected.
                                Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Face pack: the same open-or-download flow as tab 1, using key "face", folder
                    // "face", flag faceLoading and file face.zip.
                    case 2:
                        String facePath = PreferenceManager.getDefaultSharedPreferences(context).getString("face", null);
                        File faceCacheDir = new File(AppCacheDir.getPath() + File.separator + "face");
                        // Example: key "face" set but the face folder deleted while the cache root
                        // remains. This branch is skipped and a fresh download starts.
                        if (faceCacheDir.exists() && facePath != null) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position, faceCacheDir.getAbsolutePath());
                            }
                        } else if (!faceLoading) {
                            if (NetworkUtil.isNetworkAvailable(context)) { //是否联网
                                // Setting the flag here also blocks a second face request if the
                                // user taps again before the response arrives.
                                faceLoading = true;
                                viewHolder.progressBar.start();
                                viewHolder.downloadIcon.setVisibility(View.GONE);
                                OkGo.a(downloadUrls[position]).tag(position).execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "face.zip") {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        if (response.isSuccessful()) {
                                            try {
                                                ZipUtil.unzip(response.body.getAbsolutePath(), AppCacheDir.getPath());
                                                // Any non-null value here makes both bind and the
                                                // click check treat the face pack as installed.
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("face", response.body.getAbsolutePath()).commit();
                                                viewHolder.progressBar.stop();
                                                File downloadFile = response.body;
                                                if (downloadFile != null && downloadFile.exists()) {
                                                    downloadFile.delete();
                                                }
                                                faceLoading = false;
                                                selectedPosition = position;
                                                notifyDataSetChanged();
                                                File faceCacheDir1 = new File(AppCacheDir.getPath() + File.separator + "face");
                                                Intent intent = new Intent("show_online_sticker");
                                                intent.putExtra("path", faceCacheDir1.getAbsolutePath());
                                                // The receiver gets the folder path; the listener is
                                                // not called here either.
                                                context.sendBroadcast(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                onError(response);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        viewHolder.progressBar.stop();
                                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("face", null).commit();
                                        // Together with the redraw below, this makes the built-in
                                        // tab show its selected icon after a failed face download.
                                        selectedPosition = 0;
                                        File downloadFile = response.body;
                                        if (downloadFile != null && downloadFile.exists()) {
                                            downloadFile.delete();
                                        }
                                        faceLoading = false;
                                        StickerTabAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Glass pack: the same flow, using key "glass", folder "glass", flag
                    // glassLoading and file glass.zip.
                    case 3:
                        String glassPath = PreferenceManager.getDefaultSharedPreferences(context).getString("glass", null);
                        File glassCacheDir = new File(AppCacheDir.getPath() + File.separator + "glass");
                        if (glassCacheDir.exists() && glassPath != null) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position, glassCacheDir.getAbsolutePath());
                            }
                        } else if (!glassLoading) {
                            if (NetworkUtil.isNetworkAvailable(context)) { //是否联网
                                glassLoading = true;
                                viewHolder.progressBar.start();
                                viewHolder.downloadIcon.setVisibility(View.GONE);
                                // Each pack writes its own archive name, so downloads of different
                                // packs running at once do not write to the same file.
                                OkGo.a(downloadUrls[position]).tag(position).execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "glass.zip") {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        if (response.isSuccessful()) {
                                            try {
                                                ZipUtil.unzip(response.body.getAbsolutePath(), AppCacheDir.getPath());
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glass", response.body.getAbsolutePath()).commit();
                                                viewHolder.progressBar.stop();
                                                File downloadFile = response.body;
                                                if (downloadFile != null && downloadFile.exists()) {
                                                    downloadFile.delete();
                                                }
                                                // Cleared only after extraction and the key write
                                                // have succeeded; an exception before this point
                                                // reaches onError, which clears it instead.
                                                glassLoading = false;
                                                selectedPosition = position;
                                                notifyDataSetChanged();
                                                File glassCacheDir1 = new File(AppCacheDir.getPath() + File.separator + "glass");
                                                Intent intent = new Intent("show_online_sticker");
                                                intent.putExtra("path", glassCacheDir1.getAbsolutePath());
                                                context.sendBroadcast(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                onError(response);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        viewHolder.progressBar.stop();
                                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glass", null).commit();
                                        selectedPosition = 0;
                                        File downloadFile = response.body;
                                        if (downloadFile != null && downloadFile.exists()) {
                                            // Removes whatever part of glass.zip was written
                                            // before the failure, so the next attempt starts from
                                            // nothing.
                                            downloadFile.delete();
                                        }
                                        glassLoading = false;
                                        StickerTabAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Example trace: clicking tab 4 with no key and the network up sets
                    // heartLoading, starts the spinner and requests downloadUrls[4]. On success
                    // heart.zip is extracted and key "heart" stored, then the file is deleted,
                    // selectedPosition becomes 4, and the redraw shows tab 4 selected with no
                    // icon.
                    case 4:
                        String heartPath = PreferenceManager.getDefaultSharedPreferences(context).getString("heart", null);
                        File heartCacheDir = new File(AppCacheDir.getPath() + File.separator + "heart");
                        if (heartCacheDir.exists() && heartPath != null) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position, heartCacheDir.getAbsolutePath());
                            }
                        } else if (!heartLoading) {
                            // The connectivity check comes before any state changes, so being
                            // offline leaves this tab looking exactly as it did.
                            if (NetworkUtil.isNetworkAvailable(context)) { //是否联网
                                heartLoading = true;
                                viewHolder.progressBar.start();
                                viewHolder.downloadIcon.setVisibility(View.GONE);
                                OkGo.a(downloadUrls[position]).tag(position).execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "heart.zip") {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        if (response.isSuccessful()) {
                                            try {
                                                ZipUtil.unzip(response.body.getAbsolutePath(), AppCacheDir.getPath());
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart", response.body.getAbsolutePath()).commit();
                                                viewHolder.progressBar.stop();
                                                File downloadFile = response.body;
                                                if (downloadFile != null && downloadFile.exists()) {
                                                    downloadFile.delete();
                                                }
                                                heartLoading = false;
                                                selectedPosition = position;
                                                notifyDataSetChanged();
                                                File heartCacheDir1 = new File(AppCacheDir.getPath() + File.separator + "heart");
                                                Intent intent = new Intent("show_online_sticker");
                                                intent.putExtra("path", heartCacheDir1.getAbsolutePath());
                                                context.sendBroadcast(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                onError(response);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        viewHolder.progressBar.stop();
                                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        // Removing the key keeps a failed heart download from ever
                                        // counting as installed, even if extraction had already
                                        // created part of the folder.
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart", null).commit();
                                        selectedPosition = 0;
                                        File downloadFile = response.body;
                                        if (downloadFile != null && downloadFile.exists()) {
                                            downloadFile.delete();
                                        }
                                        heartLoading = false;
                                        StickerTabAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Shines pack: the same flow, using key "shines", folder "shines", flag
                    // shinesLoading and file shines.zip.
                    case 5:
                        String shinesPath = PreferenceManager.getDefaultSharedPreferences(context).getString("shines", null);
                        File shinesCacheDir = new File(AppCacheDir.getPath() + File.separator + "shines");
                        if (shinesCacheDir.exists() && shinesPath != null) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position, shinesCacheDir.getAbsolutePath());
                            }
                        } else if (!shinesLoading) {
                            if (NetworkUtil.isNetworkAvailable(context)) { //是否联网
                                shinesLoading = true;
                                viewHolder.progressBar.start();
                                viewHolder.downloadIcon.setVisibility(View.GONE);
                                OkGo.a(downloadUrls[position]).tag(position).execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "shines.zip") {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        if (response.isSuccessful()) {
                                            try {
                                                // If the archive is not a readable zip, the
                                                // exception is caught below and handled as a failed
                                                // download.
                                                ZipUtil.unzip(response.body.getAbsolutePath(), AppCacheDir.getPath());
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("shines", response.body.getAbsolutePath()).commit();
                                                viewHolder.progressBar.stop();
                                                File downloadFile = response.body;
                                                if (downloadFile != null && downloadFile.exists()) {
                                                    downloadFile.delete();
                                                }
                                                shinesLoading = false;
                                                // The position captured at bind time decides which
                                                // tab becomes selected when the download finishes.
                                                selectedPosition = position;
                                                notifyDataSetChanged();
                                                File shinesCacheDir1 = new File(AppCacheDir.getPath() + File.separator + "shines");
                                                Intent intent = new Intent("show_online_sticker");
                                                intent.putExtra("path", shinesCacheDir1.getAbsolutePath());
                                                context.sendBroadcast(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                onError(response);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        viewHolder.progressBar.stop();
                                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("shines", null).commit();
                                        selectedPosition = 0;
                                        File downloadFile = response.body;
                                        if (downloadFile != null && downloadFile.exists()) {
                                            downloadFile.delete();
                                        }
                                        // With the flag false and the key gone, the redraw shows
                                        // the download icon again so the user can retry.
                                        shinesLoading = false;
                                        StickerTabAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Stars pack: the same flow, using key "stars", folder "stars", flag
                    // starsLoading and file stars.zip.
                    case 6:
                        String starsPath = PreferenceManager.getDefaultSharedPreferences(context).getString("stars", null);
                        File starsCacheDir = new File(AppCacheDir.getPath() + File.separator + "stars");
                        // Example: with key "stars" set and the stars folder present, a click
                        // selects tab 6 and passes that folder's absolute path to the listener.
                        if (starsCacheDir.exists() && starsPath != null) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position, starsCacheDir.getAbsolutePath());
                            }
                        } else if (!starsLoading) {
                            if (NetworkUtil.isNetworkAvailable(context)) { //是否联网
                                starsLoading = true;
                                viewHolder.progressBar.start();
                                viewHolder.downloadIcon.setVisibility(View.GONE);
                                OkGo.a(downloadUrls[position]).tag(position).execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "stars.zip") {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        if (response.isSuccessful()) {
                                            try {
                                                ZipUtil.unzip(response.body.getAbsolutePath(), AppCacheDir.getPath());
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stars", response.body.getAbsolutePath()).commit();
                                                viewHolder.progressBar.stop();
                                                File downloadFile = response.body;
                                                if (downloadFile != null && downloadFile.exists()) {
                                                    downloadFile.delete();
                                                }
                                                starsLoading = false;
                                                selectedPosition = position;
                                                notifyDataSetChanged();
                                                File starsCacheDir1 = new File(AppCacheDir.getPath() + File.separator + "stars");
                                                Intent intent = new Intent("show_online_sticker");
                                                intent.putExtra("path", starsCacheDir1.getAbsolutePath());
                                                // Sent only after the archive is extracted and the
                                                // key written, so a receiver that opens the path
                                                // finds the unpacked files.
                                                context.sendBroadcast(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                onError(response);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        viewHolder.progressBar.stop();
                                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stars", null).commit();
                                        // Clicks on other tabs can change the selection during the
                                        // download, but a failure still resets it to 0.
                                        selectedPosition = 0;
                                        File downloadFile = response.body;
                                        if (downloadFile != null && downloadFile.exists()) {
                                            downloadFile.delete();
                                        }
                                        starsLoading = false;
                                        StickerTabAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Positions outside 0 to 6 do nothing; none occur while normalIcons has seven
                    // entries.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The tab count comes from normalIcons alone, so selectedIcons and downloadUrls must be at
     * least as long to avoid an index out of range during bind or click.
     */
    @Override
    public final int getItemCount() {
        return normalIcons.length;
    }

    /**
     * Optional: every call site checks for null, so clicks still change the selection when no
     * listener is set.
     */
    OnItemClickListener itemClickListener;

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The three view fields stay null after construction until onCreateViewHolder assigns them, so
     * a holder must only be created there.
     */
    final class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView stickerImage;
        public ImageView downloadIcon;
        /**
         * Spinner with start and stop, switched by bind and by the download callbacks.
         */
        public RotateLoading progressBar;
        StickerViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Called when a tab is opened without downloading. It receives the position plus the pack
     * folder's absolute path, or null for the built-in tab. Downloads that finish report by
     * broadcast instead.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String filePath);
    }
}
