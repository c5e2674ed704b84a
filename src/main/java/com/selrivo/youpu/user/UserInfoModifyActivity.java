/*
 * Shows the signed-in user's profile and lets the user edit it, one field at a time. loadUserInfo
 * fetches the full profile over HTTP and stores it in userInfo, baseInfo and the first-space
 * fields. It also copies key values into UserInfoManager and the contacts store, then posts
 * refreshViews to the main handler. Every tap, including the buttons in the sex and avatar bottom
 * sheets, goes through the single clickListener. An edit either opens a child screen, whose result
 * comes back in onActivityResult, or calls MAsyncTask directly, whose reply onPostExecute matches
 * by TaskMessage.what. A successful change updates the local model, redraws the screen and calls
 * notifyUserInfoChanged, which sets the activity result and posts a UserInfoChangeEvent.
 */
package com.selrivo.youpu.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.adapter.ConferenceNameAdapter;
import com.selrivo.youpu.app.adapter.CustomerCategoryAdapter;
import com.selrivo.youpu.app.adapter.SupplierCategoryAdapter;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.user.adapter.QzListAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.ESNContactsInfo;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.events.UserInfoChangeEvent;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.AvatarPlusImgCache;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.chaoke.base.esn.view.dialog.CityDialogAdapter;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.view.dialog.TimeDialogAdapter;
import com.galnovex.chaoke.base.esn.vo.CompanyUser;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.MemberInfoInQzConference;
import com.galnovex.chaoke.base.esn.vo.MemberInfoInQzCustomer;
import com.galnovex.chaoke.base.esn.vo.MemberInfoInQzSupplier;
import com.galnovex.chaoke.base.esn.vo.MyUserInfo;
import com.galnovex.chaoke.base.esn.vo.User;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.avatar.IUser;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the screen in the overridden init. It passes itself as the listener argument of every
 * MAsyncTask call, so replies arrive in onPreExecute and onPostExecute. The avatar flow takes a
 * photo or picks an image, crops it in UserLogoSlideActivity and uploads it. picturePath and
 * userInfo survive recreation through onSaveInstanceState.
 */
public class UserInfoModifyActivity extends MFragmentActivity2 {

    /**
     * Plain launch; the caller never sees the result that notifyUserInfoChanged sets.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoModifyActivity.class));
    }

    /**
     * Use this when the caller needs to know about edits. notifyUserInfoChanged returns RESULT_OK
     * with the updated MyUserInfo under the "data" extra, and some paths set RESULT_OK with no
     * data. Whichever setResult call runs last before the screen finishes decides what the caller
     * gets.
     */
    public static void startForResult(Activity activity, int request) {
        activity.startActivityForResult(new Intent(activity, UserInfoModifyActivity.class), request);
    }

    /**
     * Tag for the MLog calls that log the cropped path, reply bodies and load errors.
     */
    private final String logTag = UserInfoModifyActivity.class.getSimpleName();

    /**
     * Shows the user's own avatar; avatarManager loads it in refreshViews.
     */
    private ImageView avatarView;
    /**
     * Overlay drawn over the avatar only when AvatarPlusImgCache holds an image URL for this
     * member id; otherwise it stays GONE.
     */
    private ImageView avatarMask;
    /**
     * Shows the company work photo from companyInfo in a circle, and opens it full screen when
     * tapped.
     */
    private ImageView employeeAvatar;
    /**
     * Recreated on every tap of the avatar row. The take-photo, select-picture and cancel branches
     * dismiss it, which works only because those buttons exist only after the dialog has been
     * shown.
     */
    private DialogAdapter avatarDialog;
    /**
     * Codes passed to startActivityForResult and matched in onActivityResult. requestPickImage has
     * the same value as requestStoragePermission. The two never clash, because one is matched in
     * onActivityResult and the other in onRequestPermissionsResult.
     */
    private final int requestPickImage = 16, requestCapturePhoto = 17, requestCompanyName = 21,
            requestNickName = 22, requestPhone = 29, requestCompany = 23, requestDuty = 24, requestDeptInfo = 25,
            requestUserData = 26, requestUserRefresh = 27, requestDeptRefresh = 28, requestWorkEmail = 33, requestWorkAddress = 34,
            requestClipAvatar = 47;

    /**
     * refreshViews fills these labels. sex, nickname, birthday, company, duty, mobile and email
     * come from baseInfo; name, space name, employee number, phone, work email and work address
     * come from companyInfo.
     */
    private TextView sexText;
    private TextView nickNameText;
    private TextView birthdayText;
    private TextView companyText;
    private TextView qzNameText;
    private TextView dutyText;
    private TextView mobileText;
    private TextView emailText;
    private TextView nameText;
    private TextView phoneText;
    private TextView empNoText;
    private TextView resumeText;
    private TextView workEmailText;
    private TextView workAddressText;
    /**
     * nickNameIndicator is shown only while the nickname row is clickable, which is when the user
     * has not joined an integrated space.
     */
    private View nameIndicator, nickNameIndicator;
    private View nameRow;
    private View nickNameRow;
    private RelativeLayout companyRow;
    private RelativeLayout dutyRow;
    /**
     * Divider under the company row; it is hidden when the duty is empty and the company is not.
     */
    private View companyLine;
    /**
     * Five fixed extension rows from the layout. init adds them in order 1 to 5 to the parallel
     * lists below, so index i in each list refers to the same row.
     */
    private View extentLine1, extentLine2, extentLine3, extentLine4, extentLine5;
    private RelativeLayout extentRow1, extentRow2, extentRow3, extentRow4, extentRow5;
    private TextView extentLabel1, extentLabel2, extentLabel3, extentLabel4, extentLabel5;
    private TextView extentValue1, extentValue2, extentValue3, extentValue4, extentValue5;
    /**
     * refreshViews indexes these by extend-entry position, so no more than five extend entries can
     * ever be shown.
     */
    private List<RelativeLayout> extentRows;
    private List<TextView> extentLabels;
    private List<TextView> extentValues;
    private List<View> extentLines;
    private LinearLayout userInfoLayout;// 用户信息模块
    private LinearLayout spaceLayout;// 空间列表模块
    /**
     * Shown instead of the space list when the user belongs to at most one space.
     */
    private LinearLayout businessLayout;
    /**
     * Holds one inflated row per organisation, department or duty value. refreshViews empties it
     * and rebuilds it through addDeptItem.
     */
    private LinearLayout dutyLayout;
    private ScrollView scrollView;

