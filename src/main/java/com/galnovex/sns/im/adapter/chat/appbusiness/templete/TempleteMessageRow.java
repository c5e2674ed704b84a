/*
 * Renders a business template chat message into a recycled view holder. bindView first resets the
 * holder. It then picks the customData JSON for the current UI language, falling back to the zh
 * entry when the parsed template is empty, and parses it into a YYBusinessTemplete. From that it
 * fills the title, a content block chosen by type, column text rows, action buttons and bottom
 * info. The helper methods inflate child views into the holder's LinearLayouts, and reset clears
 * them again on the next bind. Every clickable target goes through setUrl, which resolves the link
 * asynchronously through ESNUIRouter before opening a business web view.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.templete;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.message.YYBusinessTemplete;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.IMHelper;

import java.util.List;

/**
 * Subclasses must supply a view whose tag is a TempleteMessageViewHolder; bindView returns any
 * other view unchanged.
 */
public abstract  class TempleteMessageRow extends BaseMessageRow{
    private static final String TAG = "TempleteMessageRow";

    /**
     * Built once per row in the constructor with radius 0, and used by loadImage for every non-GIF
     * picture.
     */
    private AvatarManager avatarManager;

    public TempleteMessageRow(Context context, ChatAdapterOpertionListener adapterOpertionListener) {
        super(context, adapterOpertionListener);

       // 不需要圆角
        avatarManager = new AvatarBuild(context).setAvatarRadius(0).build();

    }

