/*
 * RecyclerView adapter for a flat list of TreeNode items whose rows come from registered
 * delegates. A row's view type is the index of the first delegate whose matches accepts the node;
 * that delegate gives the layout to inflate and binds the node. The list lives in an
 * AsyncListDiffer: setData, replaceData, appendData and prependData submit whole new lists, which
 * are compared in the background using TreeNode's isSameItem and isSameContent, and then only
 * changed rows are updated. A scroll listener records the scroll state, and binding a row near
 * either end during a scroll can register a prefetch callback with the ListenerRegistry.
 */
package com.selrivo.youpu.app.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.app.schedule.callback.ListenerRegistry;
import com.selrivo.youpu.app.schedule.callback.PrefetchCallback;
import com.galnovex.chaoke.base.esn.util.YYLog;

import java.util.ArrayList;
import java.util.List;

public class TreeNodeAdapter<T> extends RecyclerView.Adapter<TreeNodeAdapter.TreeViewHolder> {

    protected Context context;
    private LayoutInflater inflater;
    /**
     * The index in this list is the view type and the first match wins, so a more specific
     * delegate must be added before a general one.
     */
    private List<TreeNodeDelegate<T>> delegates = new ArrayList<>();

    private ListenerRegistry prefetchListener;

    /**
     * How many rows from either end prefetch starts; a value of zero or less turns prefetch off.
     */
    private int pageSize = 20;

    /**
     * Last RecyclerView scroll state. It starts at 0, which is SCROLL_STATE_IDLE, so no prefetch
     * can happen before the first scroll.
     */
    private int scrollState = 0;
    /**
     * While true, checkPrefetch does nothing; the callback's onComplete sets it back to false.
     */
    private boolean prefetching = false;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            scrollState = newState ;
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Hands the comparison to TreeNode, so nodes with IDiff values are matched by the values' own
     * identity and content rules.
     */
    private DiffUtil.ItemCallback<TreeNode> diffCallback = new DiffUtil.ItemCallback<TreeNode>() {
        @Override
        public boolean areItemsTheSame(@NonNull TreeNode oldItem, @NonNull TreeNode newItem) {
            return oldItem.isSameItem(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull TreeNode oldItem, @NonNull TreeNode newItem) {
            return oldItem.isSameContent(newItem);
        }
    };

    private AsyncListDiffer<TreeNode> differ;

    public TreeNodeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        differ = new AsyncListDiffer<>(this, diffCallback);
    }


    /**
     * 设置预拉取，reyclerView滑动到指定位置时，会请求数据
     *
     * @param prefetchListener 监听器
     * @param pageSize         距离底部还有多少条数据时预拉取,=0代表不拉取
     */
    public void setPrefetchListener(ListenerRegistry prefetchListener, int pageSize) {
        this.prefetchListener = prefetchListener;
        this.pageSize = pageSize;
    }


