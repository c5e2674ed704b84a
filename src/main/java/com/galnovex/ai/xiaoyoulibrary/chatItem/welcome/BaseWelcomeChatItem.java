/*
 * Binds welcome messages: a greeting plus a flow of suggestion tags taken from a TextBean's
 * "command" extension. bind acts only for direction 0, code 1 and modelID 1001, and tags the flow
 * layout with the message pid so a repeat bind of the same message is skipped. welcome builds a
 * tag adapter over one page of suggestions. Tapping a tag sends its text through the chat
 * activity, and the refresh row swaps in the next page. The paging position and the last click
 * time live in fields, so they persist across binds on the same item instance.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.AppResources.LayoutRes2;
import com.galnovex.ai.xiaoyoulibrary.AppResources.ResString;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.ui.flowlayout.FlowLayout;
import com.galnovex.ai.xiaoyoulibrary.ui.flowlayout.TagAdapter;
import com.galnovex.ai.xiaoyoulibrary.ui.flowlayout.TagFlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseWelcomeChatItem extends BaseChatItem {
    private Context context;
    /**
     * Start index of the next page in sliceWelcome. It persists between calls so each refresh
     * moves on.
     */
    private int offset = 0;
    private final int pageSize = 5;
    /**
     * Set when a page reaches the end of the list, then cleared in the same call as offset wraps
     * back to 0.
     */
    private boolean finished = false;
    /**
     * Time of the last accepted tag tap, used for the one-second debounce.
     */
    private long lastClickTime = 0;
    ChatViewHolder holder;

    public BaseWelcomeChatItem(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bind(ChatViewHolder holder, BaseBean mesId) {
        this.holder = holder;
        if (mesId == null) {
            return;
        }
        if (holder instanceof WelcomeViewHolder) {
            final WelcomeViewHolder welcomeViewHolder = (WelcomeViewHolder) holder;
            final TextBean textBean = this.getTextBean(mesId);
            // A matching pid tag means this view already shows this message, so rebinding is
            // skipped to keep the current page rather than rebuild it.
            if (welcomeViewHolder.flowLayout != null && welcomeViewHolder.flowLayout.getTag() != null
                    && welcomeViewHolder.flowLayout.getTag().equals(textBean.getPid())) {
                return;
            }
            if (mesId.getDirection() == 0) {
                if (textBean.getCode() == 1) {
                    int modelId = textBean.getModelID();
                    if (modelId == 1001) {//welcome
                        JSONObject data = (JSONObject) textBean.getExtendValue("command");
                        if (data != null) {
                            // The tag is set only when command data exists, so messages without it
                            // are checked again on every bind.
                            welcomeViewHolder.flowLayout.setTag(textBean.getPid());
                            this.bindWelcome(data, welcomeViewHolder);
                        }

                    }
                }
            }
        }
    }

    private void bindWelcome(JSONObject data, final WelcomeViewHolder welcomeViewHolder) {
        if (data != null) {
            // Falls back to a localized resource greeting when the JSON has no greeting key.
            String greeting = data.optString("greeting",
                    context.getResources().getString(ResString.xy_ai_chat_yrcwelcome_language));
            welcome(greeting, data, welcomeViewHolder);
        }
    }

    private void welcome(final String greeting, JSONObject data, final WelcomeViewHolder welcomeViewHolder) {
        if (welcomeViewHolder != null) {
            welcomeViewHolder.welcomeText.setText(greeting);
            final LayoutInflater mInflater = LayoutInflater.from(context);
            final JSONArray welcome = data.optJSONArray("welcome");
            // Taking the first page here already advances offset, so the first refresh shows the
            // page after it.
            JSONArray newWelcome = sliceWelcome(welcome);
            final TagAdapter adapter = new TagAdapter<String>(newWelcome) {
                @Override
                public View getView(FlowLayout parent, int position, String str) {
                    TextView tv = (TextView) mInflater.inflate(LayoutRes2.welcome_lable,
                            welcomeViewHolder.flowLayout, false);
                    tv.setText(str);
                    return tv;
                }

            };
            welcomeViewHolder.flowLayout.setAdapter(adapter);
            welcomeViewHolder.flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    //for unclickable
                    if (System.currentTimeMillis() - lastClickTime < 1000) {
                        return false;
                    }
                    // Only taps at least 1000 ms after the previous accepted tap get here. The
                    // tag's text is then sent by the hosting XYAIChatActivityNew.
                    lastClickTime = System.currentTimeMillis();
                    String text = (String) adapter.getItem(position);
                    ((XYAIChatActivityNew) context).sendText(text);
                    return false;
                }
            });

            welcomeViewHolder.refreshLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slices the same full array captured at bind time, so refresh cycles through
                    // the original suggestions.
                    adapter.setData(sliceWelcome(welcome));
                    welcomeViewHolder.flowLayout.getAdapter().notifyDataChanged();
                }
            });


        }
    }

    /**
     * Returns the next page of up to pageSize items. E.g. with 12 items, successive calls give
     * items 0-4, then 5-9, then 10-11; offset then resets to 0 and the cycle repeats. A null array
     * gives an empty one.
     */
    private JSONArray sliceWelcome(JSONArray welcome) {
        if (welcome == null) {
            return new JSONArray();
        }
        // Lists of five or fewer are returned as the same array, and offset is left unchanged.
        if (welcome.length() <= pageSize) {
            return welcome;
        } else {
            int len = offset + pageSize;
            if (welcome.length() <= len) {
                len = welcome.length();
                finished = true;
            }
            JSONArray newWelcome = new JSONArray();
            for (; offset < len; offset++) {
                newWelcome.put(welcome.opt(offset));
            }
            if (finished) {
                offset = 0;
                finished = false;
            }
            return newWelcome;
        }
    }


    /**
     * 获取和转化所有的TextBean
     */
    private TextBean getTextBean(BaseBean message) {
        // Caching the bean on the message means the JSON is parsed only once per message.
        TextBean textBean = (TextBean) message.getMessageBean();
        if (textBean == null) {
            textBean = createTextBean(message);
        }
        message.setMessageBean(textBean);
        return textBean;
    }

    private static TextBean createTextBean(BaseBean message) {
        TextBean textBean;
        // modelId 0 builds a plain bean with code 1 and forces direction 0. Any other modelId is
        // parsed from the message JSON.
        if (message.getModelId() == 0) {
            message.setDirection(0);
            textBean = new TextBean();
            textBean.setCode(1);
            textBean.setText(message.getText());
        } else {
            Gson gson = new Gson();
            textBean = gson.fromJson(message.getMessage().toString(), TextBean.class);
        }
        return textBean;
    }
}
