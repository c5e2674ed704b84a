package com.galnovex.chaoke.base.esn.data;

import android.content.Intent;
import java.io.Serializable;

public class GpsLocationEvent implements Serializable {

    private Intent intent;

    public GpsLocationEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
