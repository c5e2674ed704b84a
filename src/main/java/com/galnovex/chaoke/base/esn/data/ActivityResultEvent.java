package com.galnovex.chaoke.base.esn.data;

import android.content.Intent;
import java.io.Serializable;

public class ActivityResultEvent implements Serializable {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
