/*
 * A list-row view for one fixed-shift sign record. The constructor inflates the row's layout and
 * applies XML attributes. setData later fills the child views from a SignFixedShiftBean and keeps
 * that bean in a field. The display helpers and the extra button's click handler both read that
 * field, so setData must have been called before the button is clicked. Both the button's text and
 * the callback it fires are chosen by the bean's sign type. The chosen callback goes to whatever
 * OnItemBtnClickListener the host registered.
 */
package com.selrivo.youpu.app.checking.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.SignFixedShiftBean;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.DateUtil;

public class SignFixedShiftRow extends LinearLayout {
	
	/**
	 * Text comes from the indicator_text attribute; it also takes part in the highlighted
	 * (selected) state.
	 */
	private TextView indicatorText;
	private View topLine;
	private View bottomLine;
	private TextView signTimeLabel;
	private View timeLayout;
	private View itemBackground;
	private TextView timeLabel;
	private Button extraButton;
	private TextView signStateText;
	private TextView addressText;
	private TextView checkTimeText;
	private TextView noSignText;
	/**
	 * May be null, in which case button clicks do nothing.
	 */
	private OnItemBtnClickListener itemListener;

    private SignFixedShiftBean bean;
	
	public SignFixedShiftRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the inflated views become children of this row; initViews must
		// run after this because findViewById only searches those children.
		LayoutInflater.from(context).inflate(R.layout.app_sign_fixed_shift_row, this, true);
		
		initViews();
		
		//获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SignFixedShiftRow, 0, 0);
        String indicator = typedArray.getString(R.styleable.SignFixedShiftRow_indicator_text);
        // Defaults when an attribute is absent: the sign-time label is hidden and both connector
        // lines are shown.
        boolean labelVisible = typedArray.getBoolean(R.styleable.SignFixedShiftRow_lable_visible, false);
        boolean topLineVisible = typedArray.getBoolean(R.styleable.SignFixedShiftRow_top_line_visible, true);
        boolean bottomLineVisible = typedArray.getBoolean(R.styleable.SignFixedShiftRow_bottom_line_visible, true);
        // The values are copied into locals before recycle, because a recycled TypedArray must not
        // be read again.
        typedArray.recycle();

        indicatorText.setText(indicator);
        // INVISIBLE rather than GONE, so a hidden label or line still keeps its space and rows
        // stay aligned.
        signTimeLabel.setVisibility(labelVisible ? View.VISIBLE:View.INVISIBLE);
        topLine.setVisibility(topLineVisible ? View.VISIBLE:View.INVISIBLE);
        bottomLine.setVisibility(bottomLineVisible ? View.VISIBLE:View.INVISIBLE);
     
	}

    private void initViews() {
		topLine = findViewById(R.id.v_line_top);
		bottomLine = findViewById(R.id.v_line_bottom);
        indicatorText = (TextView) findViewById(R.id.sign_record_indicator);
        itemBackground = findViewById(R.id.rl_item_bg);
        timeLayout = findViewById(R.id.lt_time);
        timeLabel = (TextView) findViewById(R.id.tv_time_lable);
        signStateText = (TextView) findViewById(R.id.sign_late);
        addressText = (TextView) findViewById(R.id.tv_address);
        extraButton = (Button) findViewById(R.id.extra_btn);
        checkTimeText = (TextView) findViewById(R.id.tv_check_time);
        noSignText = (TextView) findViewById(R.id.tv_no_sign);
        signTimeLabel = (TextView) findViewById(R.id.lable_sign_time);

		// Reads the bean stored by setData at click time: type 1 goes to onOutCheckingClick, type
		// 2 to onAddCheckingClick, and any other type, or a missing listener, is ignored.
		extraButton.setOnClickListener(new AntiFastClickListener() {
			@Override
			protected void onValidClick(View v) {
				int type = bean.getSignType();
				if (itemListener != null) {
					switch (type) {
						case 1: //外勤打卡
							itemListener.onOutCheckingClick(bean);
							break;
						case 2: //补卡
							itemListener.onAddCheckingClick(bean);
							break;
					}
				}
			}
		});
    }
	
	/**
	 * Stores the bean first, because updateTimeVisibility, getSignTypeStr and getSignStateStr all
	 * read the field rather than taking a parameter.
	 */
	public void setData(SignFixedShiftBean bean) {
	    this.bean = bean;
        updateTimeVisibility();

		setHighlight(bean.isHighted());

		//签到签退时间
		String signTime = DateUtil.getTimeFormat5(bean.getSignTime());
		timeLabel.setText(signTime);

		//地点
		addressText.setText(bean.getLocation());

		checkTimeText.setText(bean.getMarkTime());

        String signStation = getSignTypeStr();

		// The button is GONE when getSignTypeStr returns "" (any type other than 1 or 2), which
		// matches the click handler doing nothing for those types; for example, type 2 shows the
		// add_checking text.
		extraButton.setVisibility(TextUtils.isEmpty(signStation) ? View.GONE : View.VISIBLE);
		extraButton.setText(getSignTypeStr());

		String signStateStr = getSignStateStr();
		// State 1 shows the late text and 2 the early text; any other state yields "" and the view
		// is removed from layout.
		signStateText.setVisibility(TextUtils.isEmpty(signStateStr) ? View.GONE : View.VISIBLE);
		signStateText.setText(getSignStateStr());

		if (bean.isWifi()) {
			addressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_icon_wifi, 0, 0, 0);
		} else {
			// The icon is cleared explicitly, so a later setData call with a non-wifi bean does
			// not keep the wifi icon from an earlier call.
			addressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

    }

    /**
     *签到时间为0，显示“未打卡”
     */
    private void updateTimeVisibility() {
        if (bean.getSignTime()==0){
            noSignText.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
        }else {
            // Both branches set all three views, so calling setData again on the same row fully
            // switches between the unsigned and signed layouts.
            noSignText.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Returns "" for unknown types, and setData treats that empty string as the signal to hide the
	 * button.
	 */
	private String getSignTypeStr(){
        int type = bean.getSignType();
        String signTypeStr = "";
        switch(type){
			case 1: //外勤打卡
                signTypeStr = getResources().getString(R.string.out_checking);
				break;
			case 2: //补卡
				signTypeStr = getResources().getString(R.string.add_checking);
				break;
		}
        return signTypeStr;
    }

    private String getSignStateStr() {
        int signState = bean.getSignState();
        String signStateStr = "";
        switch (signState) {
            case 1: //迟到
                signStateStr = getResources().getString(R.string.late_checking);
                break;
            case 2: //早退
                signStateStr = getResources().getString(R.string.early_checking);
                break;
        }
        return signStateStr;
    }
    
    /**
     * Only these six views get the selected state that state-list resources react to; the lines,
     * sign-time label, check-time text and state text are left unchanged.
     */
    private void setHighlight(boolean highlight) {
    	indicatorText.setSelected(highlight);
    	itemBackground.setSelected(highlight);
    	timeLabel.setSelected(highlight);
    	addressText.setSelected(highlight);
    	noSignText.setSelected(highlight);
		extraButton.setSelected(highlight);
    }
    
    /**
     * Replaces any earlier listener; passing null turns the button callbacks off.
     */
    public void setOnItemBtnClickListener(OnItemBtnClickListener listener) {
    	this.itemListener = listener;
    }
    
    //点击按钮接口
    public interface OnItemBtnClickListener {
    	void onOutCheckingClick(SignFixedShiftBean bean);//外勤打卡
    	void onAddCheckingClick(SignFixedShiftBean bean);//补卡申请
    }
}
