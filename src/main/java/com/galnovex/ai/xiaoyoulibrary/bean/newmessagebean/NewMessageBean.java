package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

/**
 * 卡片消息：标题、摘要、描述、操作按钮、备注，以及整张卡片的点击动作。
 */
public class NewMessageBean {

    private int modelID;
    private int code;
    private String text;
    private transient int position;  // 在会话列表中的位置，本地使用
    private Title title;
    private Summary summary;
    private Description description;
    private Operation operation;
    private Remark remark;
    private CardAction cardAction;
    private CardClickAction cardClickAction;

    public int getModelID() {
        return modelID;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public Remark getRemark() {
        return remark;
    }

    public void setRemark(Remark remark) {
        this.remark = remark;
    }

    public CardAction getCardAction() {
        return cardAction;
    }

    public void setCardAction(CardAction cardAction) {
        this.cardAction = cardAction;
    }

    public CardClickAction getCardClickAction() {
        return cardClickAction;
    }

    public void setCardClickAction(CardClickAction cardClickAction) {
        this.cardClickAction = cardClickAction;
    }
}
