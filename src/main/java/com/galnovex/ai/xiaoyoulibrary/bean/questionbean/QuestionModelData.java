package com.galnovex.ai.xiaoyoulibrary.bean.questionbean;

import java.io.Serializable;

public class QuestionModelData implements Serializable {

    private FeedbackOption feedbackOption;

    public FeedbackOption getFeedbackOption() {
        return feedbackOption;
    }

    public void setFeedbackOption(FeedbackOption feedbackOption) {
        this.feedbackOption = feedbackOption;
    }
}