    /**
     * Returns convertView on every path. Because reset runs right after the holder check, each
     * early return leaves a fully blank card rather than data from the message previously bound to
     * this view.
     */
    @Override
    public View bindView(View convertView, final YYMessage baseMessage) {
        Object view = convertView.getTag();

        if (!(view instanceof TempleteMessageViewHolder)) {

            return convertView;
        }

        final TempleteMessageViewHolder viewHolder = (TempleteMessageViewHolder) view;
        // Must run before the extend/entity/template checks so that a recycled view never keeps
        // children, listeners or visibility from another message.
        reset(viewHolder);

        if (TextUtils.isEmpty(baseMessage.getChatContent().getExtend())) {
            return convertView;
        }

        final YYAppBusinessEntity businessEntity = baseMessage.getChatContent().getYyAppBusinessEntity();

        if (businessEntity == null) {
            YYIMLogger.w(TAG, String.format("bindView businessEntity=null"));
            return convertView;
        }

        String customContent = "";

        // Only "en" and "tw" select their own keys. Any other value, including "zh" or an unlisted
        // language such as "fr", reads the zh entry through the default branch.
        String lan = MultiLanguageUtil.getInstance().getCurrentLanguage();

        YYIMLogger.i(TAG, String.format("bindView lan=%s", lan));


        switch (lan) {

            case Lan.EN:
                customContent = JsonUtil.getFieldStringValue(businessEntity.getCustomData(), Lan.EN);
                break;

            case Lan.TW:
                customContent = JsonUtil.getFieldStringValue(businessEntity.getCustomData(), Lan.TW);
                break;

            case Lan.ZH:
            default:
                customContent = JsonUtil.getFieldStringValue(businessEntity.getCustomData(), Lan.ZH);
                break;

        }

        // customContent may be null or empty when the language key is absent. The null check below
        // covers a parse that yields nothing.
        YYBusinessTemplete businessTemplete = GsonUtils.json2Bean(customContent, YYBusinessTemplete.class);

        // The fallback runs when parsing fails or when all four sections are null. If the language
        // was already zh, the same JSON is parsed a second time. A non-null but empty zh result is
        // still rendered, which leaves every section hidden.
        if (businessTemplete == null || (businessTemplete.getTitle() == null && businessTemplete.getContent() == null
                && businessTemplete.getSubContent() == null && businessTemplete.getOperation() == null)) {
            YYIMLogger.w(TAG, String.format("bindView businessTemplete all data are null, current lan=%s, try default lan", lan));

            customContent = JsonUtil.getFieldStringValue(businessEntity.getCustomData(), Lan.ZH);

            businessTemplete = GsonUtils.json2Bean(customContent, YYBusinessTemplete.class);

            if (businessTemplete == null) {
                YYIMLogger.w(TAG, String.format("bindView businessTemplete=null, default lan=%s", Lan.ZH));
                return convertView;
            }

        }

        YYBusinessTemplete.TitleBean titleBean = businessTemplete.getTitle();

        if (titleBean != null) {

            YYIMLogger.i(TAG, String.format("bindView titleBean MarkColor=%s, Content=%s", titleBean.getMarkColor(), titleBean.getContent()));

            try {

                // The mark colour is stored without a leading '#', so for example "E14C46" becomes
                // "#E14C46". A malformed or missing value makes parseColor throw; the exception is
                // only logged, and the default colour set in reset remains.
                int color = Color.parseColor(("#" + titleBean.getMarkColor()));

                viewHolder.titleIconV.setBackgroundColor(color);

            } catch (Exception e) {

                YYIMLogger.e(TAG, "parseColor error", e);

            }

            String title = titleBean.getContent();

            // The colour bar is tinted even without a title, but it only becomes visible together
            // with non-empty title text.
            if (!TextUtils.isEmpty(title)) {

                viewHolder.titleTv.setText(title);

                viewHolder.titleTv.setVisibility(View.VISIBLE);

                viewHolder.titleIconV.setVisibility(View.VISIBLE);

            }

        }

        YYBusinessTemplete.ContentBean content = businessTemplete.getContent();

        if (content != null) {

            YYIMLogger.i(TAG, String.format("bindView businessTemplete type=%s", businessTemplete.getType()));

            switch (businessTemplete.getType()) {

                // text list
                case 0:

                    // Type 0 shows the visible rows at once. Rows in the hide array are built only
                    // when the user expands them.
                    List<YYBusinessTemplete.OperationBean.ColumnTextBean> list = content.getTextArray();

                    if (list != null && list.size() > 0) {

                        YYIMLogger.i(TAG, String.format("bindView list.size=%s", list.size()));

                        viewHolder.textListLL.removeAllViews();

                        setTextList(list, viewHolder.textListLL);

                        viewHolder.textListLL.setVisibility(View.VISIBLE);

                        viewHolder.textContentCL.setVisibility(View.VISIBLE);

                    }

                    // The "more" row shows the hidden count through the omit_desc format; for
                    // example, 3 hidden rows format that string with 3.
                    final List<YYBusinessTemplete.OperationBean.ColumnTextBean> hideList = content.getHideArray();

                    if (hideList != null && hideList.size() > 0) {

                        YYIMLogger.i(TAG, String.format("bindView hideList.size=%s", hideList.size()));

                        viewHolder.textMoreGroup.setVisibility(View.VISIBLE);

                        viewHolder.textMoreTv.setText(String.format(context.getString(R.string.omit_desc), hideList.size()));

                        viewHolder.textMoreGroup.setOnClickListener(new AntiFastClickListener() {

                            @Override
                            protected void onValidClick(View v) {

                                // While the adapter listener reports isShowMoreOp, taps on the
                                // expander are ignored, so the list does not toggle during that
                                // mode.
                                if (chatAdapterOpertionListener != null && chatAdapterOpertionListener.isShowMoreOp()) {
                                    return;
                                }

                                boolean isShowIFO = false;

                                // The click toggles the state. If the list is expanded, it
                                // collapses and the count label is restored. If it is collapsed,
                                // the rows are shown and the label switches to desc_shrinkup.
                                if (viewHolder.textHideListLL.getVisibility() == View.VISIBLE) {

                                    viewHolder.textHideListLL.setVisibility(View.GONE);

                                    isShowIFO = true;

                                } else {

                                    YYIMLogger.i(TAG, String.format("bindView textMoreGroup click mHadAddHideListData=%s, hide child count=%s", mHadAddHideListData, viewHolder.textHideListLL.getChildCount()));

                                    // The hidden rows are inflated lazily. They are rebuilt
                                    // whenever the flag is false, or when the container has no
                                    // children, for example after reset cleared it for another
                                    // message.
                                    if (!mHadAddHideListData || viewHolder.textHideListLL.getChildCount() == 0) {

                                        viewHolder.textHideListLL.removeAllViews();

                                        setTextList(hideList, viewHolder.textHideListLL);

                                        mHadAddHideListData = true;

                                    }

                                    viewHolder.textHideListLL.setVisibility(View.VISIBLE);
                                    isShowIFO = false;
                                }

                                if (isShowIFO) {
                                    viewHolder.textMoreTv.setText(String.format(context.getString(R.string.omit_desc), hideList.size()));


                                } else {
                                    viewHolder.textMoreTv.setText(R.string.desc_shrinkup);

                                }

                            }
                        });

                        viewHolder.textContentCL.setVisibility(View.VISIBLE);
                    }

                    break;

                // single image
                case 1:

                    // The single image view is made visible before the bean is checked, and the
                    // image loads only when singlePic is present.
                    viewHolder.singleImageIv.setVisibility(View.VISIBLE);

                    YYBusinessTemplete.ContentBean.SinglePicBean singlePicBean = content.getSinglePic();

                    if (singlePicBean != null) {

                        loadImage(singlePicBean.getPic(), viewHolder.singleImageIv);

                        YYIMLogger.i(TAG, String.format("bindView singlePicBean Pic=%s, Url=%s", singlePicBean.getPic(), singlePicBean.getUrl()));

                    }

                    break;

                // single image with text
                case 2:

                    // The image-with-text group is shown and then filled from singlePicText when
                    // that bean exists. Title and subtitle are set directly, even when empty.
                    viewHolder.singleImageTextGroup.setVisibility(View.VISIBLE);

                    YYBusinessTemplete.ContentBean.SinglePicTextBean singlePicTextBean = content.getSinglePicText();

                    if (singlePicTextBean != null) {

                        loadImage(singlePicTextBean.getPic(), viewHolder.singleImageTextIv);

                        viewHolder.singleImageTextTitleTv.setText(singlePicTextBean.getTitle());

                        viewHolder.singleImageTextSubTitleTv.setText(singlePicTextBean.getContent());

                        YYIMLogger.i(TAG, String.format("bindView singlePicTextBean Title=%s, Pic=%s, Url=%s", singlePicTextBean.getTitle(), singlePicTextBean.getPic(), singlePicTextBean.getUrl()));

                    }

                    break;

                // up to three images with text
                case 3:

                    // There are exactly three fixed slots. With two beans, slot 3 receives null
                    // and becomes INVISIBLE. Beans beyond the third are ignored, and an empty list
                    // leaves all three slots GONE from reset.
                    List<YYBusinessTemplete.ContentBean.SinglePicTextBean> picTextBeanList = content.getMultiPicText();

                    if (picTextBeanList != null && picTextBeanList.size() > 0) {

                        setPicAndText(picTextBeanList.get(0), baseMessage, businessEntity
                                , viewHolder.multiImageTextIv1, viewHolder.multiImageTextTv1);

                        setPicAndText(picTextBeanList.size() > 1 ? picTextBeanList.get(1) : null, baseMessage, businessEntity
                                , viewHolder.multiImageTextIv2, viewHolder.multiImageTextTv2);

                        setPicAndText(picTextBeanList.size() > 2 ? picTextBeanList.get(2) : null, baseMessage, businessEntity
                                , viewHolder.multiImageTextIv3, viewHolder.multiImageTextTv3);

                        YYIMLogger.i(TAG, String.format("bindView picTextBeanList size=%s", picTextBeanList.size()));

                    }

                    break;

                default:
                    break;

            }

        }

        // subContent columns go into aggregateListLL on a 12-column grid; see setColumnText.
        List<YYBusinessTemplete.OperationBean.ColumnTextBean> subContentList = businessTemplete.getSubContent();

        if (subContentList != null && subContentList.size() > 0) {

            setColumnText(subContentList, viewHolder.aggregateListLL, R.layout.chat_item_templete_aggregate_text_item);

            YYIMLogger.i(TAG, String.format("bindView columnTextBeans size=%s", subContentList.size()));

        }


        YYBusinessTemplete.OperationBean operationBean = businessTemplete.getOperation();

        if (operationBean != null) {

            YYIMLogger.i(TAG, String.format("bindView operationBean!=null"));

            final List<YYBusinessTemplete.OperationBean.ButtonBean> buttonBeans = operationBean.getButton();

            // Buttons are inflated from last to first and appended, so the list [A, B, C] appears
            // left to right as C, B, A. Every button except the first one added (index size-1)
            // gets a 10dp left margin to space it from its neighbour.
            if (buttonBeans != null && buttonBeans.size() > 0) {

                // 倒着遍历
                for (int i = buttonBeans.size() - 1; i >= 0; i--) {

                    YYBusinessTemplete.OperationBean.ButtonBean buttonBean = buttonBeans.get(i);

                    if (buttonBean == null) {
                        continue;
                    }

                    Button button = (Button) LayoutInflater.from(getContext())
                            .inflate(R.layout.chat_item_templete_op_button, viewHolder.opListLL, false);

                    button.setText(buttonBean.getText());

                    // Type 0 gets the filled background with white text. Any other type value gets
                    // the bordered background with the main text colour. The same rule is repeated
                    // in the vertical rebuild below.
                    if (buttonBean.getType() == 0) {
                        button.setBackgroundResource(R.drawable.button_round_e14c46);
                        button.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        button.setBackgroundResource(R.drawable.button_round_border_888);
                        button.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    }

                    if (i < (buttonBeans.size() - 1)) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                        params.leftMargin = Util.dip2px(getContext(), 10.0F);
                        button.setLayoutParams(params);
                    }

                    setUrl(baseMessage, businessEntity, buttonBean.getUrl(), button);

                    viewHolder.opListLL.addView(button);

                }

                // INVISIBLE rather than GONE keeps the row in layout while the orientation is
                // still undecided, and hides the horizontal attempt until the posted check has
                // run.
                viewHolder.opListLL.setVisibility(View.INVISIBLE);

                // once laid out, stack the buttons vertically if they do not fit in one row
                viewHolder.opListLL.setTag(baseMessage);
                // The bound message is stored as the tag and compared by identity in the runnable.
                // If reset has nulled the tag or a new bind has replaced it, the stale runnable
                // returns and leaves the view alone.
                viewHolder.opListLL.post(new Runnable() {
                    @Override
                    public void run() {

                        // The view may have been bound to another message since this was posted.
                        if (viewHolder.opListLL.getTag() != baseMessage) {
                            return;
                        }

                        // The container width is 0 if the container has not been laid out yet. The
                        // guard below then keeps the horizontal row.
                        int cW = viewHolder.container.getWidth();

                        // measure(0, 0) passes UNSPECIFIED specs in both directions, so opW is the
                        // natural width of all buttons side by side, margins included.
                        viewHolder.opListLL.measure(0, 0);

                        int opW = viewHolder.opListLL.getMeasuredWidth();

                        // This is the space left after padding. For example, a 1080px container
                        // with 30px padding on each side and 1100px of buttons gives 1080 - 60 -
                        // 1100 = -80, so the buttons are restacked.
                        int offset = cW - viewHolder.container.getPaddingLeft() - viewHolder.container.getPaddingRight() - opW;

                        YYIMLogger.i(TAG, String.format("bindView buttonBeans size=%s, cW=%s, opW=%s, offset=%s", buttonBeans.size(), cW, opW, offset));

                        if (offset < 0 && cW > 0 && opW > 0) {

                            // The fallback rebuilds the buttons in list order, top to bottom,
                            // using the vertical button layout. Each one except the last gets a
                            // 10dp bottom margin. Button styling and click targets are the same as
                            // in the horizontal pass.
                            viewHolder.opListLL.removeAllViews();

                            viewHolder.opListLL.setOrientation(LinearLayout.VERTICAL);

                            for (int i = 0; i < buttonBeans.size(); i++) {

                                YYBusinessTemplete.OperationBean.ButtonBean buttonBean = buttonBeans.get(i);

                                if (buttonBean == null) {
                                    continue;
                                }

                                Button button = (Button) LayoutInflater.from(getContext())
                                        .inflate(R.layout.chat_item_templete_op_button_v, viewHolder.opListLL, false);

                                button.setText(buttonBean.getText());

                                if (buttonBean.getType() == 0) {
                                    button.setBackgroundResource(R.drawable.button_round_e14c46);
                                    button.setTextColor(context.getResources().getColor(R.color.white));
                                } else {
                                    button.setBackgroundResource(R.drawable.button_round_border_888);
                                    button.setTextColor(context.getResources().getColor(R.color.main_text_color));
                                }

                                if (i < (buttonBeans.size() - 1)) {
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                                    params.bottomMargin = Util.dip2px(getContext(), 10.0F);
                                    button.setLayoutParams(params);
                                }

                                setUrl(baseMessage, businessEntity, buttonBean.getUrl(), button);

                                viewHolder.opListLL.addView(button);

                            }

                        }

                        // The row is revealed in both outcomes: overflow or not, and also when the
                        // widths could not be measured.
                        viewHolder.opListLL.setVisibility(View.VISIBLE);

                    }
                });

                YYIMLogger.i(TAG, String.format("bindView buttonBeans size=%s", buttonBeans.size()));

            }

            // Bottom info is drawn only when an operation section exists, using the same 12-column
            // rule as subContent.
            final List<YYBusinessTemplete.OperationBean.ColumnTextBean> bottomColumnTextBeans = operationBean.getColumnText();

            if (bottomColumnTextBeans != null && bottomColumnTextBeans.size() > 0) {

                setColumnText(bottomColumnTextBeans, viewHolder.bottomInfoListLL, R.layout.chat_item_templete_bottom_text_item);

                YYIMLogger.i(TAG, String.format("bindView bottomColumnTextBeans size=%s", bottomColumnTextBeans.size()));

            }
        }


