/*
 * Lets the user delete, rename, create and reorder mail folders, starting from the list passed in
 * the extra_dir_list extra. originalDirs holds the last saved order, while DirManagerAdapter works
 * on its own copy. Drag-and-drop therefore changes only the copy until Save sends the new id order
 * through MessageApi.reorderDir. setEditMode toggles between normal mode, with delete and rename
 * on each row, and reorder mode, with drag handles and Save/Cancel in the nav bar. Every
 * successful delete, reorder, rename or create sets dirsChanged, which makes the back press report
 * RESULT_OK.
 */
package com.galnovex.chaoke.micromail.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.selrivo.youpu.micromail.biz.groupmember.MessageApi;
import com.selrivo.youpu.micromail.biz.groupmember.ResultCallback2;
import com.selrivo.youpu.micromail.biz.data.MemailDir;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.micromail.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MemailDirManagerActivity extends MemailFolderActivity {

    private DragSortListView dirListView;
    private DirManagerAdapter adapter;
    private NavBar navBar;
    private View bottomLine;

    /**
     * The last saved folder order. The adapter holds a separate copy, and comparing the two tells
     * whether a drag changed anything.
     */
    private ArrayList<MemailDir> originalDirs;
    /**
     * Set on any successful change so the back press can report RESULT_OK to the caller.
     */
    private boolean dirsChanged;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_memail_dir_manager);
        initViews();
        setupAdapter();
    }

    @Override
    public void onBackPressed() {
        // Reports a change to the caller, and the list screen reloads on any result that is not
        // cancelled.
        if (dirsChanged) {
            setResult(RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }

    private void initViews() {
        navBar = (NavBar) findViewById(R.id.nav_bar);
        bottomLine = findViewById(R.id.bottom_line);
        navBar.setOnClickListener(clickListener);
        findViewById(R.id.tv_create_dir).setOnClickListener(clickListener);
        dirListView = (DragSortListView) findViewById(R.id.lv_dir);
        dirListView.setOnItemClickListener(this);
        dirListView.setDropListener(dropListener);
        // Dragging stays off until reorder mode is entered through setEditMode.
        dirListView.setDragEnabled(false);
    }

    private void setupAdapter() {
        // setData copies this list, so originalDirs keeps the saved order while the adapter's list
        // is dragged.
        originalDirs = getIntent().getParcelableArrayListExtra("extra_dir_list");
        adapter = new DirManagerAdapter(this, R.layout.app_memail_dir_manager_item);
        adapter.setData(originalDirs);
        dirListView.setAdapter(adapter);
        // Starts in normal mode, with delete and rename visible.
        adapter.setEditing(false);
    }

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Moves the item by removal and then insertion. With A, B, C, drop(0, 2) removes A,
            // giving B, C, then inserts A at 2, giving B, C, A. Only the adapter copy changes.
            MemailDir dir = (MemailDir) adapter.getItem(from);
            adapter.removeDir(dir);
            adapter.moveDir(dir, to);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the adapter's current list, so a tap opens the folder shown at that position even
        // after a drag.
        openFolder(((MemailDir) adapter.getData().get(position)).getId(), ((MemailDir) adapter.getData().get(position)).getName());
    }

    class DirManagerAdapter extends CommonAdapter {

        private boolean editMode;

        /**
         * Normal mode shows delete and rename on each row; edit mode hides them and shows the drag
         * handle. The row position is stored as a tag so the shared click listener can look up the
         * folder.
         */
        public void bindItem(ViewHolder holder, MemailDir dir, int position) {
            holder.setText(R.id.name, dir.getName());
            ImageView dragView = (ImageView) holder.getView(R.id.iv_dir_drag);
            TextView tvDel = (TextView) holder.getView(R.id.tv_dir_delete);
            TextView tvRename = (TextView) holder.getView(R.id.tv_dir_rename);
            dragView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            tvDel.setVisibility(editMode ? View.GONE : View.VISIBLE);
            tvRename.setVisibility(editMode ? View.GONE : View.VISIBLE);
            tvDel.setTag(position);
            tvRename.setTag(position);
            tvDel.setOnClickListener(clickListener);
            tvRename.setOnClickListener(clickListener);
        }

        /**
         * Redraws all rows so their buttons and drag handle match the new mode.
         */
        public void setEditing(boolean editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }

        public DirManagerAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        public boolean isEditing() {
            return editMode;
        }

        public void removeDir(MemailDir dir) {
            getData().remove(dir);
            notifyDataSetChanged();
        }

        public void moveDir(MemailDir dir, int to) {
            getData().add(to, dir);
            notifyDataSetChanged();
        }

        @Override
        public void setData(List data) {
            // Copies the list so drag moves never touch originalDirs or the list it came from.
            super.setData(data == null ? null : new ArrayList<>(data));
            if (data != null && data.size() > 0) {
                bottomLine.setVisibility(View.VISIBLE);
                // Reordering is offered only with two or more folders; with one folder, the right
                // text is cleared.
                navBar.setRightText(data.size() > 1 ? getString(R.string.app_memail_reorder_dir) : "");
            } else {
                bottomLine.setVisibility(View.GONE);
            }
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindItem(holder, (MemailDir) item, position);
        }
    }

    /**
     * Refetches the folders after a delete, rename or create and makes the fresh list the new
     * saved order.
     */
    private void reloadDirs() {
        MessageApi.getDirList(qz_id, new ResultCallback2<List<MemailDir>>() {
            @Override
            public void onFailure(Jmodel failure) {
                HttpResultUtil.showErrorByTipLevel(MemailDirManagerActivity.this, failure);
            }

            @Override
            public void onSuccess(List<MemailDir> dirs) {
                if (dirs != null) {
                    originalDirs = new ArrayList<MemailDir>(dirs);
                    adapter.setData(originalDirs);
                } else {
                    adapter.setData(null);
                }
            }
        });
    }

    private void deleteDir(final MemailDir dir) {
        MessageApi.deleteDir(qz_id, dir.getId(), new ResultCallback2() {
            @Override
            public void onFailure(Jmodel failure) {
                HttpResultUtil.showErrorByTipLevel(MemailDirManagerActivity.this, failure);
            }

            @Override
            public void onSuccess(Object o) {
                // Marks the change before reloading, so the caller refreshes even if the reload
                // fails.
                dirsChanged = true;
                reloadDirs();
            }
        });
    }

    private void saveOrder(String order) {
        MessageApi.reorderDir(qz_id, order, new ResultCallback2() {
            @Override
            public void onFailure(Jmodel failure) {
                HttpResultUtil.showErrorByTipLevel(MemailDirManagerActivity.this, failure);
            }

            @Override
            public void onSuccess(Object o) {
                dirsChanged = true;
                // The dragged order becomes the saved order, and setEditMode(true) then leaves
                // reorder mode and reapplies it to the adapter as a new copy.
                originalDirs = (ArrayList<MemailDir>) adapter.getData();
                setEditMode(adapter.isEditing());
            }
        });
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            if (v.getId() == R.id.nav_left_bt) {
                MemailDirManagerActivity.this.onBackPressed();
            } else if (v.getId() == R.id.nav_left_tv) {
                // Cancel in reorder mode: passing the current mode (true) exits it and restores
                // originalDirs, which discards the drag.
                setEditMode(adapter.isEditing());
            } else if (v.getId() == R.id.nav_right_tv) {
                boolean editMode = adapter.isEditing();
                if (editMode) {
                    List<MemailDir> dirs = adapter.getData();
                    // Compares element by element with equals. If no row moved, Save just leaves
                    // reorder mode without a server call.
                    if (Arrays.equals(originalDirs.toArray(new MemailDir[0]), adapter.getData().toArray(new MemailDir[0]))) {
                        setEditMode(adapter.isEditing());
                        return;
                    }
                    if (dirs != null && dirs.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        // Builds a comma-separated id list in display order; for example, ids 5,
                        // 3, 8 give "5,3,8".
                        for (int i = 0; i < dirs.size(); i++) {
                            if (i != dirs.size() - 1) {
                                builder.append(dirs.get(i).getId() + ",");
                            } else {
                                builder.append(dirs.get(i).getId());
                            }
                        }
                        saveOrder(builder.toString());
                    }
                } else {
                    // When not editing, passing false enters reorder mode.
                    setEditMode(editMode);
                }
            } else if (v.getId() == R.id.tv_dir_delete) {
                // The position tag set in bindItem identifies the row's folder.
                int position = (Integer) v.getTag();
                final MemailDir dir = (MemailDir) adapter.getItem(position);
                CustomDialog.Builder dialog = new CustomDialog.Builder(MemailDirManagerActivity.this);
                dialog.setTitle(getString(R.string.app_memail_dir_del_title));
                dialog.setMessage(R.string.app_memail_dir_del_content);
                dialog.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion runs only after the user confirms.
                                deleteDir(dir);
                            }
                        });
                dialog.create().show();
            } else if (v.getId() == R.id.tv_dir_rename) {
                int position = (Integer) v.getTag();
                final MemailDir dir = (MemailDir) adapter.getItem(position);
                Intent intent = new Intent(MemailDirManagerActivity.this, MemailDirCreateActivity.class);
                // Operation 1 with the current name and id opens the create screen for renaming.
                // It uses request code 0, while a plain create uses 1.
                intent.putExtra("extra_dir_operation", 1);
                intent.putExtra("extra_dir_name", dir.getName());
                intent.putExtra("extra_dir_id", dir.getId());
                startActivityForResult(intent, 0);
            } else if (v.getId() == R.id.tv_create_dir) {
                Intent intent = new Intent(MemailDirManagerActivity.this, MemailDirCreateActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    };

    /**
     * Takes the mode being left and switches to the other one. true ends reorder mode, restoring
     * originalDirs and the back button; false starts it, with Save and Cancel in the nav bar.
     * Callers pass adapter.isEditing() to toggle.
     */
    private void setEditMode(boolean editMode) {
        adapter.setEditing(!editMode);
        dirListView.setDragEnabled(!editMode);
        if (editMode) {
            navBar.setRightText(adapter.getCount() > 1 ? getString(R.string.app_memail_reorder_dir) : "");
            navBar.setLeftMode(NavBar.LeftMode.BUTTON);
            navBar.setLeftDrawable(R.drawable.nav_back);
            // Drops any unsaved drag order by reloading the saved list.
            adapter.setData(originalDirs);
        } else {
            navBar.setRightText(getString(R.string.save));
            navBar.setLeftMode(NavBar.LeftMode.TEXT);
            navBar.setLeftText(getString(R.string.cancle));
        }
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage what, ESNConstants.RequestInterface interfaceName, String result) {
        super.onPostExecute(what, interfaceName, result);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        if (interfaceName == ESNConstants.RequestInterface.INVOKE_MESSAGE_GET_DIR_LIST
                || interfaceName == ESNConstants.RequestInterface.INVOKE_MESSAGE_REORDER_DIR
                || interfaceName == ESNConstants.RequestInterface.INVOKE_MESSAGE_DEL_DIR) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result counts as a change.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 0 is rename and 1 is create, both launched from this screen.
        if (requestCode == 0
                || requestCode == 1) {
            dirsChanged = true;
            reloadDirs();
        }
    }
}
