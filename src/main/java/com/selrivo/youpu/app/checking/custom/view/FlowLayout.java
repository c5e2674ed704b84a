/*
 * Lays out children left to right and starts a new row when the next child, margins included,
 * would pass the available width. Every child added through addView(View) is also treated as a
 * selectable tag button. onMeasure adds up row heights and tracks the widest row, and onLayout
 * repeats the same wrap rule to place each child inside its margins. Tapping a button disables it,
 * greys the others and reports its text and tag to the listener set by setOnChirldSelectListener.
 */
package com.selrivo.youpu.app.checking.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class FlowLayout extends ViewGroup {
    private OnChildSelectListener childSelectListener;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    // 重写该方法,将用于设定子View的 属性,如width,height等;
    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(
            AttributeSet attrs) {

        // Returning MarginLayoutParams keeps XML margins, and it is what lets onMeasure and
        // onLayout cast every child's params.
        return new MarginLayoutParams(getContext(), attrs); // FlowLayout 使用 MarginLayoutParams

    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec); // 父View宽的整体大小
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);// 父View宽的对齐方式
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);// 父View高的整体大小
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);// 父View高的对齐方式

        // Children are measured with the parent's own specs before their sizes are read below.
        measureChildren(widthMeasureSpec, heightMeasureSpec); //用于子组件的大小测量

        int currentWidth = 0; // 当前宽度（一行中）
        int currentHeight = 0; // 当前高度（当高度换行时）
        int width = 0;// FlowLayout的宽度
        int height = 0;// FlowLayout的高度
        for (int i = 0; i < getChildCount(); i++) { // 遍历所有的子View

            View child = getChildAt(i);// 第 i 个 子View
            MarginLayoutParams mlp = (MarginLayoutParams) child
                    .getLayoutParams();

            int w = child.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;// 当前子View的宽度，包含左右边距
            int h = child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;// 当前子View的高度，包含上下边距
            // Example: at width 300, with children 120, 120 and 120 wide including margins, the
            // first two fill 240 and the third wraps, so width ends at 240 and height is the sum
            // of both row heights. A first child wider than the row takes the else branch with
            // currentHeight 0, so no empty row is counted.
            if (currentWidth + w <= sizeWidth) {// 换行判断；当前宽度 + 当前子View宽度没有大于FlowLayout的宽度时

                currentWidth += w; // 当前宽度 = 当前宽度 + 当前子View宽度
                currentHeight = Math.max(currentHeight, h);// 当前高度，获取当前行子View中最高的那个

            } else { // 当前宽度 + 当前子View宽度大于FlowLayout宽度时， 换行显示当前子View

                width = Math.max(width, currentWidth);// FlowLayout宽度=各行中最大的宽度
                currentWidth = w; // 新行的当前宽度 = 当前子View宽度（第一个子View）
                height += currentHeight; // FlowLayout高度累加
                currentHeight = h;// 新行的当前高度 = 当前子View高度（第一个子View）

            }

            // The last row is never closed by a wrap, so it is added here; with no children, width
            // and height stay 0.
            if (i == getChildCount() - 1) {// 最后一个子View时
                width = Math.max(width, currentWidth); //  width ：当前FlowLayout宽度
                height += currentHeight; // height：当前FlowLayout高度

            }
        }
        /**
         * 当SpecMode = EXACTLY 时，宽/高==SpecSize
         * （match_parent和精确值[dp,px]：精确值即像素，单位一样，都是像素值[dp转换为像素值]，而EXACTLY精确值加UNSPECIFIED不限制，所以显示效果一样）
         */
        setMeasuredDimension(
        	//match_parent、精确值 ,直接取值；wrap_content 时，取 像素值
        	(modeWidth==MeasureSpec.EXACTLY)?sizeWidth:width,
            (modeHeight==MeasureSpec.EXACTLY)?sizeHeight:height); // 设置 FlowLayout的 宽和高
    }

    /**
     * onLayout()方法时自定义ViewGroup中子View的核心，重写onLayout方法时，使得所有的孩子都知道自己应该放在哪个位置
     * （与xml中的顺序是一致的），并且对每个主View而言，都是在一个矩形内按照自己的大小展开浏览
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offsetX = 0; // 横向偏移
        int offsetY = 0; // 纵向偏移
        int currentHeight = 0; // 当前行高度
        for (int i = 0; i < getChildCount(); i++) { // 遍历所有的子View
            View child = getChildAt(i); // 当前子View
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight(); // 子View高度
            MarginLayoutParams mlp = (MarginLayoutParams) child
                    .getLayoutParams();
            // Same wrap test as onMeasure, but against the laid-out width; a new row starts below
            // the previous row's tallest child, margins included.
            if (offsetX + w + mlp.leftMargin + mlp.rightMargin > getWidth()) {
                offsetX = 0;
                offsetY += currentHeight;
                currentHeight = 0;
            }
            int left = offsetX + mlp.leftMargin;
            int top = offsetY + mlp.topMargin;
            int right = offsetX + mlp.leftMargin + w;
            int bottom = offsetY + mlp.topMargin + h;

            offsetX += mlp.leftMargin + w + mlp.rightMargin;// 横向偏移累加子View宽度以及左右边距
            currentHeight = Math.max(currentHeight, h + mlp.topMargin
                    + mlp.bottomMargin);// 取最大的子View高度
            child.layout(left, top, right, bottom); // 设置对应的布局
        }

    }

    @Override
    public void addView(View child) {
    	// Every child added this way must be a Button, because the click loop below casts all
    	// children to Button.
    	final Button button = (Button) child;
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped button is disabled so it cannot be chosen again while selected; tags
                // are compared with equals, so every child needs a non-null tag, and equal tags
                // share the selected look.
                v.setEnabled(false);
                int count = getChildCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        Button tb = (Button) getChildAt(i);
                        if (!tb.getTag().equals(button.getTag())) {
                            tb.setEnabled(true);
                            tb.setTextColor(Color.parseColor("#979797"));
                        } else {
                            tb.setTextColor(Color.WHITE);
                        }
                    }
                }
                if(childSelectListener!=null){
                	childSelectListener.onChildSelected(button.getText().toString(), (String) button.getTag());
                }
            }
        });
        // Only this single-argument addView is overridden, so views added through other overloads
        // get no selection handler.
        super.addView(child);
    }

    public interface OnChildSelectListener {
        public void onChildSelected(String value, String tag);
    }

    public void setOnChirldSelectListener(OnChildSelectListener l) {
        childSelectListener = l;
    }

}
