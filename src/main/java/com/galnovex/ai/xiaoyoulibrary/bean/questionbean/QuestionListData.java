package com.galnovex.ai.xiaoyoulibrary.bean.questionbean;

import java.io.Serializable;

public class QuestionListData implements Serializable {

    private String question;
    private String url;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
