/*
 * Looks up, once when the holder is created, every view that YouZoneChatItem fills, and keeps them
 * in public fields. The item only changes visibility, text, gravity, padding and listeners on
 * these views and never looks them up again. Each id must therefore exist in the inflated layout
 * with the widget type cast here. findViewById returns null for an id that is not in the layout,
 * and a view of another type fails the cast with ClassCastException.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.g;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;

public class YouZoneViewHolder extends ChatViewHolder {

    /**
     * The whole card; its click listener runs the message's card click action.
     */
    public LinearLayout robotCard;
    public TextView speechText;
    public LinearLayout cardTitle;
    public ImageView titleIcon;
    public TextView titleContent;
    /**
     * Holds the view created by the card listener; its children are replaced on every bind and it
     * is hidden when there is no listener.
     */
    public LinearLayout cardContent;
    public LinearLayout summaryLayout;
    public TextView summaryOne;
    /**
     * Spacer between the two summary texts; its width is set from the summary interval percentage.
     */
    public TextView summarySeat;
    public TextView summaryTwo;
    public TextView describeView;
    /**
     * Row holding the three button slots, filled in list order. Its gravity and top padding are
     * set from the operation layout and button visibility.
     */
    public LinearLayout operationLayout;
    public TextView operationOne;
    public TextView operationTwo;
    public TextView operationThree;

    /**
     * Remark row with its text and icon, hidden when the message has no remark.
     */
    public LinearLayout extendLayout;
    public TextView extendText;
    public ImageView extendIcon;

    public YouZoneViewHolder(View convertView, BaseChatItem baseChatItem) {
        super(convertView, baseChatItem);

        robotCard = (LinearLayout) convertView.findViewById(AppResources.IdRes2.robot_card);
        speechText = (TextView) convertView.findViewById(AppResources.IdRes2.robot_speech_text);
        cardTitle = (LinearLayout) convertView.findViewById(AppResources.IdRes2.robot_card_title);
        titleIcon = (ImageView) convertView.findViewById(AppResources.IdRes2.title_icon);
        titleContent = (TextView) convertView.findViewById(AppResources.IdRes2.title_content);
        cardContent = (LinearLayout) convertView.findViewById(AppResources.IdRes2.robot_card_content);
        summaryLayout = (LinearLayout) convertView.findViewById(AppResources.IdRes2.card_summary_layout);
        summaryOne = (TextView) convertView.findViewById(AppResources.IdRes2.summary_one);
        summarySeat = (TextView) convertView.findViewById(AppResources.IdRes2.summary_seat);
        summaryTwo = (TextView) convertView.findViewById(AppResources.IdRes2.summary_two);
        describeView = (TextView) convertView.findViewById(AppResources.IdRes2.card_describe_view);
        operationLayout = (LinearLayout) convertView.findViewById(AppResources.IdRes2.card_operation_layout);
        operationOne = (TextView) convertView.findViewById(AppResources.IdRes2.operation_one);
        operationTwo = (TextView) convertView.findViewById(AppResources.IdRes2.operation_two);
        operationThree = (TextView) convertView.findViewById(AppResources.IdRes2.operation_three);
        extendLayout = (LinearLayout) convertView.findViewById(AppResources.IdRes2.robot_card_extend);
        extendText = (TextView) convertView.findViewById(AppResources.IdRes2.extend_text);
        extendIcon = (ImageView) convertView.findViewById(AppResources.IdRes2.extend_icon);
    }


}
