/*
 * Binds weather messages. bind takes the message's WeatherBean, parsed once from the message JSON
 * and cached on the message, and shows its text. It then asks LabelFactory for a "weather" label
 * built from the bean and places that label's view into the holder's container. A label creation
 * failure is printed and leaves the container as it was.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.weather;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.XiaoYouException;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.weatherbean.WeatherBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.label.LabelFactory;
import com.galnovex.ai.xiaoyoulibrary.label.LabelView;
import com.galnovex.ai.xiaoyoulibrary.label.WeatherLabel;

public abstract class BaseWeatherChatItem extends BaseChatItem {
    private Context context;

    public BaseWeatherChatItem(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bind(ChatViewHolder holder, BaseBean mesId) {
        if (holder instanceof WeatherViewHolder) {
            final WeatherBean weatherBean = this.getWeatherBean(mesId);
            WeatherViewHolder weatherViewHolder = (WeatherViewHolder)holder;
            String text=weatherBean.getText();
            weatherViewHolder.messageText.setText(text);
            try {
                // The context is cast to Activity for the factory, so this item must be created
                // with an Activity context.
                this.attachView((WeatherLabel) LabelFactory.createLabelWithBean((Activity) context,
                        "weather", weatherBean, null)
                        , weatherViewHolder.weatherView);
            } catch (XiaoYouException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取和转化所有的WeatherBean
     */
    private WeatherBean getWeatherBean(BaseBean message) {
        WeatherBean weatherBean = (WeatherBean) message.getMessageBean();
        if (weatherBean == null) {
            weatherBean = createWeatherBean(message);
        }
        message.setMessageBean(weatherBean);
        return weatherBean;
    }

    private static WeatherBean createWeatherBean(BaseBean message) {
        Gson gson = new Gson();
        WeatherBean weatherBean = gson.fromJson(message.getMessage().toString(), WeatherBean.class);
        // The message's pid replaces whatever pid the parsed JSON produced.
        weatherBean.setPid(message.getPid());
        return weatherBean;
    }


    private void attachView(LabelView labelView, ViewGroup container) {
        // Android throws if a view that still has a parent is added elsewhere. The label view is
        // therefore detached from any old parent first, then the container is emptied so only this
        // label shows.
        ViewGroup group = (ViewGroup) labelView.getView().getParent();
        if (group != null) {
            group.removeView(labelView.getView());
        }
        container.removeAllViews();
        container.addView(labelView.getView());
    }
}
