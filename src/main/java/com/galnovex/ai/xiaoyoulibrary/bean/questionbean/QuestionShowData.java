package com.galnovex.ai.xiaoyoulibrary.bean.questionbean;

import java.io.Serializable;
import java.util.List;

public class QuestionShowData implements Serializable {

    private String hints;
    private List<QuestionListData> listData;

    public String getHints() {
        return hints;
    }

    public void setHints(String hints) {
        this.hints = hints;
    }

    public List<QuestionListData> getListData() {
        return listData;
    }

    public void setListData(List<QuestionListData> listData) {
        this.listData = listData;
    }
}
