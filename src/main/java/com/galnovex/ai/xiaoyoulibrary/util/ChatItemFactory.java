/*
 * Maps a numeric view type to a view holder for the chat list. Each branch builds a fresh chat
 * item from the context, lets it inflate its view into the parent, and passes both the view and
 * the item to the matching holder, so every holder owns its own item. The single-id branches and
 * the robot id set don't overlap, so only the final fallback depends on the order of checks. The
 * ids match the model ids that MessageConverter assigns and branches on.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import android.content.Context;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.app.AppChatItemView;
import com.galnovex.ai.xiaoyoulibrary.chatItem.app.AppChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.common.CommonChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.common.DefaultCommonChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.help.HelpChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.help.HelpViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.calendar.CalendarChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.calendar.CalendarViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.contacts.ContactsChatItemCreator;
import com.galnovex.ai.xiaoyoulibrary.chatItem.contacts.ContactsChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.f.MeetingChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.f.MeetingViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.g.YouZoneChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.g.YouZoneViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.news.NewsChatItemCreator;
import com.galnovex.ai.xiaoyoulibrary.chatItem.news.NewsChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.image.ImageChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.image.ImageViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.question.LeftQuestionChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.question.QuestionViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.querymalfunction.QueryMalfunctionChatItemCreator;
import com.galnovex.ai.xiaoyoulibrary.chatItem.querymalfunction.QueryMalfunctionChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.supplier.SupplierChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.supplier.SupplierViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.text.LeftTextChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.text.RightTextChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.text.TextViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.weather.WeatherChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.weather.WeatherViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.welcome.WelcomeChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.welcome.WelcomeViewHolder;

public class ChatItemFactory {
    /**
     * Never returns null: any id without its own branch still gets a left text holder.
     */
    public static ChatViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // 1002 is the model id that MessageConverter.toBaseBean gives to direction-1 messages, and
        // it is the only id rendered by the right text item.
        if (1002 == viewType){
            RightTextChatItem rightTextChatItem=new RightTextChatItem(context);
            return new TextViewHolder(rightTextChatItem.createView(parent),rightTextChatItem);
        } else if (1 == viewType || 0==viewType ||1010==viewType){
            LeftTextChatItem leftTextChatItem=new LeftTextChatItem(context);
            return new TextViewHolder(leftTextChatItem.createView(parent),leftTextChatItem);
        }else if (1001==viewType){
            WelcomeChatItem welcomeChatItem =new WelcomeChatItem(context);
            return new WelcomeViewHolder(welcomeChatItem.createView(parent),welcomeChatItem);
        }else if (2==viewType){
            ImageChatItem leftImageChatItem =new ImageChatItem(context);
            return new ImageViewHolder(leftImageChatItem.createView(parent),leftImageChatItem);
        }else if (7==viewType){
            WeatherChatItem weatherChatItem =new WeatherChatItem(context);
            return new WeatherViewHolder(weatherChatItem.createView(parent),weatherChatItem);
        }else if (5==viewType){
            NewsChatItemCreator newsChatItemCreator =new NewsChatItemCreator(context);
            return new NewsChatViewHolder(newsChatItemCreator.createView(parent), newsChatItemCreator);
        } else if (4==viewType){
            SupplierChatItem supplierChatItem =new SupplierChatItem(context);
            return new SupplierViewHolder(supplierChatItem.createView(parent),supplierChatItem);
        } else if (8==viewType){
            DefaultCommonChatItem commonChatItemCreator =new DefaultCommonChatItem(context);
            return new CommonChatViewHolder(commonChatItemCreator.createView(parent), commonChatItemCreator);
        } else if (9==viewType){
            QueryMalfunctionChatItemCreator queryMalfunctionChatItemCreator =new QueryMalfunctionChatItemCreator(context);
            return new QueryMalfunctionChatViewHolder(queryMalfunctionChatItemCreator.createView(parent), queryMalfunctionChatItemCreator);
        }  else if (10==viewType){
            ContactsChatItemCreator contactsChatItemCreator=new ContactsChatItemCreator(context);
            return new ContactsChatViewHolder(contactsChatItemCreator.createView(parent), contactsChatItemCreator);
        }  else if (12==viewType){
            CalendarChatItem calendarChatItem =new CalendarChatItem(context);
            return new CalendarViewHolder(calendarChatItem.createView(parent), calendarChatItem);
        }  else if (13==viewType){
            MeetingChatItem meetingChatItem =new MeetingChatItem(context);
            return new MeetingViewHolder(meetingChatItem.createView(parent), meetingChatItem);
        }else if (6==viewType){
            LeftQuestionChatItem leftQuestionChatItem=new LeftQuestionChatItem(context);
            return new QuestionViewHolder(leftQuestionChatItem.createView(parent),leftQuestionChatItem);
        }else if(11==viewType){
            AppChatItemView appChatItemView=new AppChatItemView(context);
            return new AppChatViewHolder(appChatItemView.createView(parent),appChatItemView);
        }else if (1003==viewType){
            HelpChatItem helpChatItem=new HelpChatItem(context);
            return new HelpViewHolder(helpChatItem.createView(parent),helpChatItem);
        }else if (isRobotModel(viewType)){
            YouZoneChatItem youZoneChatItem =new YouZoneChatItem(context);
            return new YouZoneViewHolder(youZoneChatItem.createView(parent),youZoneChatItem);
        }
        // Any id that no branch matches, such as 3, 14 or 21, is shown as left text, so a new
        // model id renders as plain text until a branch for it is added above.
        LeftTextChatItem leftTextChatItem=new LeftTextChatItem(context);
        return new TextViewHolder(leftTextChatItem.createView(parent),leftTextChatItem);
    }
    /**
     * Covers 15 to 20 and 22 to 25, leaving out 21; several of these, such as 15, 16, 17, 19, 20,
     * 22 and 25, are ids that MessageConverter.toMessageBean maps to specific bean classes.
     */
    private static boolean isRobotModel(int viewType){
        return 15 == viewType || 16 == viewType ||
                17 == viewType || 22 == viewType
                || 19== viewType||18==viewType
                ||23==viewType||24==viewType||25== viewType
                ||20==viewType;
    }
}
