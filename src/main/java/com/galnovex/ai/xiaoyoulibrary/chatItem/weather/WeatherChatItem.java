/*
 * Concrete weather item: all binding comes from BaseWeatherChatItem, and createView only inflates
 * the fixed left weather layout without attaching it to the parent.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.AppResources.LayoutRes2;

public class WeatherChatItem extends BaseWeatherChatItem{

    public WeatherChatItem(Context context) {
        super(context);
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(LayoutRes2.xy_left_weather_chat_item, parent, false);
    }
}