    /**
     * Both bottom-sheet dialog adapters return this as their gravity, so they slide in from the
     * bottom.
     */
    private final int bottomGravity = Gravity.BOTTOM;
    /**
     * Permission request code matched in onRequestPermissionsResult. It is also the argument given
     * to Util.createFileName when a temp photo file is named.
     */
    private final int requestStoragePermission = 16;
    /**
     * Used as TaskMessage.what for the birthday edit; onPostExecute expects its obj to be the
     * birthday in seconds as a Long.
     */
    private final int requestBirthday = 32;
    /**
     * TaskMessage.what for the avatar upload; its success path reloads the profile and the IM
     * user.
     */
    private final int requestSaveProfile = 96;
    /**
     * TaskMessage.what for the work-status edit; the obj is the new status string, written back
     * locally on success.
     */
    private final int requestWorkStatus = 97;
    /**
     * Created the first time the birthday row is tapped and reused after that, so its starting
     * date is the birthday known at that first tap.
     */
    private TimeDialogAdapter timeDialog;
    private CityDialogAdapter cityDialog;
    /**
     * Absolute path of the photo being handled. It starts as the temp file for the camera and is
     * replaced by the real path of a picked image. It is saved under "picture" so the camera
     * result can still find the file after the activity is recreated.
     */
    private String picturePath;
    /**
     * Cropped image path returned under "clippath" by UserLogoSlideActivity; uploadAvatar sends
     * it.
     */
    private String clipPath;
    /**
     * Temp .jpg in the app's external Pictures directory. It is created before the camera or
     * picker opens and handed to the ToolsPagerView permission helpers.
     */
    private File tempPhotoFile;
    /**
     * Whole profile from the last successful loadUserInfo. It is set back to null when the
     * response has no base info, which makes refreshViews return without doing anything.
     */
    private MyUserInfo userInfo;
    /**
     * Always userInfo.getBaseInfo() at the point it is set; the edit branches change it in place
     * and then store it back with setBaseInfo.
     */
    private MyUserInfo.BaseInfo baseInfo;
    /**
     * This field and the three below come from userInfo.getFirstQzInfo(). They keep their earlier
     * values when a response has no first-space info, and onRestoreInstanceState does not restore
     * them.
     */
    private CompanyUser.CompanyBaseInfo companyInfo;
    private MemberInfoInQzSupplier supplierInfo;
    private MemberInfoInQzConference conferenceInfo;
    private MemberInfoInQzCustomer customerInfo;
    /**
     * Built in initAvatarManager before refreshViews first runs, which needs it to load the
     * avatar.
     */
    private AvatarManager avatarManager;
    /**
     * The three category sections are hidden whenever their info is null or its list is empty.
     */
    private LinearLayout supplierLayout;
    private LinearLayout conferenceLayout;
    private LinearLayout customerLayout;
    /**
     * Reset to 0 and then set to 1 only inside refreshViews, on each pass that has department
     * data.
     */
    private int deptsLoaded;

    /**
     * 空间列表
     */
    private ListView spaceList;
    /**
     * Created on the first refresh around qzList and only notified after that. This works because
     * qzList stays the same list object and is refilled in place.
     */
    private QzListAdapter spaceAdapter;

