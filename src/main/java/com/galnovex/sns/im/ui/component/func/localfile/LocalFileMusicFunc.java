/*
 * Provides the music entry among the local-file functions: it supplies the icon, id and name
 * resources and does nothing when clicked. Its view comes from the parent class, with the name
 * label set to the music string.
 */
package com.galnovex.sns.im.ui.component.func.localfile;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;

public class LocalFileMusicFunc extends LocalFileFunc {

	public LocalFileMusicFunc(Activity activity) {
		super(activity);
	}

	@Override
	public void onclick() {
	}
	
	@Override
	public int getFuncIcon() {
		return R.drawable.local_file_music;
	}
	
	@Override
	public int getFuncId() {
		return R.id.local_file_music;
	}

	@Override
	public int getFuncName() {
		return R.string.local_file_music;
	}
	@Override
	public View initFuncView(boolean refresh, Object... params) {
		View funcView = super.initFuncView(refresh, params);
		TextView name = (TextView) funcView.findViewById(R.id.func_name);
		name.setText(getActivity().getResources().getString(R.string.local_file_music));
		return funcView;
	}
}