    @NonNull
    @Override
    public TreeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTreeViewHolder(parent, viewType);
    }

    @NonNull
    public TreeViewHolder createTreeViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a delegate index from getItemViewType, not a layout id; the delegate's
        // getViewType gives the layout.
        TreeNodeDelegate<T> delegate = delegates.get(viewType);
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, delegate.getViewType(), parent, false);
        return new TreeViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull TreeViewHolder holder, int position) {
        bindTreeViewHolder(holder, position);
    }

    public void bindTreeViewHolder(@NonNull TreeViewHolder holder, int position) {
        // Finds the delegate again from the position, so it is the one that created the holder as
        // long as matches answers the same way for a node each time.
        int type = getItemViewType(position);
        delegates.get(type).bindView(holder,getNode(position));
        checkPrefetch(position);
    }

    @Override
    public int getItemViewType(int position) {
        TreeNode<T> node = getNode(position);
        // Scans the delegates in the order they were added; for example, with delegates A and B
        // that both match, the type is 0.
        for (int i = 0; i < delegates.size(); i++){
            if(delegates.get(i).matches(node)){
                return i;
            }
        }
        // Throws for a node that no delegate accepts, so a delegate for each kind of value must be
        // added before data is submitted.
        throw new IllegalArgumentException("No TreeNodeDelegate added that matches position=" + position + " in data source");
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList() != null ? differ.getCurrentList().size() : 0;
    }

    /**
     * 设置数据
     *
     * @param list 待设置数据
     */
    public void setData(List<TreeNode> list) {
        // The differ publishes the new list only after the background diff, so getData and
        // getItemCount may return the old list right after this call.
        differ.submitList(list);
    }

    public TreeNode<T> getNode(int itemPosition) {
        // Returns null only for an empty list; an out-of-range position on a non-empty list
        // throws.
        if (differ.getCurrentList() != null && differ.getCurrentList().size() > 0) {
            return differ.getCurrentList().get(itemPosition);
        }
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //启动滑动监听
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private void checkPrefetch(int position) {
        // Prefetch runs only while the list is dragged or settling, with a listener set and a
        // positive pageSize.
        if (prefetchListener == null || pageSize <= 0 || scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if(prefetching){
            return;
        }
        YYLog.i(TreeNodeAdapter.class.getSimpleName(), String.format("checkPrefetch,position:%d getItemCount():%d", position,getItemCount()));
        // True only exactly pageSize rows before the last row. For example, 50 rows with a
        // pageSize of 20 give position 29, while with 15 rows the max clamps the position to 0.
        boolean loadMore = position == Math.max(getItemCount() - 1 - pageSize,0);
        // Covers every position within the first pageSize rows; when both conditions hold, the
        // loadMore branch runs.
        boolean loadHistory = position < pageSize;
        // A new callback is made on each check, and its onComplete clears the flag so later binds
        // can prefetch again.
        PrefetchCallback listener = new PrefetchCallback() {
            @Override
            public void onComplete() {
                //回调中更新状态
                prefetching = false;
            }
        };
        if (loadMore) {
            prefetchListener.unregister(listener);
            prefetching = true;
        } else if (loadHistory) {
            prefetchListener.register(listener);
            prefetching = true;
        }
    }

    /**
     * 替换数据
     *
     * @param list 新数据
     */
    public void replaceData(List<TreeNode> list) {
        setData(list);
    }

    /**
     * Does nothing when either list is empty, so the first page must come through setData or
     * replaceData. It builds a copy because the differ's current list cannot be modified.
     */
    public void appendData(List<TreeNode> list) {
        List<TreeNode> sourceList = getData();
        if (list == null || list.size() == 0) {
            return;
        }
        if (sourceList == null || sourceList.size() == 0) {
            return;
        }
        List<TreeNode> newList = new ArrayList<>(sourceList);
        newList.addAll(list);
        setData(newList);
    }

    /**
     * Same rules as appendData, except the new rows go in front of the existing ones.
     */
    public void prependData(List<TreeNode> list) {
        List<TreeNode> sourceList = getData();
        if (list == null || list.size() == 0) {
            return;
        }
        if (sourceList == null || sourceList.size() == 0) {
            return;
        }
        List<TreeNode> newList = new ArrayList<>(sourceList);
        newList.addAll(0, list);
        setData(newList);
    }

    /**
     * Returns the differ's current list, which cannot be modified.
     */
    public List<TreeNode> getData() {
        return differ.getCurrentList();
    }

    public void addDelegate(TreeNodeDelegate<T> delegate){
        // Gives the delegate a back link so it can reach the adapter.
        delegate.adapter = this;
        delegates.add(delegate);
    }

    /**
     * 获取指定数据的索引
     *
     * @param scheduleList 待获取的数据
     * @return -1:表示未找到，否则为正常的索引
     */
    public int indexOf2(T scheduleList) {
        // Returns -1 without searching when there is no data.
        if (getData() == null || getData().size() == 0) {
            return -1;
        }
        return getData().indexOf(scheduleList);
    }

    public static class TreeViewHolder extends RecyclerView.ViewHolder{
        private ViewDataBinding binding;

        public TreeViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }
}
