/*
 * Declares the two sides of the sign-in screen without any logic. The view reports state such as
 * auto sign, range, location readiness and sign availability, and renders user info, shift data,
 * records, dialogs, tips and loading. The presenter exposes steps for fetching headers, shifts,
 * records and user info, locating, range hints, shake feedback, beacon scanning, face results and
 * the sign request itself.
 */
package com.selrivo.youpu.app.diworkchecking.sign;

import com.amap.api.location.AMapLocation;
import com.selrivo.youpu.app.diworkchecking.bean.DSignRecords;
import com.selrivo.youpu.app.diworkchecking.bean.SignInAddress;
import com.selrivo.youpu.vo.SignWork;
import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;

public interface SignWorkContract {

    /**
     * Extends BaseIView with the generic BaseIPresenter rather than this contract's Presenter, so
     * the view is not typed to SignWorkContract.Presenter.
     */
    interface View2 extends BaseIView<BaseIPresenter> {
        boolean isAutoSign();
        boolean isOutOfRange();
        void startLocating();
        void stopLocating();
        void refreshView();
        void updateTime();
        void runOnUi(Runnable task);
        void showUserInfo(int brief, YhtUserInfo.DataBean data, boolean fromNet);
        void showSignWork(SignWork workDate, boolean signOutsite);
        void showSignRecords(DSignRecords.Data records);
        boolean isSignAvailable();
        void refreshSignState();
        void setSignEnabled(boolean enabled);
        void clearSignRecords();
        void showSignDialog();
        void dismissSignDialog();
        /**
         * The range check sits on the view side and takes an AMap location fix and the address to
         * compare it against.
         */
        boolean isInSignRange(AMapLocation location, SignInAddress userSign);
        void onLocationUpdate();
        void setLocationEnabled(boolean enabled);
        boolean isLocationReady();
        void onSignSuccess();
        void onSignFailed();
        void showTip(CharSequence tip);
        void showLoading(boolean show);
        void showMessage(String message);
    }

    interface Presenter extends BaseIPresenter {
        void resetSignRecord();
        void fetchRequestHeader();
        void fetchShiftConfig();
        void fetchSignRecords();
        void refreshUserInfo();
        void startSignIn();
        void startLegworkSign();
        void handleSignTrigger(boolean isSignIn);
        void startLocationUpdate();
        void stopLocating();
        void releaseResources();
        void onLocationUpdate(AMapLocation amapLocation);
        void showOutOfRangeHint(boolean locationReceived);
        void prepareShakeSound();
        void playShakeFeedback();
        void releaseShakePlayer();
        void startShakeListening();
        void stopShakeListening();
        void requestSign();
        void setFaceResult(int faceResult);
        void cancelGoogleLocation();
        void setSignInProgress(boolean isSignInProgress);
        void fetchAddress(AMapLocation amapLocation, Runnable action);
        void startBeaconScan();
        void stopBeaconScan();
    }
}
