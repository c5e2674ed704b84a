/*
 * Installs MultiDex on a new thread, pauses 300 ms and then finishes, without setting any layout.
 */
package com.selrivo.youpu;

import android.app.Activity;
import android.os.Bundle;

import androidx.multidex.MultiDex;

public class InitActivity extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    new Thread(new Runnable() {
      @Override public void run() {
        // The install runs off the main thread, so onCreate returns at once.
        MultiDex.install(InitActivity.this);
        try{
          Thread.sleep(300);
        }catch (Exception e){

        }
        finish();
      }
    }).start();

  }
}