    /**
     * Never reassigned. spaceAdapter and the item-click handler both read this same instance, so a
     * position in the list matches a row on screen.
     */
    private List<MyUserInfo.QZInfo> qzList = new ArrayList<>();
    private TextView workStateText;
    private RelativeLayout workStateRow;
    /**
     * One listener for the rows, the nav bar and the dialog buttons; both dialog adapters receive
     * it too, so their button ids are dispatched here. Each branch matches one view id and
     * returns, and a tap on nav_right_tv does nothing.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View target) {

            int id = target.getId();
            // Leaves the screen; any result already set by notifyUserInfoChanged is what the
            // caller receives.
            if (id == R.id.nav_left_bt) {
                onBackPressed();
                return;
            }
            if (id != R.id.nav_right_tv) {
                if (id == R.id.avatar_rl) {
                    // A new sheet is built on every tap, unlike the sex sheet, which is kept and
                    // reused.
                    avatarDialog = new AvatarDialogAdapter(UserInfoModifyActivity.this, this);
                    avatarDialog.showDialog();
                    return;
                }

                // Tapping the name row does nothing.
                if (id == R.id.name_rl) {
                    return;
                }

                if (id == R.id.sex_rl) {
                    // Created once and reused; the tv_male, tv_female, tv_secret and tv_cancel
                    // branches below rely on it having been shown.
                    if (sexDialog == null) {
                        sexDialog = new SexDialogAdapter(UserInfoModifyActivity.this, this);
                    }
                    sexDialog.showDialog();
                    return;
                }

                if (id == R.id.nike_name_rl) {
                    // The edit screen needs the current nickname, so nothing happens until a
                    // profile has loaded. This also keeps userInfo non-null for the
                    // requestNickName branch of onActivityResult.
                    if (userInfo == null) {
                        return;
                    }
                    Intent intent2 = new Intent(UserInfoModifyActivity.this, UserInfoModifyTextActivity.class);
                    intent2.putExtra("info", baseInfo.getUsername());
                    intent2.putExtra("model", 2);
                    startActivityForResult(intent2, requestNickName);
                    return;
                }

                if (id == R.id.rt_birthday) {
                    // The saved birthday uses the same yyyy/MM/dd pattern that onPostExecute
                    // writes. For example, "1990/03/15" gives year 1990, Calendar.MONTH 2 and day
                    // 15, and the dialog receives month 3. An empty birthday falls back to today.
                    // A parse failure leaves year, month and day at 0.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    int year = 0, month = 0, day = 0;
                    try {
                        Date date = (baseInfo != null && !TextUtils.isEmpty(baseInfo.getBirthday())) ? dateFormat.parse(baseInfo.getBirthday()) : new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                    // Only the first tap passes the date into the dialog; later taps show the same
                    // dialog with whatever it holds.
                    if (timeDialog == null) {
                        timeDialog = new TimeDialogAdapter(UserInfoModifyActivity.this, this, year,
                                month + 1, day, 0);
                    }
                    timeDialog.setTag(1);
                    timeDialog.showDialog();
                    return;
                }

                if (id == R.id.rt_work_email) {
                    // Like the nickname branch, this waits for a profile. It sends the current
                    // work email with "model" 7, and the requestWorkEmail branch stores the
                    // returned text on the first space's company user.
                    if (userInfo == null) {
                        return;
                    }
                    Intent intent3 = new Intent(UserInfoModifyActivity.this, UserInfoModifyTextActivity.class);
                    intent3.putExtra("info", companyInfo.getWorkEmail());
                    intent3.putExtra("model", 7);
                    startActivityForResult(intent3, requestWorkEmail);
                    return;
                }

                if (id == R.id.rt_work_address) {
                    // Passes companyInfo.getPosition() with "model" 8. The requestWorkAddress
                    // branch writes the returned text back with setPosition, while refreshViews
                    // shows getOfficeDesk.
                    if (userInfo == null) {
                        return;
                    }
                    Intent intent3 = new Intent(UserInfoModifyActivity.this, UserInfoModifyTextActivity.class);
                    intent3.putExtra("info", companyInfo.getPosition());
                    intent3.putExtra("model", 8);
                    startActivityForResult(intent3, requestWorkAddress);
                    return;
                }
                if (id == R.id.employee_avatar_iv) {
                    // Opens the image browser only when a work photo URL exists, and gives it a
                    // one-element list holding that URL.
                    if (userInfo == null || companyInfo == null
                            || TextUtils.isEmpty(companyInfo.getWorkPhoto()))
                        return;
                    Intent intent1 = new Intent(UserInfoModifyActivity.this, ImageBrowserActivity.class);
                    ArrayList<String> imgPaths = new ArrayList<>();
                    imgPaths.add(companyInfo.getWorkPhoto());
                    intent1.putStringArrayListExtra("key_all_model_files_info", imgPaths);
                    intent1.putExtra("image_browser_model", 273);
                    startActivity(intent1);
                    return;
                }
                if (id == R.id.tv_take_photo) {
                    // The sheet is closed first. A temp .jpg is then created in the app's external
                    // Pictures directory; if that throws, the trace is printed and tempPhotoFile
                    // keeps whatever value it had before.
                    avatarDialog.dismissDialog();
                    try {
                        tempPhotoFile = File.createTempFile(Util.createFileName(requestStoragePermission), ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (tempPhotoFile == null)
                        return;
                    // picturePath is recorded before the permission check, because the permission
                    // callback and the capture result both read it.
                    picturePath = tempPhotoFile.getAbsolutePath();
                    // The camera request uses requestCapturePhoto. If storage permission has to be
                    // asked for, onRequestPermissionsResult finishes the launch through
                    // finishPersimission with the same file and code.
                    ToolsPagerView.checkPersimission(UserInfoModifyActivity.this, tempPhotoFile, requestCapturePhoto);
                    return;
                }
                if (id == R.id.tv_select_picture) {
                    // The same temp-file step as the camera branch. onActivityResult later
                    // replaces picturePath with the real path of the chosen image.
                    avatarDialog.dismissDialog();
                    try {
                        tempPhotoFile = File.createTempFile(Util.createFileName(requestStoragePermission), ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (tempPhotoFile == null)
                        return;
                    picturePath = tempPhotoFile.getAbsolutePath();
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent = Intent.createChooser(intent, null);
                    startActivityForResult(intent, requestPickImage);
                    return;
                }
                if (id == R.id.tv_avatar_cancel) {
                    avatarDialog.dismissDialog();
                    return;
                }
                if (id == R.id.tv_male) {
                    // Each sex option sends its fixed value as "sex". TaskMessage.what is 16, and
                    // its obj is the localized label that onPostExecute case 16 stores locally.
                    // For example, tapping female sends 女 and, on success, writes
                    // getString(R.string.female) into baseInfo.
                    sexDialog.dismissDialog();
                    Map<String, String> map = new HashMap<>();
                    map.put("sex", "男");
                    MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(16, getString(R.string.male)), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_EDIT_CROSS_MEMBER, map, UserInfoModifyActivity.this);
                    return;
                }
                if (id == R.id.tv_female) {
                    sexDialog.dismissDialog();
                    Map<String, String> map = new HashMap<>();
                    map.put("sex", "女");
                    MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(16, getString(R.string.female)), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_EDIT_CROSS_MEMBER, map, UserInfoModifyActivity.this);
                    return;
                }
                if (id == R.id.tv_secret) {
                    sexDialog.dismissDialog();
                    Map<String, String> map = new HashMap<>();
                    map.put("sex", "保密");
                    MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(16, getString(R.string.secret)), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_EDIT_CROSS_MEMBER, map, UserInfoModifyActivity.this);
                    return;
                }
                if (id == R.id.tv_cancel) {
                    sexDialog.dismissDialog();
                    return;
                }
                if (id == R.id.tv_time_cancel) {
                    timeDialog.dismissDialog();
                    return;
                }
                if (id == R.id.tv_time_ok) {
                    // Fields not set here keep the current time of day. The value is sent in
                    // seconds: a Calendar at 1,000,000,000,000 ms is sent as "1000000000". The
                    // TaskMessage carries the same seconds, which onPostExecute multiplies back by
                    // 1000.
                    timeDialog.dismissDialog();
                    int year = timeDialog.getCurrentYear(), month = timeDialog.getCurrentMonth(),
                            day = timeDialog.getCurrentDay();
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    final long millis = calendar.getTimeInMillis();
                    Map<String, String> map;
                    map = new HashMap<>();
                    map.put("birthday", String.valueOf(millis / 1000));
                    MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(requestBirthday, millis / 1000), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_EDIT_CROSS_MEMBER, map, UserInfoModifyActivity.this);

                    // Maps each index from 0 to 11 returned by Util.date2Zodiac to a sign name.
                    // Any other value leaves zodiac null, and the second request is skipped.
                    String zodiac = null;
                    switch (Util.date2Zodiac(millis)) {
                        case 0:
                            zodiac = getResources().getText(R.string.aquarius).toString();
                            break;
                        case 11:
                            zodiac = getResources().getText(R.string.capricorn).toString();
                            break;
                        case 2:
                            zodiac = getResources().getText(R.string.aries).toString();
                            break;
                        case 3:
                            zodiac = getResources().getText(R.string.taurus).toString();
                            break;
                        case 4:
                            zodiac = getResources().getText(R.string.gemini).toString();
                            break;
                        case 5:
                            zodiac = getResources().getText(R.string.cancer).toString();
                            break;
                        case 6:
                            zodiac = getResources().getText(R.string.leo).toString();
                            break;
                        case 7:
                            zodiac = getResources().getText(R.string.virgo).toString();
                            break;
                        case 8:
                            zodiac = getResources().getText(R.string.libra).toString();
                            break;
                        case 9:
                            zodiac = getResources().getText(R.string.scorpius).toString();
                            break;
                        case 10:
                            zodiac = getResources().getText(R.string.sagittarius).toString();
                            break;
                        case 1:
                            zodiac = getResources().getText(R.string.pisces).toString();
                            break;
                    }
                    // Reuses the birthday map, so this second request carries both "birthday" and
                    // "constellation" to INVOKE_USER_EDIT_MEMBER_INFO with what 5. onPostExecute
                    // only handles INVOKE_EDIT_CROSS_MEMBER, so this reply is only logged.
                    if (!TextUtils.isEmpty(zodiac)) {
                        map.put("constellation", zodiac);
                        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(5, zodiac), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_EDIT_MEMBER_INFO, map, UserInfoModifyActivity.this);
                    }
                    return;
                }
                if (id == R.id.tv_city_cancel) {
                    cityDialog.dismissDialog();
                    return;
                }
                if (id == R.id.tv_city_ok) {
                    // Sends "province,city" as one comma-joined value, for example "A,B", with the
                    // pair attached as what 3. Its INVOKE_USER_EDIT_MEMBER_INFO reply is only
                    // logged.
                    cityDialog.dismissDialog();
                    String province = cityDialog.getCurrentProvince();
                    String city = cityDialog.getCurrentCity();
                    Map<String, String> map = new HashMap<>();
                    map.put("city", province + "," + city);
                    MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(3, new String[]{province, city}), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_EDIT_MEMBER_INFO, map, UserInfoModifyActivity.this);
                    return;
                }
                if (id == R.id.rl_work_state) {
                    // Passes the current status when it is known. The chosen status comes back
                    // under request 35, where onActivityResult sends it to the server.
                    Intent intent = new Intent(context, UserWorkStatusActvity.class);
                    if (null != baseInfo)
                        intent.putExtra("data", baseInfo.getWorkStatus());
                    startActivityForResult(intent, 35);
                    return;
                }
                if (id == R.id.tv_edit_layout_business) {
                    // The business-info web page is opened with the current space id as the qzid
                    // query parameter and the nav bar shown. Request 36 reloads the profile
                    // whatever the result code.
                    String qzid = String.valueOf(UserInfoManager.getInstance().getQzId());
                    String url = UrlConsts.getCompanyInfoEditUrl() + "?qzid=" + qzid;
                    Intent intent = new Intent(context, WebBrowserActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("extra_nav_hidden", false);
                    startActivityForResult(intent, 36);
                }
            }
        }
    };
    private DialogAdapter sexDialog;
    private RecyclerView supplierList;
    private RecyclerView conferenceList;
    private RecyclerView customerList;
    private TextView editBusinessText;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.user_info_modify);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        NavBar nb = (NavBar) findViewById(R.id.nav_bar);
        companyLine = findViewById(R.id.company_line);
        avatarView = (ImageView) findViewById(R.id.avatar_iv);
        avatarMask = (ImageView) findViewById(R.id.avatar_mask);
        sexText = (TextView) findViewById(R.id.tv_sex);
        nickNameText = (TextView) findViewById(R.id.tv_nick_name);
        nickNameRow = findViewById(R.id.nike_name_rl);
        spaceLayout = (LinearLayout) findViewById(R.id.ll_space);
        spaceList = (ListView) findViewById(R.id.space_list);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        emailText = (TextView) findViewById(R.id.tv_email);
        companyText = (TextView) findViewById(R.id.tv_company);
        dutyText = (TextView) findViewById(R.id.tv_duty);
        nameIndicator = findViewById(R.id.name_indicator);
        nickNameIndicator = findViewById(R.id.nick_name_indicator);
        companyRow = (RelativeLayout) findViewById(R.id.rt_company);
        dutyRow = (RelativeLayout) findViewById(R.id.rt_duty);
        nameRow = findViewById(R.id.name_rl);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        qzNameText = (TextView) findViewById(R.id.tv_qzname);
        empNoText = (TextView) findViewById(R.id.tv_empno);
        resumeText = (TextView) findViewById(R.id.tv_resume);
        dutyLayout = (LinearLayout) findViewById(R.id.ll_duty);
        businessLayout = (LinearLayout) findViewById(R.id.ll_business);
        workEmailText = (TextView) findViewById(R.id.tv_work_email);
        workAddressText = (TextView) findViewById(R.id.tv_work_address);
        employeeAvatar = (ImageView) findViewById(R.id.employee_avatar_iv);

        nickNameRow.setOnClickListener(clickListener);
        nb.setOnClickListener(clickListener);
        findViewById(R.id.avatar_rl).setOnClickListener(clickListener);
        findViewById(R.id.sex_rl).setOnClickListener(clickListener);
        findViewById(R.id.rt_birthday).setOnClickListener(clickListener);
        companyRow.setOnClickListener(clickListener);
        dutyRow.setOnClickListener(clickListener);
        findViewById(R.id.rt_resume).setOnClickListener(clickListener);
        spaceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes qzList directly, which is valid because spaceAdapter is bound to
            // that same list.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UserInfoModifyActivity.this, UserInfoModifyBusinessActivity.class);
                intent.putExtra("id", qzList.get(position).getQzId());
                intent.putExtra("isDiworkGroup", qzList.get(position).isDiworkGroup());
                startActivity(intent);
            }
        });
        employeeAvatar.setOnClickListener(clickListener);

        // The four lists are filled in row order 1 to 5 below, so the same index always refers to
        // the same row's container, label, value and divider.
        extentRows = new ArrayList<>();
        extentLabels = new ArrayList<>();
        extentValues = new ArrayList<>();
        extentLines = new ArrayList<>();
        extentRow1 = (RelativeLayout) findViewById(R.id.rt_extent1);
        extentRow2 = (RelativeLayout) findViewById(R.id.rt_extent2);
        extentRow3 = (RelativeLayout) findViewById(R.id.rt_extent3);
        extentRow4 = (RelativeLayout) findViewById(R.id.rt_extent4);
        extentRow5 = (RelativeLayout) findViewById(R.id.rt_extent5);
        extentLabel1 = (TextView) findViewById(R.id.tv_extent1_label);
        extentLabel2 = (TextView) findViewById(R.id.tv_extent2_label);
        extentLabel3 = (TextView) findViewById(R.id.tv_extent3_label);
        extentLabel4 = (TextView) findViewById(R.id.tv_extent4_label);
        extentLabel5 = (TextView) findViewById(R.id.tv_extent5_label);
        extentValue1 = (TextView) findViewById(R.id.tv_extent1);
        extentValue2 = (TextView) findViewById(R.id.tv_extent2);
        extentValue3 = (TextView) findViewById(R.id.tv_extent3);
        extentValue4 = (TextView) findViewById(R.id.tv_extent4);
        extentValue5 = (TextView) findViewById(R.id.tv_extent5);
        extentLine1 = findViewById(R.id.line_extent1);
        extentLine2 = findViewById(R.id.line_extent2);
        extentLine3 = findViewById(R.id.line_extent3);
        extentLine4 = findViewById(R.id.line_extent4);
        extentLine5 = findViewById(R.id.line_extent5);

        extentRows.add(extentRow1);
        extentRows.add(extentRow2);
        extentRows.add(extentRow3);
        extentRows.add(extentRow4);
        extentRows.add(extentRow5);
        extentLabels.add(extentLabel1);
        extentLabels.add(extentLabel2);
        extentLabels.add(extentLabel3);
        extentLabels.add(extentLabel4);
        extentLabels.add(extentLabel5);
        extentValues.add(extentValue1);
        extentValues.add(extentValue2);
        extentValues.add(extentValue3);
        extentValues.add(extentValue4);
        extentValues.add(extentValue5);
        extentLines.add(extentLine1);
        extentLines.add(extentLine2);
        extentLines.add(extentLine3);
        extentLines.add(extentLine4);
        extentLines.add(extentLine5);

        userInfoLayout = (LinearLayout) findViewById(R.id.user_info_ll);
        workStateText = (TextView) findViewById(R.id.tv_work_state_name);
        workStateRow = (RelativeLayout) findViewById(R.id.rl_work_state);
        workStateRow.setOnClickListener(clickListener);

        supplierLayout = (LinearLayout) findViewById(R.id.ll_supplier);
        conferenceLayout = (LinearLayout) findViewById(R.id.ll_conference);
        customerLayout = (LinearLayout) findViewById(R.id.ll_customer);

        conferenceList = (RecyclerView) findViewById(R.id.recyclerview_conference);
        supplierList = (RecyclerView) findViewById(R.id.recyclerview_supplier);
        customerList = (RecyclerView) findViewById(R.id.recyclerview_customer);

        editBusinessText = (TextView) findViewById(R.id.tv_edit_layout_business);
        editBusinessText.setOnClickListener(clickListener);
        initAvatarManager();
        // Restores the camera file path when the activity is recreated, for example while the
        // camera app is in front, so the capture result can still find the photo.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("picture"))) {
            picturePath = savedInstanceState.getString("picture");
        }
        if (userInfo == null) {
            loadUserInfo();
        }
        refreshViews();
    }

    /**
     * 头像加载
     */
    private void initAvatarManager() {
        AvatarBuild avatarBuild = new AvatarBuild(this);
        int avatarRadius = (int) getResources().getDimension(R.dimen.menu_avatar_width);
        avatarBuild.setDefaultUserIcon().setAvatarRadius(avatarRadius);
        avatarManager = avatarBuild.build();
    }

