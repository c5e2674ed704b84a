/*
 * Image button that empties a bound address text and hides a second view when clicked, and stays
 * enabled only while that text is non-empty. bind must run before the first click, because onClick
 * uses the fields that bind stores.
 */
package com.selrivo.dudu.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class EraseButton extends ImageView implements TextWatcher, View.OnClickListener, AddressTextBinder {

    private AddressText addressText;
    private View        targetView;

    public EraseButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EraseButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires the watcher added in bind, so afterTextChanged then disables
        // this button.
        addressText.getEditableText().clear();
        if (addressText != null) {
            targetView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void bind(AddressText addressText, View tView) {
        this.addressText = addressText;
        this.targetView = tView;
        this.addressText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        setEnabled(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
