/*
 * Lets the user manage subscribed news channels in two grids: a draggable grid of subscribed
 * channels and a grid of the rest. initData first shows the subscribed list from the local
 * channelitem table and the other list from a cached file, then asks the server for both.
 * onPostExecute replaces each list with the server's answer and rewrites the table or the cache
 * file. Tapping a channel moves it to the other grid and saves at once, while edit-mode changes
 * are saved when edit mode is left. The channel with id 0 is pinned first and is left out of the
 * saved ids.
 */
package com.selrivo.youpu.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.toutiao.adapter.ChannelAdapter;
import com.selrivo.youpu.app.toutiao.adapter.MyChannelAdapter;
import com.selrivo.youpu.view.DragGrid;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MD5Util;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.OtherGridView;
import com.galnovex.chaoke.base.esn.vo.ChannelItem;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeFragment extends BaseFragment2 implements AdapterView.OnItemClickListener, MAsyncTask.OnTaskListener {
    private static final String TAG = "j";
    private TextView myCategoryText;
    private TextView editButton;
    private DragGrid userGrid;
    private OtherGridView otherGrid;
    MyChannelAdapter myAdapter;
    ChannelAdapter otherAdapter;
    /**
     * myItems is the subscribed list with the pinned id-0 channel first; otherItems is the
     * unsubscribed list.
     */
    ArrayList<ChannelItem> otherItems = new ArrayList<ChannelItem>();
    ArrayList<ChannelItem> myItems = new ArrayList<ChannelItem>();
    /**
     * True between the two taps of the edit button; only then can subscribed channels be tapped
     * away.
     */
    boolean editing = false;
    private StringBuilder classIdsBuilder = new StringBuilder();
    /**
     * Set by any channel tap and by comparing the server's subscribed list with the adapter's
     * selection; read through hasChanged.
     */
    private boolean changed;
    private boolean editToggled = false;
    private boolean normalMode = true;

    /**
     * initView replaces this with a file named by MD5Util's string for the invoke URL plus the
     * unsubscribed-channels interface.
     */
    private String cachePath = "/sdcard/examplecorp/download/";

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.subscribe_activity, null);
        myCategoryText = (TextView) view.findViewById(R.id.my_category_text);
        editButton = (TextView) view.findViewById(R.id.edit_my_category);
        editButton.setOnClickListener(clickListener);
        userGrid = (DragGrid) view.findViewById(R.id.userGridView);
        otherGrid = (OtherGridView) view.findViewById(R.id.otherGridView);
        cachePath = "/sdcard/examplecorp/download/" + MD5Util.getMD5Str(ESNConstants.URL_INVOKE + ESNConstants.RequestInterface.INVOKE_TOUTIAO_GETUNSUBCLASSES);
        return view;
    }

    public boolean getNormalMode() {
        return normalMode;
    }

    @Override
    public void initData() {
        myItems.clear();
        // Rows come back ordered by orderId, so the grid starts in the saved order.
        myItems.addAll(MailDb.getInstance().queryObjcet(ChannelItem.class, "SELECT * FROM channelitem order by orderId"));
        // When the first row is not the pinned id-0 channel, that channel is prepended and every
        // orderId, its own included, goes up by one: stored orders 0, 1, 2 become 1, 2, 3.
        if (myItems.size() == 0 || myItems.get(0).getId() != 0) {
            myItems.add(0, new ChannelItem(0, "推荐", 0));
            for (int i = 0; i < myItems.size(); i++) {
                ChannelItem channelItem = myItems.get(i);
                channelItem.setOrderId(channelItem.getOrderId() + 1);
            }
        }
        myAdapter = new MyChannelAdapter(mContext, myItems);
        userGrid.setAdapter(myAdapter);
        userGrid.setOnItemClickListener(this);

        // The cached unsubscribed list is read only when external storage is mounted and the file
        // exists, so this grid can fill before any network reply.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            if (new File(cachePath).exists()) {
                String result = FileUtil.readFile(cachePath);
                if (!TextUtils.isEmpty(result)) {
                    Jmodel<List<ChannelItem>> jModel = GsonUtils.getJmodel(result, new TypeToken<List<ChannelItem>>() {
                    }.getType());
                    // The cache holds a raw server reply, so an error code other than "0" stored
                    // in it is shown as a toast.
                    if (!"0".equals(jModel.getError_code())) {
                        ToastUtil.showToast(mContext, jModel.getError_description());
                    } else {
                        otherItems = (ArrayList<ChannelItem>) jModel.getData();
                        otherAdapter = new ChannelAdapter(mContext, otherItems);
                        otherGrid.setAdapter(otherAdapter);
                        otherGrid.setOnItemClickListener(this);
                    }
                }
            }
        }

        // Both requests go out after the local data is shown; onPostExecute handles their replies.
        requestUnsubscribed();
        requestSubscribed();
    }

    private void requestSubscribed() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", UserInfoManager.getInstance().getAccessToken());
        params.put("muid", UserInfoManager.getInstance().getMuserId() + "");
        params.put("qzid", UserInfoManager.getInstance().getQzId() + "");
        params.put("updatetime", "0");
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TOUTIAO, ESNConstants.RequestInterface.INVOKE_TOUTIAO_GETSUBCLASSES, params, this);
    }

    private void requestUnsubscribed() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", UserInfoManager.getInstance().getAccessToken());
        params.put("muid", UserInfoManager.getInstance().getMuserId() + "");
        params.put("qzid", UserInfoManager.getInstance().getQzId() + "");
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TOUTIAO, ESNConstants.RequestInterface.INVOKE_TOUTIAO_GETUNSUBCLASSES, params, this);
    }

    /**
     * 点击ITEM栏目
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Any tap counts as a change, even one that moves nothing.
        changed = true;
        final int parentId = parent.getId();
        if (parentId == R.id.userGridView) {
            // 用户栏目的点击操作
            if (position != 0) {
                // Position 0, the pinned channel, is never tapped away, and other cells move only
                // while editing.
                if (editing) {
                    // A snapshot image of the tapped cell stands in for the moving channel; its
                    // start point is the cell's text view in window coordinates.
                    ImageView moveImageView = createSnapshot(view);
                    if (moveImageView != null) {
                        TextView new_text = (TextView) view
                                .findViewById(R.id.text_item);
                        final int[] startLocation = new int[2];
                        new_text.getLocationInWindow(startLocation);
                        final ChannelItem channel = ((MyChannelAdapter) parent
                                .getAdapter()).getItemAt(position);// 获取点击的频道内容
                        // The other grid may still have no adapter if neither the cache nor the
                        // server reply has filled it.
                        if (otherAdapter == null) {
                            otherAdapter = new ChannelAdapter(mContext, otherItems);
                            otherGrid.setAdapter(otherAdapter);
                            otherGrid.setOnItemClickListener(this);
                        }
                        // The channel is added with the last cell hidden; animateMove calls
                        // setShowLast(true) after the move.
                        otherAdapter.setShowLast(false);
                        otherAdapter.addItem(channel);

                        // If the other grid has no visible cells (-1), the grid's own corner is
                        // the target; otherwise the target is its last visible cell.
                        int[] endLocation = new int[2];
                        // 获取终点的坐标
                        if (otherGrid.getLastVisiblePosition() == -1) {
                            otherGrid.getLocationInWindow(endLocation);
                        } else {
                            otherGrid.getChildAt(otherGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                        }
                        myAdapter.removeAt(position);
                        animateMove(moveImageView, startLocation, endLocation,
                                channel, userGrid);
                        // 点击删除后保存用户频道
                        saveChannels();
                    }
                }
            }
        } else if (parentId == R.id.otherGridView) {
            // 添加频道
            ImageView moveImageView = createSnapshot(view);
            if (moveImageView != null) {
                TextView new_text = (TextView) view
                        .findViewById(R.id.text_item);
                final int[] startLocation = new int[2];
                new_text.getLocationInWindow(startLocation);
                final ChannelItem channel = ((ChannelAdapter) parent
                        .getAdapter()).getItemAt(position);
                // The added channel's order is the current list size, which puts it last: with 4
                // subscribed channels it gets orderId 4.
                channel.setOrderId(myItems.size());
                // Selection mode stays off while the item is added; animateMove turns it back on.
                myAdapter.setSelectionMode(false);
                myAdapter.addItem(channel);

                int[] endLocation = new int[2];
                // 获取终点的坐标
                userGrid.getChildAt(userGrid.getLastVisiblePosition())
                        .getLocationInWindow(endLocation);
                // Marks the tapped cell so animateMove can drop it from the other grid through
                // removeSelected.
                otherAdapter.setSelectedPosition(position);

                animateMove(moveImageView, startLocation, endLocation, channel,
                        otherGrid);
                saveChannels();
            }
        }
    }

    /**
     * 将移动的VIEW放入覆盖层后移除，并刷新两个列表
     */
    private void animateMove(View moveImageView, int[] startLocation, int[] endLocation, ChannelItem moveChannel, GridView clickGridView) {

        int[] initLocation = new int[2];
        // 获取传递过来的VIEW的坐标
        moveImageView.getLocationInWindow(initLocation);
        // 得到要移动的VIEW,并放入对应的容器中
        ViewGroup moveViewGroup = createOverlay();// 创建覆盖层
        // The snapshot goes into a full-window overlay at its own window position, then is taken
        // out along with the overlay, which leaves the decor view as it was.
        View mMoveView = placeInOverlay(moveViewGroup, moveImageView, initLocation);
        moveViewGroup.removeView(mMoveView);
        ((ViewGroup) moveViewGroup.getParent()).removeView(moveViewGroup);
        // A DragGrid source means a channel left the subscribed grid, so the other grid shows its
        // new last cell and the subscribed grid's selection is refreshed. Otherwise a channel was
        // added, so selection is turned back on and the tapped cell leaves the other grid.
        if (clickGridView instanceof DragGrid) {
            otherAdapter.setShowLast(true);
            otherAdapter.notifyDataSetChanged();
            myAdapter.refreshSelection();
        } else {
            myAdapter.setSelectionMode(true);
            myAdapter.notifyDataSetChanged();
            otherAdapter.removeSelected();
        }
    }

    /**
     * 将view放入对应的容器中
     *
     * @param vg       容器
     * @param view     view
     * @param location view的坐标
     */
    private View placeInOverlay(ViewGroup vg, View view, int[] location) {

        // Window coordinates become margins; they line up with the source because the overlay
        // fills the decor view from its top-left corner.
        int x = location[0];
        int y = location[1];
        vg.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动动画覆盖层
     */

    private ViewGroup createOverlay() {

        // mContext must be an Activity, because its window's decor view hosts the overlay.
        ViewGroup viewGroup = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        LinearLayout moveViewGroup = new LinearLayout(mContext);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        moveViewGroup.setLayoutParams(mLayoutParams);
        viewGroup.addView(moveViewGroup);
        return moveViewGroup;
    }

    private ImageView createSnapshot(View view) {

        // Dropping any old cache first makes the image show the view as it is now; the cache is
        // read before it is disabled again.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(mContext);
        iv.setImageBitmap(bitmap);
        return iv;
    }

    /**
     * 保存用户频道设置
     */
    public void saveChannels() {
        //此处需要重新设置顺序
        for (int i = 0; i < myItems.size(); i++) {
            // orderId is reset to list position so the stored order matches what the user sees.
            ChannelItem channelItem = myItems.get(i);
            channelItem.setOrderId(i);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", UserInfoManager.getInstance().getAccessToken());
        params.put("muid", UserInfoManager.getInstance().getMuserId() + "");
        params.put("qzid", UserInfoManager.getInstance().getQzId() + "");
        // The shared builder is cleared so ids from an earlier save do not carry over.
        classIdsBuilder.setLength(0);
        // Index 0 holds the pinned channel and is skipped: ids [0, 12, 7] give class_ids "12,7",
        // and a list with only the pinned channel sends an empty string.
        for (int i = 1; i < myItems.size(); ++i) {
            if (i != 1)
                classIdsBuilder.append(",");
            classIdsBuilder.append("" + myItems.get(i).getId());
        }
        params.put("class_ids", classIdsBuilder.toString());
        MLog.i(TAG, "class_ids : " + classIdsBuilder.toString());
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TOUTIAO, ESNConstants.RequestInterface.INVOKE_TOUTIAO_SAVESUBCLASSES, params, this);
    }

    /**
     * 判断是否有改动
     */
    public boolean hasChanged() {
        return changed;
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View view) {
            int id = view.getId();
            if (id == R.id.edit_my_category) {
                // editToggled tells which half of the toggle this tap is; entering edit mode
                // allows dragging and shows the sort hint.
                if (!editToggled) {
                    normalMode = false;
                    editing = true;
                    userGrid.setAllowMove(true);
                    editButton.setText("完成");
                    myCategoryText.setText("拖动排序");
                    myAdapter.setEditMode(true);
                    editToggled = !editToggled;
                } else {
                    // 编辑模式退出
                    editing = false;
                    userGrid.setAllowMove(false);
                    editButton.setText("排序/删除");
                    myCategoryText.setText(R.string.subscribe_my_category);
                    myAdapter.setEditMode(false);
                    editToggled = !editToggled;
                    normalMode = true;
                    // Leaving edit mode saves only if a tap or the adapter reports a change;
                    // myItems takes the adapter's list first, so saveChannels numbers and sends
                    // the adapter's current order.
                    if (hasChanged() || getMyAdapter().hasChanged()) {
                        myItems = (ArrayList<ChannelItem>) myAdapter.getItems();
                        saveChannels();
                    }
                }
                myAdapter.notifyDataSetChanged();
            }
        }
    };

    public MyChannelAdapter getMyAdapter() {
        return myAdapter;
    }

    public ArrayList<ChannelItem> getMyItems() {
        return myItems;
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface inter) {
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface inter, String result) {
        switch (inter) {
            case INVOKE_TOUTIAO_GETSUBCLASSES: // 获得已订阅的分类
                // A literal "API METHOD ERROR" reply is ignored without parsing.
                if (!result.equals("API METHOD ERROR")) {
                    Jmodel<List<ChannelItem>> jModel = GsonUtils.getJmodel(result, new TypeToken<List<ChannelItem>>() {
                    }.getType());
                    if (!"0".equals(jModel.getError_code())) {
                        ToastUtil.showToast(mContext, jModel.getError_description());
                    } else {
                        List<ChannelItem> items = jModel.getData();
                        // changed compares the server list with the adapter's selection. A null
                        // selection counts as changed when the server list is non-empty, and a
                        // size difference counts as changed. Lists of equal size are compared by
                        // id in order, and if every id matches, changed keeps its earlier value.
                        List<ChannelItem> last = myAdapter.getSelectedItems();
                        if (last == null) {
                            if (items == null)
                                changed = false;
                            else
                                changed = items.size() > 0 ? true : false;
                        } else {
                            if (items == null)
                                changed = false;
                            else {
                                if (last.size() == items.size()) {

                                    for (int i = 0; i < items.size(); i++) {
                                        if (items.get(i).getId() != last.get(i).getId()) {
                                            changed = true;
                                            break;
                                        }
                                    }
                                } else {
                                    changed = true;
                                }
                            }
                        }
                        // The table is rewritten from the server list, numbered 0 to n-1; a null
                        // list stores nothing.
                        MailDb.getInstance().delete("delete from channelitem where 1=1");
                        if (items != null) {
                            for (int i = 0; i < items.size(); i++) {
                                ChannelItem channelItem = items.get(i);
                                channelItem.setOrderId(i);
                            }
                        } else {
                            items = new ArrayList<>();
                        }
                        MailDb.getInstance().create(items, new ChannelItem());
                        // The pinned channel is inserted only after the rows are stored, so this
                        // path does not write it to the table.
                        items.add(0, new ChannelItem(0, "推荐", 0));
                        myAdapter.setItems(items);
                        myAdapter.notifyDataSetChanged();
                        // myItems is refilled in place rather than replaced.
                        myItems.clear();
                        myItems.addAll(items);
                    }
                }
                break;
            case INVOKE_TOUTIAO_GETUNSUBCLASSES: // 获得未订阅的分类
                if (!result.equals("API METHOD ERROR")) {
                    Jmodel<List<ChannelItem>> jModel = GsonUtils.getJmodel(result, new TypeToken<List<ChannelItem>>() {
                    }.getType());
                    if (!"0".equals(jModel.getError_code())) {
                        ToastUtil.showToast(mContext, jModel.getError_description());
                    } else {
                        // The raw reply is kept in cachePath for the next initData.
                        FileUtil.writeFile(cachePath, false, result);
                        otherItems = (ArrayList<ChannelItem>) jModel.getData();
                        otherAdapter = new ChannelAdapter(mContext, otherItems);
                        otherGrid.setAdapter(otherAdapter);
                        otherGrid.setOnItemClickListener(this);
                        otherAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case INVOKE_TOUTIAO_SAVESUBCLASSES: // 保存分类
                if (!result.equals("API METHOD ERROR")) {
                    Jmodel<Object> jModel = GsonUtils.getJmodel(result, new TypeToken<Object>() {
                    }.getType());
                    if (!"0".equals(jModel.getError_code())) {
                        ToastUtil.showToast(mContext, jModel.getError_description());
                    } else {
                        //保存成功
                        MailDb.getInstance().delete("delete from channelitem where 1 = 1");
                        // After a successful save the table is rewritten from the adapter's
                        // selected items, renumbered by position.
                        myItems = (ArrayList<ChannelItem>) myAdapter.getSelectedItems();
                        for (int i = 0; i < myItems.size(); i++) {
                            ChannelItem channelItem = myItems.get(i);
                            channelItem.setOrderId(i);
                        }
                        MailDb.getInstance().create(myItems, new ChannelItem());
                    }
                }
                break;
            default:
                break;
        }
    }
}
