/*
 * Displays a selection list of either departments or contacts, fixed once by the SelectCategory
 * given to the constructor. Each stored item's string form is parsed into DeptData or UserData
 * whenever a row is drawn or an entry is looked up or removed. Every add, set or delete first goes
 * through the parent adapter and then fires the optional OnDataChangeListener, so a listener
 * always sees the list after the change. removeItem deletes through deleteItem, so it notifies as
 * well.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.data.DeptData;
import com.galnovex.chaoke.base.esn.data.SelectGroupData.SelectCategory;
import com.galnovex.chaoke.base.esn.data.SubjectData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;

import java.util.List;

import org.json.JSONException;

public class ContactsSelectAdapter extends CommonAdapter<SubjectData> {

    /**
     * Fixed at construction. convert treats anything other than SELECT_DEPT as a contact, while
     * the lookups match only SELECT_DEPT or SELECT_CONTACT.
     */
    private SelectCategory selectGroup;

    private AvatarManager mAvatarManager;

    private OnDataChangeListener dataChangeListener;

    public ContactsSelectAdapter(Context context, int layoutId, SelectCategory group) {
        super(context, layoutId);
        this.selectGroup = group;
        initAvatarManager(context);
    }

    private void initAvatarManager(Context context) {
        // The avatar corner radius is the avatar_width dimension, truncated to whole pixels.
        mAvatarManager = new AvatarBuild(context).setAvatarRadius((int) context.getResources().getDimension(R.dimen.avatar_width)).build();
    }

    @Override
    public void convert(ViewHolder helper, SubjectData item, int position) {
        try {
            // Visibility is switched before parsing, so if parsing throws, the row has already
            // swapped views but keeps the text or image it last showed.
            if (SelectCategory.SELECT_DEPT == selectGroup) {
                helper.getView(R.id.tv_name).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_avatar).setVisibility(View.GONE);
                DeptData data = DeptData.newInstance(item.toString());
                helper.setText(R.id.tv_name, data.getDeptShortName());
            } else {
                helper.getView(R.id.tv_name).setVisibility(View.GONE);
                helper.getView(R.id.iv_avatar).setVisibility(View.VISIBLE);
                UserData data = UserData.newInstance(item.toString());
                mAvatarManager.loadAvatar(data.getName(), data.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Linear scan that returns true at the first item whose id matches. A parse error ends the
     * scan and gives false, and so does a category that is neither departments nor contacts.
     */
    public boolean constantsItem(String id) {
        try {
            for (int i = 0; i < mDatas.size(); i++) {
                SubjectData subject = mDatas.get(i);
                String jsonObj = subject.toString();
                if (SelectCategory.SELECT_DEPT == selectGroup) {
                    // 部门
                    DeptData dept = DeptData.newInstance(jsonObj);
                    if (id.equals(String.valueOf(dept.getId()))) {
                        return true;
                    }
                } else if (SelectCategory.SELECT_CONTACT == selectGroup) {
                    UserData user = UserData.newInstance(jsonObj);
                    int muid = user.getId();
                    // Contacts match on the numeric id when it is positive and otherwise on the
                    // string id. For example, getId() 0 with string id "u7" matches only "u7",
                    // while getId() 42 matches only "42".
                    if (id.equals(muid > 0 ? String.valueOf(muid) : user.getStrId())) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void addData(List<SubjectData> datas) {
        super.addData(datas);
        // The listener is notified only after the parent has stored the data, so it observes the
        // new contents.
        dataChanged();
    }

    @Override
    public void addItem(SubjectData data) {
        super.addItem(data);
        dataChanged();
    }

    @Override
    public void deleteItem(int index) {
        super.deleteItem(index);
        dataChanged();
    }

    @Override
    public void setData(List<SubjectData> datas) {
        super.setData(datas);
        dataChanged();
    }

    /**
     * Uses the same matching as constantsItem but deletes only the first matching item. Returning
     * right after deleteItem stops the loop before the shifted indices can skip or misread
     * entries. deleteItem also fires the change listener.
     */
    public void removeItem(String id) {
        try {
            for (int i = 0; i < mDatas.size(); i++) {
                SubjectData subject = mDatas.get(i);
                String jsonObj = subject.toString();
                if (SelectCategory.SELECT_DEPT == selectGroup) {
                    // 部门
                    DeptData dept = DeptData.newInstance(jsonObj);
                    if (id.equals(String.valueOf(dept.getId()))) {
                        deleteItem(i);
                        return;
                    }
                } else if (SelectCategory.SELECT_CONTACT == selectGroup) {
                    UserData user = UserData.newInstance(jsonObj);
                    int muid = user.getId();
                    if (id.equals(muid > 0 ? String.valueOf(muid) : user.getStrId())) {
                        deleteItem(i);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no listener is set; passing null to setDataChangeListener turns
     * notification off.
     */
    private void dataChanged() {
        if (null != dataChangeListener) {
            dataChangeListener.onDataChanged();
        }
    }

    public void setDataChangeListener(OnDataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    public interface OnDataChangeListener {
        void onDataChanged();
    }

}
