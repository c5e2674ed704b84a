/*
 * Lists the files of one topic, filling the list from an in-memory cache or the local database
 * first and then from the server. Subclasses supply the views, adapter, request interface, file
 * type and page size; init reads the topic id and starts the load chain. loadFiles sends a paged
 * request whose keys come from the database and the adapter's last item. onPostExecute applies
 * deletions, stores the first page in the database and re-reads it, and showFiles puts the data
 * into the adapter and writes the adapter's contents back to the cache. Pull-down reloads from
 * offset 0; pull-up appends from the current item count.
 */
package com.selrivo.youpu.app.topic;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.app.topic.db.TopicDbNames;
import com.selrivo.youpu.manager.DataCacheManager;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.chaoke.base.esn.vo.TopicFile;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseTopicFileActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, MAsyncTask.OnTaskListener {

    private int topicId;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Runs before loading, because loading reaches getListAdapter and getEmptyView.
        initViews();
        // When the extra is absent, -1 is used as the id for every cache, database and server
        // call.
        topicId = getIntent().getIntExtra("topic_id",-1);
        loadFromCache();
    }

    public abstract void initViews();

    public abstract CommonAdapter getListAdapter();

    public abstract PullToRefreshBase getRefreshView();

    public abstract View getEmptyView();

    public abstract ESNConstants.RequestInterface getRequestInterface();

    public abstract int getFileType();

    public abstract int getPageSize();

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

    }

    private void loadFromCache(){
        // The file-type test turns into a boolean, so cached lists are kept apart for type 1 and
        // for all other types.
        List<MemailFile> memailFiles = DataCacheManager.getInstance().getMemailFiles(UserInfoManager.getInstance().getQzId(),topicId,getFileType() == 1);
        // Cached entries are shown at once and a forced server load follows; with no cache,
        // loadFiles(0, false) tries the database first.
        if (memailFiles != null && memailFiles.size() > 0){
            getListAdapter().setData(memailFiles);
            loadFiles(0,true);
        }else{
            loadFiles(0,false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadFiles(0,true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page starts right after the items already shown, so the offset is the adapter's
        // item count.
        int offset = getListAdapter().getCount();
        loadFiles(offset,true);
    }

    public void loadFiles(int offset,boolean forceRefresh){
        // Only a non-forced first page may come from the database. After showing it, the method
        // calls itself with forceRefresh true so the server request still runs; forced calls skip
        // this branch, so the recursion stops there.
        if (!forceRefresh && offset == 0){
            List<MemailFile> dbFiles = TopicDbNames.queryFiles(topicId, Integer.MAX_VALUE, getPageSize(), getFileType());
            if (dbFiles != null && dbFiles.size() > 0){
                showFiles(dbFiles,offset);
                loadFiles(0,true);
                return;
            }
        }
        Bundle bundle = new Bundle();
        Map<String, String> paramsData = new HashMap<String, String>();
        // onPostExecute reads "position" back to choose between replacing and appending.
        bundle.putInt("position",offset);
        bundle.putBoolean("isrefresh",forceRefresh);
        // The first page asks from Integer.MAX_VALUE downward; later pages continue from the key
        // of the last shown item, which exists because offset equals the item count.
        paramsData.put("max_key", offset == 0 ? String.valueOf(Integer.MAX_VALUE):((MemailFile) getListAdapter().getItem(getListAdapter().getCount() - 1)).getKey());//关键字
        // The high and low keys are the bounds already stored locally for this topic and file
        // type.
        paramsData.put("high_key", String.valueOf(TopicDbNames.queryHighKey(topicId, getFileType())));
        paramsData.put("low_key", String.valueOf(TopicDbNames.queryLowKey(topicId, getFileType())));//最低的
        MAsyncTask.TaskMessage taskMessage = new MAsyncTask.TaskMessage(getPageSize(), bundle);
        paramsData.put("count", String.valueOf(getPageSize()));
        paramsData.put("topic_id", String.valueOf(topicId));
        MAsyncTask.invokeApi(taskMessage, ESNConstants.InvokeRequestCategory.TOPIC,getRequestInterface(), paramsData, this);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
        int position = ((Bundle)taskMessage.obj).getInt("position");
        Type type = new TypeToken<TopicFile>() {
        }.getType();
        Jmodel jmodel = GsonUtils.getJmodel(result, type);
        // Data changes only on error code "0"; the error tip and refresh completion below run in
        // every case.
        if ("0".equals(jmodel.getError_code())){
            TopicFile topicFile = (TopicFile) jmodel.getData();
            List<MemailFile> files = topicFile.getFileList();
            List<String> delList = topicFile.getDelList();
            // Server-reported deletions are removed from the database before new files are saved
            // or re-queried.
            if (delList != null && delList.size() > 0){
                TopicDbNames.deleteFiles(getFileType(),delList,topicId);
            }
            // The first page is saved and then re-read from the database, so the list shows the
            // merged local content capped at the page size. Later pages are shown straight from
            // the response and are not saved.
            if (position == 0){
                TopicDbNames.saveFiles(getFileType(), files, -1, topicId);
                List<MemailFile> temp = TopicDbNames.queryFiles(topicId, Integer.MAX_VALUE, getPageSize(), getFileType());
                showFiles(temp,position);
            }else {
                showFiles(files,position);
            }
        }
        HttpResultUtil.showErrorByTipLevel(this,jmodel);
        if (getRefreshView() != null)
            getRefreshView().onRefreshComplete();
    }

    private void showFiles(final List files, final int position){
        // The empty view appears only for an empty first page; an empty later page hides it.
        if (position == 0 && (files == null || files.size() == 0)){
            getEmptyView().setVisibility(View.VISIBLE);
        }else {
            getEmptyView().setVisibility(View.GONE);
        }
        // A Handler created here posts to the current thread's looper, so the adapter changes on a
        // later pass of that loop.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (position == 0){
                    getListAdapter().setData(files);
                }else {
                    getListAdapter().addData(files);
                }
                if (getRefreshView() != null){
                    getRefreshView().onRefreshComplete();
                }
                // The whole adapter data, not just the new page, goes to the cache, so the next
                // loadFromCache sees every page loaded so far.
                DataCacheManager.getInstance().putMemailFiles(UserInfoManager.getInstance().getQzId(),topicId, getListAdapter().getData(),getFileType() == 1);
            }
        });
    }
}
