/*
 * Contract for card views: createView supplies the view, and three handlers receive card actions,
 * card clicks and button clicks, each returning a boolean.
 */
package com.galnovex.ai.xiaoyoulibrary.label;

import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;

public interface CardActionListener {
    View createView();

    boolean onCardAction(CardAction action);

    boolean onCardClick(CardClickAction action);

    boolean onButtonClick(View v, Buttons buttons, String action);
}
