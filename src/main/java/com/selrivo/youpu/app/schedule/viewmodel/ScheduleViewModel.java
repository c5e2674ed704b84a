/*
 * Holds screen-wide schedule state: the default view mode, the lunar-calendar flag, the title
 * background, and the calendar schemes for work/rest days and for schedules. onInit requests the
 * view mode through ScheduleApi.getMessageCount for the Muser member, and the country setting for
 * the lunar flag. Simple setters forward to a ScheduleCalendarViewModel that holds the view state.
 * Scheme loads use the database for the signed-in member and the network otherwise. The background
 * is decoded from bundled resources or a stored file, cropped to the title size and cached on
 * disk, with its path kept in shared preferences.
 */
package com.selrivo.youpu.app.schedule.viewmodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.lifecycle.MutableLiveData;

import com.haibin.calendarview.Calendar;
import com.selrivo.youpu.app.schedule.ScheduleBgActivity;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.callback.IDataProvider;
import com.selrivo.youpu.app.schedule.repository.ScheduleRepository;
import com.selrivo.youpu.app.schedule.vo.Attends;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleSettingData;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.YYLog;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 日程视图
 */
public class ScheduleViewModel extends ScheduleBaseViewModel {
    private ScheduleCalendarViewModel scheduleState = new ScheduleCalendarViewModel();
    private MutableLiveData<Integer> viewModeLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> chineseLiveData = new MutableLiveData<>();
    private MutableLiveData<Bitmap> backgroundLiveData = new MutableLiveData<>();
    private MutableLiveData<Map<String, Calendar>> workRestLiveData = new MutableLiveData<>();
    private MutableLiveData<Map<String, Calendar>> scheduleMapLiveData = new MutableLiveData<>();

