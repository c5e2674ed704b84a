/*
 * Holds direct references to every sub-view of a template message row, looked up once when the
 * holder is built. The views fall into groups: a header with icon and title, an image-and-text
 * area with a three-slot multi-item variant and a single-item variant, a text list area with a
 * second list and a "more" control, an aggregate list, an action button list and a bottom info
 * list. The fields are public so a row class can fill them and show or hide them directly.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.templete;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

public class TempleteMessageViewHolder extends BaseRowViewHolder {

    /**
     * The view must be inflated from a layout that declares all of these ids. findViewById
     * searches the view's subtree and returns null for an id it cannot find, so any missing id
     * leaves its field null.
     */
    public TempleteMessageViewHolder(View view) {
        super(view);
        container = view.findViewById(R.id.chat_item_container);
        titleIconV = view.findViewById(R.id.title_icon_v);
        titleTv = view.findViewById(R.id.title_tv);
        contentCL = view.findViewById(R.id.content_cl);

        // The multi image-and-text variant has fixed slots 1 to 3, each an ImageView paired with a
        // TextView of the same index.
        multiImageTextIv1 = view.findViewById(R.id.multi_image_text_iv1);
        multiImageTextIv2 = view.findViewById(R.id.multi_image_text_iv2);
        multiImageTextIv3 = view.findViewById(R.id.multi_image_text_iv3);
        multiImageTextTv1 = view.findViewById(R.id.multi_image_text_tv1);
        multiImageTextTv2 = view.findViewById(R.id.multi_image_text_tv2);
        multiImageTextTv3 = view.findViewById(R.id.multi_image_text_tv3);

        // The single variant keeps its own image view and title/subtitle pair, plus group views so
        // the binder can toggle several views together.
        singleImageTextIv = view.findViewById(R.id.single_image_text_iv);
        singleImageTextTitleTv = view.findViewById(R.id.single_image_text_title_tv);
        singleImageTextSubTitleTv = view.findViewById(R.id.single_image_text_sub_title_tv);
        singleImageTextGroup = view.findViewById(R.id.single_image_text_group);
        singleImageIv = view.findViewById(R.id.single_image_iv);

        textContentCL = view.findViewById(R.id.text_content_cl);
        textListLL = view.findViewById(R.id.text_list_ll);
        textHideListLL = view.findViewById(R.id.text_hide_list_ll);
        textMoreTv = view.findViewById(R.id.text_more_tv);
        textMoreGroup = view.findViewById(R.id.text_more_group);

        aggregateListLL = view.findViewById(R.id.aggregate_list_ll);
        opListLL = view.findViewById(R.id.op_list_ll);
        bottomInfoListLL = view.findViewById(R.id.bottom_info_list_ll);

    }

    public View container;
    public View titleIconV;
    public TextView titleTv;
    public ConstraintLayout contentCL; //图文聚合视图 cl
    //多图文
    public ImageView multiImageTextIv1;
    public ImageView multiImageTextIv2;
    public ImageView multiImageTextIv3;
    public TextView multiImageTextTv1;
    public TextView multiImageTextTv2;
    public TextView multiImageTextTv3;
    //单图文
    public ImageView singleImageTextIv;
    public TextView singleImageTextTitleTv;
    public TextView singleImageTextSubTitleTv;
    public View singleImageTextGroup;
    public ImageView singleImageIv;
    //文本 cl
    public ConstraintLayout textContentCL;
    public LinearLayout textListLL;
    public LinearLayout textHideListLL;
    public TextView textMoreTv;
    public View textMoreGroup;


    public LinearLayout aggregateListLL; //聚合列表 ll

    public LinearLayout opListLL; // 底部按钮区域 ll

    public LinearLayout bottomInfoListLL;
}
