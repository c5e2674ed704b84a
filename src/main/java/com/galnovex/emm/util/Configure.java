package com.galnovex.emm.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads JSON configuration files.
 */
public class Configure {

    /**
     * Reads all of reader as one JSON object; the reader is closed.
     */
    public static JSONObject getJsonFile(Reader reader) throws IOException, JSONException {
        StringBuilder sb = new StringBuilder();
        try (Reader r = reader) {
            char[] buffer = new char[4096];
            int n;
            while ((n = r.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
        }
        return new JSONObject(sb.toString());
    }
}