    /**
     * Redraws everything from userInfo and baseInfo. It is called from the load callback on the
     * main handler, from onPostExecute and from onActivityResult. It requires baseInfo to be
     * non-null whenever userInfo is, which loadUserInfo ensures by clearing userInfo when base
     * info is missing.
     */
    private void refreshViews() {
        if (userInfo == null)
            return;

        // The IUser wrapper reads baseInfo when the manager calls it, not when it is built. The
        // icon URL is the avatar with ".thumb.jpg" appended, so "a/b.png" becomes
        // "a/b.png.thumb.jpg".
        avatarManager.loadAvatarOnRoute(new IUser() {
            @Override
            public String getName() {
                return baseInfo.getUsername();
            }

            @Override
            public String getId() {
                return String.valueOf(baseInfo.getMemberId());
            }

            @Override
            public String getIcon() {
                return baseInfo.getAvatar() + ".thumb.jpg";
            }
        }, AvatarType.user, avatarView);

        // The cache is keyed by the member id as a string. Its image is loaded into the mask with
        // a transparent placeholder colour.
        if (!TextUtils.isEmpty(AvatarPlusImgCache.getInstance().getImgUrl(String.valueOf(baseInfo.getMemberId())))) {
            String autoImgUrl = AvatarPlusImgCache.getInstance().getImgUrl(String.valueOf(baseInfo.getMemberId()));
            avatarMask.setVisibility(View.VISIBLE);
            ImageLoaderUtil.setProfilePhotoImageByUrl(autoImgUrl, avatarMask, getResources().getColor(com.galnovex.sns.im.R.color.transparent), 0, null);
        } else {
            avatarMask.setVisibility(View.GONE);
        }

        sexText.setText(baseInfo.getSex());
        nickNameText.setText(baseInfo.getUsername());
        birthdayText.setText(baseInfo.getBirthday());

        // The company and duty rows each disappear when their text is empty. When only the duty is
        // empty, the divider under the company row is hidden too.
        if (!TextUtils.isEmpty(baseInfo.getCompany())) {
            companyRow.setVisibility(View.VISIBLE);
            companyText.setText(baseInfo.getCompany());
        } else {
            companyRow.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(baseInfo.getDuty())) {
            dutyText.setText(baseInfo.getDuty());
            dutyRow.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(baseInfo.getCompany()))
                companyLine.setVisibility(View.GONE);
            dutyRow.setVisibility(View.GONE);
        }