        // Tapping anywhere on the card opens the template-level URL. With an empty URL, the
        // listener stays null from reset and the card does nothing.
        setUrl(baseMessage, businessEntity, businessTemplete.getUrl(), viewHolder.container);

        return convertView;
    }

    /**
     * The flag belongs to the row object rather than the holder, so it is shared by every view
     * this row binds. reset clears it on each bind, and the expander also checks the child count
     * before reusing existing rows.
     */
    private boolean mHadAddHideListData;

    /**
     * A null bean marks the slot INVISIBLE so the remaining slots keep their positions. The
     * caption is shown only for a non-empty title; otherwise it stays GONE from reset.
     */
    private void setPicAndText(YYBusinessTemplete.ContentBean.SinglePicTextBean singlePicTextBean, YYMessage baseMessage, YYAppBusinessEntity businessEntity, ImageView iv, TextView tv) {
        if (singlePicTextBean != null) {

            iv.setVisibility(View.VISIBLE);

            loadImage(singlePicTextBean.getPic(), iv);

            String title = singlePicTextBean.getTitle();

            if (!TextUtils.isEmpty(title)) {

                tv.setText(title);

                tv.setVisibility(View.VISIBLE);

            }

        } else {

            iv.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * GIF URLs, as judged by FileUtils.isUrlGif, go through Glide as animated GIFs, centre-cropped
     * with the default image as placeholder and error image and all variants disk-cached. Every
     * other URL is routed through avatarManager as an image type, with square corners.
     */
    private void loadImage(String url, ImageView iv) {

        if (FileUtils.isUrlGif(url)) {

            Glide.with(getContext())
                    .load(url)
                    .asGif()
                    .placeholder(R.drawable.icon_default_image)
                    .error(R.drawable.icon_default_image)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv);

        } else {

            avatarManager.loadAvatarOnRoute(new ImageLoadEntity(url), AvatarType.image
                    , iv);

        }
    }

    /**
     * Each non-null bean becomes one full-row TextView appended to parent; null entries are
     * skipped. Alignment 0 maps to left, 2 maps to right, and any other value is centred. The
     * caller is responsible for clearing parent first and for making it visible.
     */
    private void setTextList(List<YYBusinessTemplete.OperationBean.ColumnTextBean> list, LinearLayout parent) {

        if (list == null || list.size() <= 0) {
            return;
        }

        for (YYBusinessTemplete.OperationBean.ColumnTextBean columnTextBean : list) {

            if (columnTextBean == null) {
                continue;
            }

            TextView tv = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.chat_item_templete_text_item, parent, false);

            tv.setText(columnTextBean.getText());

            // 0: left, 2: right, otherwise centered
            switch (columnTextBean.getAlignment()) {

                case 0:
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;

                case 2:
                    tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;

                default:
                    tv.setGravity(Gravity.CENTER);
                    break;

            }

            parent.addView(tv);

        }

    }

    /**
     * Lays beans out in a single row capped at 12 column units, with each TextView's weight equal
     * to the units it takes. For example, columns 4, 6 and 5 give weights 4, 6 and 2: the third is
     * clamped to the 2 units left. Any further bean then stops the loop. Beans that are null or
     * have a column of 0 or less are skipped. The parent is shown only if at least one view was
     * added.
     */
    private void setColumnText(List<YYBusinessTemplete.OperationBean.ColumnTextBean> columnTextBeans, LinearLayout parent
            , int layoutId) {

        if (columnTextBeans == null || columnTextBeans.size() <= 0) {
            return;
        }

        int addColumn = 0;

        boolean updateViewStatus = false;

        for (YYBusinessTemplete.OperationBean.ColumnTextBean columnTextBean : columnTextBeans) {

            if (columnTextBean == null) {
                continue;
            }

            // a row holds at most 12 columns
            int leftColumn = 12 - addColumn;

            // The loop stops once all 12 units are used. Later beans are dropped even if a smaller
            // one would have fitted.
            if (leftColumn <= 0) {
                break;
            }

            if (columnTextBean.getColumn() > 0) {

                int currentColumn = columnTextBean.getColumn() <= leftColumn ? columnTextBean.getColumn() : leftColumn;

                TextView tv = (TextView) LayoutInflater.from(getContext())
                        .inflate(layoutId, parent, false);

                tv.setText(columnTextBean.getText());

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                // With LinearLayout weights, each cell gets its share of the row in proportion to
                // its units, so weights 4, 6 and 2 take one third, one half and one sixth of the
                // available space.
                layoutParams.weight = currentColumn;
                tv.setLayoutParams(layoutParams);

                switch (columnTextBean.getAlignment()) {

                    case 0:
                        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        break;

                    case 2:
                        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        break;

                    default:
                        tv.setGravity(Gravity.CENTER);
                        break;

                }

                parent.addView(tv);

                addColumn += currentColumn;

                updateViewStatus = true;

            }

        }

        if (updateViewStatus) {

            parent.setVisibility(View.VISIBLE);

        }

    }

    /**
     * An empty URL leaves the view's listener untouched; reset has already set the container
     * listener to null. For a non-empty URL, a debounced click is ignored in isShowMoreOp mode.
     * Otherwise the row asks ESNUIRouter to resolve a third-party URL from the entity's qz id, the
     * group id and the chat type. The result arrives asynchronously.
     */
    private void setUrl(final YYMessage baseMessage, final YYAppBusinessEntity businessEntity, final String url, View view) {

        if (TextUtils.isEmpty(url)) {
            YYIMLogger.w(TAG, String.format("setUrl url is null"));
            return;
        }

        view.setOnClickListener(new AntiFastClickListener() {

            @Override
            protected void onValidClick(View v) {

                YYIMLogger.i(TAG, String.format("setUrl onValidClick url=%s", url));

                if (chatAdapterOpertionListener != null && chatAdapterOpertionListener.isShowMoreOp()) {
                    return;
                }

                ESNUIRouter.getInstance().getThridAppUrl(IMHelper.getQzid(businessEntity.getQz_id()), url, baseMessage.getChatGroupId(), baseMessage.getChat_type(), new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String o) {

                        YYIMLogger.i(TAG, String.format("setUrl onSuccess realUrl=%s", o));

                        // Only a successful lookup opens the business web view, with the resolved
                        // URL and the entity. onError and onProgress are empty, so a failed lookup
                        // opens nothing and shows nothing.
                        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openBusinessWebView(getContext(), "", o,businessEntity);

                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });

            }

        });

    }

    /**
     * Returns the holder to a blank card. It hides every section, removes all dynamically inflated
     * children and restores the default title colour. It also clears the hide-list flag, the
     * container click listener and the button row's tag, so any pending layout runnable for the
     * old message exits.
     */
    private void reset(TempleteMessageViewHolder viewHolder) {

        if (viewHolder == null) {
            return;
        }

        viewHolder.titleIconV.setBackgroundResource(R.color.color_EE3D4B);

        viewHolder.titleIconV.setVisibility(View.GONE);

        viewHolder.titleTv.setVisibility(View.GONE);

        viewHolder.textContentCL.setVisibility(View.GONE);

        viewHolder.textListLL.setVisibility(View.GONE);

        viewHolder.textListLL.removeAllViews();

        viewHolder.textHideListLL.setVisibility(View.GONE);

        viewHolder.textHideListLL.removeAllViews();
        mHadAddHideListData = false;

        viewHolder.textMoreGroup.setVisibility(View.GONE);

        viewHolder.singleImageIv.setVisibility(View.GONE);

        viewHolder.singleImageTextGroup.setVisibility(View.GONE);

        viewHolder.multiImageTextIv1.setVisibility(View.GONE);
        viewHolder.multiImageTextIv2.setVisibility(View.GONE);
        viewHolder.multiImageTextIv3.setVisibility(View.GONE);

        viewHolder.multiImageTextTv1.setVisibility(View.GONE);
        viewHolder.multiImageTextTv2.setVisibility(View.GONE);
        viewHolder.multiImageTextTv3.setVisibility(View.GONE);

        viewHolder.aggregateListLL.setVisibility(View.GONE);

        viewHolder.aggregateListLL.removeAllViews();

        viewHolder.opListLL.setVisibility(View.GONE);

        viewHolder.opListLL.removeAllViews();
        // The button row has to be set back to horizontal because a posted overflow check may have
        // switched it to vertical for a previous message.
        viewHolder.opListLL.setOrientation(LinearLayout.HORIZONTAL);

        viewHolder.opListLL.setTag(null);

        viewHolder.container.setOnClickListener(null);

        viewHolder.bottomInfoListLL.setVisibility(View.GONE);

        viewHolder.bottomInfoListLL.removeAllViews();

    }

    /**
     * These strings are both the values compared against MultiLanguageUtil's current language and
     * the keys read from the entity's customData JSON.
     */
    public static class Lan{

        public static final String ZH = "zh";

        public static final String EN = "en";

        /**
         * 繁体
         */
        public static final String TW = "tw";

    }

}
