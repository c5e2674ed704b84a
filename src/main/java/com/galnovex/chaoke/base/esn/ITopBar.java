/*
 * Gives callers the ImageView an implementing type uses as top bar.
 */
package com.galnovex.chaoke.base.esn;

import android.widget.ImageView;

public interface ITopBar {

    ImageView getTopBar();
}
