/*
 * Feeds email contacts to a list, giving each row a coloured initial badge, a name, an address, a
 * letter header on the first row of each sort group and, in selection mode, a checkbox. setData
 * replaces the rows and resets the per-position check state in selectItem. Checking a box updates
 * selectDatas and tells the registered OnSelectDataListener the new selection size. Badge colours
 * are chosen while binding and remembered per position in colorList, so getLogoColorFromItem can
 * report them later, and view lookups are cached per row in ViewHoldere.
 */
package com.galnovex.email.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnovex.email.R;
import com.galnovex.chaoke.base.esn.view.CharacterView;
import com.galnovex.email.db.EmailContact;
import com.galnovex.email.utils.EmailTools;

import java.util.ArrayList;
import java.util.List;

/***
 * EmailContact联系人列表 Adapter
 */

public class EmailContactListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    private Context mContext;
    private List<EmailContact> data;
    private List<EmailContact> selectDatas;
    private List<Integer> colorList;

    /**
     * Static, so it is shared by every instance: the last setData call on any adapter decides
     * whether checkboxes show in all of them. Value 1 shows checkboxes and any other value hides
     * them.
     */
    private static int TYPE = 1;

    private LayoutInflater mLayoutInflater;
    /**
     * Check state keyed by row position. getView unboxes it, so every bound position needs an
     * entry, which initSelect supplies.
     */
    private SparseArray<Boolean> selectItem;
    private OnSelectDataListener onSelectDataListener;
    public interface OnSelectDataListener {
        void selectListener(boolean isSeleted, int pistion, int size, EmailContact item);
    }

    public EmailContactListAdapter(Context context) {
        this.mContext = context;
        this.data = new ArrayList<>();
        this.selectDatas = new ArrayList<>();
        this.colorList = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(context);
        selectItem = new SparseArray<>();
    }

    /**
     * A null list leaves the adapter empty. Check states are reset for the new positions and
     * recorded colours are cleared, while selectDatas is kept as it was.
     */
    public void setData(final List<EmailContact> datas, int type) {
        TYPE = type;
        this.data.clear();
        this.colorList.clear();
        if (null != this.data && datas != null) {
            this.data.addAll(datas);
        }
        initSelect();
        notifyDataSetChanged();
    }

    public List<EmailContact> getData() {
        return data;
    }

    private void initSelect() {
        for (int i = 0; i < data.size(); i++) {
            selectItem.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public EmailContact getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.address_list_groupchat, parent, false);
            convertView.setTag(new ViewHoldere(convertView));
        }
        ViewHoldere viewHolder = (ViewHoldere) convertView.getTag();
        CharacterView mLogoView = (CharacterView) viewHolder.getView(R.id.logo_text);
        CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.checkbox);
        TextView tvNickName = (TextView) viewHolder.getView(R.id.name2);
        TextView tvContent = (TextView) viewHolder.getView(R.id.content);// 邮箱名称
        // Colours repeat every seven rows, so position 9 uses index 9 % 7 = 2.
        int currentColorValue = EmailTools.LOGO_COLORS[(position % 7)];
        mLogoView.setBackgroundColor(mContext.getResources().getColor(currentColorValue));
        // Entries are keyed by position; positions not yet bound hold the fallback id.
        while (colorList.size() <= position) {
            colorList.add(R.color.logo_0);
        }
        // Example: with an empty list, binding position 3 first adds four fallback ids, then index
        // 3 gets the real one.
        colorList.set(position, currentColorValue);
        // set nick name

        EmailContact emailContact = data.get(position);
        // The contact stores the resolved colour value, while colorList keeps the resource id.
        emailContact.setLogoColor(mContext.getResources().getColor(currentColorValue));
        mLogoView.setTitleText(emailContact.getLogo());
        tvNickName.setText(getNickName(emailContact.getNickName()));
        tvContent.setText(emailContact.getEmail());//邮箱名称


        // set email group title
        TextView tvCatalog = (TextView) convertView.findViewById(R.id.catalog);
        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为此位置为该分类的第一个位置
        if (position == getPositionForSection(section)) {
            // Example: sort letters A, A, B give headers on rows 0 and 2 only. Every contact needs
            // a non-empty sort string, since charAt(0) is read.
            tvCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(getItem(position).getSortLetters());
        } else {
            tvCatalog.setVisibility(View.GONE);
        }


        if(TYPE==1){
            checkBox.setVisibility(View.VISIBLE);
            // The tag is set before setChecked, so a change callback that setChecked fires on a
            // recycled box reads this row's position, not the old one.
            checkBox.setTag(position);
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setChecked(selectItem.get(position));
        }else{
            checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns the colour resource id last recorded for the row, or logo_0 for a row never bound.
     */
    public int getLogoColorFromItem(int pistion) {
        if (colorList.size() > pistion) {
            return colorList.get(pistion);
        }
        return R.color.logo_0;
    }

    public int getSectionForPosition(int position) {
        return getItem(position).getSortLetters().charAt(0);
    }

    /**
     * Scans from the top and returns the first row whose upper-cased first sort letter equals
     * section, or -1 when none matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 去掉最后一个@及其后的部分作为名称
     * @param nickName
     * @return
     */
    private String getNickName(String nickName) {
        // Cuts at the last '@': "a@b@c" becomes "a@b". Null, empty and '@'-free names are returned
        // unchanged.
        if (!TextUtils.isEmpty(nickName) && nickName.contains("@")) {
            int index = nickName.lastIndexOf("@");
            return nickName.substring(0, index);

        }
        return nickName;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the position stored by getView, records the new state there, then updates
        // selectDatas.
        Integer pistion = (Integer) ((CheckBox) buttonView).getTag();
        selectItem.put(pistion, isChecked);
        EmailContact emailContact = data.get(pistion);
        if(isChecked){
            // contains compares with equals, so a contact is held once, and the listener hears
            // only of real changes, with the list size after the change.
            if(!selectDatas.contains(emailContact)) {
                selectDatas.add(emailContact);
                if(onSelectDataListener!=null) onSelectDataListener.selectListener(isChecked,pistion,selectDatas.size(),emailContact);
            }

        }else{
            if(selectDatas.contains(emailContact)) {
                selectDatas.remove(emailContact);
                if(onSelectDataListener!=null) onSelectDataListener.selectListener(isChecked,pistion,selectDatas.size(),emailContact);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<EmailContact> getSelectDatas(){
        return selectDatas;
    }

    public void setOnSelectDataListener(OnSelectDataListener listener){
        onSelectDataListener = listener;
    }

    private class ViewHoldere {
        private View viewGroup;

        public ViewHoldere(View viewGroup) {
            this.viewGroup = viewGroup;
        }

        private SparseArray<View> views = new SparseArray<>();

        /**
         * Each id is looked up once per row and then served from the cache; an id not present in
         * the row is looked up again each time, because the stored null reads the same as no
         * entry.
         */
        public View getView(int resid) {
            View returnView = views.get(resid);
            if (null == returnView) {
                returnView = viewGroup.findViewById(resid);
                views.put(resid, returnView);
            }
            return returnView;
        }

    }
}
