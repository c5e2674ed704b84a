/*
 * Generic tree node that wraps one value and links to a parent and to its children; setChildren
 * sets each child's link back to this node. Equality and hashing use only the wrapped value, so
 * two nodes with equal values are equal wherever they sit in the tree. isSameItem and
 * isSameContent are the identity and content checks used when diffing lists of nodes. Both use the
 * value's IDiff methods when both values implement IDiff, and fall back to equals otherwise.
 */
package com.selrivo.youpu.app.schedule.adapter;

import com.galnovex.chaoke.base.esn.IDiff;

import java.util.List;
import java.util.Objects;

/**
 * @description 树节点
 */
public class TreeNode<T> {
    private T value;
    private TreeNode<T> parent;
    private List<TreeNode<T>> children;

    public TreeNode() {
    }

    public TreeNode(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public TreeNode<T> getParent() {
        return parent;
    }

    public void setParent(TreeNode<T> parent) {
        this.parent = parent;
    }

    /**
     * Keeps the list by reference and sets the parent only on non-null children.
     */
    public void setChildren(List<TreeNode<T>> children) {
        this.children = children;
        if(children != null){
            for(TreeNode<T> child:children){
                if(child != null){
                    child.setParent(this);
                }
            }
        }
    }

    /**
     * 返回当前节点是否是根节点
     *
     * @return true-当前节点是根节点；false-当前节点非根节点
     */
    public boolean isRoot() {
        // Depends only on the parent link, so a node that no setChildren or setParent call has
        // linked counts as a root.
        return parent == null;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        TreeNode<?> treeNode = (TreeNode<?>) o;
        // Parent and children are left out, so comparing two nodes never walks the tree.
        return Objects.equals(value, treeNode.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public String toString() {
        return "TreeNode{" +
                "value=" + value;
    }

    /**
     * 是否是同一项，调用IDiff的areItemsTheSame
     *
     * @param other Tree node
     * @return 是同一项为true,否则为false
     */
    public boolean isSameItem(TreeNode other) {

        if (this == other) {
            return true;
        }


        // Requires an exact class match, so a subclass node never matches a plain TreeNode.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        // Both values must implement IDiff for areItemsTheSame to be used.
        if (value != null && value instanceof IDiff && other != null && other.value instanceof IDiff) {
            return ((IDiff) value).areItemsTheSame(((IDiff) other.value));
        }

        // Fallback to value equality; for example, two nodes wrapping equal strings give true.
        return equals(other);
    }


    /**
     * 是否是内容相同，调用IDIff的areContentsTheSame
     *
     * @param other Tree node
     * @return 是相同内容为true,否则为false
     */
    public boolean isSameContent(TreeNode other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        // Same IDiff-or-equals rule as isSameItem, but this asks whether the shown content is
        // unchanged.
        if (value != null && value instanceof IDiff && other != null && other.value instanceof IDiff) {
            return ((IDiff) value).areContentsTheSame(((IDiff) other.value));
        }

        return equals(other);
    }

}
