package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of quick actions (icon over title) in the "+" panel. A tap reports the position and the
 * item's action id; the id stays the same when optional items before it are left out.
 */
public class QuickActionZone extends GridView {

    public interface OnActionItemClickListener {
        void onActionItemClicked(int position, int actionId);
    }

    public static class Item {
        private final int actionId;
        private final int iconRes;
        private final String title;

        public Item(int actionId, int iconRes, String title) {
            this.actionId = actionId;
            this.iconRes = iconRes;
            this.title = title;
        }

        public int getActionId() {
            return actionId;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class ActionAdapter extends BaseAdapter {
        private final Context context;
        private final List<Item> data = new ArrayList<>();

        public ActionAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<Item> items) {
            data.clear();
            if (items != null) {
                data.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Item getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return data.get(position).getActionId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell;
            if (convertView instanceof LinearLayout) {
                cell = (LinearLayout) convertView;
            } else {
                cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER);
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
                cell.setPadding(0, pad, 0, pad);
                cell.addView(new ImageView(context));
                TextView title = new TextView(context);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                title.setTextColor(context.getResources().getColor(R.color.color_666769));
                title.setGravity(Gravity.CENTER);
                cell.addView(title);
            }
            Item item = data.get(position);
            ((ImageView) cell.getChildAt(0)).setImageResource(item.getIconRes());
            ((TextView) cell.getChildAt(1)).setText(item.getTitle());
            return cell;
        }
    }

    public QuickActionZone(Context context) {
        this(context, null);
    }

    public QuickActionZone(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
    }

    public void setOnActionItemClickListener(final OnActionItemClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                Object item = parent.getAdapter().getItem(position);
                int actionId = item instanceof Item ? ((Item) item).getActionId() : (int) id;
                listener.onActionItemClicked(position, actionId);
            }
        });
    }
}
