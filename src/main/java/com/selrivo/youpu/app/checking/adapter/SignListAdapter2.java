package com.selrivo.youpu.app.checking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.SignListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 今天的签到记录：时间、地点和类型（0 定点，1 WiFi，2 外出）。
 * 新签到记录通过 insertItem / addData 插入以播放插入动画，再整体 setItems / setData。
 */
public class SignListAdapter2 extends RecyclerView.Adapter<SignListAdapter2.Holder> {

    public interface OnSignItemClickListener {
        void onSignItemClick(int pos, View view, SignListBean itemBean);
    }

    public interface OnItemClickListener {
        void onItemClick(int p, View view, SignListBean dataBean);
    }

    private final Context context;
    private List<SignListBean> items = new ArrayList<SignListBean>();
    private OnSignItemClickListener onSignItemClickListener;
    private OnItemClickListener onItemClickListener;
    /** 未开启人脸识别时，记录不显示人脸标记 */
    private boolean faceEnabled = true;

    public SignListAdapter2(Context context) {
        this.context = context;
    }

    public void setOnSignItemClickListener(OnSignItemClickListener listener) {
        this.onSignItemClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setFaceEnabled(boolean faceEnabled) {
        this.faceEnabled = faceEnabled;
        notifyDataSetChanged();
    }

    public List<SignListBean> getItems() {
        return items;
    }

    public void setItems(List<SignListBean> items) {
        this.items = items != null ? new ArrayList<SignListBean>(items) : new ArrayList<SignListBean>();
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void insertItem(SignListBean item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public List<SignListBean> getData() {
        return getItems();
    }

    public void setData(List<SignListBean> data) {
        setItems(data);
    }

    public void clearData() {
        clear();
    }

    public void addData(SignListBean item, int position) {
        insertItem(item, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.app_checking_item_sign, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final SignListBean bean = items.get(position);
        holder.time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(bean.getSignTime())));
        holder.address.setText(bean.getAddress());
        String type;
        switch (bean.getAttendanceType()) {
            case 1:
                type = "WiFi";
                break;
            case 2:
                type = "外出";
                break;
            default:
                type = "";
                break;
        }
        holder.type.setText(type);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onSignItemClickListener != null) {
                    onSignItemClickListener.onSignItemClick(pos, v, bean);
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(pos, v, bean);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView address;
        final TextView type;

        Holder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_sign_time);
            address = (TextView) itemView.findViewById(R.id.tv_sign_address);
            type = (TextView) itemView.findViewById(R.id.tv_sign_type);
        }
    }
}
