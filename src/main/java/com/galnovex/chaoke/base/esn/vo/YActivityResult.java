package com.galnovex.chaoke.base.esn.vo;

import android.content.Intent;
import java.io.Serializable;

public class YActivityResult implements Serializable {
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }
    private int requestCode;

    public int getRequestCode() {
        return requestCode;
    }
    private Intent intent;

    public Intent getIntent() {
        return intent;
    }

    public YActivityResult(int requestCode, int resultCode, Intent intent) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }
}
