/*
 * Binds text chat messages into a TextViewHolder. The message's TextBean is fetched, or built once
 * and cached on the message, and its text is shown; what happens next depends on direction.
 * Direction 1 wires the edit icon to reload a session with the shown text. Other directions show
 * an optional leave-message hint parsed from showData and colour the text either as a link or with
 * the default style. Subclasses only supply the inflated layout.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;

public abstract class BaseTextChatItem extends BaseChatItem {
    /**
     * -1 means no custom colour has been set, so applyDefaultStyle falls back to white.
     */
    private int defaultTextColor = -1;
    private Context context;

    public BaseTextChatItem(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bind(final ChatViewHolder viewHolder, final BaseBean mesId) {
        if (mesId == null) {
            return;
        }
        // Any other holder type is left untouched.
        if (viewHolder instanceof TextViewHolder) {
            final TextViewHolder holder = (TextViewHolder) viewHolder;
            final TextBean textBean = this.getTextBean(mesId);
            if (textBean == null) {
                return;
            }

            String text = textBean.getText();
            holder.messageText.setText(text);
            if (mesId.getDirection() == 1) {
                // The text currently displayed, not the bean's text, is read at click time and
                // passed to the hosting activity. The context must be an XYAIChatActivityNew or
                // the cast fails.
                holder.editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((XYAIChatActivityNew) context).loadSession(holder.messageText.getText().toString());
                    }
                });
            } else {
                // Without showData there is no hint or link to show, so the hint row is hidden and
                // the default style applied before returning early.
                if (textBean.getShowData() == null) {
                    holder.leaveLayout.setVisibility(View.GONE);
                    this.applyDefaultStyle(holder.messageText);
                    return;
                }
                String hints = textBean.getShowData().getHints();
                // hints uses markdown-like markers. Text before the first '[' becomes the prompt,
                // the part inside '[...]' becomes the clickable label, and the part inside '(...)'
                // is the argument passed to the yrc_leave plugin. E.g. "Need more? [Leave a
                // note](form)" gives "Need more? ", "Leave a note" and "form".
                if (!TextUtils.isEmpty(hints) && hasHintMarkers(hints)) {
                    holder.leaveLayout.setVisibility(View.VISIBLE);
                    String subText = hints.substring(0, hints.indexOf("["));
                    String lableText = hints.substring(hints.indexOf("[") + 1, hints.indexOf("]"));
                    final String linkText = hints.substring(hints.indexOf("(") + 1, hints.indexOf(")"));
                    holder.leaveText.setText(subText);
                    holder.leaveWordsText.setText(lableText);
                    holder.leaveWordsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XYAIChatActivityNew.activityResultListener.invokePlugin(context,
                                    "yrc_leave", linkText, null);
                        }
                    });
                } else {
                    holder.leaveLayout.setVisibility(View.GONE);
                }
                this.applyTextStyle(holder.messageText, textBean);
            }
        }

    }

    /**
     * True only when a ']' follows the first '[' and a ')' follows the first '('. This guarantees
     * that every substring call in bind gets a valid range.
     */
    private static boolean hasHintMarkers(String hints) {
        int open = hints.indexOf("[");
        int paren = hints.indexOf("(");
        return open >= 0 && hints.indexOf("]") > open && paren >= 0 && hints.indexOf(")") > paren;
    }

    /**
     * 设置TextView的Style
     */
    private void applyTextStyle(TextView textView, final TextBean textBean) {
        if (textBean == null || textBean.getModelData() == null) {
            //应用默认样式
            this.applyDefaultStyle(textView);
        } else {
            if (textBean.getModelData().getLink()) {
                //设置文本类型是超链接
                textView.setTextColor(Color.parseColor("#47BAEE"));
                // The URL is read from showData when clicked; modelData only decides whether the
                // text is styled as a link.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String linkUrl = textBean.getShowData().getLink();
                        openLink(linkUrl);
                    }
                });
            } else {
                //应用默认样式
                this.applyDefaultStyle(textView);
            }
        }
    }

    private void applyDefaultStyle(TextView textView) {
        if (this.defaultTextColor != -1) {
            textView.setTextColor(defaultTextColor);
        } else {
            textView.setTextColor(Color.parseColor("#ffffff"));
        }

        // Turns off clickability so a recycled view that was styled as a link earlier stops acting
        // on taps.
        textView.setClickable(false);
    }

    private void openLink(String url) {
        // Null or empty URLs are ignored; otherwise the URL is handed to XYWebViewActivity under
        // the "url" extra.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, XYWebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * 获取和转化所有的TextBean
     */
    private TextBean getTextBean(BaseBean message) {
        // The bean is cached on the message so later binds of the same message skip parsing. The
        // cast assumes any cached bean is a TextBean.
        TextBean textBean = (TextBean) message.getMessageBean();
        if (textBean == null) {
            textBean = createTextBean(message);
        }
        message.setMessageBean(textBean);
        return textBean;
    }

    private static TextBean createTextBean(BaseBean message) {
        TextBean textBean;
        // modelId 0 marks a plain message: its direction is forced to 0 and a bean with code 1 is
        // built from the raw text. Any other modelId is parsed from the message JSON with Gson.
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
