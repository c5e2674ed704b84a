/*
 * Manages a user's feed types. It loads them through TypeApi into two adapters: a swipe list for
 * rename and delete, and a drag-sort list for reordering. Each change goes back through TypeApi.
 * Add and rename use an editable CustomDialog, delete asks for confirmation first, and sorting
 * sends the ids in the drag-sort list's order. One AntiFastClickListener handles the nav bar views
 * and the swipe delete action, branching on view id. Every change the server answers with error
 * code "0" is followed by loadTypes, which refills both lists from the server instead of patching
 * them locally.
 */
package com.selrivo.youpu.feed.type;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.mobeta.android.dslv.DragSortListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.feed.type.data.TypeModel;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.SwipeListView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.List;

public class TypeActivity extends MFragmentActivity2 {
    private SwipeListView listView;
    private DragSortListView sortListView;
    private NavBar navBar;

    /**
     * Adapter for the swipe list; convert wires each row's delete text and edit icon.
     */
    private CommonAdapter<TypeModel> adapter;
    /**
     * Adapter for the drag-sort list; its order, as changed by drops, is what the done text sends
     * to the server.
     */
    private TypeSortAdapter sortAdapter;
    /**
     * Holds the most recent add or edit dialog, which the success callbacks dismiss; each show
     * method replaces it with a new one.
     */
    private CustomDialog dialog;

