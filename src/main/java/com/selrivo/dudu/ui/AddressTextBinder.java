/*
 * Lets a view attach to an address text field and one extra view.
 */
package com.selrivo.dudu.ui;

import android.view.View;

public interface AddressTextBinder {

    void bind(final AddressText addressText, final View eraseButton);

}
