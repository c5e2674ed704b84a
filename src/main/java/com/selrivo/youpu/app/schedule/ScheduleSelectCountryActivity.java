/*
 * Shows the country list from CountryCodeManager, with a check on the entry whose title matches
 * the extra_country extra, and saves a newly picked country. Once the server accepts the upload,
 * it posts a ScheduleUpdateEvent carrying the new code on EventBus, returns the title under
 * country, and closes. Picking the country that is already selected does nothing.
 */
package com.selrivo.youpu.app.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleCountryInfoList;
import com.selrivo.youpu.manager.CountryCodeManager;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.events.ScheduleUpdateEvent;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.CountryInfoData;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ScheduleSelectCountryActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * Title of the current country, read from the intent when the list loads; rows are compared
     * with it by title, not by code.
     */
    private String selectedCountry;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_country);
        listView = findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        loadCountries();
    }

    private void loadCountries() {
        selectedCountry = getIntent().getStringExtra("extra_country");
        CountryCodeManager.getCountryList(new ResultCallback<JavaRespBean<NewScheduleCountryInfoList>>() {
            @Override
            public void onResult(int code, JavaRespBean<NewScheduleCountryInfoList> respBean) {
                onCountriesLoaded(code, respBean);
            }

            public void onCountriesLoaded(int code, JavaRespBean<NewScheduleCountryInfoList> respBean) {
                // Code 1 with data builds an adapter from the returned list. Code 1 without data
                // leaves the list empty, and any other code shows a network error toast.
                if (code == 1) {
                    if (respBean.getData() != null) {
                        List<CountryInfoData.CountryInfo> countries = respBean.getData().getCountryCodeList();
                        CommonAdapter<CountryInfoData.CountryInfo> adapter = new CommonAdapter<CountryInfoData.CountryInfo>(ScheduleSelectCountryActivity.this, countries, R.layout.item_country) {
                            @Override
                            public void convert(ViewHolder holder, CountryInfoData.CountryInfo countryInfo, int position) {
                                bindCountry(holder, countryInfo, position);
                            }

                            public void bindCountry(ViewHolder holder, CountryInfoData.CountryInfo countryInfo, int position) {
                                View v = holder.getView(R.id.iv_check);
                                // When the current selection is empty or missing, no row gets a
                                // check.
                                if (!TextUtils.isEmpty(selectedCountry) &&
                                        selectedCountry.equals(countryInfo.getTitle())) {
                                    v.setVisibility(View.VISIBLE);
                                } else {
                                    v.setVisibility(View.GONE);
                                }
                                holder.setText(R.id.tv_name, countryInfo.getTitle());
                            }
                        };
                        listView.setAdapter(adapter);
                    }
                } else {
                    ToastUtil.showShortToast(context, getResources().getString(R.string.net_error));
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter's backing list at the tapped position, so taps only
        // reach this point after the load has set an adapter.
        final CountryInfoData.CountryInfo country = (CountryInfoData.CountryInfo) ((CommonAdapter) listView.getAdapter()).getData().get(position);
        if (country.getTitle().equals(selectedCountry)) {
            return;
        }

        // Only a response with code 200 notifies listeners and closes the screen; a null or other
        // response leaves it open without a message.
        CountryCodeManager.uploadCountryCode(country.getCode(), new ResultCallback<JavaRespBean>() {
            @Override
            public void onResult(int i, JavaRespBean javaRespBean) {
                onCountrySaved(i, javaRespBean);
            }

            public void onCountrySaved(int code, JavaRespBean json) {
                if (json != null && json.getCode() == 200) {
                    ScheduleUpdateEvent event = new ScheduleUpdateEvent();
                    // The event is flagged as a country change and carries the new code, so
                    // EventBus subscribers receive both.
                    event.setCountryChange(true);
                    event.setCountryCode(country.getCode());
                    EventBus.getDefault().post(event);

                    Intent data = new Intent();
                    data.putExtra("country", country.getTitle());
                    setResult(RESULT_OK, data);

                    finish();
                }
            }
        });


    }


}
