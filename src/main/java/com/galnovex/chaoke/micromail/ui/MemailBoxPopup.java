package com.galnovex.chaoke.micromail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.micromail.R;

/**
 * Drop-down list of the mail boxes under the mail box title: inbox (0), unread (1), sent (2),
 * drafts (3), deleted (4) and custom folders (5). toggle shows or hides it and reports both to the
 * given listener; a tap reports the box to the item listener.
 */
public class MemailBoxPopup extends LinearLayout {

    public interface PopupListener {
        void onPopupShown();

        void onPopupHidden();
    }

    public interface MailboxSelectListener {
        void onMailboxSelected(int type);
    }

    private static final int[] BOX_TITLES = {R.string.app_memail_inbox, R.string.app_memail_inbox_noread,
            R.string.app_memail_outbox, R.string.app_memail_draftbox, R.string.app_memail_deletedbox,
            R.string.app_memail_custom_folder};

    private final TextView[] items = new TextView[BOX_TITLES.length];
    private MailboxSelectListener itemClickListener;
    private int qzId;

    public MemailBoxPopup(Context context) {
        this(context, null);
    }

    public MemailBoxPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < BOX_TITLES.length; i++) {
            final int type = i;
            TextView item = new TextView(context);
            item.setText(BOX_TITLES[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(15);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMailboxSelected(type);
                    }
                }
            });
            items[i] = item;
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }

    public void setOnItemClickListener(MailboxSelectListener listener) {
        this.itemClickListener = listener;
    }

    /** The space whose mail boxes are listed. */
    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    public int getQzId() {
        return qzId;
    }

    /** Marks the shown box. */
    public void setChecked(int type) {
        for (int i = 0; i < items.length; i++) {
            items[i].setSelected(i == type);
            items[i].setTextColor(i == type ? 0xFF2D8CF0 : 0xFF333333);
        }
    }

    /** Shows the list when hidden and hides it when shown, then tells the listener. */
    public void toggle(PopupListener listener) {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            listener.onPopupHidden();
        } else {
            setVisibility(VISIBLE);
            listener.onPopupShown();
        }
    }
}
