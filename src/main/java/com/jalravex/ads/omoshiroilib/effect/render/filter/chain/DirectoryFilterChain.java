package com.jalravex.ads.omoshiroilib.effect.render.filter.chain;

import com.jalravex.ads.omoshiroilib.effect.render.filter.core.DefaultFilterStep;
import com.jalravex.ads.omoshiroilib.effect.render.filter.core.FilterChain;
import com.jalravex.ads.omoshiroilib.effect.render.filter.core.FilterParser;

import org.json.JSONException;

import java.io.IOException;

/**
 * The chain of a directory effect (type 3): the default step, then one step per listed
 * sub-folder, made from that folder as its type says. Sub-folders of type 3 or of no known type
 * add no step. A sub-folder that cannot be read or parsed fails the whole chain.
 */
public class DirectoryFilterChain extends FilterChain {

    public final String path;

    public DirectoryFilterChain(String path, DirectoryParams params)
            throws IOException, JSONException {
        this.path = path;
        addFilter(new DefaultFilterStep());
        for (DirectoryParams.SubFolder subFolder : params.getSubFolders()) {
            DefaultFilterStep step = FilterParser.parseStep(subFolder.type, subFolder.path);
            if (step != null) {
                addFilter(step);
            }
        }
    }
}
