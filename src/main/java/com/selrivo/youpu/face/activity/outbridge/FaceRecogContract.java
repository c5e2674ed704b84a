/*
 * Pairs a marker presenter interface with the view callbacks that FaceRecogBridgeActivity
 * implements. The presenter uses them to return a token, return a data string, or show an error
 * dialog.
 */
package com.selrivo.youpu.face.activity.outbridge;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;

public interface FaceRecogContract {

	public interface FaceRecogPresenter extends BaseIPresenter {

	}

	public interface FaceRecogView extends BaseIView<BaseIPresenter> {

		void returnTokenResult(String accesstoken, String logId);
		
		void returnDataResult(String dataStr);
		
		void showErrorDialog(int resid, boolean reTryEnable);
		
	}

}
