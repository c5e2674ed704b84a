/*
 * Supplies and fills the row for file messages. When no view is recycled, it inflates
 * combine_file_item with its holder. It shows the name, size, icon and share marker from the
 * message content, and opens the file when the row is tapped.
 */
package com.galnovex.sns.im.adapter.combine.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.CombineMessageActivity;
import com.galnovex.sns.im.adapter.combine.BaseCombineRow;
import com.galnovex.sns.im.adapter.combine.CombineMessageEnum;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.manager.FileMessageManager;
import com.galnovex.sns.im.util.common.FileUtils;

public class FileCombineRow extends BaseCombineRow {

	public FileCombineRow(Context context) {
		super(context);
	}
	
	@Override
	public int getRowType() {
		return CombineMessageEnum.FILE.ordinal();
	}

	@Override
	public View getView(View convertView, ViewGroup parent) {
		 View view = convertView;
	     // A non-null convertView is reused as it is, because the adapter only passes views of the
	     // FILE type, which already carry a FileCombineHolder tag.
	     if(view==null){
	    	view = LayoutInflater.from(getContext()).inflate(R.layout.combine_file_item, parent,false);
	        FileCombineHolder holder = new FileCombineHolder(view);
	        view.setTag(holder);
	     }
	     return view;
	}

	@Override
	public View bindView(View view, final YYCombineMessage yyMessage) {
		Object viewTag = view.getTag();
        // A view without this holder is returned unchanged instead of failing on the cast.
        if(viewTag instanceof FileCombineHolder){
            FileCombineHolder holder = (FileCombineHolder) viewTag;
            if(yyMessage.getMessageContent() !=null) {
                // The attachment id is captured at bind time for use by the click handler.
                final String filepath = yyMessage.getMessageContent().getAttachId();
                holder.fileName.setText(yyMessage.getMessageContent().getFileName());
                holder.fileSize.setText(FileUtils.bytes2kb(yyMessage.getMessageContent().getFileSize()));
                holder.fileIcon.setImageResource(FileUtil.getFileIcon(yyMessage.getMessageContent().getFileExtension()));
                // Content type 17 shows the share icon; type 4 hides it.
                holder.fileShareIcon.setVisibility(yyMessage.getContentType() == 17 ? View.VISIBLE : View.GONE);
                
                holder.container.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Inside CombineMessageActivity the group id is passed and the message id
                        // is null; in any other context it is the other way round.
                        String chatGroupId = context instanceof CombineMessageActivity  ? ((CombineMessageActivity) context).getChatGroupId() : null;
                        String messageId = !(context instanceof CombineMessageActivity) ? yyMessage.getId() : null;
                        FileMessageManager.openViewDoc(getContext(), chatGroupId, filepath, messageId, false, yyMessage.getMessageContent());
                    }
                });
            }
        }
        return view;
	}

	
	
	

}
