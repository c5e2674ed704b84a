// Stand-in for the androidx.databinding adapters (Converters): turns a colour int into the
// drawable that a drawable attribute needs.
package androidx.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

public class Converters {

    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
