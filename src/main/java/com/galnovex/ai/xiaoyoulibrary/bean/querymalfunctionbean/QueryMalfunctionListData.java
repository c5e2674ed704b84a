package com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean;

public class QueryMalfunctionListData {

    private String pk_failure_tree;
    private String type_name;
    private String symptom_name;
    private String reason_name;

    public String getPk_failure_tree() {
        return pk_failure_tree;
    }

    public void setPk_failure_tree(String pk_failure_tree) {
        this.pk_failure_tree = pk_failure_tree;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getSymptom_name() {
        return symptom_name;
    }

    public void setSymptom_name(String symptom_name) {
        this.symptom_name = symptom_name;
    }

    public String getReason_name() {
        return reason_name;
    }

    public void setReason_name(String reason_name) {
        this.reason_name = reason_name;
    }
}
