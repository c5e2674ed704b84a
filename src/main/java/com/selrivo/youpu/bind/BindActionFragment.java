/*
 * Gives each bind screen a typed callback to its host activity. onAttach casts the activity into
 * listener3, and throws ClassCastException when the activity does not implement
 * OnBindPhoneViewClickListener. After attachment, subclasses can therefore call listener3 without
 * type checks. The interface gathers the user actions these screens forward: binding, changing,
 * deleting and submitting a phone, sending and verifying codes, syncing contacts, finishing and
 * leaving verification.
 */
package com.selrivo.youpu.bind;

import android.app.Activity;

public abstract class BindActionFragment extends BindBaseFragment
{
  protected OnBindPhoneViewClickListener listener3;

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    if (!(activity instanceof OnBindPhoneViewClickListener))
    {
      throw new ClassCastException(activity.toString() + " must implement OnBindPhoneViewClickListener");
    }
    this.listener3 = (OnBindPhoneViewClickListener) activity;
  }

  public static abstract interface OnBindPhoneViewClickListener
  {
    public abstract void onBindFinishClick();

    public abstract void onBindPhoneClick();

    public abstract void onBoundPhoneClick(String phoneNumber);

    public abstract void onChangePhoneClick();

    public abstract void onDeletePhoneClick();

    /**
     * Callers in this package pass -1 when resending for an already known number, and the edit
     * screen's own type otherwise.
     */
    public abstract void onSendPhoneCode(int phoneEditType, String phoneNumber, String countryCode);

    public abstract void onSendPhoneCodeAgreed(int phoneEditType, String phoneNumber, String countryCode, boolean agreed);

    public abstract void onSubmitPhone(String phoneNumber, String countryCode);

    public abstract void onSyncContactsClick();

    public abstract void onVerifyBackClick();

    public abstract void onVerifyPhoneCode(String phoneNumber,String countryCode,String verifyCode);
  }
}