    /**
     * Starts this screen with no extras, since init reads none.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, TypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_type);
        sortListView = (DragSortListView) findViewById(R.id.drag_sort_lv);
        // clickListener is given to the nav bar view; its branches test the ids of the back, sort,
        // add and done views.
        findViewById(R.id.nav_bar).setOnClickListener(clickListener);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        // the sort and add buttons, as a finished sort leaves them (NavBar takes no XML attributes)
        navBar.setRightMode(NavBar.RightMode.BUTTON);
        navBar.setRightDrawable(R.drawable.icon_feed_type_sort);
        navBar.setRightDrawable2(R.drawable.icon_feed_type_add);
        adapter = new CommonAdapter<TypeModel>(this, R.layout.activity_type_items) {
            @Override
            public void convert(ViewHolder holder, final TypeModel model, int position) {
                holder.setText(R.id.type_items_title, model.getTitle());
                holder.getView(R.id.wipe_ope_2_tv).setOnClickListener(clickListener);
                // The tag is set again on every bind, so it matches the position the row is
                // currently showing.
                holder.getView(R.id.wipe_ope_2_tv).setTag(position);
                holder.getView(R.id.type_items_iv).setOnClickListener(new AntiFastClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        showEditDialog(model);
                    }
                });
            }
        };

        sortAdapter = new TypeSortAdapter(this, R.layout.list_item_sort_order);
        listView = (SwipeListView) findViewById(R.id.xListView);
        listView.setHeaderViewCanSwipe(true);
        listView.addHeaderView(new View(TypeActivity.this));
        listView.setAdapter(adapter);
        sortListView.setAdapter(sortAdapter);
        loadTypes();
    }

    /**
     * Fetches the types for the space id from UserInfoManager. On error code "0" it gives the
     * returned list to both adapters; any other code leaves both lists as they were and shows
     * nothing.
     */
    private void loadTypes() {
        TypeApi.getInstance().getTypeList(UserInfoManager.getInstance().getQzId(), new MAsyncTask.NewOnTaskListener<Jmodel>() {
            @Override
            public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface) {
            }

            @Override
            public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface, Jmodel jmodel) {
                if ("0".equals(jmodel.getError_code())) {
                    adapter.setData((List<TypeModel>) jmodel.getData());
                    sortAdapter.setData((List<TypeModel>) jmodel.getData());
                }
            }
        });
    }


    /**
     * Turns the nav bar's right side into a text done button and hides the swipe list; the drop
     * listener then moves items within sortAdapter's data.
     */
    private void enterSortMode() {
        navBar.setRightMode(NavBar.RightMode.TEXT);
        navBar.setRightText(getString(R.string.btn_done));
        listView.setVisibility(View.GONE);
        sortListView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Remove, then insert at the target. For example, [A, B, C] with drop(0, 2):
                // removing A leaves [B, C], and inserting it at 2 gives [B, C, A].
                TypeModel item = sortAdapter.getItem(from);
                sortAdapter.removeItem(item);
                sortAdapter.insertItem(item, to);
                // The data list was changed directly, so the adapter has to be told before the
                // rows redraw.
                sortAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds an editable dialog for a new type name and sends the text to addType on OK. Only code
     * "0" closes the dialog and reloads, so on any other result the dialog stays open with the
     * typed text.
     */
    private void showAddDialog() {
        dialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.feed_sort_name))
                .setPositive(R.string.ok, new CustomDialog.OnConfirmEditClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, String editContent, int which) {
                        TypeApi.getInstance().addType(editContent, new MAsyncTask.NewOnTaskListener<Jmodel>() {
                            @Override
                            public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface) {
                                // The progress dialog covers the request and is dismissed first in
                                // onPostExecute, whatever the result.
                                showProgressDialog(null);
                            }

                            @Override
                            public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface, Jmodel jmodel) {
                                dismissProgressDialog();
                                // Called for every result, before the success check.
                                HttpResultUtil.showErrorByTipLevel(TypeActivity.this.context, jmodel);
                                if ("0".equals(jmodel.getError_code())) {
                                    // Dismisses the dialog field, which is the dialog opened here
                                    // unless another one has replaced it since.
                                    dismissDialog(TypeActivity.this.dialog);
                                    loadTypes();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setEditor(true)
                .setTextInfo(getString(R.string.feed_type_add_info), R.drawable.icon_feed_type_add_info)
                .create();
        dialog.show();
        // Clearing these two window flags lets the dialog window take focus and receive the input
        // method; the soft input mode and showInputMethod then bring up the keyboard as the dialog
        // opens.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Util.showInputMethod(this);
    }

    /**
     * Dismisses only when a dialog exists, so it can be called before any dialog was built.
     */
    private void dismissDialog(CustomDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Same flow as showAddDialog, but the editor starts with the model's current title and OK
     * sends updateType with the model's id.
     */
    private void showEditDialog(final TypeModel model) {
        dialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.feed_sort_name))
                .setPositive(R.string.ok, new CustomDialog.OnConfirmEditClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, String editContent, int which) {
                        TypeApi.getInstance().updateType(model.getId(), editContent, new MAsyncTask.NewOnTaskListener<Jmodel>() {
                            @Override
                            public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface) {
                                showProgressDialog(null);
                            }

                            @Override
                            public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface, Jmodel jmodel) {
                                dismissProgressDialog();
                                HttpResultUtil.showErrorByTipLevel(TypeActivity.this.context, jmodel);
                                if ("0".equals(jmodel.getError_code())) {
                                    dismissDialog(TypeActivity.this.dialog);
                                    loadTypes();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setEditor(true)
                .setEditContent(model.getTitle())
                .setTextInfo(getString(R.string.feed_type_add_info), R.drawable.icon_feed_type_add_info)
                .create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Util.showInputMethod(this);
    }

    /**
     * Branches on the clicked view's id: back finishes, the sort icon enters sort mode, the add
     * icon opens the add dialog, a row's delete text asks for confirmation, and the done text
     * saves the order.
     */
    AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(final View v) {
            int i = v.getId();
            if (i == R.id.nav_left_bt) {
                finish();

            } else if (i == R.id.nav_right_bt) {
                enterSortMode();

            } else if (i == R.id.nav_right_bt2) {
                showAddDialog();

            } else if (i == R.id.wipe_ope_2_tv) {

                CustomDialog confirmDialog = ((new CustomDialog.Builder(TypeActivity.this).setMessage(getString(R.string.feed_confirm_delete_sort)))
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // The position stored by convert picks the model from the
                                        // swipe adapter's data as it stands when OK is pressed.
                                        final int position = (int) v.getTag();
                                        final TypeModel removeItem = adapter.getItem(position);
                                        TypeApi.getInstance().deleteType(removeItem.getId(), new MAsyncTask.NewOnTaskListener<Jmodel>() {
                                            @Override
                                            public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface) {
                                                showProgressDialog(null);
                                            }

                                            @Override
                                            public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface, Jmodel jmodel) {
                                                dismissProgressDialog();
                                                HttpResultUtil.showErrorByTipLevel(TypeActivity.this.context, jmodel);
                                                if ("0".equals(jmodel.getError_code())) {
                                                    // On success the swiped row at that position is
                                                    // closed before the reload.
                                                    listView.hiddenRight(position);
                                                    loadTypes();
                                                }
                                            }
                                        });
                                    }
                                }).setNegativeButton(
                                android.R.string.cancel, null)).create();
                confirmDialog.show();

            } else if (i == R.id.nav_right_tv) {
                // 排序
                List<TypeModel> datas = sortAdapter.getData();
                // Builds the ids in the sort list's current order; after the drop example above,
                // the ids of [B, C, A] are sent in that order. An empty list sends an empty array.
                String[] strings = new String[datas.size()];
                for (int i1 = 0; i1 < datas.size(); i1++) {
                    strings[i1] = datas.get(i1).getId();
                }

                TypeApi.getInstance().sortTypes(strings, new MAsyncTask.NewOnTaskListener<Jmodel>() {
                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface) {
                        showProgressDialog(null);
                    }

                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface, Jmodel jmodel) {
                        dismissProgressDialog();
                        if ("0".equals(jmodel.getError_code())) {
                            // On success, restores the sort and add icons set in init, shows the
                            // swipe list with the new order at once, and then reloads from the
                            // server. On failure, sort mode stays on.
                            navBar.setRightMode(NavBar.RightMode.BUTTON);
                            navBar.setRightDrawable(R.drawable.icon_feed_type_sort);
                            navBar.setRightDrawable2(R.drawable.icon_feed_type_add);
                            adapter.setData(sortAdapter.getData());
                            listView.setVisibility(View.VISIBLE);
                            loadTypes();
                        }
                    }
                });

            }
        }
    };

    /**
     * Drag-sort row adapter that shows only the title. removeItem and insertItem change mDatas in
     * place and leave notifyDataSetChanged to the caller.
     */
    class TypeSortAdapter extends CommonAdapter<TypeModel> {

        public TypeSortAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, TypeModel model, int i) {
            holder.setText(R.id.tv_type_title, model.getTitle());
        }

        public void removeItem(TypeModel item) {
            mDatas.remove(item);
        }

        /**
         * List.add throws IndexOutOfBoundsException for an index beyond the current size.
         */
        public void insertItem(TypeModel item, int index) {
            mDatas.add(index, item);
        }
    }

}
