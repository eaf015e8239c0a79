/*
 * Lets the user pick a folder, starting from the storage volumes and moving through directories
 * one level at a time. onCreateDialog builds the list and dialog, and each tap calls show for the
 * tapped entry. show refills the entries list, the adapter and the title together. Select reads
 * current at the moment the button is pressed.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalravex.ads.omoshiroilib.util.StorageBean;
import com.jalravex.ads.omoshiroilib.util.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A folder picker: it starts at the usable storage volumes and walks down their folders. "Select"
 * leaves the folder shown in selectedPath; closing it otherwise leaves selectedPath null.
 */
public class BaseFolderDialog extends DialogFragment {
    /**
     * Written only by Select, and only while a folder is shown. Select pressed on the volume list
     * leaves it as it was.
     */
    public String selectedPath;
    private File current;
    /**
     * Kept index for index with the adapter's labels, so a tapped position maps straight to its
     * File; show must always add to both.
     */
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // For the ".." row this is the parent, which is null at a filesystem root, so
                // tapping ".." there goes back to the volume list.
                show(entries.get(position));
            }
        });
        dialog = new AlertDialog.Builder(getActivity())
                .setView(list)
                .setPositiveButton(s.camera.s9.samsung.galaxy.R.string.select,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                if (current != null) {
                                    selectedPath = current.getAbsolutePath();
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Must run after create(), because show sets the title on dialog.
        show(null);
        return dialog;
    }

    /** Lists the volumes (folder null) or the subfolders of a folder, its parent first. */
    private void show(File folder) {
        current = folder;
        entries.clear();
        adapter.clear();
        if (folder == null) {
            for (StorageBean bean : StorageHelper.getStorageList(getActivity())) {
                if (bean.selected) {
                    entries.add(new File(bean.title));
                    adapter.add(bean.title);
                }
            }
        } else {
            // Always the first row, so position 0 in a folder listing is "..", even when the
            // parent is null.
            entries.add(folder.getParentFile());
            adapter.add("..");
            // listFiles gives null for an unreadable folder, which then lists only "..".
            File[] children = folder.listFiles();
            List<File> folders = new ArrayList<>();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        folders.add(child);
                    }
                }
            }
            // File's natural order compares whole path strings, so subfolders appear by name
            // within this parent.
            Collections.sort(folders);
            for (File child : folders) {
                entries.add(child);
                adapter.add(child.getName());
            }
        }
        // The volume list has no path, so it gets the save location label instead.
        dialog.setTitle(folder == null
                ? getString(s.camera.s9.samsung.galaxy.R.string.save_location) : folder.getAbsolutePath());
    }
}
