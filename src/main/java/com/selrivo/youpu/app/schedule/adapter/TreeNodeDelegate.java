/*
 * Defines one kind of row for TreeNodeAdapter: matches picks its nodes, getViewType gives the
 * layout id, and bindView fills the row.
 */
package com.selrivo.youpu.app.schedule.adapter;

public abstract class TreeNodeDelegate<T>{
    public TreeNodeAdapter<T> adapter;
    abstract public boolean matches(TreeNode<T> data);
    abstract public int getViewType();
    abstract public void bindView(TreeNodeAdapter.TreeViewHolder holder, TreeNode<T> position);
}
