package com.dorrobex.engine.activity;

import android.content.Intent;

/**
 * Gets the results of activities the frame's host started for a component.
 */
public interface ActivityResultListener {

    void onActivityResult(int requestCode, Intent data);
}
