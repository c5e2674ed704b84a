/*
 * Layout that inflates a keypad, reads a tone flag from XML attributes and pushes that flag to
 * every nested Digit once inflation finishes. bind hands an address text and an erase view to each
 * nested AddressTextBinder. The same recursive child search finds both the digits and the binders.
 */
package com.selrivo.dudu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrivo.dudu.AppResources;

import java.util.ArrayList;
import java.util.Collection;

public class Numpad extends LinearLayout implements AddressTextBinder {
    /**
     * Only updates this field; digits receive the value only in onFinishInflate.
     */
    public void setPlayDtmf(boolean playDtmf) {
        this.playDtmf = playDtmf;
    }

    private boolean playDtmf;

    public Numpad(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AppResources.Styleable.Numpad);
        // The attribute defaults to 1, so an absent attribute enables tones; any other stored
        // integer disables them.
        this.playDtmf = 1 == typedArray.getInt(AppResources.Styleable.Numpad_play_dtmf, 1);
        typedArray.recycle();
        LayoutInflater.from(context).inflate(AppResources.LayoutRes2.numpad, this);
        setLongClickable(true);
    }

    @Override
    protected final void onFinishInflate() {
        for (final Digit digit : collectChildrenOfType(this, Digit.class)) {
            digit.setPlayDtmf(playDtmf);
        }
        super.onFinishInflate();
    }

    @Override
    public void bind(final AddressText addressText, final View eraseButton) {
        for (final AddressTextBinder addressTextBinder : collectChildrenOfType(this, AddressTextBinder.class)) {
            addressTextBinder.bind(addressText, eraseButton);
        }
    }

    /**
     * Walks children depth-first in child order. A ViewGroup child is descended into but never
     * itself tested, so a group that implements clazz is not collected.
     */
    private final <T> Collection<T> collectChildrenOfType(final ViewGroup viewGroup, final Class<T> clazz) {
        final Collection<T> col = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            final View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup)
                col.addAll(collectChildrenOfType((ViewGroup) view, clazz));
            else if (clazz.isInstance(view))
                col.add(clazz.cast(view));
        }
        return col;
    }

}