        // Every '#' is removed from the mobile number before it is shown, so "12#34" displays as
        // "1234"; a null number shows as empty.
        String phone = (null != baseInfo && baseInfo.getMobile() != null) ? baseInfo.getMobile().replace(
                "#", "") : "";
        mobileText.setText(phone);
        emailText.setText(baseInfo.getEmail());

        // With no first-space company user this block is skipped, and the work fields keep
        // whatever text they showed before.
        if (companyInfo != null) {
            nameText.setText(companyInfo.getMpName());
            qzNameText.setText(companyInfo.getCompanyName());
            empNoText.setText(companyInfo.getJobNumber());
            phoneText.setText(companyInfo.getWorkTelphone());
            workEmailText.setText(companyInfo.getWorkEmail());
            workAddressText.setText(companyInfo.getOfficeDesk());
            ImageLoader.getInstance().displayImage(companyInfo.getWorkPhoto(), employeeAvatar
                    , ImageLoaderUtil.getDisplayImageOptions(R.drawable.employee_avatar_default, new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer()));
        }

        // Each category list gets a new adapter and LinearLayoutManager on every refresh, with
        // color_ed as the item background.
        if (supplierInfo != null && !CollectionsUtil.isListEmpty(supplierInfo.list)) {
            supplierLayout.setVisibility(View.VISIBLE);
            SupplierCategoryAdapter adapter = new SupplierCategoryAdapter(context, supplierInfo.list);
            adapter.setBackgroundColorRes(R.color.color_ed);
            supplierList.setLayoutManager(new LinearLayoutManager(context));
            supplierList.setAdapter(adapter);
        } else {
            supplierLayout.setVisibility(View.GONE);
        }
        if (conferenceInfo != null && !CollectionsUtil.isListEmpty(conferenceInfo.list)) {
            conferenceLayout.setVisibility(View.VISIBLE);
            ConferenceNameAdapter adapter = new ConferenceNameAdapter(context, conferenceInfo.list);
            adapter.setBackgroundColorRes(R.color.color_ed);
            conferenceList.setLayoutManager(new LinearLayoutManager(context));
            conferenceList.setAdapter(adapter);
        } else {
            conferenceLayout.setVisibility(View.GONE);
        }
        if (customerInfo != null && !CollectionsUtil.isListEmpty(customerInfo.list)) {
            customerLayout.setVisibility(View.VISIBLE);
            CustomerCategoryAdapter adapter = new CustomerCategoryAdapter(context, customerInfo.list);
            adapter.setBackgroundColorRes(R.color.color_ed);
            customerList.setLayoutManager(new LinearLayoutManager(context));
            customerList.setAdapter(adapter);
        } else {
            customerLayout.setVisibility(View.GONE);
        }

        // The nickname is editable only when UserInfoManager reports that the user has not joined
        // an integrated space; the arrow indicator follows the same rule.
        if (!UserInfoManager.getInstance().isJoinOnIntegratedQz()) {
            nickNameRow.setClickable(true);
            nickNameIndicator.setVisibility(View.VISIBLE);
        } else {
            nickNameRow.setClickable(false);
            nickNameIndicator.setVisibility(View.GONE);
        }

