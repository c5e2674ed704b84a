/*
 * Fills a weather card from a WeatherBean's show data: city, temperature, weather text with its
 * description, an icon and a background. createView only inflates the layout. renderView looks up
 * the child views of the view it is given each time and maps the weather code to icon and
 * background resources with WeatherIconUtils.
 */
package com.galnovex.ai.xiaoyoulibrary.label;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.weatherbean.WeatherBean;
import com.galnovex.ai.xiaoyoulibrary.bean.weatherbean.WeatherShowData;
import com.galnovex.ai.xiaoyoulibrary.label.listener.JsonResultListener;
import com.galnovex.ai.xiaoyoulibrary.util.WeatherIconUtils;

public class WeatherLabel extends BaseLabel {
    private LinearLayout weatherLayout;
    private ImageView logoView;
    private TextView addressText;
    private TextView stateText;
    private TextView tempText;

    public WeatherLabel(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        // Inflated without a parent. Views are looked up in renderView, so the returned view can
        // be rendered again with another bean.
        return activity.getLayoutInflater().inflate(R.layout.xy_weather_label, null);
    }

    @Override
    public void renderView(View viewCreatedByTag, MessageBean messageBean, JsonResultListener listener) {
        WeatherBean weatherBean = (WeatherBean) messageBean;
        if (null == viewCreatedByTag) {
            return;
        }

        // The fields hold the views of the most recently rendered card only.
        weatherLayout = viewCreatedByTag.findViewById(R.id.ll_weather_background);

        logoView = viewCreatedByTag.findViewById(R.id.iv_weather_logo);

        addressText = viewCreatedByTag.findViewById(R.id.tv_weather_address);

        stateText = viewCreatedByTag.findViewById(R.id.tv_weather_state);

        tempText = viewCreatedByTag.findViewById(R.id.tv_weather_temp);
        WeatherShowData data = weatherBean.getShowData();
        String address = data.getCity();

        addressText.setText(address);

        String temperature = data.getCurrentTemp();
        // With no current temperature, shows the range, for example min 18 and max 25 become
        // "18~25".
        if(TextUtils.isEmpty(temperature)){
            temperature = data.getMinTemp() + "~" + data.getMaxTemp();
            tempText.setText(temperature);
        }
        else{
            tempText.setText(temperature);
        }

        String weatherTxt = data.getWeather();
        String weatherDesc = data.getWeatherDescription();
        // The main weather text and its description are joined by two tab characters.
        stateText.setText(weatherTxt + "\t\t" + weatherDesc);

        String weatherCode = data.getWeatherCode();
        // The same weather code chooses both the icon drawn as the logo background and the card's
        // background resource.
        int logoIcon = WeatherIconUtils.getWeatherIcon(weatherCode);
        logoView.setBackgroundResource(logoIcon);

        int backgroundResource = WeatherIconUtils.getWeatherBackground(activity, weatherCode);
        weatherLayout.setBackgroundResource(backgroundResource);
    }
}
