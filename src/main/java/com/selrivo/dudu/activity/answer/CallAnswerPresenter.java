/*
 * Handles the answer screen's actions for a single ringing call. findIncomingCall must run first,
 * because hangUp, answerCall and updateCallerInfo all act on the currentCall it stores. answerCall
 * accepts with call params adjusted to the connection's bandwidth. On success it opens
 * SingleTalkingActivity with the caller's extension and name and closes the view; on failure it
 * shows a toast and allows another try. hangUp ends the call and closes the view.
 */
package com.selrivo.dudu.activity.answer;

import android.widget.Toast;

import com.selrivo.dudu.AppResources;
import com.selrivo.dudu.activity.single.SingleTalkingActivity;
import com.selrivo.dudu.bean.CallUser;
import com.selrivo.dudu.linphone.LinphoneCallUtils;
import com.selrivo.dudu.linphone.YunphoneManager;
import com.galnovex.chaoke.base.esn.base.BasePresenter;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;

/**
 *  通话应答
 */

public class CallAnswerPresenter extends BasePresenter<AnswerContract.AnswerView> implements AnswerContract.AnswerPresenter {
    private LinphoneCall currentCall = null;

    /**
     * Set by the first hangUp or answerCall. Any later call to either one is ignored unless
     * answerCall cleared it again, so repeated taps act at most once.
     */
    private boolean handled = false;

    protected CallAnswerPresenter(AnswerContract.AnswerView view) {
        super(view);
    }

    public void hangUp() {
        if(guardReentry()){
            return;
        }


        // Without a core the call cannot be terminated, but the view is still closed.
        if (YunphoneManager.getCoreIfAvailable() != null) {
            YunphoneManager.getCore().terminateCall(currentCall);
        }

        if (getView() != null) {
            getView().close();
        }

    }

    /**
     * Returns true if an action already ran. Otherwise it marks handled first; answerCall clears
     * it again when this screen stays open, so the call can still be hung up.
     */
    private boolean guardReentry(){
        if(handled){
            return true;
        }
        handled = true;
        return false;
    }

    public void findIncomingCall() {
        
        if (YunphoneManager.getCoreIfAvailable() != null) {
            // Takes the first call in IncomingReceived state and stops; calls in any other state
            // are skipped, and currentCall stays null if none match.
            for (LinphoneCall call : LinphoneCallUtils.getLinphoneCalls(YunphoneManager.getCore())) {
                if (LinphoneCall.State.IncomingReceived == call.getState()) {
                    this.currentCall = call;
                    break;
                }
            }
        }

        if (null != currentCall) {
            String name = currentCall.getRemoteAddress().getDisplayName();
        } else {
            // No ringing call means there is nothing to answer, so the screen closes at once.
            if (getView() != null) {
                getView().close();
            }
        }
    }

    public void answerCall() {
        if(guardReentry()){
            return;
        }

        // Resetting the flag lets a later tap retry once the core is available.
        if(YunphoneManager.getCoreIfAvailable() == null){
            handled = false;
            return;
        }

        LinphoneCallParams params = YunphoneManager.getCore().createCallParams(currentCall);

        // Low-bandwidth mode is turned on whenever the connection is not judged high bandwidth.
        boolean isLowBandwidthConnection = !LinphoneCallUtils.isHighBandwidthConnection(getContext());

        if (params != null) {
            params.enableLowBandwidth(isLowBandwidthConnection);
        }

        // A missing params object or a refused accept both count as failure; clearing handled lets
        // the user tap answer again.
        if (params == null || !YunphoneManager.getInstance().acceptCallWithParams(currentCall, params)) {
            Toast.makeText(getContext(),getContext().getResources().getText(AppResources.StringRes.dudu_answer_fail),Toast.LENGTH_LONG).show();
            handled = false;
        } else {
            // When a talking screen is already active, no second one is started and this screen
            // stays open.
            if(SingleTalkingActivity.isActive){
                handled = false;
                return;
            }

            LinphoneCallParams current  = currentCall.getRemoteParams();

            LinphoneAddress address = currentCall.getRemoteAddress();

            // The talking screen gets the extension from the remote address's user name and the
            // name from the display-name helper.
            CallUser callUser = new CallUser();
            callUser.setExtension(address.getUserName());
            callUser.setName(LinphoneCallUtils.getAddressDisplayName(address));

            SingleTalkingActivity.startCall(getContext(),callUser);

            if (getView() != null) {
                getView().close();
            }
        }
    }

    public void updateCallerInfo() {
        if(currentCall!= null){
            LinphoneAddress address = currentCall.getRemoteAddress();
            String name=LinphoneCallUtils.getAddressDisplayName(address);

            if (getView() != null) {
                // The name comes from the display-name helper, and the user name of the same
                // address is shown as the extension.
                getView().setCallerInfo(name, address.getUserName());
            }
        }
    }

    /**
     * The activity compares call-state events against this to decide when to finish.
     */
    public LinphoneCall getCurrentCall(){
        return currentCall;
    }
}
