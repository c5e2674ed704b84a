package com.dorrobex.deepengine.apiadapt;

import com.dorrobex.view.AttributeReader;

/**
 * Parameters of one frame in a frame group (name, url, pageParam, ...), as given by the script.
 */
public class APIParams extends AttributeReader {

    public String getName() {
        return optString("name");
    }

    public String getUrl() {
        return optString("url");
    }
}
