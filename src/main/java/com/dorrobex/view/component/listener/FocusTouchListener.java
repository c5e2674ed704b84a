package com.dorrobex.view.component.listener;

import android.view.View;

/**
 * The frame's shared listener for touches and focus changes of its views (keyboard and focus
 * handling of the page).
 */
public interface FocusTouchListener extends View.OnTouchListener, View.OnFocusChangeListener {
}
