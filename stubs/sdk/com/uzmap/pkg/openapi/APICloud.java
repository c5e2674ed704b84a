// Stand-in for the APICloud engine (APICloud): set up once by the application before any
// SuperWebview is made.
package com.uzmap.pkg.openapi;

import android.app.Application;
import android.content.Context;

public class APICloud {

    private static Context sContext;

    public static void initialize(Application application) {
        sContext = application.getApplicationContext();
    }
}
