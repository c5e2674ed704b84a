/*
 * Shows the recharge success screen and lets the user go straight into a call. The call button
 * opens a contacts picker. The picker's class comes from ContactsInjectManager, and it is started
 * with request code 1026. onActivityResult parses each picked contact's JSON into a TalkMember and
 * keeps only phone-valid entries. It then opens TalkCallActivity with model 1 and finishes the
 * host activity.
 */
package com.selrivo.youpu.app.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.TalkMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 通话赠送绑定成功
 *
 */
public class TalkRechargeSuccessFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_talk_recharge_success, container, false);
        v.findViewById(R.id.btn_call).setOnClickListener(clickListener);

        NavBar navBar = (NavBar) v.findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);

        return v;
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_call) {
                // Model 1 and request code 1026 are the values onActivityResult later matches.
                TalkRechargeSuccessFragment.this.startContactsSelect(1, 1026);
            } else if (id == R.id.nav_left_bt) {
                getActivity().finish();
            }
        }
    };

    private void startContactsSelect(int model, int requestCode) {
        Class contactsSelectUIClass = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        // If no picker class is registered, the button does nothing.
        if (contactsSelectUIClass == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), contactsSelectUIClass);
        intent.setAction("intent.action.talk");
        intent.putExtra("model", model);
        // The test passes only when bit 0x10 is set; with the model 1 sent by the button, 1 & 0x10
        // is 0, so no nav_title is added.
        if ((model & 0x10) == 16) {
            intent.putExtra("nav_title", "" + getResources().getString(R.string.contacts_mobile));
        }
        // The one entry in extra_selected_list, the current user info's toString, matches
        // selected_num 1.
        intent.putExtra("selected_num", 1);
        //选择人数上限数：9
        intent.putExtra("max_num", 9);
        ArrayList<String> selectedList = new ArrayList<String>();
        selectedList.add(UserInfoManager.getInstance().getUserInfo().toString());
        intent.putStringArrayListExtra("extra_selected_list", selectedList);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getActivity();
        // Cancelled or failed picks are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1026) {
            List<String> jsonList = data.getStringArrayListExtra("data2");

            // An empty selection means there is nothing to call.
            if (null == jsonList || jsonList.size() == 0) {
                return;
            }

            UserData userData;
            List<TalkMember> talkMemberList;
            try {
                talkMemberList = new ArrayList<TalkMember>();
                for (String json : jsonList) {
                    TalkMember member = new TalkMember();
                    userData = UserData.newInstance(json);

                    // Contacts whose mobile number is neither a mobile nor a telephone number are
                    // skipped, not rejected as a batch.
                    if (!Util.isMobileNum(userData.getMobilePhone()) && !Util.isTelNum(userData.getMobilePhone())) {
                        continue;
                    }

                    member.setId(userData.getId());
                    member.setName(userData.getName());
                    member.setAvatar(userData.getAvatars()[0]);
                    member.setPhone(userData.getMobilePhone());

                    // Member type 0 is kept; any other value, for example 2, becomes 1.
                    if (userData.getMemberType() == 0) {
                        member.setMemberType(0);
                    } else {
                        member.setMemberType(1);
                    }

                    talkMemberList.add(member);
                }

                // If every picked contact was skipped, no call screen is opened.
                if (talkMemberList.size() == 0) {
                    return;
                }

                Intent intent = new Intent(getActivity(), TalkCallActivity.class);
                intent.putExtra("model", 1);
                intent.putParcelableArrayListExtra("members", (ArrayList<? extends Parcelable>) talkMemberList);
                startActivity(intent);
                // The host activity finishes so that back from the call does not return to the
                // success screen.
                getActivity().finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
