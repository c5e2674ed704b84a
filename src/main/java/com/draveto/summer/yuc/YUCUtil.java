package com.draveto.summer.yuc;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the YUC configuration.
 */
public class YUCUtil {

    /**
     * The component list of an asset JSON file: the file's array, or the "components" array of
     * its object.
     */
    public static JSONArray loadConfigure(Context context, String assetPath) throws IOException, JSONException {
        String text;
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        }
        if (text.startsWith("[")) {
            return new JSONArray(text);
        }
        return new JSONObject(text).optJSONArray("components");
    }
}
