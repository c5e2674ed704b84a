/*
 * Main face-to-face menu with three entries (create discussion, space QR code, invite
 * registration). Each tap is passed to the matching FaceToFaceCallBack method, and nav bar clicks
 * go to the base class.
 */
package com.selrivo.youpu.face;

import android.view.LayoutInflater;
import android.view.View;

import com.selrivo.youpu.R;

public class FaceMainFragment extends BaseFaceFragment {

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_face_main, null);
        View createDiscussView = view.findViewById(R.id.create_discuss);
        View qzCodeView = view.findViewById(R.id.qz_code);
        View inviteRegView = view.findViewById(R.id.invite_reg);
        createDiscussView.setOnClickListener(this);
        qzCodeView.setOnClickListener(this);
        inviteRegView.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Runs the base handler first so the nav buttons still work; the ids checked below do not
        // overlap with theirs.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.create_discuss) {
            callback.onCreateDiscuss();
        } else if (id == R.id.qz_code) {
            callback.onQrCodeClick();
        } else if (id == R.id.invite_reg) {
            callback.onInviteClick();
        }
    }

    @Override
    public boolean handleBack() {
        return false;
    }
}
