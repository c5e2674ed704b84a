package com.galnovex.ai.xiaoyoulibrary.bean.weatherbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class WeatherBean extends MessageBean {

    private WeatherShowData showData;

    public WeatherShowData getShowData() {
        return showData;
    }

    public void setShowData(WeatherShowData showData) {
        this.showData = showData;
    }
}
