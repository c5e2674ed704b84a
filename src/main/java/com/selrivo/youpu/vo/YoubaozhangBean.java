/*
 * Pairs an int value with a URL string in a plain bean with accessors.
 */
package com.selrivo.youpu.vo;

public class YoubaozhangBean {

    private int YouBaoZhang;
    private String YouBaoZhangUrl;

    public int getYouBaoZhang() {
        return YouBaoZhang;
    }

    public void setYouBaoZhang(int youBaoZhang) {
        YouBaoZhang = youBaoZhang;
    }

    public String getYouBaoZhangUrl() {
        return YouBaoZhangUrl;
    }

    public void setYouBaoZhangUrl(String youBaoZhangUrl) {
        YouBaoZhangUrl = youBaoZhangUrl;
    }
}
