// Stand-in for the APICloud engine (ThirdManager): keeps the scripts that third-party modules add
// to every page, by module name.
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThirdManager {

    private static final Map<String, String> SCRIPTS = new LinkedHashMap<>();

    /** Registers js under the module name; a later call for the same name replaces it. */
    public static synchronized void appendJS(String moduleName, String js) {
        SCRIPTS.put(moduleName, js);
    }

    public static synchronized List<String> getScripts() {
        return new ArrayList<>(SCRIPTS.values());
    }
}
