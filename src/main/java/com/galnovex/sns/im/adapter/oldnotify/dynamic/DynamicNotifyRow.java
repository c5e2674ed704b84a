/*
 * Renders a dynamic-feed notification row with an author avatar, title, content, time and a
 * right-side image. getView inflates the layout once per recycled view and stores a holder in its
 * tag. bindView then fills the holder from the message's ESNSrcData and clears the row if anything
 * fails. Clickable spans in the content are made tappable by a touch listener that maps the touch
 * point to a character offset.
 */
package com.galnovex.sns.im.adapter.oldnotify.dynamic;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.oldnotify.BaseNotifyRow;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.util.TimeUtil;

public class DynamicNotifyRow extends BaseNotifyRow{
    public DynamicNotifyRow(Context context) {
        super(context);

    }
    @Override
    public View getView(View convertView, ViewGroup parent) {
        //没有使用提供的convertView，重新创建转换视图
        if (convertView == null) {
            // Inflates with attachToRoot false so ListView can attach the view itself. The holder
            // is kept in the tag so later binds skip the findViewById lookups.
            convertView= LayoutInflater.from(getContext()).inflate(R.layout.oldnotify_item_dynamic, parent, false);
            DynamicRowViewHolder viewHolder = new DynamicRowViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public View bindView(View convertView, YYMessage message) {
        // A view whose tag is not this holder type is returned unbound.
        Object tag = convertView.getTag();
        //确定tag是DynamicRowViewHolder类型
        if (tag instanceof DynamicRowViewHolder) {
            DynamicRowViewHolder rowViewHolder = (DynamicRowViewHolder) tag;
            // Any exception, such as missing source data, a user that can't be found or an
            // unparsable timestamp, is swallowed. The row's views are then cleared.
            try {
                ESNSrcData esnSrcData = message.getChatContent().getEsnSrcData();
                // Looks up the author by the numeric author id turned into a string.
                YYUser contactsModel = YYIMChatManager.getInstance().queryUser(String.valueOf(esnSrcData.getAuthorid()));
                getAvatarManager().loadAvatarOnRoute(contactsModel, AvatarType.user,rowViewHolder.avatar);
                if (!TextUtils.isEmpty(esnSrcData.getTitle())){
                    // Builds the author name plus a space, with the name coloured blue_normal, and
                    // then appends the plain title.
                    SpannableStringBuilder highLightString2 = ContentParser.getHighLightString2(contactsModel.getName() + " ",contactsModel.getName(),getContext().getResources().getColor(R.color.blue_normal));
                    highLightString2.append(esnSrcData.getTitle());
                    rowViewHolder.title.setText(highLightString2);
                } else {
                    rowViewHolder.title.setText("");
                }

                if (!TextUtils.isEmpty(esnSrcData.getContent())){
                    // Colours the highlight text within the content, then runs the result through
                    // the parser with listeners for @ mentions and URLs, so those parts become
                    // clickable spans.
                    SpannableStringBuilder highLightString2 = ContentParser.getHighLightString2(esnSrcData.getContent(), esnSrcData.getHighlight(), getContext().getResources().getColor(R.color.blue_normal));
                    CharSequence ss = ContentParser.getInstance().parsorContent(highLightString2, getContext(), true,new ContentParser.AtOnTextClcikedListener(),null,new ContentParser.RULClickedListener());
                    rowViewHolder.content.setText(ss);
                    // The content TextView gets the custom touch listener so its clickable spans
                    // react to taps.
                    rowViewHolder.content.setOnTouchListener(new TextOnTouchListener());

                } else {
                    rowViewHolder.content.setText("");
                }
                // created is taken as seconds and scaled to milliseconds. For example,
                // "1500000000" becomes 1500000000000. Text that is not a number throws
                // NumberFormatException and ends up in the catch below.
                rowViewHolder.time.setText(TimeUtil.parseTimeDetail(Long.valueOf(esnSrcData.getCreated()) * 1000));
                ImageLoader.getInstance().displayImage(esnSrcData.getRightImg(),rowViewHolder.rightImage);//加载图片
            } catch (Exception e) {
                rowViewHolder.avatar.setImageDrawable(null);
                rowViewHolder.title.setText("");
                rowViewHolder.content.setText("");
                rowViewHolder.time.setText("");
                // Cancels any pending image load for this ImageView so that, when the view is
                // recycled, an earlier message's image does not arrive after the row has been
                // cleared.
                ImageLoader.getInstance().cancelDisplayTask(rowViewHolder.rightImage);
                rowViewHolder.rightImage.setImageDrawable(null);
            }
        }
        return convertView;
    }

    /**
     * Holds the five child views looked up once per inflated row.
     */
    class DynamicRowViewHolder {
        ImageView avatar;
        TextView title;
        TextView content;
        TextView time;
        ImageView rightImage;
        public DynamicRowViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.avatar);
            title = (TextView) view.findViewById(R.id.tv_title);
            content = (TextView) view.findViewById(R.id.tv_content);
            time = (TextView) view.findViewById(R.id.tv_time);
            rightImage = (ImageView) view.findViewById(R.id.iv_right_image);
        }
    }



    /**
     * Finds the ClickableSpan under a touch in a TextView and fires it on finger up, without
     * needing a movement method on the view.
     */
    public static class TextOnTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            // Wraps the displayed text as a Spannable so its spans can be queried by offset.
            Spannable spanText = Spannable.Factory.getInstance().newSpannable(text);
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Converts the touch point from view coordinates to text-layout coordinates by
                // removing padding and adding scroll. For example, a touch at x=50 with 10 px left
                // padding and no scroll gives layout x=40.
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // Collects the spans that cover the character at the touched offset.
                ClickableSpan[] link = spanText.getSpans(off, off, ClickableSpan.class);

                // Both down and up are consumed over a link, so the up event reaches this
                // listener. The click itself fires only on up, using the first span found.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    }
                    return true;
                }

            }
            // Touches outside a link, and other actions such as move, are not consumed, so the
            // view's normal handling still receives them.
            return false;
        }
    }
}
