package com.jalravex.ads.omoshiroilib.effect.render.filter.core;

import android.graphics.Color;

import com.jalravex.ads.omoshiroilib.effect.render.filter.chain.DirectoryParams;
import com.jalravex.ads.omoshiroilib.effect.render.filter.glsl.GlslFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.glsl.GlslParams;
import com.jalravex.ads.omoshiroilib.effect.render.filter.gradient.GradientFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.gradient.GradientParams;
import com.jalravex.ads.omoshiroilib.effect.render.filter.particle.ParticleFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.particle.ParticleParams;
import com.jalravex.ads.omoshiroilib.effect.render.filter.shader.EmptyShaderFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.shader.NoopShaderFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.shader.ShaderFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.shader.ShaderParams;
import com.jalravex.ads.omoshiroilib.effect.util.io.StreamUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

/**
 * Reads the params.txt of an effect folder. Each is one JSON object:
 * <ul>
 * <li>GLSL (type 0): {"name", "uniforms": {name: number}, "beauty": 1..5}, uniforms and beauty
 * optional; the shader is the folder's "glsl" file.</li>
 * <li>particle (type 1): {"count", "size", "speed", "color": "#RRGGBB"}.</li>
 * <li>shader (type 2): {"name", "blend"}, blend optional ("normal"); shader in "glsl".</li>
 * <li>gradient (type 4): {"colors": ["#RRGGBB", ...], "angle": degrees, "alpha": 0..1}.</li>
 * <li>directory (type 3): {"filters": [{"folder", "type"}, ...]}, sub-folders of the folder whose
 * steps make the chain, in order.</li>
 * </ul>
 * Keys without a default are required: a missing one, a bad colour or bad JSON throws
 * JSONException.
 */
public final class FilterParser {

    public static GlslParams parseGlslParams(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        GlslParams params = new GlslParams();
        params.name = object.getString("name");
        params.beauty = object.optInt("beauty");
        JSONObject uniforms = object.optJSONObject("uniforms");
        if (uniforms != null) {
            for (Iterator<String> names = uniforms.keys(); names.hasNext(); ) {
                String name = names.next();
                params.uniforms.put(name, (float) uniforms.getDouble(name));
            }
        }
        return params;
    }

    public static ParticleParams parseParticleParams(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ParticleParams params = new ParticleParams();
        params.count = object.getInt("count");
        params.size = (float) object.getDouble("size");
        params.speed = (float) object.getDouble("speed");
        params.color = parseColor(object.getString("color"));
        return params;
    }

    public static ShaderParams parseShaderParams(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ShaderParams params = new ShaderParams();
        params.name = object.getString("name");
        params.blend = object.optString("blend", "normal");
        return params;
    }

    public static GradientParams parseGradientParams(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        GradientParams params = new GradientParams();
        JSONArray colors = object.getJSONArray("colors");
        params.colors = new int[colors.length()];
        for (int i = 0; i < colors.length(); i++) {
            params.colors[i] = parseColor(colors.getString(i));
        }
        params.angle = (float) object.getDouble("angle");
        params.alpha = (float) object.getDouble("alpha");
        return params;
    }

    /** Sub-folder names are resolved against path, the directory effect's own folder. */
    public static DirectoryParams parseDirectoryParams(String path, String json)
            throws JSONException {
        JSONArray filters = new JSONObject(json).getJSONArray("filters");
        DirectoryParams params = new DirectoryParams();
        for (int i = 0; i < filters.length(); i++) {
            JSONObject filter = filters.getJSONObject(i);
            params.addSubFolder(new File(path, filter.getString("folder")).getPath(),
                    filter.getInt("type"));
        }
        return params;
    }

    /**
     * Makes the step of an effect folder of type 0, 1, 2, 4, 5 or 6 from the files it holds, as
     * the camera screen's createFilterFromFolder does; null for any other type.
     */
    public static DefaultFilterStep parseStep(int type, String path)
            throws IOException, JSONException {
        switch (type) {
            case 0: {
                GlslParams params = parseGlslParams(read(path, "params.txt"));
                params.shaderSource = read(path, "glsl");
                return new GlslFilter(path, params);
            }
            case 1:
                return new ParticleFilter(path, parseParticleParams(read(path, "params.txt")));
            case 2: {
                ShaderParams params = parseShaderParams(read(path, "params.txt"));
                params.shaderSource = read(path, "glsl");
                return new ShaderFilter(path, params);
            }
            case 4:
                return new GradientFilter(path, parseGradientParams(read(path, "params.txt")));
            case 5:
                return new NoopShaderFilter();
            case 6:
                return new EmptyShaderFilter();
            default:
                return null;
        }
    }

    private static String read(String path, String name) throws IOException {
        return StreamUtils.readString(new FileInputStream(new File(path, name)));
    }

    private static int parseColor(String color) throws JSONException {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            throw new JSONException("bad colour: " + color);
        }
    }
}
