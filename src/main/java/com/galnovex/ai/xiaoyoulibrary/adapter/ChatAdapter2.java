/*
 * Runs a chat transcript in a RecyclerView. addMessage appends BaseBean messages, drops quick
 * repeats and keeps a single placeholder row (model id 1010) at the end of the list. A message's
 * model id is also its view type, so ChatItemFactory builds the holder and the holder's
 * BaseChatItem binds it. While binding, each new real row is measured once and its height
 * recorded, and the placeholder is sized from the latest recorded height. A card chosen by the
 * user is tracked in GlobalCache.selectedIndex, which updateCardStatus sets and
 * removeLoadingMessage consumes.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextModelData;
import com.galnovex.ai.xiaoyoulibrary.callback.ActivityBridge;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.util.ChatItemFactory;
import com.galnovex.ai.xiaoyoulibrary.util.GlobalCache;
import com.galnovex.ai.xiaoyoulibrary.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter2 extends RecyclerView.Adapter implements ChatAdapterContract {

    private Context context;
    private RecyclerView recyclerView;
    private ActivityBridge listener;

    private List<BaseBean> messages;
    private LayoutInflater inflater;

    //统计所有条目高度
    private List<Integer> heights = new ArrayList<>();
    /**
     * Holds the height of the last measured direction-1 row. It is added onto the next direction-0
     * row, so the pair is recorded as one block.
     */
    private int pendingHeight = 0;
    /**
     * True while the most recently measured real row had direction 1. It decides whether the next
     * direction-0 row adds pendingHeight or a second padding.
     */
    private boolean lastWasRight = false;
    private ChatViewHolder lastHolder;
    /**
     * lastAddTime and lastDirection drive the 500 ms check in addMessage. Both start at 0, so the
     * first message always passes because the clock is far past 500 ms.
     */
    private long lastAddTime = 0;
    private int lastDirection = 0;//最后一次接受数据的方向就是我上一个的方向


    public ChatAdapter2(Context context, RecyclerView recyclerView, ActivityBridge listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
        messages = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public synchronized void addMessage(BaseBean baseBean) {
        // A message in the same direction as the last accepted one, arriving within 500 ms, is
        // dropped. For example, of two direction-1 messages 300 ms apart only the first is kept. A
        // message in the other direction is never dropped by this check.
        if (lastDirection == baseBean.getDirection() && System.currentTimeMillis() - lastAddTime < 500) {
            return;
        }
        // The time is stored only for accepted messages, so a run of dropped messages counts its
        // 500 ms from the last accepted one.
        lastAddTime = System.currentTimeMillis();
        lastDirection = baseBean.getDirection();
        // Drops the current last item when it is the placeholder the delayed step below added,
        // so only one placeholder trails the list (a reply within 100 ms keeps the question).
        if (this.messages.size() > 0 && this.messages.get(this.messages.size() - 1).getModelId() == 1010) {
            removeMessageAt(this.messages.size() - 1);
        }
        this.messages.add(baseBean);
        this.notifyItemInserted(getItemCount() - 1);
        scrollToPosition(getItemCount() - 1);

        //加占位
        //占位条目
        Handler handler = new Handler();
        // The Handler is bound to the calling thread's looper, so addMessage needs a thread with a
        // looper, such as the UI thread. After 100 ms a placeholder is appended unless the list
        // already ends in one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messages.get(messages.size() - 1).getModelId() != 1010) {
                    messages.add(createPlaceholder(""));
                    notifyItemInserted(getItemCount() - 1);
                    scrollToPosition(getItemCount() - 1);
                }
            }
        }, 100);
    }

    /**
     * The placeholder is a direction-0 message with model id 1010. It wraps a TextBean with model
     * id 1, the given text and an empty TextModelData.
     */
    private BaseBean createPlaceholder(String preText) {
        BaseBean baseBean = new BaseBean();
        baseBean.setDirection(0);
        baseBean.setFromId("xiaoyou_ai_bot_pre");
        baseBean.setText(preText);
        baseBean.setCode(1);
        baseBean.setModelId(1010);
        TextBean textBean = new TextBean();
        textBean.setText(preText);
        textBean.setModelID(1);
        textBean.setCode(1);
        TextModelData modelData = new TextModelData();
        textBean.setModelData(modelData);
        baseBean.setMessageBean(textBean);
        return baseBean;
    }

    public ChatViewHolder createHolder(ViewGroup parent, int viewType) {
        lastHolder = ChatItemFactory.createViewHolder(context, parent, viewType);
        return lastHolder;
    }

    public void bindHolder(final ChatViewHolder holder, final int position) {
        final BaseBean baseBean = messages.get(position);
        // The position is rewritten on every bind, so it always matches the index of the latest
        // bind.
        baseBean.setPosition(position);
        applyExtendValues(holder, baseBean);
        final BaseChatItem chatItem = holder.getChatItem();
        chatItem.initAdapter();
        chatItem.bind(holder, baseBean);
        //占位条目设置高度
        if (baseBean.getModelId() == 1010) {
            // Until at least one real row has been measured, the placeholder keeps its default
            // size.
            if (heights.size() == 0) {
                return;
            }
            int tempHeight = heights.get(heights.size() - 1);
            // updateHeight receives both the list's measured height and the most recently recorded
            // block height.
            holder.updateHeight(recyclerView.getMeasuredHeight(), tempHeight);
        } else if (!baseBean.isLoad()) {
            //把条目加入高度列表
            holder.getRootView().measure(
                    View.MeasureSpec.makeMeasureSpec(recyclerView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The row was just measured at the list's exact width with unbounded height, so
            // getMeasuredHeight below is its natural content height.
            int tempHeight = 0;
            int padding = ScreenUtils.dpToPx(16.0F, context);
            // Example: a 100 px row with a 48 px padding (16 dp at density 3) records 196 and
            // keeps 196 as pendingHeight.
            if (baseBean.getDirection() == 1) {
                lastWasRight = true;
                tempHeight = holder.getRootView().getMeasuredHeight() + padding * 2;
                pendingHeight = tempHeight;
            }
            if (baseBean.getDirection() == 0) {
                if (baseBean.getModelId() == 1001) {
                    padding *= 2;
                }
                tempHeight = holder.getRootView().getMeasuredHeight() + padding;
                // Continuing the example, a model-1001 row of 200 px gets padding 96 and records
                // 200+96+196 = 492. Without a direction-1 row before it, the same row records
                // 200+96+96 = 392.
                if (lastWasRight) {
                    if (pendingHeight != 0) {
                        tempHeight += pendingHeight;
                    }
                } else {
                    tempHeight += padding;
                }
                lastWasRight = false;
            }
            // A direction other than 0 or 1 records 0. This list only grows, since removing
            // messages does not shrink it.
            heights.add(tempHeight);
        }
        // Rebinds after refresh or scrolling skip measuring, so each real bean adds exactly one
        // height.
        baseBean.setLoad(true);
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Because the model id is the view type, onCreateViewHolder hands it to ChatItemFactory
        // and rows of one model share recycled holders.
        return messages.get(position).getModelId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChatViewHolder) holder, position);
    }

    private void applyExtendValues(
            final ChatViewHolder holder, BaseBean baseBean) {
        if ("true".equals(baseBean.getExtendValue("load"))) {
            return;
        }
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void scrollToBottom() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(getItemCount() - 1);
        }
    }

    /**
     * Redraws every row, e.g. once an image has loaded and changed a row's height.
     */
    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    public void removeMessageAt(int index) {
        this.messages.remove(index);
        notifyItemRemoved(index);
    }

    public void removeLoadingMessage() {
        try {
            // -1 means no card is marked. The index is reset after removal, so a second call
            // removes nothing.
            if (GlobalCache.selectedIndex != -1) {
                this.messages.remove(GlobalCache.selectedIndex);
                notifyItemRemoved(GlobalCache.selectedIndex);
                GlobalCache.selectedIndex = -1;
            }
        } catch (Exception e) {
            // A failure, such as an index past the end of the list, is only logged, and
            // selectedIndex keeps its value.
            Log.d("deleteData", e.getMessage());
        }
    }

    /**
     * Marks the card at this position as used: it becomes the row removeLoadingMessage drops when
     * the reply to the user's choice arrives.
     */
    public void updateCardStatus(int position) {
        GlobalCache.selectedIndex = position;
    }

    @Override
    public ActivityBridge getListener() {
        return listener;
    }
}
