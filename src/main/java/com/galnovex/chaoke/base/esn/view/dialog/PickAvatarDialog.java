package com.galnovex.chaoke.base.esn.view.dialog;

import android.app.Activity;

import com.galnovex.chaoke.base.esn.view.PickPhotoDialog;

/**
 * Picture source sheet for avatars: the camera result comes back as REQUEST_TAKE_AVATAR (the file
 * from getTakePhotoPath), the gallery pick as REQUEST_PICK_AVATAR.
 */
public class PickAvatarDialog extends PickPhotoDialog {

    public static final int REQUEST_TAKE_AVATAR = 1001;
    public static final int REQUEST_PICK_AVATAR = 1002;

    public PickAvatarDialog(Activity activity) {
        super(activity, REQUEST_TAKE_AVATAR, REQUEST_PICK_AVATAR);
    }
}
