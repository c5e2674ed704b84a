/*
 * Turns a list of items into RecyclerView rows through data binding. onCreateViewHolder inflates
 * the subclass's layout into a binding and gives each holder the data and view-model variable ids.
 * onBindViewHolder then reads the item, asks getViewModel for an optional view model, writes both
 * into the binding with bindData, and finally calls afterBindViewHolder. The list given to setData
 * is kept by reference, and getItem and getItemCount read it.
 */
package com.galnovex.sns.im.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 通用ViewModel的Adapter，简化相关复杂的初始化操作
 * 子类可覆写getViewModel及afterBindViewHolder方法
 * 便于定制item变量的绑定
 */

public abstract class BaseDataBindingAdapter<D, VM>
        extends RecyclerView.Adapter<BaseDataBindingAdapter.ItemViewHolder> {

    /**
     * A null list counts as empty, so getItemCount gives 0 and getItem gives null.
     */
    private List<D> mList;


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row itself; the binding's root
        // becomes the holder's itemView.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutId(), parent, false);
        return new ItemViewHolder<>(binding, getDataVariableId(), getViewModelVariableId());
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        D item = getItem(position);
        // getItem gives null for positions past the end and for null elements, so such a row keeps
        // whatever it was last bound to.
        if (item == null) {  // 边界处理
            return;
        }

        VM viewModel = getViewModel(holder, position, item);
        holder.bindData(item, viewModel);

        afterBindViewHolder(holder, position, item, viewModel);
    }

    /**
     * 设置List数据
     *
     * @param list
     */
    public void setData(List<D> list) {
        // Only the reference is stored and no notify method is called, so callers refresh the
        // RecyclerView themselves after setting or changing the list.
        mList = list;
    }

    /**
     * Gives null when the list is null, empty or too short; for example, with size 3, position 3
     * gives null.
     */
    public D getItem(int position) {
        // 边界处理
        if (mList != null && mList.size() > 0 && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * 通用ViewHolder，按变量ID绑定数据及VM
     */
    public static class ItemViewHolder<D, VM> extends RecyclerView.ViewHolder {

        // databinding视图
        private ViewDataBinding binding;

        private int dataVariableId;
        private int vmVariableId;

        public ItemViewHolder(@NonNull ViewDataBinding binding, int dataVariableId, int vmVariableId) {
            super(binding.getRoot());
            this.binding = binding;
            this.dataVariableId = dataVariableId;
            this.vmVariableId = vmVariableId;
        }

        public ViewDataBinding getBinding() {
            return binding;
        }

        public void setBinding(ViewDataBinding binding) {
            this.binding = binding;
        }

        public void bindData(D data, VM viewModel) {
            // data可以是ViewModel或者Data Object
            // 绑定数据为Data Class
            if(dataVariableId > 0){
                binding.setVariable(dataVariableId, data);
            }
            // 设置了ID 才设置进去
            if(vmVariableId > 0){
                binding.setVariable(vmVariableId, viewModel);
            }
        }


    }

    /**
     * 定制VM设置的方法
     * 可以在子类覆写该方法，默认返回null
     */
    @Nullable
    protected VM getViewModel(ItemViewHolder holder,  int position, D dataObj) {
        // With this default, a layout that has a view-model variable receives null for it.
        return null;
    }

    /**
     * item layout的layout id
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 获取item layout bind的数据变量ID
     *
     * @return
     */
    protected abstract int getDataVariableId();

    /**
     * 获取item layout bind的VM变量ID
     *
     * @return
     */
    protected int getViewModelVariableId() {
        // The default 0 makes bindData skip the view-model variable, so only the data item is
        // bound.
        return 0;
    }


    /**
     * View 绑定到ViewHolder后执行的回调方法
     * 不需要调用父类的方法
     *
     * @param position
     * @param dataObj
     * @param viewModel
     */
    protected void afterBindViewHolder(ItemViewHolder viewHolder, int position, D dataObj, VM viewModel) {

    }


}
