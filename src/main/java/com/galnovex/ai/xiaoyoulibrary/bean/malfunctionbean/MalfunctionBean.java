package com.galnovex.ai.xiaoyoulibrary.bean.malfunctionbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class MalfunctionBean extends MessageBean {

    private String entity;
    private String equipCode;
    private String typeName;
    private String symptomName;
    private String malfunctionValue;

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getEquipCode() {
        return equipCode;
    }

    public void setEquipCode(String equipCode) {
        this.equipCode = equipCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSymptomName() {
        return symptomName;
    }

    public void setSymptomName(String symptomName) {
        this.symptomName = symptomName;
    }

    public String getMalfunctionValue() {
        return malfunctionValue;
    }

    public void setMalfunctionValue(String malfunctionValue) {
        this.malfunctionValue = malfunctionValue;
    }
}
