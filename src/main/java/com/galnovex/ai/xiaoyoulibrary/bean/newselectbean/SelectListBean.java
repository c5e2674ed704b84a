package com.galnovex.ai.xiaoyoulibrary.bean.newselectbean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardContent;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

public class SelectListBean extends NewMessageBean {

    private CardContent<SelectListModelData,SelectListShowData> content;

    public CardContent<SelectListModelData,SelectListShowData> getContent() {
        return content;
    }

    public void setContent(CardContent<SelectListModelData,SelectListShowData> content) {
        this.content = content;
    }
}
