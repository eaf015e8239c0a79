package com.jalravex.ads.omoshiroilib.effect.render.filter.chain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The params of a directory effect (type 3): the sub-folders whose steps make its chain, in
 * order, each with its effect type.
 */
public class DirectoryParams {

    /** One listed sub-folder: its full path and effect type. */
    public static class SubFolder {
        public final String path;
        public final int type;

        SubFolder(String path, int type) {
            this.path = path;
            this.type = type;
        }
    }

    private final List<SubFolder> subFolders = new ArrayList<>();

    public void addSubFolder(String path, int type) {
        subFolders.add(new SubFolder(path, type));
    }

    public List<SubFolder> getSubFolders() {
        return Collections.unmodifiableList(subFolders);
    }
}
