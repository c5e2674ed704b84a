package com.galnovex.ai.xiaoyoulibrary.bean.questionbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import java.io.Serializable;

public class QuestionBean extends MessageBean implements Serializable {

    private QuestionShowData showData;
    private QuestionModelData modelData;

    public QuestionShowData getShowData() {
        return showData;
    }

    public void setShowData(QuestionShowData showData) {
        this.showData = showData;
    }

    public QuestionModelData getModelData() {
        return modelData;
    }

    public void setModelData(QuestionModelData modelData) {
        this.modelData = modelData;
    }
}
