// Stand-in for the app's copy of the hidden telephony interface (ITelephony), reached by reflection
// through TelephonyManager.getITelephony on old Android versions.
package com.telephony.internal.control;

import android.os.RemoteException;

public interface TelephonyControl {

    void silenceRinger() throws RemoteException;

    void answerRingingCall() throws RemoteException;

    boolean endCall() throws RemoteException;
}
