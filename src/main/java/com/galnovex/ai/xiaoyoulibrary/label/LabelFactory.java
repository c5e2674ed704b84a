/*
 * Maps a type name or a model id to the object that renders a chat message. createLabel lowercases
 * the type and matches it against six built-in names. Any other type is treated as a fully
 * qualified class name, loaded by reflection, and accepted only if it has a public one-argument
 * Activity constructor and implements LabelView. createLabelWithBean builds a label this way and
 * binds it, while createCardListener picks a card class from the message's numeric model id.
 */
package com.galnovex.ai.xiaoyoulibrary.label;

import android.app.Activity;

import com.galnovex.ai.xiaoyoulibrary.XiaoYouException;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.contacts.ContactsInfoView;
import com.galnovex.ai.xiaoyoulibrary.contacts.ContactsSendView;
import com.galnovex.ai.xiaoyoulibrary.card.list.ContactsListCard;
import com.galnovex.ai.xiaoyoulibrary.card.list.SelectListCard;
import com.galnovex.ai.xiaoyoulibrary.label.listener.JsonResultListener;
import com.galnovex.ai.xiaoyoulibrary.label.card.MeetingCardView;
import com.galnovex.ai.xiaoyoulibrary.schedule.card.ScheduleListCard;
import com.galnovex.ai.xiaoyoulibrary.schedule.card.ScheduleMessageCard;

import java.lang.reflect.Constructor;

public class LabelFactory {
    public static LabelView createLabel(Activity ctx, String type, JsonResultListener listener) throws XiaoYouException {

        // Built-in names match case-insensitively, so Weather and WEATHER both give WeatherLabel;
        // a null type throws NullPointerException here.
        switch (type.toLowerCase()) {
            case "weather":
                return new WeatherLabel(ctx);
            case "supplier":
                return new SupplierLabel(ctx);
            case "order":
                return new OrderLabel(ctx);
            case "malfunctionlabel":
                return new MalfunctionLabel(ctx);
            case "querymalfunctionlabel":
                return new QueryMalfunctionLabel(ctx);
            case "common":
                return new CommonLabel(ctx);
            default:
                try {
                    // The reflective path uses the original, unlowercased type, so the class name
                    // must match its exact spelling.
                    Class<?> clz = Class.forName(type);
                    Constructor<?> constructor = clz.getConstructor(Activity.class);
                    Object o = constructor.newInstance(ctx);
                    if (o instanceof LabelView)
                        return (LabelView) o;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the class is missing, lacks the constructor, fails to construct or
                // is not a LabelView; in each case the cause is only printed.
                throw new XiaoYouException("未支持的插件类型 - " + type);
        }
    }

    /**
     * 构造LabelView，并bind上数据
     */
    public static LabelView createLabelWithBean(Activity ctx, String type, MessageBean data, JsonResultListener listener) throws XiaoYouException {
        LabelView label = createLabel(ctx, type, listener);
        // With null data, the label is returned unbound.
        if (data != null)
            label.bind(data, listener);
        return label;
    }

    /**
     * Each supported id maps to exactly one card class, for example 22 gives SelectListCard; any
     * other id returns null, so callers must check the result.
     */
    public static CardActionListener createCardListener(XYAIChatActivityNew ctx, NewMessageBean data) {
        int modelID = data.getModelID();
        if (modelID == 15) {
            return new ContactsListCard(ctx, data);
        } else if (modelID == 16) {
            return new ContactsInfoView(ctx, data);
        } else if (modelID == 20) {
            return new ContactsSendView(ctx, data);
        } else if (modelID == 17) {
            return new ScheduleMessageCard(ctx, data);
        } else if (modelID == 22) {
            return new SelectListCard(ctx,data);
        }else if(modelID == 19){
            return new MeetingCardView(ctx,data);
        }else if(modelID == 25){
            return new ScheduleListCard(ctx,data);
        }
        return null;
    }
}