        if (userInfo.getFirstQzInfo() != null) {

            if (userInfo.getFirstQzInfo().getCompanyUser() != null) {

                List<User.ExtendBean> extendList = userInfo.getFirstQzInfo().getCompanyUser().getExtend();
                if (extendList != null) {
                    // Fills at most five rows. For example, three extend entries fill rows 0 to 2
                    // and hide the divider under row 2. Rows 3 and 4 keep whatever visibility they
                    // already had.
                    if (extendList.size() > 0) {
                        int extendNum = 5;
                        if (extendList.size() < 5) {
                            extendNum = extendList.size();
                        }
                        for (int i = 0; i < extendNum; i++) {
                            extentLabels.get(i).setText(extendList.get(i).getName());
                            extentValues.get(i).setText(extendList.get(i).getValue());
                            extentRows.get(i).setVisibility(View.VISIBLE);
                            if (i == extendNum - 1) {
                                extentLines.get(i).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            List<CompanyUser.DeptInfo> mDeptInfoList = userInfo.getFirstQzInfo().getDeptInfoList();
            if (null != mDeptInfoList) {
                dutyLayout.removeAllViews();
                deptsLoaded = 0;
                // deptsLoaded is set to 1 on each pass that has departments, and the
                // department rows are inflated again after the removal above.
                if (mDeptInfoList != null && mDeptInfoList.size() > 0 && deptsLoaded == 0) {
                    deptsLoaded = 1;
                    int count = 0;
                    // 类型：2 组织，1 部门，0 职务；非主职的条目标记为兼职
                    for (CompanyUser.DeptInfo deptInfo : mDeptInfoList) {
                        if (null != deptInfo && deptInfo.is_main()) {
                            if (null != deptInfo && !TextUtils.isEmpty(deptInfo.getCompany())) {
                                addDeptItem(0, deptInfo, 2, true);
                            }
                            if (null != deptInfo && !TextUtils.isEmpty(deptInfo.getDeptName())) {
                                addDeptItem(0, deptInfo, 1, true);
                            }
                            if (null != deptInfo && !TextUtils.isEmpty(deptInfo.getDuty())) {
                                addDeptItem(0, deptInfo, 0, true);
                            }
                        } else if (deptInfo != null) {
                            if (!TextUtils.isEmpty(deptInfo.getCompany())) {
                                addDeptItem(0 + count, deptInfo, 2, false);
                                count++;
                            }
                            if (!TextUtils.isEmpty(deptInfo.getDeptName())) {
                                addDeptItem(0 + count, deptInfo, 1, false);
                                count++;
                            }
                            if (!TextUtils.isEmpty(deptInfo.getDuty())) {
                                addDeptItem(0 + count, deptInfo, 0, false);
                                count++;
                            }
                        }
                    }
                }
            }
        }

        // The shared list is refilled in place. With more than one space the list section is
        // shown; otherwise the business section is shown instead.
        qzList.clear();
        qzList.addAll(userInfo.getQzList());
        if (null != qzList) {
            if (qzList.size() > 1) {
                spaceLayout.setVisibility(View.VISIBLE);
                businessLayout.setVisibility(View.GONE);
            } else {
                spaceLayout.setVisibility(View.GONE);
                businessLayout.setVisibility(View.VISIBLE);
            }
            // The adapter is created once, on the first refresh, and only notified on later ones;
            // Util.setLVHeightWithCommonChildren then runs on the current rows.
            if (spaceAdapter == null) {
                spaceAdapter = new QzListAdapter(qzList, UserInfoModifyActivity.this);
                spaceList.setAdapter(spaceAdapter);
            } else {
                spaceAdapter.notifyDataSetChanged();
            }
            Util.setLVHeightWithCommonChildren(spaceList);
        }
        // A null or empty work status is shown as an empty label rather than left over from
        // earlier.
        if (!StringUtil.isEmptyOrNull(baseInfo.getWorkStatus())) {
            workStateText.setText(baseInfo.getWorkStatus());
        } else {
            workStateText.setText("");
        }
    }

    /**
     * Inflates one label and value row and appends it to dutyLayout. type 2 uses the organisation
     * text, 1 the department and 0 the duty; any other type leaves the layout's own text. The
     * part-time label shows only when isPrimary is false. position is not used in the body.
     */
    private void addDeptItem(int position, CompanyUser.DeptInfo deptInfo, int type, boolean isPrimary) {
        View v = LayoutInflater.from(context).inflate(R.layout.user_info_modify_item, null);
        TextView titleLabel = (TextView) v.findViewById(R.id.tv_x_label);
        TextView titleValue = (TextView) v.findViewById(R.id.tv_x);
        TextView isJianZhiView = (TextView) v.findViewById(R.id.tv_jianzhi_label);
        if (!isPrimary)
            isJianZhiView.setVisibility(View.VISIBLE);
        dutyLayout.addView(v);
        switch (type) {
            case 2:
                titleLabel.setText(context.getResources().getText(R.string.user_org));
                titleValue.setText(deptInfo.getCompany());
                break;
            case 1:
                titleLabel.setText(context.getResources().getText(R.string.user_dept));
                titleValue.setText(deptInfo.getDeptName());
                break;
            case 0:
                titleLabel.setText(context.getResources().getText(R.string.user_dp));
                titleValue.setText(deptInfo.getDuty());
                break;
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        picturePath = savedInstanceState.getString("picture");
        userInfo = (MyUserInfo) savedInstanceState.getSerializable("user_info");
        if (userInfo != null)
            baseInfo = userInfo.getBaseInfo();
    }

    /**
     * Sends the cropped image path as "avatar" when one exists, plus the access token, as
     * name/value pairs under what requestSaveProfile. On success onPostExecute refreshes the IM
     * user, shows a toast, reloads the profile and sets RESULT_OK.
     */
    private void uploadAvatar() {
        MLog.e(logTag, clipPath);
        List<NameValuePair> paramsList = new ArrayList<>();
        if (!TextUtils.isEmpty(clipPath))
            paramsList.add(new BasicNameValuePair("avatar", clipPath));
        paramsList.add(new BasicNameValuePair("access_token", UserInfoManager.getInstance().getAccessToken()));
        MAsyncTask.mutilsInvokeApi(new MAsyncTask.TaskMessage(requestSaveProfile, clipPath), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_EDIT_CROSS_MEMBER, this, paramsList.toArray(new NameValuePair[]{}));
    }

    // 基本资料
    public void loadUserInfo() {
        // Requests the full profile from URL_FULL_INFO50 with no extra parameters. The request is
        // marked cacheable and uses the CACHE_AND_NET policy.
        HttpParam src = new HttpParam(UrlConsts.URL_FULL_INFO50, null, null);
        src.setCacheable(true);
        HttpManager.doPostAsync(src, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                // Work on views or toasts in this callback is posted to YouPuApplication's main
                // handler.
                if (httpResult == null) {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(UserInfoModifyActivity.this, "获取我的个人资料失败");
                        }
                    });
                    return;
                }
                // The body is parsed into a Jmodel carrying a MyUserInfo. An error_code other than
                // "0" is shown according to the reply's tip level, and the screen stays as it was.
                final Jmodel jmodel = GsonUtils.getJmodel(httpResult.getResult(), new TypeToken<MyUserInfo>() {
                }.getType());
                if (!"0".equals(jmodel.getError_code())) {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            HttpResultUtil.showErrorByTipLevel(YouPuApplication.getContext(), jmodel);
                        }
                    });
                    return;
                }

                // userInfo is assigned before the checks below. The four first-space fields are
                // replaced only when first-space info is present.
                userInfo = (MyUserInfo) jmodel.getData();

                if (userInfo != null) {
                    if (userInfo.getFirstQzInfo() != null) {
                        companyInfo = userInfo.getFirstQzInfo().getCompanyUser();
                        supplierInfo = userInfo.getFirstQzInfo().supplier;
                        conferenceInfo = userInfo.getFirstQzInfo().conference;
                        customerInfo = userInfo.getFirstQzInfo().custom;
                    }
                    baseInfo = userInfo.getBaseInfo();
                    // Without base info the profile is discarded. userInfo goes back to null, so
                    // every refreshViews and userInfo guard treats it as not loaded.
                    if (baseInfo == null) {
                        userInfo = null;
                        YouPuApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(UserInfoModifyActivity.this, "获取用户基本信息为空");
                            }
                        });
                        return;
                    }

                    //修改sqlite用户数据库中对应的数据
                    UserData userData = UserInfoManager.getInstance().getUserInfo();
                    // Copies avatar, name, duty, mobile, phone and work status into the shared
                    // UserData, saves it, and adds or updates the user in the contacts store. The
                    // avatar is then set on the manager's user data again and saved a second time.
                    userData.setAvatars(baseInfo.getAvatar());
                    userData.setName(baseInfo.getUsername());
                    userData.setDuty(baseInfo.getDuty());
                    userData.setMobilePhone(baseInfo.getMobile());
                    userData.setTelPhone(baseInfo.getPhone());
                    userData.setWorkStatus(baseInfo.getWorkStatus());
                    UserInfoManager.getInstance().updateUserInfo();
                    ESNContactsInfo.addOrUpdateUser(userData);
                    UserInfoManager.getInstance().getUserInfo().setAvatars(baseInfo.getAvatar());
                    UserInfoManager.getInstance().updateUserInfo();

                    // Sets the activity result and posts the change event before the redraw is
                    // posted, so both reflect the newly loaded userInfo.
                    notifyUserInfoChanged();
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshViews();
                        }
                    });
                }
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                // Failures are only logged at info level, with the exception's error code when one
                // is present; nothing is shown to the user.
                if (exception.getException() != null) {
                    MLog.i(logTag, "error code is "+exception.getException().getErrorCode());
                }
            }
        });


    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface action) {
        switch (action) {
            case INVOKE_EDIT_CROSS_MEMBER:
                break;
        }
    }

    /**
     * 刷新IM聊天中的User头像和名称
     */
    private void loadImUser() {
        // Asks for an IM token with the boolean argument true. On success it reloads the current
        // IM user's data through YYIMChatManager. Errors and progress are ignored.
        YYIMSessionManager.getInstance().getToken(true, new YYIMCallBack() {
            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess(Object o) {
                onTokenLoaded((String) o);
            }

            public void onTokenLoaded(String token) {
                YYIMChatManager.getInstance().loadUser(YYIMSessionManager.getInstance().getUserId());
            }
        });
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface action, String form) {
        Jmodel jmodel = GsonUtils.getJmodel(form, null);
        switch (action) {
            case INVOKE_EDIT_CROSS_MEMBER:
                if (jmodel.getError_code().equals("0")) {
                    switch (message.what) {
                        // Avatar upload succeeded: the IM user is refreshed and the profile
                        // reloaded, so the new avatar URL comes from the server rather than the
                        // local path.
                        case requestSaveProfile:
                            loadImUser();
                            ToastUtil.showToast(this, getResources().getString(R.string.save_success));
                            loadUserInfo();
                            this.setResult(RESULT_OK);
                            scrollView.smoothScrollBy(0, 0);
                            break;
                        case requestBirthday: {
                            // obj holds seconds. It is turned back into milliseconds and formatted
                            // as yyyy/MM/dd in the default time zone, the same pattern the
                            // birthday row parses. For example, 631152000 becomes 631152000000 ms
                            // before formatting.
                            if (message.obj == null)
                                return;
                            long millis = (Long) message.obj;
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                            String birthday = dateFormat.format(millis * 1000);
                            if (baseInfo != null)
                                baseInfo.setBirthday(birthday);
                            if (userInfo == null)
                                return;
                            userInfo.setBaseInfo(baseInfo);

                            refreshViews();
                            notifyUserInfoChanged();
                            break;
                        }
                        case requestWorkStatus: {
                            // The status string sent with the request is written into baseInfo and
                            // into the shared UserData, which is then saved.
                            if (null != baseInfo)
                                baseInfo.setWorkStatus((String) message.obj);
                            if (userInfo == null)
                                return;
                            userInfo.setBaseInfo(baseInfo);
                            UserInfoManager.getInstance().getUserInfo().setWorkStatus((String) message.obj);
                            UserInfoManager.getInstance().updateUserInfo();
                            refreshViews();
                            notifyUserInfoChanged();
                            break;
                        }
                        case 16: {
                            // 性别修改
                            if (baseInfo != null)
                                baseInfo.setSex((String) message.obj);
                            if (userInfo == null)
                                return;
                            userInfo.setBaseInfo(baseInfo);
                            // Stores the localized label chosen in the sex sheet, not the value
                            // sent to the server, in both baseInfo and the shared UserData.
                            UserInfoManager.getInstance().getUserInfo().setSex((String) message.obj);
                            UserInfoManager.getInstance().updateUserInfo();
                            refreshViews();
                            notifyUserInfoChanged();
                            break;
                        }
                    }
                } else {
                    // Any non-"0" code closes the progress dialog and shows the server's error
                    // description; the local model is left unchanged.
                    dismissProgressDialog();
                    ToastUtil.showToast(this, jmodel.getError_description());
                }
                break;
        }
        MLog.e(logTag, form);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The business web page reloads the profile whatever result code it returns.
        if (requestCode == 36) {
            //编辑经营信息
            loadUserInfo();
            return;
        }
        // Cancelled child screens are ignored from here on.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestPickImage: {
                    if (data == null)
                        return;
                    // Asks for READ_EXTERNAL_STORAGE under request code 3. The callback continues
                    // only when the first entry of its permissions array is that permission.
                    requestPermission(3, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallBack() {
                        @Override
                        public void permissionResult(String[] permissions, String[] promptEntries) {
                            if (permissions != null && permissions.length > 0) {
                                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])) {
                                    final Uri uri = data.getData();
                                    // Resolves the picked Uri to a file path and opens the cropper
                                    // on it; the crop result comes back under requestClipAvatar.
                                    picturePath = BitmapUtils.getRealPathFromURI(UserInfoModifyActivity.this, uri);
                                    Intent intent = new Intent(context, UserLogoSlideActivity.class);
                                    intent.putExtra("path", picturePath);
                                    startActivityForResult(intent, requestClipAvatar);
                                }
                            }
                        }
                    });
                    break;
                }
                case requestCapturePhoto: {
                    // Photo saved successfully. Notify the Gallery app
                    // that it should update and show the new photo.
                    MediaScannerConnection.scanFile(this, new String[]{picturePath}, null, null);
                    // The cropper receives the same path the camera wrote to; its result comes
                    // back under requestClipAvatar.
                    Intent intent = new Intent(context, UserLogoSlideActivity.class);
                    intent.putExtra("path", picturePath);
                    startActivityForResult(intent, requestClipAvatar);
                    break;
                }
                case 18:
                    // Codes 18 and 20 both reload the profile; only 18 also sets RESULT_OK.
                    loadUserInfo();
                    setResult(RESULT_OK);
                    break;
                case 20:
                    loadUserInfo();
                    break;
                case requestClipAvatar: {
                    // Without a non-empty "clippath" extra the crop counts as failed: a toast is
                    // shown and nothing is uploaded.
                    if (data == null || StringUtils.isNullOrEmpty(data.getStringExtra("clippath"))) {
                        ToastUtil.showShortToast(context, "裁剪失败");
                        return;
                    }
                    clipPath = data.getStringExtra("clippath");
                    uploadAvatar();
                    break;
                }
                case 35: {
                    // A null data intent sends nothing. Otherwise the returned status goes out as
                    // "work_status", and requestWorkStatus applies it locally on success.
                    if (null != data) {
                        Map<String, String> requestParams = new HashMap<>();
                        String workStatus = data.getStringExtra("data");
                        requestParams.put("work_status", workStatus);
                        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(requestWorkStatus, workStatus), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_EDIT_CROSS_MEMBER, requestParams, this);
                    }
                    break;
                }
                case requestNickName: {
                    // Writes the returned nickname locally without a server call here. userInfo is
                    // non-null because the nickname row only launches this screen after a profile
                    // has loaded.
                    userInfo.getBaseInfo().setUsername(data.getStringExtra("data"));
                    loadImUser();
                    refreshViews();
                    notifyUserInfoChanged();
                    break;
                }
                case requestCompany: {
                    // Updates the company text in baseInfo only; UserData is not touched.
                    userInfo.getBaseInfo().setCompany(data.getStringExtra("data"));
                    refreshViews();
                    notifyUserInfoChanged();
                    break;
                }
                case requestCompanyName: {
                    // The returned name replaces the first space's company-user display name and
                    // the shared UserData name, which is then saved.
                    userInfo.getFirstQzInfo().getCompanyUser().setMpName(data.getStringExtra("data"));
                    UserInfoManager.getInstance().getUserInfo().setName(data.getStringExtra("data"));
                    UserInfoManager.getInstance().updateUserInfo();
                    refreshViews();
                    notifyUserInfoChanged();
                    break;
                }
                case requestDuty: {
                    // The duty goes to both baseInfo and the shared UserData, then UserData is
                    // saved.
                    userInfo.getBaseInfo().setDuty(data.getStringExtra("data"));
                    UserInfoManager.getInstance().getUserInfo().setDuty(data.getStringExtra("data"));
                    UserInfoManager.getInstance().updateUserInfo();
                    refreshViews();
                    notifyUserInfoChanged();
                    break;
                }
                case requestUserRefresh:
                case requestUserData:
                    // Both codes reload the whole profile from the server instead of patching
                    // fields locally.
                    loadUserInfo();
                    break;
                case requestPhone: {
                    // The phone goes into baseInfo and into UserData's telephone field, then
                    // UserData is saved.
                    userInfo.getBaseInfo().setPhone(data.getStringExtra("data"));
                    UserInfoManager.getInstance().getUserInfo().setTelPhone(data.getStringExtra("data"));
                    UserInfoManager.getInstance().updateUserInfo();
                    refreshViews();
                    notifyUserInfoChanged();
                    break;
                }
                case requestWorkEmail: {
                    // Writes into the first space's company user, which loadUserInfo also keeps in
                    // companyInfo, so refreshViews shows it.
                    userInfo.getFirstQzInfo().getCompanyUser().setWorkEmail(data.getStringExtra("data"));
                    refreshViews();
                    notifyUserInfoChanged();
                    break;
                }
                case requestWorkAddress: {
                    // Stored with setPosition, the same getter the work-address row sent to the
                    // editor.
                    userInfo.getFirstQzInfo().getCompanyUser().setPosition(data.getStringExtra("data"));
                    refreshViews();
                    notifyUserInfoChanged();
                    break;
                }
            }
        }
    }

    /**
     * Puts the whole Serializable userInfo in the result under "data" and posts a
     * UserInfoChangeEvent on the default EventBus. A later setResult call replaces this result.
     */
    private void notifyUserInfoChanged() {
        Intent intent = new Intent();
        intent.putExtra("data", userInfo);
        setResult(Activity.RESULT_OK, intent);
        EventBus.getDefault().post(new UserInfoChangeEvent());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picture", picturePath);
        outState.putSerializable("user_info", userInfo);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case requestStoragePermission: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (TextUtils.isEmpty(picturePath))
                        return;
                    ToolsPagerView.finishPersimission(this, tempPhotoFile, requestCapturePhoto);

                } else {
                    ToolsPagerView.showSettingDialog(this);
                }
                return;
            }
        }
    }

    /**
     * Bottom action sheet with male, female, secret and cancel buttons, all routed to the
     * activity's shared listener. It uses the full width and wraps its height.
     */
    class SexDialogAdapter extends DialogAdapter {
        /**
         * Holds the listener passed in, which is the outer clickListener, so the button ids are
         * dispatched there.
         */
        private View.OnClickListener clickListener;

        public SexDialogAdapter(Context context, View.OnClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            // Inflated with no parent, so the dialog's own width, height and gravity settings
            // decide the sheet's size.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_sex, null);
            view.findViewById(R.id.tv_male).setOnClickListener(clickListener);
            view.findViewById(R.id.tv_female).setOnClickListener(clickListener);
            view.findViewById(R.id.tv_secret).setOnClickListener(clickListener);
            view.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
            return view;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        @Override
        public int getGravity() {
            return bottomGravity;
        }

        @Override
        public int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Bottom action sheet with take-photo, select-picture and cancel buttons. It shares the style,
     * animation and bottom gravity of the sex sheet.
     */
    class AvatarDialogAdapter extends DialogAdapter {
        private View.OnClickListener clickListener;

        public AvatarDialogAdapter(Context context, View.OnClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            // Each button id has a matching branch in the shared listener that dismisses this
            // sheet before acting.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_avatar, null);
            view.findViewById(R.id.tv_take_photo).setOnClickListener(clickListener);
            view.findViewById(R.id.tv_select_picture).setOnClickListener(clickListener);
            view.findViewById(R.id.tv_avatar_cancel).setOnClickListener(clickListener);
            return view;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        @Override
        public int getGravity() {
            return bottomGravity;
        }

        @Override
        public int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }
}
