package com.galnovex.chaoke.base.esn.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 表情面板：每页 3 行 7 列，前 20 个为表情，每页最后一格为删除键。
 * 点击时回调 onExpressionSelected(页内位置, 每页格数, 表情字符, 表情名)，删除键的字符和名称为空串。
 */
public class ExpressPagerAdapter extends PagerAdapter {

	public interface OnExpressionSelectListener {

		void onExpressionSelected(int position, int pageSize, String symbol, String label);
	}

	private static final int COLUMNS = 7;
	private static final int PAGE_SIZE = 21;
	private static final String DELETE = "\u232B";

	/** 表情字符与名称 */
	private static final String[][] EXPRESSIONS = {
			{"\uD83D\uDE00", "笑"}, {"\uD83D\uDE01", "呲牙"}, {"\uD83D\uDE02", "笑哭"}, {"\uD83D\uDE03", "大笑"},
			{"\uD83D\uDE04", "开心"}, {"\uD83D\uDE05", "汗"}, {"\uD83D\uDE06", "眯眼笑"}, {"\uD83D\uDE09", "眨眼"},
			{"\uD83D\uDE0A", "微笑"}, {"\uD83D\uDE0B", "馋"}, {"\uD83D\uDE0E", "酷"}, {"\uD83D\uDE0D", "色"},
			{"\uD83D\uDE18", "飞吻"}, {"\uD83D\uDE1C", "调皮"}, {"\uD83D\uDE1D", "吐舌"}, {"\uD83E\uDD14", "思考"},
			{"\uD83D\uDE10", "无语"}, {"\uD83D\uDE11", "面无表情"}, {"\uD83D\uDE36", "沉默"}, {"\uD83D\uDE0F", "坏笑"},
			{"\uD83D\uDE12", "不屑"}, {"\uD83D\uDE44", "白眼"}, {"\uD83D\uDE2C", "尴尬"}, {"\uD83D\uDE0C", "安心"},
			{"\uD83D\uDE14", "失落"}, {"\uD83D\uDE2A", "困"}, {"\uD83D\uDE34", "睡"}, {"\uD83D\uDE37", "口罩"},
			{"\uD83E\uDD12", "生病"}, {"\uD83D\uDE35", "晕"}, {"\uD83D\uDE32", "惊讶"}, {"\uD83D\uDE33", "脸红"},
			{"\uD83D\uDE22", "流泪"}, {"\uD83D\uDE2D", "大哭"}, {"\uD83D\uDE31", "惊恐"}, {"\uD83D\uDE21", "发怒"},
			{"\uD83D\uDE20", "生气"}, {"\uD83D\uDE08", "恶魔"}, {"\uD83D\uDC4D", "赞"}, {"\uD83D\uDC4E", "踩"},
			{"\uD83D\uDC4F", "鼓掌"}, {"\uD83D\uDE4F", "拜托"}, {"\uD83D\uDCAA", "加油"}, {"\uD83E\uDD1D", "握手"},
			{"\u270C\uFE0F", "胜利"}, {"\uD83D\uDC4C", "OK"}, {"\u2764\uFE0F", "爱心"}, {"\uD83D\uDC94", "心碎"},
			{"\uD83C\uDF39", "玫瑰"}, {"\uD83C\uDF89", "庆祝"}, {"\uD83C\uDF82", "蛋糕"}, {"\uD83C\uDF81", "礼物"},
			{"\u2615", "咖啡"}, {"\uD83C\uDF7A", "啤酒"}, {"\uD83D\uDD25", "火"}, {"\u2B50", "星星"},
			{"\u2600\uFE0F", "太阳"}, {"\uD83C\uDF19", "月亮"}, {"\uD83D\uDCA4", "睡觉"}, {"\uD83D\uDCAF", "满分"},
	};

	private final Context context;
	private OnExpressionSelectListener listener;

	public ExpressPagerAdapter(Context context) {
		this.context = context;
	}

	public void SetOnExpressionSelectListener(OnExpressionSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return (EXPRESSIONS.length + PAGE_SIZE - 2) / (PAGE_SIZE - 1);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int page) {
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new PageAdapter(page));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener == null) {
					return;
				}
				if (position == PAGE_SIZE - 1) {
					listener.onExpressionSelected(position, PAGE_SIZE, "", "");
					return;
				}
				int index = page * (PAGE_SIZE - 1) + position;
				if (index < EXPRESSIONS.length) {
					listener.onExpressionSelected(position, PAGE_SIZE, EXPRESSIONS[index][0], EXPRESSIONS[index][1]);
				}
			}
		});
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private class PageAdapter extends BaseAdapter {

		private final int page;

		PageAdapter(int page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			return PAGE_SIZE;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(24);
			text.setPadding(0, 12, 0, 12);
			int index = page * (PAGE_SIZE - 1) + position;
			if (position == PAGE_SIZE - 1) {
				text.setText(DELETE);
			} else {
				text.setText(index < EXPRESSIONS.length ? EXPRESSIONS[index][0] : "");
			}
			return text;
		}
	}
}
