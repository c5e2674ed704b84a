/*
 * Holds the weather message's text view and the LinearLayout into which BaseWeatherChatItem
 * attaches the weather label view. Both are looked up once at construction.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.weather;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources.IdRes2;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;

public class WeatherViewHolder extends ChatViewHolder {
    public WeatherViewHolder(View itemView, BaseChatItem item) {
        super(itemView, item);
        this.messageText=(TextView) itemView.findViewById(IdRes2.chat_text_message);
        this.weatherView=(LinearLayout) itemView.findViewById(IdRes2.weather_chat_view);
    }

    TextView messageText;
    LinearLayout weatherView;
}
