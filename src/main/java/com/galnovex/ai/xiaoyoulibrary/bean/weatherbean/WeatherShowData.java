/*
 * Plain holder of weather values for display, set one field at a time and read back unchanged;
 * nothing is parsed, converted or checked, so null and empty strings are kept as given.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.weatherbean;

/**
 * 天气信息类
 */
public class WeatherShowData {


    private String city; // 城市信息
    private String time; // 时间信息
    /**
     * Temperatures are kept as text, so any sign, unit or rounding must already be applied by
     * whoever sets them.
     */
    private String minTemp; // 最小气温信息
    private String maxTemp; // 最大气温信息
    private String weather; // 天气信息
    private String weatherDescription; // 天气描述信息
    private String currentTemp; // 当前气温 +20°C
    /**
     * Kept as a String like the other fields; this class gives its values no meaning.
     */
    private String weatherCode;

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeatherDescription(String weatherDescription) {
        this.weatherDescription = weatherDescription;
    }

    public String getWeatherDescription() {
        return weatherDescription;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }
}