    @Keep
    public ScheduleViewModel(IDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public void onInit() {
        loadMuserSetting();
        loadCountrySetting();
    }

    /**
     * 设置当前显示的视图
     */
    public void setDisplayType(int type) {
        scheduleState.updateCurrentUser(type);
    }

    /**
     * 是否显示节假日、周末
     */
    public void setShowHoliday(boolean isShow) {
        scheduleState.setCalendarExpanded(isShow);
    }

    /**
     * 刷新标题背景图
     *
     * @param width
     * @param height
     */
    public void updateBackground(int width, int height) {
        // The arguments reach updateTitle as height then width, the reverse of this method's
        // parameter order.
        scheduleState.updateTitle(height, width);
    }

    /**
     * 更新选中日期
     */
    public void setSelectedDate(Calendar calendar) {
        scheduleState.bindCalendar(calendar);
    }

    /**
     * 设置筛选类型
     */
    public void setFilterType(int type) {
        scheduleState.setSelectedIndex(type);
    }

    /**
     * 刷新列表数据
     */
    public void setShowAttend(boolean isFlush) {
        scheduleState.setRefreshing(isFlush);
    }

    /**
     * 返回视图状态管理对象
     */
    public ScheduleCalendarViewModel getScheduleState() {
        return scheduleState;
    }

    /**
     * 返回视图类型
     */
    public MutableLiveData<Integer> getViewModeLiveData() {
        return viewModeLiveData;
    }

    /**
     * 改变视图类型
     */
    public void postViewMode(int viewMode) {
        // setValue delivers synchronously and, by LiveData's rules, must be called on the main
        // thread; the server result in loadMuserSetting uses postValue instead.
        viewModeLiveData.setValue(viewMode);
    }

    /**
     * 返回视图类型值
     */
    public int getViewMode() {
        // An unset value reads as 0.
        if (viewModeLiveData != null) {
            Integer value = viewModeLiveData.getValue();
            return value == null ? 0 : value;
        }

        return 0;
    }

    /**
     * 返回工作日历对象列表
     */
    public MutableLiveData<Map<String, Calendar>> getWorkRestLiveData() {
        return workRestLiveData;
    }

    /**
     * 返回日程对象列表
     */
    public MutableLiveData<Map<String, Calendar>> getScheduleMapLiveData() {
        return scheduleMapLiveData;
    }

    /**
     * 根据区域代码判断是否显示农历
     */
    public void loadCountryCode(String countryCode) {
        applyChineseFlag(countryCode);
    }

    /**
     * 通知显示隐藏农历
     */
    public MutableLiveData<Boolean> getChineseLiveData() {
        return chineseLiveData;
    }

    /**
     * 背景图改变
     */
    public MutableLiveData<Bitmap> getBackgroundLiveData() {
        return backgroundLiveData;
    }

    /**
     * 获取muser设置的默认视图
     */
    public void loadMuserSetting() {
        // Runs only when memberId equals the Muser id from UserInfoManager; for any other member
        // no request is made and the view mode stays unset.
        if (memberId != UserInfoManager.getInstance().getMuserId()) {
            return;
        }

        ScheduleApi.getMessageCount(new ResultCallback<Integer>() {

            @Override
            public void onResult(int resultCode, Integer viewMode) {
                handleCount(resultCode, viewMode);
            }

            private void handleCount(int resultCode, Integer viewMode) {
                // Only result code 1 counts as success here, without the status check the other
                // requests use, so any other code is dropped without a message.
                if (resultCode != 1) {
                    return;
                }

                if (viewMode == null) {
                    return;
                }

                // postValue is used, which may be called from any thread.
                viewModeLiveData.postValue(viewMode);
            }
        });
    }

    /**
     * 获取工作日安排信息
     */
    public void loadWorkRest(List<Calendar> calendarList) {
        // Fewer than two days is treated as no range.
        if (calendarList == null || calendarList.size() <= 1) {
            return;
        }

        // The end is the last day's time as given, not extended to the end of that day as in
        // loadScheduleMap.
        long startTime = calendarList.get(0).getTimeInMillis();
        long endTime = calendarList.get(calendarList.size() - 1).getTimeInMillis();
        ScheduleApi.getAttends(memberId, qzId, startTime, endTime, -1, -1, new ResultCallback<Attends>() {

            @Override
            public void onResult(int resultCode, Attends attends) {
                handleAttends(resultCode, attends);
            }

            private void handleAttends(int resultCode, Attends attends) {
                if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), resultCode, true)) {
                    return;
                }

                if (attends == null) {
                    return;
                }

                // An empty work/rest list posts nothing, so workRestLiveData keeps its previous
                // schemes.
                List<Attends.WorkAndRest> workRestList = attends.getWorkRestList();
                if (workRestList == null || workRestList.size() == 0) {
                    return;
                }

                Map<String, Calendar> calendarMap = ScheduleRepository.buildWorkRestSchemes(workRestList);
                workRestLiveData.postValue(calendarMap);
            }
        });
    }

    /**
     * 从数据库或网络获取日程和任务数据
     */
    public void loadScheduleMap(List<Calendar> calendarList) {
        // A stored view setting of 3 skips this load; getViewModeSetting returns 1 for other
        // members, so the skip can only apply to the signed-in member.
        if (getViewModeSetting() == 3) {
            return;
        }

        if (calendarList == null || calendarList.size() <= 1) {
            return;
        }

        long startTime = calendarList.get(0).getTimeInMillis();
        // The end is extended to the end of the last day; a grid ending on the 11th requests
        // schedules through the end of the 11th.
        long endTime = DateUtil.getCurDayEnd(calendarList.get(calendarList.size() - 1).getTimeInMillis());
        YYLog.i("jdoe", String.format("获取日程数量 时间区间:%s-%s", DateUtil.getDateFormat8(startTime),
                DateUtil.getDateFormat8(endTime)), true);

        // 判断是否是当前登录成员的日程
        if (isCurrentUser()) { // 当前登录成员的日程，子线程从数据库加载日程
            // The signed-in member's schemes come from the database on the pool, built from a copy
            // of calendarList; the range computed above is used here only for logging.
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, Calendar> calendarMap = ScheduleRepository.loadScheduleSchemes(new ArrayList<>(calendarList));
                    scheduleMapLiveData.postValue(calendarMap);
                }
            });
        } else {
            // Other members' schedules come from the network, and schemes are built from the
            // returned day map together with a copy of the same calendar list.
            ScheduleApi.getScheduleList(memberId, qzId, startTime, endTime, -1, -1, new ResultCallback<Map<String, List<Schedule>>>() {

                @Override
                public void onResult(int resultCode, Map<String, List<Schedule>> scheduleMap) {
                    handleScheduleMap(resultCode, scheduleMap);
                }

                private void handleScheduleMap(int resultCode, Map<String, List<Schedule>> scheduleMap) {
                    if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), resultCode, true)) {
                        return;
                    }

                    if (scheduleMap == null) {
                        return;
                    }

                    Map<String, Calendar> calendarMap = ScheduleRepository.buildScheduleSchemes(scheduleMap, new ArrayList<>(calendarList));
                    scheduleMapLiveData.postValue(calendarMap);
                }
            });
        }
    }

    /**
     * 获取国家设置
     * <p>
     * 处理是否显示农历
     */
    public void loadCountrySetting() {
        ScheduleApi.getUserSettingList(new ResultCallback<JavaRespBean<NewScheduleSettingData>>() {
            @Override
            public void onResult(int resultCode, JavaRespBean<NewScheduleSettingData> settingBean) {
                handleSettingResponse(resultCode, settingBean);
            }

            private void handleSettingResponse(int resultCode, JavaRespBean<NewScheduleSettingData> settingBean) {
                // Any code other than 1 leaves chineseLiveData as it was.
                if (resultCode != 1) {
                    return;
                }

                // Each level of the setting is checked, so a partial response posts nothing.
                if (settingBean.getData() == null || settingBean.getData().getSetting() == null
                        || settingBean.getData().getSetting().getCountryCode() == null) {
                    return;
                }

                String countryCode = settingBean.getData().getSetting().getCountryCode().getCode();
                applyChineseFlag(countryCode);
            }
        });
    }

    /**
     * Shared by the server setting and loadCountryCode; both post to the same stream, so whichever
     * posts last decides the flag.
     */
    private void applyChineseFlag(String countryCode) {
        // 国家代码为中国、中国语言才显示农历
        String language = MultiLanguageUtil.getInstance().getCurrentLanguage();
        boolean showChinese = false;
        // Both checks are exact and case-sensitive: country "CN" with language "en", or "cn" with
        // "zh", gives false.
        if ("CN".equals(countryCode) && "zh".equals(language)) {
            showChinese = true;
        }

        if (showChinese) {
            chineseLiveData.postValue(true);
        } else {
            chineseLiveData.postValue(false);
        }
    }

    /**
     * 从本地获取背景图 有本地采用本地、无本地采用默认
     *
     * @param width
     * @param height
     */
    public void loadBackground(int width, int height) {
        // 应用本地背景图 -1：自定义图  0：默认图  其余为内置背景图的下标
        int pos = Integer.parseInt(SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "new_schedule_bg_pos", "0"));

        // The stored position is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException. -1 selects the custom file, 0 the first bundled image, and any
        // other value indexes BG_DRAWABLES and must be within its bounds.
        if (pos != -1) {
            if (pos == 0) { // 默认背景图
                // The default image is posted as decoded, with no crop and without the cached big
                // or small files.
                Bitmap bgBitmap = BitmapFactory.decodeResource(ESNBaseApplication.getContext().getResources(), ScheduleBgActivity.BG_DRAWABLES[0]);
                backgroundLiveData.postValue(bgBitmap);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 8 decodes at one eighth of each dimension, one sixty-fourth
                // of the pixels, before the crop in applyBackground.
                options.inSampleSize = 8;
                Bitmap bitmap = BitmapFactory.decodeResource(ESNBaseApplication.getContext().getResources(), ScheduleBgActivity.BG_DRAWABLES[pos], options);
                applyBackground(bitmap, width, height);
            }
        } else {
            // Custom image path; when it is empty, the first bundled image is used but, unlike pos
            // 0, it still goes through applyBackground.
            String sdCardPath = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "new_sd_card_path", "");
            if (!TextUtils.isEmpty(sdCardPath)) {
                // decodeFile returns null for a missing or unreadable file, and applyBackground
                // then falls back to the default image.
                Bitmap bitmap = BitmapFactory.decodeFile(sdCardPath);
                applyBackground(bitmap, width, height);
            } else { // 默认背景图
                Bitmap bgBitmap = BitmapFactory.decodeResource(ESNBaseApplication.getContext().getResources(), ScheduleBgActivity.BG_DRAWABLES[0]);
                applyBackground(bgBitmap, width, height);
            }
        }
    }

    /**
     * 应用背景图
     *
     * @param bitmap
     * @param width  标题宽度
     * @param height 标题高度
     */
    private void applyBackground(Bitmap bitmap, int width, int height) {
        // 获取本地存储的背景图路径
        String bigPath = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "new_sp_bg_pic_big_path", "");
        // bigPath and smallPath hold crops saved on earlier calls; when one is set it replaces the
        // bitmap passed in, so a new source image is not used while that path stays stored.
        String smallPath = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "new_sp_bg_pic_small_path", "");


        // bm stays null until a crop has succeeded; the catch blocks use it to tell a failed crop
        // from a failed save.
        Bitmap bm = null;
        try {
            // 选择适合的背景图
            if (height > Util.getWindowWidth(ESNBaseApplication.getContext()) * 2 / 7) {
                // A title taller than two sevenths of the window width uses the big crop; integer
                // division truncates, so a 1080-pixel-wide window gives 2160 / 7 = 308, and
                // heights from 309 up take this branch.
                if (!TextUtils.isEmpty(bigPath)) {
                    bitmap = BitmapFactory.decodeFile(bigPath);
                } else {
                    bm = BitmapUtils.centerSquareRectBitmap(bitmap, width, height);
                    // The crop is written to a new temp file in the app's external pictures
                    // directory and its path is stored, so later calls decode that file instead of
                    // cropping again.
                    File bgFile = File.createTempFile(Util.createFileName(16), ".jpg", ESNBaseApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    FileUtil.saveBitmapToFile(bm, bgFile);
                    SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "new_sp_bg_pic_big_path", bgFile.getAbsolutePath());
                    bitmap = bm;
                }
            } else {
                // Shorter titles use the separately cached small crop, built the same way.
                if (!TextUtils.isEmpty(smallPath)) {
                    bitmap = BitmapFactory.decodeFile(smallPath);
                } else {
                    bm = BitmapUtils.centerSquareRectBitmap(bitmap, width, height);
                    File bgFile = File.createTempFile(Util.createFileName(16), ".jpg", ESNBaseApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    FileUtil.saveBitmapToFile(bm, bgFile);
                    SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "new_sp_bg_pic_small_path", bgFile.getAbsolutePath());
                    bitmap = bm;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failure before the crop finished falls back to the default image and resets the
            // stored position to 0.
            if (bm == null) {
                Bitmap bgBitmap = BitmapFactory.decodeResource(ESNBaseApplication.getContext().getResources(), ScheduleBgActivity.BG_DRAWABLES[0]);
                backgroundLiveData.postValue(bgBitmap);
                // 保存至容器
                SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "new_schedule_bg_pos", 0 + "");
                return;
            }
            // If the crop succeeded but saving failed, bitmap still holds the image passed in,
            // since it is reassigned only after the save.
            backgroundLiveData.postValue(bitmap);
            return;
        } catch (Throwable e) {
            // Any other error posts the same fallback as the IOException case and is then rethrown
            // to the caller.
            if (bm == null) {
                Bitmap bgBitmap = BitmapFactory.decodeResource(ESNBaseApplication.getContext().getResources(), ScheduleBgActivity.BG_DRAWABLES[0]);
                backgroundLiveData.postValue(bgBitmap);
                // 保存至容器
                SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "new_schedule_bg_pos", 0 + "");
            } else {
                backgroundLiveData.postValue(bitmap);
            }
            throw e;
        }

        // A null here means decoding a cached crop failed or the crop returned null; the default
        // image is posted and position 0 is stored.
        if (bitmap == null) {
            Bitmap bgBitmap = BitmapFactory.decodeResource(ESNBaseApplication.getContext().getResources(), ScheduleBgActivity.BG_DRAWABLES[0]);
            backgroundLiveData.postValue(bgBitmap);
            // 保存至容器
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "new_schedule_bg_pos", 0 + "");
        } else {
            backgroundLiveData.postValue(bitmap);
        }
    }

    /**
     * 获取记住的默认视图的值
     */
    public int getViewModeSetting() {
        // 当前登录用户读取记住的视图，否则返回 1
        if (isCurrentUser()) {
            // Stored mode for the signed-in member, 0 when never saved; other members always get
            // 1.
            return SharedPreferencesUtil.getInt(ESNBaseApplication.getContext(), "schedule_view_mode", 0);
        }

        return 1;
    }

    /**
     * 保存当前视图
     */
    public void saveViewMode(int mode) {
        // Only the signed-in member's choice is stored, but the filter index is updated for any
        // member.
        if (isCurrentUser()) {
            SharedPreferencesUtil.saveInt(ESNBaseApplication.getContext(), "schedule_view_mode", mode);
        }

        setFilterType(mode);
    }
}
