package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class TalkAccountInfo implements Serializable {
    private String cards;

    public String getCards() {
        return cards;
    }
    private String cardUnit;

    public String getCardUnit() {
        return cardUnit;
    }
    private int restTime;

    public int getRestTime() {
        return restTime;
    }
    private String unit;

    public String getUnit() {
        return unit;
    }
    private int totalTime;

    public int getTotalTime() {
        return totalTime;
    }
    private String usedTime;

    public String getUsedTime() {
        return usedTime;
    }
}
