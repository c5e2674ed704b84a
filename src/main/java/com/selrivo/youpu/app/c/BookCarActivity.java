/*
 * A car-booking form screen: one click listener dispatches on view id to open pickers, toggle an
 * inline time-picker panel, or validate the form and move on. Department, user and destination
 * pickers return through onActivityResult, which copies their results into the form's text views,
 * while the start time comes from three wheels. The listener shows either the form layout or the
 * time-picker layout and hides the other. Once every field passes validation the car picker opens,
 * and its result launches BookCarResultActivity with all form values plus the chosen car.
 */
package com.selrivo.youpu.app.c;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.BookCar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class BookCarActivity
  extends MFragmentActivity2
{
  private LinearLayout selectCarLayout;
  private WheelView dayWheel;
  private WheelView hourWheel;
  private WheelView minsWheel;
  private TextView vehicleUnitsView;
  private TextView vehicleUserView;
  private TextView startAddressView;
  private TextView endAddressView;
  private TextView timeView;
  private EditText phoneEdit;
  /**
   * Request codes for startActivityForResult; as constant final ints they also serve as case
   * labels in onActivityResult.
   */
  private final int deptRequestCode = 1;
  private final int userRequestCode = 2;
  private final int endAddressRequestCode = 4;
  private final int carRequestCode = 6;
  private LinearLayout timeSelectLayout;
  /**
   * AntiFastClickListener filters rapid repeat taps; each branch below returns, so one click
   * triggers at most one action.
   */
  private AntiFastClickListener clickListener = new AntiFastClickListener()
  {
    @Override
    public void onValidClick(View view)
    {
      int i = view.getId();
      if ((i == R.id.nav_left_bt) || (i == R.id.nav_left_tv))
      {
        BookCarActivity.this.onBackPressed();
        return;
      }
      if (i == R.id.nav_right_tv)
      {
        Intent intent = new Intent(BookCarActivity.this, BookCarRecordActivity.class);
        BookCarActivity.this.startActivity(intent);
        return;
      }
      Class selectClass;
      if (i == R.id.vehicle_units_rt)
      {
        // When no contacts-selection screen has been injected the tap does nothing.
        selectClass = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        if (selectClass == null) {
          return;
        }
        Intent intent = new Intent(BookCarActivity.this, selectClass);
        // Action "intent.action.dept" asks the selector for a department, whose name comes back in
        // the "name" extra.
        intent.setAction("intent.action.dept");
        intent.putExtra("nav_title", "选择部门");
        intent.putExtra("nav_bg", Util.getMColor(BookCarActivity.this.getResources(), R.color.app_book_car_bg));
        BookCarActivity.this.startActivityForResult(intent, deptRequestCode);
        return;
      }
      if (i == R.id.vehicle_user_rt)
      {
        selectClass = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        if (selectClass == null) {
          return;
        }
        Intent intent = new Intent(BookCarActivity.this, selectClass);
        // Action "intent.action.all" selects a person, whose name comes back in the "result_name"
        // extra.
        intent.setAction("intent.action.all");
        intent.putExtra("nav_bg", Util.getMColor(BookCarActivity.this.getResources(), R.color.app_book_car_bg));
        BookCarActivity.this.startActivityForResult(intent, userRequestCode);
        return;
      }
      // Tapping the start-address row has no action.
      if (i == R.id.start_address_rt) {
        return;
      }
      if (i == R.id.end_address_rt)
      {
        Intent intent = new Intent(BookCarActivity.this, AddressSelectActivity.class);
        BookCarActivity.this.startActivityForResult(intent, endAddressRequestCode);
        return;
      }
      if (i == R.id.time_rt)
      {
        BookCarActivity.this.selectCarLayout.setVisibility(View.GONE);
        BookCarActivity.this.timeSelectLayout.setVisibility(View.VISIBLE);
        return;
      }
      if (i == R.id.cancel)
      {
        BookCarActivity.this.selectCarLayout.setVisibility(View.VISIBLE);
        BookCarActivity.this.timeSelectLayout.setVisibility(View.GONE);
        return;
      }
      if (i == R.id.complete)
      {
        // Wheels index from 0, so the day item is an offset from today and the hour and minute
        // items equal their values; day 2, hour 9, minute 5 gives two days from now at 09:05,
        // shown as yyyy/MM/dd 09:05. Adding to DAY_OF_YEAR rolls over month and year ends.
        i = BookCarActivity.this.dayWheel.getCurrentItem();
        int j = BookCarActivity.this.hourWheel.getCurrentItem();
        int k = BookCarActivity.this.minsWheel.getCurrentItem();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.add(Calendar.DAY_OF_YEAR, i);
        calendar.set(Calendar.HOUR_OF_DAY, j);
        calendar.set(Calendar.MINUTE, k);
        BookCarActivity.this.timeView.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(calendar.getTime()));
        BookCarActivity.this.selectCarLayout.setVisibility(View.VISIBLE);
        BookCarActivity.this.timeSelectLayout.setVisibility(View.GONE);
        return;
      }
      if (i == R.id.select_car)
      {
        // Checks run in form order and stop at the first failing field, each with its own toast;
        // the phone must also pass Util.isMobileNum.
        if (TextUtils.isEmpty(BookCarActivity.this.vehicleUnitsView.getText().toString()))
        {
          ToastUtil.showToast(BookCarActivity.this, "用车单位不能为空!");
          return;
        }
        if (TextUtils.isEmpty(BookCarActivity.this.vehicleUserView.getText().toString()))
        {
          ToastUtil.showToast(BookCarActivity.this, "请输入用车人!");
          return;
        }
        if (TextUtils.isEmpty(BookCarActivity.this.startAddressView.getText().toString()))
        {
          ToastUtil.showToast(BookCarActivity.this, "请输入起始地点!");
          return;
        }
        if (TextUtils.isEmpty(BookCarActivity.this.endAddressView.getText().toString()))
        {
          ToastUtil.showToast(BookCarActivity.this, "请输入终止地点!");
          return;
        }
        if (TextUtils.isEmpty(BookCarActivity.this.timeView.getText().toString()))
        {
          ToastUtil.showToast(BookCarActivity.this, "请输入开始时间!");
          return;
        }
        String phone = BookCarActivity.this.phoneEdit.getText().toString();
        if ((TextUtils.isEmpty(phone)) || (!Util.isMobileNum(phone)))
        {
          ToastUtil.showToast(BookCarActivity.this, "联系电话为空或格式错误!");
          return;
        }
        // Nothing is submitted here; the form text is read again when the car picker returns under
        // carRequestCode.
        Intent intent = new Intent(BookCarActivity.this, BookCarSelectActivity.class);
        BookCarActivity.this.startActivityForResult(intent, carRequestCode);
      }
    }
  };
  
  /**
   * initWheels must run after the three wheels are looked up, because it sets their adapters and
   * starting positions.
   */
  @Override
  protected void init(Bundle bundle)
  {
    setContentView(R.layout.activity_app_bookcar);
    findViewById(R.id.nav_bar).setOnClickListener(this.clickListener);
    findViewById(R.id.vehicle_units_rt).setOnClickListener(this.clickListener);
    this.vehicleUnitsView = ((TextView)findViewById(R.id.vehicle_units));
    findViewById(R.id.vehicle_user_rt).setOnClickListener(this.clickListener);
    this.vehicleUserView = ((TextView)findViewById(R.id.vehicle_user_name));
    findViewById(R.id.start_address_rt).setOnClickListener(this.clickListener);
    this.startAddressView = ((TextView)findViewById(R.id.start_address));
    findViewById(R.id.end_address_rt).setOnClickListener(this.clickListener);
    this.endAddressView = ((TextView)findViewById(R.id.end_address));
    findViewById(R.id.time_rt).setOnClickListener(this.clickListener);
    this.timeView = ((TextView)findViewById(R.id.time));
    this.selectCarLayout = ((LinearLayout)findViewById(R.id.select_car_lt));
    this.timeSelectLayout = ((LinearLayout)findViewById(R.id.time_select_lt));
    this.phoneEdit = ((EditText)findViewById(R.id.phone));
    findViewById(R.id.cancel).setOnClickListener(this.clickListener);
    findViewById(R.id.complete).setOnClickListener(this.clickListener);
    this.dayWheel = ((WheelView)findViewById(R.id.day));
    this.hourWheel = ((WheelView)findViewById(R.id.hour));
    this.minsWheel = ((WheelView)findViewById(R.id.mins));
    initWheels();
    findViewById(R.id.select_car).setOnClickListener(this.clickListener);
  }
  
  /**
   * Hour wheel covers 0–23 and minute wheel 0–59 with two-digit labels; only the minute wheel is
   * cyclic, so scrolling past 59 wraps to 00. Hour and minute start at the current time.
   */
  private void initWheels()
  {
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    // The adapter clones this calendar for each item, so it still holds the current time when hour
    // and minute are read below.
    this.dayWheel.setViewAdapter(new DayWheelAdapter(this, calendar));
    NumericWheelAdapter numericAdapter = new NumericWheelAdapter(this, 0, 23);
    numericAdapter.setItemResource(R.layout.app_bookcar_wheel_text_item);
    numericAdapter.setItemTextResource(R.id.text);
    this.hourWheel.setViewAdapter(numericAdapter);
    numericAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
    numericAdapter.setItemResource(R.layout.app_bookcar_wheel_text_item);
    numericAdapter.setItemTextResource(R.id.text);
    this.minsWheel.setViewAdapter(numericAdapter);
    this.minsWheel.setCyclic(true);
    this.hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
    this.minsWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled result returns early, so every case below reads data assuming it is present.
    if (resultCode == RESULT_CANCELED) {
      return;
    }
    switch (requestCode)
    {
    default: 
      break;
    case carRequestCode: 
      // Collects the form text as it stands now and forwards it with the selected BookCar; nothing
      // is stored on this screen.
      BookCar car = (BookCar)data.getSerializableExtra("car");
      String dept = this.vehicleUnitsView.getText().toString();
      String user = this.vehicleUserView.getText().toString();
      String startAddress = this.startAddressView.getText().toString();
      String endAddress = this.endAddressView.getText().toString();
      String time = this.timeView.getText().toString();
      String phone = this.phoneEdit.getText().toString();
      Intent intent = new Intent(this, BookCarResultActivity.class);
      intent.putExtra("dept", dept);
      intent.putExtra("user", user);
      intent.putExtra("start_address", startAddress);
      intent.putExtra("end_address", endAddress);
      intent.putExtra("time", time);
      intent.putExtra("phone", phone);
      intent.putExtra("car", car);
      startActivity(intent);
      break;
    case endAddressRequestCode: 
      String destination = data.getStringExtra("destination");
      // An empty destination leaves the previous end address in place.
      if (TextUtils.isEmpty(destination)) {
        return;
      }
      this.endAddressView.setText(destination);
      break;
    case userRequestCode: 
      this.vehicleUserView.setText(data.getStringExtra("result_name"));
      break;
    case deptRequestCode: 
      this.vehicleUnitsView.setText(data.getStringExtra("name"));
    }
  }
  
  /**
   * Renders one entry per day from the base calendar onward, with weekday and month-day labels
   * formatted in the default locale.
   */
  private class DayWheelAdapter
    extends AbstractWheelTextAdapter
  {
    Calendar baseCalendar;
    private final int visibleItems = 20;
    
    protected DayWheelAdapter(Context context, Calendar calendar)
    {
      // Text resource 0 is replaced by setItemTextResource below, pointing the base adapter at the
      // month-day view.
      super(context, R.layout.app_bookcar_wheel_time_day, 0);
      this.baseCalendar = calendar;
      setItemTextResource(R.id.time2_monthday);
    }
    
    @Override
    public int getItemsCount()
    {
      // Twenty-one entries: today at index 0 plus the next 20 days.
      return 21;
    }
    
    @Override
    public View getItem(int index, View convertView, ViewGroup parent)
    {
      // Cloning keeps the shared base calendar at today; adding to it directly would shift every
      // later item.
      Calendar calendar = (Calendar)this.baseCalendar.clone();
      calendar.add(Calendar.DAY_OF_YEAR, index);
      View item = super.getItem(index, convertView, parent);
      TextView weekdayView = (TextView)item.findViewById(R.id.time2_weekday);
      // Today gets an empty weekday line, a fixed label and a text color distinct from the other
      // days.
      if (index == 0) {
        weekdayView.setText("");
      } else {
        weekdayView.setText(new SimpleDateFormat("EEE", Locale.getDefault()).format(calendar.getTime()));
      }
      TextView monthdayView = (TextView)item.findViewById(R.id.time2_monthday);
      if (index == 0)
      {
        monthdayView.setText("今天");
        monthdayView.setTextColor(-16776976);
      }
      else
      {
        monthdayView.setText(new SimpleDateFormat("MMM d", Locale.getDefault()).format(calendar.getTime()));
        monthdayView.setTextColor(-15658735);
      }
      return item;
    }
    
    @Override
    protected CharSequence getItemText(int index)
    {
      // Empty because getItem overwrites both labels after the base class inflates or reuses the
      // view.
      return "";
    }
  }
}
