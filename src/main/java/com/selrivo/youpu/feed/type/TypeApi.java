/*
 * Wraps the feed type service calls. Each method builds a parameter map that always includes the
 * member id from UserInfoManager. It appends the endpoint's value to the shared invoke URL and
 * sends a GET through MAsyncTask, with a parser for a list of TypeModel. Results reach the caller
 * only through the listener passed in, which reads the error code and data in onPostExecute. Every
 * caller shares one instance through getInstance.
 */
package com.selrivo.youpu.feed.type;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.feed.type.data.TypeModel;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeApi {
    /**
     * volatile, so a thread that reads a non-null instance also sees it fully constructed.
     */
    private static volatile TypeApi instance;

    private TypeApi() {
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * locked check stops two threads that both saw null from each creating one.
     */
    public static TypeApi getInstance() {
        if (instance == null) {
            synchronized (TypeApi.class) {
                if (instance == null) {
                    instance = new TypeApi();
                }
            }
        }
        return instance;
    }

    // spaceId 作为 crossSpaceId 参数传递
    public void getTypeList(int spaceId, MAsyncTask.NewOnTaskListener listener) {
        // Loads the types for one space. The parser turns the data into List<TypeModel>, which
        // callers cast from jmodel.getData().
        Map<String, String> params = new HashMap<>();
        // Appending "" turns the id into the string value the map requires.
        params.put("member_id", UserInfoManager.getInstance().getMuserId() + "");
        params.put("crossSpaceId", spaceId + "");
        NewRequestModel requestModel = new NewRequestModel(ESNConstants.URL_INVOKE + ESNConstants.RequestInterface.INVOKE_FEED_TYPELIST.getValue(), params);
        CommonDataParser<List<TypeModel>> parser = new CommonDataParser<>(new TypeToken<List<TypeModel>>() {
        }.getType());
        MAsyncTask.doGet(requestModel, parser, listener);
    }

    public void addType(String typeName, MAsyncTask.NewOnTaskListener listener) {
        // Sends the title exactly as given; no check on empty text is made here.
        Map<String, String> params = new HashMap<>();
        params.put("title", typeName);
        params.put("member_id", UserInfoManager.getInstance().getMuserId() + "");
        NewRequestModel requestModel = new NewRequestModel(ESNConstants.URL_INVOKE + ESNConstants.RequestInterface.INVOKE_FEED_ADDTYPE.getValue(), params);
        CommonDataParser<List<TypeModel>> parser = new CommonDataParser<>(new TypeToken<List<TypeModel>>() {
        }.getType());
        MAsyncTask.doGet(requestModel, parser, listener);
    }

    public void deleteType(String typeId, MAsyncTask.NewOnTaskListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("feed_type_id", typeId);
        params.put("member_id", UserInfoManager.getInstance().getMuserId() + "");
        NewRequestModel requestModel = new NewRequestModel(ESNConstants.URL_INVOKE + ESNConstants.RequestInterface.INVOKE_FEED_DEL_TYPE.getValue(), params);
        CommonDataParser<List<TypeModel>> parser = new CommonDataParser<>(new TypeToken<List<TypeModel>>() {
        }.getType());
        MAsyncTask.doGet(requestModel, parser, listener);
    }

    public void updateType(String typeId, String typeName, MAsyncTask.NewOnTaskListener listener) {
        Map<String, String> params = new HashMap<>();
        // Renames the type with typeId to typeName.
        params.put("feed_type_id", typeId);
        params.put("title", typeName);
        params.put("member_id", UserInfoManager.getInstance().getMuserId() + "");
        NewRequestModel requestModel = new NewRequestModel(ESNConstants.URL_INVOKE + ESNConstants.RequestInterface.INVOKE_FEED_UPDATETYPE.getValue(), params);
        CommonDataParser<List<TypeModel>> parser = new CommonDataParser<>(new TypeToken<List<TypeModel>>() {
        }.getType());
        MAsyncTask.doGet(requestModel, parser, listener);
    }

    public void sortTypes(String[] typeIds, MAsyncTask.NewOnTaskListener listener) {
        Map<String, String> params = new HashMap<>();
        // The whole id array is sent as one JSON string, first to last. For example, {"B", "C",
        // "A"} becomes ["B","C","A"].
        params.put("feed_type_ids", GsonUtils.toJson(typeIds));
        params.put("member_id", UserInfoManager.getInstance().getMuserId() + "");
        NewRequestModel requestModel = new NewRequestModel(ESNConstants.URL_INVOKE + ESNConstants.RequestInterface.INVOKE_FEED_TYPESORTE.getValue(), params);
        CommonDataParser<List<TypeModel>> parser = new CommonDataParser<>(new TypeToken<List<TypeModel>>() {
        }.getType());
        MAsyncTask.doGet(requestModel, parser, listener);
    }


    /**
     * 调整分类顺序
     * fid				话题ID
     * type			调整方向
     * feed_type_id	分类id
     */
    public void setTypeTop(String type_id, String fid, String type, MAsyncTask.NewOnTaskListener listener) {
        // The fid, type and feed_type_id values are passed through as given, with the member id
        // added as in the other calls.
        Map<String, String> params = new HashMap<>();
        params.put("feed_type_id", type_id);
        params.put("fid", fid);
        params.put("type", type);
        params.put("member_id", UserInfoManager.getInstance().getMuserId() + "");
        NewRequestModel requestModel = new NewRequestModel(ESNConstants.URL_INVOKE + ESNConstants.RequestInterface.INVOKE_FEED_TYPETOP.getValue(), params);
        CommonDataParser<List<TypeModel>> parser = new CommonDataParser<>(new TypeToken<List<TypeModel>>() {
        }.getType());
        MAsyncTask.doGet(requestModel, parser, listener);
    }
}
