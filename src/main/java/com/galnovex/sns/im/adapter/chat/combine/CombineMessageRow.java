/*
 * Binds a forwarded bundle of chat messages into a chat row. It fills the row holder's title, and
 * its content after emoji conversion at a size taken from a dimension resource. A tap on the frame
 * opens CombineMessageActivity for the message, and a long press shows the operation dialog. Both
 * handlers go through onInterceptChildTouchEvent first.
 */
package com.galnovex.sns.im.adapter.chat.combine;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.CombineMessageActivity;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.ui.emoji.util.EmojiUtil;

public abstract class CombineMessageRow extends BaseMessageRow {

	public CombineMessageRow(Context context,
			ChatAdapterOpertionListener adapterOpertionListener) {
		super(context, adapterOpertionListener);
	}

	@Override
	public View bindView(View view, final YYMessage yyMessage) {
		Object rowHolder = view.getTag();
		try {
			// Views tagged with any other holder type are returned unchanged. Any exception thrown
			// while binding is logged, and the row's text and click handlers are cleared.
			if(rowHolder instanceof CombineRowViewHolder){
				final CombineRowViewHolder holder = ((CombineRowViewHolder) rowHolder);
				// Enables sharing for this row type on every successful bind.
				canShare = true;
				// The emoji spans are built at the pixel size from getFontSize, so emoji match the
				// dimension set for this content.
				holder.content.setText(EmojiUtil.convertNormalStringToSpannableString(getContext(), yyMessage.getChatContent().getMessage(),getFontSize()));
				holder.title.setText(yyMessage.getChatContent().getTitle());
				holder.viewFrame.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onInterceptChildTouchEvent(yyMessage,true)) {
							CombineMessageActivity.start(getContext(), yyMessage);
						}
					}
				});
				holder.viewFrame.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (onInterceptChildTouchEvent(yyMessage,false)) {
							showOpMessageDialog(yyMessage, holder.viewFrame);
						}
						// Whether the long press is consumed depends only on isBlockTouchEvent,
						// even when the intercept check stopped the dialog.
						return isBlockTouchEvent(yyMessage);
					}
				});
			}
		} catch (Exception e) {
			Log.e("CombineMessageRow", "bindView failed", e);
			if (rowHolder instanceof CombineRowViewHolder) {
				CombineRowViewHolder failedHolder = (CombineRowViewHolder) rowHolder;
				failedHolder.content.setText("");
				failedHolder.title.setText("");
				failedHolder.viewFrame.setOnClickListener(null);
				failedHolder.viewFrame.setOnLongClickListener(null);
			}
		}
		return view;
	}
	
	private int getFontSize(){
		// getDimension returns float pixels, and the cast truncates them, so 14.7 becomes 14.
		return (int)getContext().getResources().getDimension(R.dimen.im_combine_content_size);
	}
	
}
