package com.dorrobex.view.css;

import android.view.View;

import com.dorrobex.view.AttributeReader;

/**
 * Style rules of a frame, looked up by view, by id, by class names and by tag name. Each lookup
 * gives null when no rule matches.
 */
public interface StyleSheet {

    StyleRule match(View view);

    StyleRule matchId(String pageId, String id);

    StyleRule matchClasses(String tagName, String[] classNames);

    StyleRule matchTag(String tagName, String tag);

    /**
     * Parses an inline style ("font-size: 12px; color: #333") into attributes with camelCase keys
     * ("fontSize"). Declarations without a colon are skipped.
     */
    static AttributeReader parseInline(String style) {
        AttributeReader reader = new AttributeReader();
        for (String declaration : style.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = declaration.substring(0, colon).trim();
            String value = declaration.substring(colon + 1).trim();
            StringBuilder key = new StringBuilder();
            boolean upper = false;
            for (char c : name.toCharArray()) {
                if (c == '-') {
                    upper = key.length() > 0;
                } else {
                    key.append(upper ? Character.toUpperCase(c) : c);
                    upper = false;
                }
            }
            reader.put(key.toString(), value);
        }
        return reader;
    }
}
