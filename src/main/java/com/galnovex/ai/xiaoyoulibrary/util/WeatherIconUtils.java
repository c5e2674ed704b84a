/*
 * Maps weather code strings to drawable resource ids for a weather icon and background by exact
 * string comparison. Unknown codes fall back to the sunny icon and to background_4.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import android.content.Context;

import com.galnovex.ai.xiaoyoulibrary.R;

public class WeatherIconUtils {

    /**
     * 天气图标领域
     * @param weatherCode
     * @return
     */
    public static int getWeatherIcon(String weatherCode){

        if (weatherCode.equals("399")){
            //雨(399)
           return R.drawable.robot_weather_icon_yu;
        }else if (weatherCode.equals("404")){
            //雨夹雪(404)
           return R.drawable.robot_weather_icon_yujiaxue;
        }else if (weatherCode.equals("302") || weatherCode.equals("304")){
            //雷阵雨(302)雷阵雨伴有冰雹(304)
           return R.drawable.robot_weather_icon_leizhenyu;
        }else if (weatherCode.equals("154") || weatherCode.equals("104")){
            //阴(104)
           return R.drawable.robot_weather_icon_yin;
        }else if (weatherCode.equals("499")){
            //雪(499)
           return R.drawable.robot_weather_icon_xue;
        }else if (weatherCode.equals("101")){
            //多云(101)
            return R.drawable.robot_weather_icon_duoyun;
        }else if (weatherCode.equals("100") || weatherCode.equals("150")){
            //晴(100)晴(夜)(150)
           return R.drawable.robot_weather_icon_qing;
        }else if (weatherCode.equals("507")){
            //沙尘暴(507)
            return R.drawable.robot_weather_icon_shachenbao;
        }else if (weatherCode.equals("502")){
            //雾霾(502)
           return R.drawable.robot_weather_icon_wumai;
        }else{
            // Every unlisted code gets the same icon as 100 and 150.
            return R.drawable.robot_weather_icon_qing;
        }
    }

    //天气背景图领域
    public static int getWeatherBackground(Context context, String weatherCode){

        // The checks run in order, and 104 and 154 match here first, so they get background_1.
        if (weatherCode.equals("404") || weatherCode.equals("399") || weatherCode.equals("104") || weatherCode.equals("154")){
            //雨夹雪(404)   雨(399)   阴(104)
            return R.drawable.robot_weather_background_1;
        }else if (weatherCode.equals("499")){
            //雪(499)
            return R.drawable.robot_weather_background_2;
        }else if (weatherCode.equals("302")){
            //雷阵雨(302)
            return R.drawable.robot_weather_background_3;
        }else if (weatherCode.equals("100") || weatherCode.equals("150")){
            //晴(100)
            return R.drawable.robot_weather_background_4;
        }else if (weatherCode.equals("101") || weatherCode.equals("154") || weatherCode.equals("104")){
            //多云(101)
            return R.drawable.robot_weather_background_5;
        }else if (weatherCode.equals("507")){
            //沙尘暴(507)
            return R.drawable.robot_weather_background_6;
        }else if (weatherCode.equals("502")){
            //雾霾(502)
            return R.drawable.robot_weather_background_7;
        }else{
            // Any unlisted code, such as 304, gets background_4, the same as 100 and 150.
            return R.drawable.robot_weather_background_4;
        }
    }
}
