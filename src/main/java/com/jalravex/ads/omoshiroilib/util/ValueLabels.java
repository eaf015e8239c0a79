package com.jalravex.ads.omoshiroilib.util;

import java.util.Locale;

/**
 * Display labels of the pro-mode values: the camera's scene, white balance, colour effect, ISO
 * and focus mode names, such as "auto", "cloudy-daylight", "iso100" or "continuous-picture".
 */
public final class ValueLabels {

    public static String getLabel(String value) {
        if (value == null) {
            return "";
        }
        String name = value.toLowerCase(Locale.US);
        // "iso100" and "ISO100" read "ISO 100"
        if (name.startsWith("iso") && name.length() > 3) {
            return "ISO " + value.substring(3);
        }
        switch (name) {
            case "hdr":
            case "edof":
                return name.toUpperCase(Locale.US);
            case "steadyphoto":
                return "Steady Photo";
            default:
                break;
        }
        // Each word of a name such as "warm-fluorescent" or "continuous_picture" is capitalised.
        StringBuilder label = new StringBuilder();
        for (String word : name.split("[-_]")) {
            if (word.isEmpty()) {
                continue;
            }
            if (label.length() > 0) {
                label.append(' ');
            }
            label.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return label.toString();
    }
}
