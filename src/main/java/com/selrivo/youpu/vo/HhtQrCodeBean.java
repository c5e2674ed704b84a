/*
 * Gson-mapped holder for a card type, a code number, QR code text, a code-or-picture flag and two
 * extension strings, read and written only through plain accessors.
 */
package com.selrivo.youpu.vo;

import com.google.gson.annotations.SerializedName;

public class HhtQrCodeBean {

    private int cardType;
    @SerializedName(value = "hht_code_no")
    private String hhtCodeNo;

    @SerializedName(value = "hht_qrCode")
    private String hhtQrCode;

    @SerializedName(value = "hht_or_picture")
    private int hhtOrPicture;

    @SerializedName(value = "hht_extend")
    private String hhtExtend;

    /**
     * This field has no annotation, so Gson maps it, like cardType, by its own field name, extend,
     * which is separate from hht_extend; both keys can appear in the same JSON object.
     */
    private String extend;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getHhtCodeNo() {
        return hhtCodeNo;
    }

    public void setHhtCodeNo(String hhtCodeNo) {
        this.hhtCodeNo = hhtCodeNo;
    }

    public String getHhtQrCode() {
        return hhtQrCode;
    }

    public void setHhtQrCode(String hhtQrCode) {
        this.hhtQrCode = hhtQrCode;
    }

    public int getHhtOrPicture() {
        return hhtOrPicture;
    }

    public void setHhtOrPicture(int hhtOrPicture) {
        this.hhtOrPicture = hhtOrPicture;
    }

    public String getHhtExtend() {
        return hhtExtend;
    }

    public void setHhtExtend(String hhtExtend) {
        this.hhtExtend = hhtExtend;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
