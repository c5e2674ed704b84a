/*
 * Builds the two local emoticon panel page sets, built-in emoji and favourites, and wraps the HTTP
 * calls that list, detail, mark as downloaded, reorder, delete and favourite emoticon sets for the
 * signed-in user. A page set carries a PageViewInstantiateListener that creates one
 * EmoticonPageView per page entity on first request, caches it on that entity, and creates the
 * grid's adapter by reflection. Each network method reads the access token from UserInfoManager
 * and the user id from YYIMSessionManager at call time, asks YYIMSettings for the endpoint URL,
 * and answers later through the callback it was given. Most of them turn HTTP errors, empty bodies
 * and parse failures into a null result or onError(-1, ...) rather than throwing. The class keeps
 * no state besides its log tag.
 */
package com.galnovex.sns.im.ui.emoji.data;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.entity.emoticon.EmoticonSetEntity;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PutStringBuilder;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.data.intenetbean.DownloadedEmotiocnsResult;
import com.galnovex.sns.im.ui.emoji.data.intenetbean.EmoticonPacketBean;
import com.galnovex.sns.im.ui.emoji.data.intenetbean.MarkDownloadedResultBean;
import com.galnovex.sns.im.ui.emoji.data.intenetbean.SyncEmoticonListBean;
import com.galnovex.sns.im.ui.emoji.data.intenetbean.SyncFavouriteEmoticonIdBean;
import com.galnovex.sns.im.ui.emoji.emoticonsAdapter.EmoticonsAdapter;
import com.galnovex.sns.im.ui.emoji.interfaces.EmoticonClickListener;
import com.galnovex.sns.im.ui.emoji.interfaces.EmoticonDisplayListener;
import com.galnovex.sns.im.ui.emoji.interfaces.PageViewInstantiateListener;
import com.galnovex.sns.im.ui.emoji.util.EmojiUtil;
import com.galnovex.sns.im.ui.emoji.util.EmoticonConstant;
import com.galnovex.sns.im.ui.emoji.util.ImageBase;
import com.galnovex.sns.im.ui.emoji.view.EmoticonPageView;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmoticonDataHandler {
    private static final String TAG = "EmoticionDataHandler";

    /**
     * Builds the built-in emoji page set: 3 lines per page, EMOJI_COLUMN_COUNT columns, cells from
     * EmojiUtil.initEmojiPanelList(), and a delete cell in the LAST position. setRow receives the
     * column count, because instantiateItem passes getRow() to setNumColumns. The default adapter
     * is used with no click listener, so taps and long presses come only from the listeners this
     * display callback attaches to each cell.
     */
    public static EmoticonPageSetEntity getEmojiPageSetEntity(final EmoticonClickListener emoticonClickListener) {
        return new EmoticonPageSetEntity.Builder<>()
                .setLine(3)
                .setAlbumId("emoji_album_id")
                .setRow(EmoticonConstant.EMOJI_COLUMN_COUNT)
                .setEmoticonList(EmojiUtil.initEmojiPanelList())
                .setIPageViewInstantiateItem(getDefaultEmoticonPageViewInstantiateItem(new EmoticonDisplayListener<Object>() {
                    @Override
                    public void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, Object obj, final boolean isDelBtn) {
                        // obj is an EmojiBean for emoji cells and may be null for the delete cell,
                        // so emojiBean can reach the click listeners as null.
                        final EmojiBean emojiBean = (EmojiBean) obj;
                        // A null bean is allowed only for the delete cell; any other empty cell
                        // returns here before an image, background or listener is set on it.
                        if (emojiBean == null && !isDelBtn) {
                            return;
                        }
                        // Every bound cell, delete cell included, gets the transparent background.
                        viewHolder.lyRootView.setBackgroundResource(R.drawable.im_bg_transparent);
                        if (isDelBtn) {
                            // The delete cell shows the back icon instead of an emoji bean's icon.
                            viewHolder.ivEmoticon.setImageResource(R.drawable.emoji_back);
                        } else {
                            viewHolder.ivEmoticon.setImageResource(emojiBean.icon);
                        }
                        // Both click paths pass the constant 1 and the isDelBtn flag, so the
                        // listener must handle a null bean when isDelBtn is true.
                        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (emoticonClickListener != null) {
                                    emoticonClickListener.onEmoticonClick(emojiBean, 1, isDelBtn);
                                }
                            }
                        });

                        // The listener's return value decides whether the long press is consumed;
                        // with no listener it returns false and the press counts as not handled.
                        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (emoticonClickListener != null) {
                                    return emoticonClickListener.onPopUpEmoticonLongClick(emojiBean, 1, isDelBtn, v);
                                }
                                return false;
                            }
                        });
                    }
                }))
                .setShowDelBtn(EmoticonPageEntity.DelBtnStatus.LAST)
                .setIconUri(ImageBase.Scheme.DRAWABLE.toUri("im_icon_emoji"))
                .build();
    }

    /**
     * Builds the favourites page set from the local database rows of album
     * "favourite_emoticon_set": 2 lines per page, EMOTICON_COLUMN_COUNT columns, no delete button.
     * The caller supplies the page listener, so the look and behaviour of every cell, the leading
     * placeholder included, is decided there.
     */
    public static EmoticonPageSetEntity getFavouritePageSetEntity(PageViewInstantiateListener<EmoticonPageEntity> pageViewInstantiateListener) {
        // The placeholder is inserted into this list below, so the query result has to be a list
        // that supports add(index, element).
        List<EmoticonEntity> emoticonList = YYIMChatDBUtil.queryCurrentUserEmoticonList("favourite_emoticon_set", false);
        //由于返回的表情，在表情面板里第一个位置，可能需要放置一个进行收藏表情的按钮，所以需要图像归类，这里拿一个
        //emoticonEntity，站个位置，后面实例化的时候还会用到这个位置的信息
        EmoticonEntity tempEntity = new EmoticonEntity();
        tempEntity.setAlbumId("favourite_emoticon_set");
        // The placeholder's user id comes from UserInfoManager's muserId, while the network
        // methods below read the user id from YYIMSessionManager.
        tempEntity.setUserId(String.valueOf(UserInfoManager.getInstance().getMuserId()));
        // Instantiation code can tell this entry apart from real favourites by this id.
        tempEntity.setId("emoticon_favourite_add_id");
        tempEntity.setSequence(-1);
        // Inserted at index 0, so it takes the first cell of the first page; a user with 5 stored
        // favourites yields a list of 6.
        emoticonList.add(0, tempEntity);
        return new EmoticonPageSetEntity.Builder<>()
                .setLine(2)
                .setAlbumId("favourite_emoticon_set")
                .setRow(EmoticonConstant.EMOTICON_COLUMN_COUNT)
                .setEmoticonList(emoticonList)
                .setIPageViewInstantiateItem(pageViewInstantiateListener)
                .setShowDelBtn(EmoticonPageEntity.DelBtnStatus.INVISIBLE)
                .setIconUri(ImageBase.Scheme.DRAWABLE.toUri("im_emoticon_favourite"))
                .build();

    }

    /**
     * Default page listener: plain EmoticonsAdapter and no click listener, so all cell binding and
     * click wiring must come from the display listener.
     */
    public static PageViewInstantiateListener<EmoticonPageEntity> getDefaultEmoticonPageViewInstantiateItem(EmoticonDisplayListener<Object> emoticonDisplayListener) {
        return getEmoticonPageViewInstantiateItem(EmoticonsAdapter.class, null, emoticonDisplayListener);
    }

    /**
     * Page listener for a caller-chosen adapter class and click listener with no display listener;
     * the adapter is then left to handle binding itself.
     */
    public static PageViewInstantiateListener<EmoticonPageEntity> getEmoticonPageViewInstantiateItem(final Class emoticonsAdapterCls, final EmoticonClickListener onEmoticonClickListener) {
        return getEmoticonPageViewInstantiateItem(emoticonsAdapterCls, onEmoticonClickListener, null);
    }

    /**
     * The returned listener builds a page's view only on the first call for a given page entity;
     * later calls for the same entity return the cached root view. pageEntity must not be null,
     * since its root view is read at once.
     */
    public static PageViewInstantiateListener<EmoticonPageEntity> getEmoticonPageViewInstantiateItem(final Class emoticonsAdapterCls, final EmoticonClickListener onEmoticonClickListener, final EmoticonDisplayListener<Object> emoticonDisplayListener) {
        return new PageViewInstantiateListener<EmoticonPageEntity>() {
            @Override
            public View instantiateItem(ViewGroup container, int position, EmoticonPageEntity pageEntity) {
                if (pageEntity.getRootView() == null) {
                    EmoticonPageView view = new EmoticonPageView(container.getContext());
                    // getRow() is used as the column count here, which is why the builders pass
                    // column constants to setRow.
                    view.setNumColumns(pageEntity.getRow());
                    // The root view is cached before the adapter is built, so if adapter creation
                    // fails the page keeps an empty grid and is not rebuilt on later calls,
                    // because the null check above no longer passes.
                    pageEntity.setRootView(view);
                    try {
                        // Calls the class's first public constructor with (Context,
                        // EmoticonPageEntity, EmoticonClickListener). Class.getConstructors does
                        // not promise any order, so index 0 is only predictable when the class has
                        // one public constructor, and the class must be an EmoticonsAdapter or the
                        // cast throws.
                        EmoticonsAdapter adapter = (EmoticonsAdapter) newInstance(emoticonsAdapterCls, new Object[]{container.getContext(), pageEntity, onEmoticonClickListener});
                        if (emoticonDisplayListener != null) {
                            adapter.setOnDisPlayListener(emoticonDisplayListener);
                        }
                        view.getEmoticonsGridView().setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return pageEntity.getRootView();
            }
        };
    }

    /**
     * Shorthand for constructor index 0 of cls.getConstructors().
     */
    public static Object newInstance(Class cls, Object... objArr) throws Exception {
        return newInstance(cls, 0, objArr);
    }

    /**
     * i indexes getConstructors(); an index out of range throws ArrayIndexOutOfBoundsException,
     * arguments that do not match throw IllegalArgumentException, and an exception inside the
     * constructor comes out wrapped in InvocationTargetException.
     */
    public static Object newInstance(Class cls, int i, Object... objArr) throws Exception {
        return cls.getConstructors()[i].newInstance(objArr);
    }

    /**
     * Fetches the user's downloaded emoticon sets with a GET, token and JSON content type sent as
     * headers. The callback receives a DownloadedEmotiocnsResult on a non-empty, parseable body
     * and null on a null result, empty body, parse failure or HTTP error.
     */
    public static void getDwonloadedSet(final ICallback callback) {
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        headMap.put("accessToken", accessToken);
        String asString = YYIMSessionManager.getInstance().getUserId();
        try {
            HttpManager.doGetAsync(new HttpParam(YYIMSettings.getInstance().getLoadedEmoticonListUrl(asString, ESNUrlConstants.YY_URL_INVOKE_PREFIX), headMap, HttpParam.PostParamType.JSON, null, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onSuccess(HttpResult result) {
                    if (result != null) {
                        YYIMLogger.d(TAG, "getDwonloadedSet success：" + result.getResult());
                        try {
                            // A failed Gson parse is swallowed here without logging and falls
                            // through to the null result below.
                            if (callback != null && result.getResult() != null && !TextUtils.isEmpty(result.getResult())) {
                                DownloadedEmotiocnsResult bean = (DownloadedEmotiocnsResult) GsonUtils.toObject(result.getResult(), DownloadedEmotiocnsResult.class);
                                callback.onResult(bean);
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Reached when the result is null, the body is empty, or parsing threw.
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onError(HttpExceptionResult error) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onStartRequest() {
                }
            });
        } catch (Exception e) {
            // Only failures while building or starting the request land here; in that case the
            // callback is never called.
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of sets the user can download, optionally filtered by keyword. The end
     * argument is sent under the name limit, and keyword is added only when non-empty. For example
     * start=0, end=20, keyword=null gives the params start=0 and limit=20 and no keyword; the
     * result reaches the callback as for getDwonloadedSet.
     */
    public static void getCouldDwonloadEmoticonList(final ICallback callback, int start, int end, String keyword) {
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        headMap.put("accessToken", accessToken);
        String asString = YYIMSessionManager.getInstance().getUserId();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("start", String.valueOf(start));
            params.put("limit", String.valueOf(end));
            if (!TextUtils.isEmpty(keyword)) {
                params.put("keyword", keyword);
            }
            String getFavouriteEmoticonListUrl = UrlUtils.plusExtendUrlParam(YYIMSettings.getInstance().getCouldLoadedEmoticonListUrl(asString, ESNUrlConstants.YY_URL_INVOKE_PREFIX), params);
            HttpManager.doGetAsync(new HttpParam(getFavouriteEmoticonListUrl, headMap, HttpParam.PostParamType.JSON, null, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onSuccess(HttpResult result) {
                    if (result != null) {
                        YYIMLogger.d(TAG, "getCouldDwonloadEmoticonList success：" + result.getResult());
                        try {
                            if (callback != null && result.getResult() != null && !TextUtils.isEmpty(result.getResult())) {
                                DownloadedEmotiocnsResult bean = (DownloadedEmotiocnsResult) GsonUtils.toObject(result.getResult(), DownloadedEmotiocnsResult.class);
                                callback.onResult(bean);
                                return;
                            }
                        } catch (Exception e) {
                            // Unlike getDwonloadedSet, a parse failure is printed here before the
                            // null result is delivered.
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onError(HttpExceptionResult error) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onStartRequest() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已下载的表情列表，用于表情面板加载数据
     * @param callback
     */
    public static void getUserCouldUseEmoticonList(final ICallback callback) {
        // Per the method's comment this feeds the emoticon panel; it sends the stored sync
        // timestamp to the server and returns a SyncEmoticonListBean, or null on a null result,
        // empty body, parse failure or HTTP error.
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        headMap.put("accessToken", accessToken);
        String asString = YYIMSessionManager.getInstance().getUserId();
        try {
            // The timestamp is kept per user under "sync_emoticon_list_ts" plus the user id and
            // defaults to -1 when none was stored. This method only reads it and never writes it
            // back.
            long timeStamp = YYIMPreferenceConfig.getInstance().getLong("sync_emoticon_list_ts" + asString, -1L);
            HttpManager.doGetAsync(new HttpParam(YYIMSettings.getInstance().getCouldUseEmoticonList(asString, timeStamp, ESNUrlConstants.YY_URL_INVOKE_PREFIX), headMap, HttpParam.PostParamType.JSON, null, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onSuccess(HttpResult result) {
                    if (result != null) {
                        YYIMLogger.d(TAG, "getUserCouldUseEmoticonList success：" + result.getResult());
                        try {
                            // TextUtils.isEmpty is true for null as well, so a null body also ends
                            // in the null result.
                            if (callback != null && !TextUtils.isEmpty(result.getResult())) {
                                SyncEmoticonListBean bean = (SyncEmoticonListBean) GsonUtils.toObject(result.getResult(),SyncEmoticonListBean.class);
                                callback.onResult(bean);
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onError(HttpExceptionResult error) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onStartRequest() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //已下载表情列表拖拽排序
    public static void uploadSortedEmoticonList(List emoticonsset, final YYIMSimpleCallBack yyimCallBack) {
        // Sends the new order of downloaded sets as a POST with body {"albumIdList":[...]} in list
        // order, e.g. ["a","b"] becomes {"albumIdList":["a","b"]}. Unlike the GET helpers, the
        // token travels as a URL query parameter rather than a header.
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        Map<String, String> headMap = new HashMap<>();
        headMap.put("content-type", "application/json");
        String asString = YYIMSessionManager.getInstance().getUserId();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("accessToken", accessToken);
            String uploadSortedEmoticonListUrl = UrlUtils.plusExtendUrlParam(YYIMSettings.getInstance().uploadEmoticonSortList(asString, ESNUrlConstants.YY_URL_INVOKE_PREFIX), params);
            JSONObject jsonParams = new JSONObject();
            // fastjson's JSONArray is built from the given list, so elements are serialised in the
            // caller's order.
            JSONArray array = new JSONArray(emoticonsset);
            jsonParams.put("albumIdList", array);
            HttpManager.doPostAsync(new HttpParam(uploadSortedEmoticonListUrl, headMap, HttpParam.PostParamType.JSON, jsonParams.toJSONString(), null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onSuccess(HttpResult result) {
                    // A null result calls neither onSuccess nor onError.
                    if (result != null) {
                        YYIMLogger.d(TAG, "uploadSortedEmoticonList success：" + result.getResult());
                        // Only status 200 counts as success and passes the raw body on; any other
                        // status becomes onError(-1, "error").
                        if (yyimCallBack != null && result.getStatusCode() == 200) {
                            yyimCallBack.onSuccess(result.getResult());
                        } else {
                            if (yyimCallBack != null) {
                                yyimCallBack.onError(-1, "error");
                            }
                        }
                    }
                }

                @Override
                public void onError(HttpExceptionResult error) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(-1, "error");
                    }
                }

                @Override
                public void onStartRequest() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of already downloaded sets: same start and limit params as
     * getCouldDwonloadEmoticonList but no keyword, and the same DownloadedEmotiocnsResult or null
     * outcome.
     */
    public static void getHasDownloadEmoticonList(final ICallback callback, int start, int end) {
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        headMap.put("accessToken", accessToken);
        String asString = YYIMSessionManager.getInstance().getUserId();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("start", String.valueOf(start));
            params.put("limit", String.valueOf(end));
            String getFavouriteEmoticonListUrl = UrlUtils.plusExtendUrlParam(YYIMSettings.getInstance().getHasDownloadedEmoticonList(asString, ESNUrlConstants.YY_URL_INVOKE_PREFIX), params);
            HttpManager.doGetAsync(new HttpParam(getFavouriteEmoticonListUrl, headMap, HttpParam.PostParamType.JSON, null, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onSuccess(HttpResult result) {
                    if (result != null) {
                        YYIMLogger.d(TAG, "getHasDownloadEmoticonList success：" + result.getResult());
                        try {
                            if (callback != null && result.getResult() != null && !TextUtils.isEmpty(result.getResult())) {
                                DownloadedEmotiocnsResult bean = (DownloadedEmotiocnsResult) GsonUtils.toObject(result.getResult(), DownloadedEmotiocnsResult.class);
                                callback.onResult(bean);
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onError(HttpExceptionResult error) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onStartRequest() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one set's detail in the app language as an EmoticonSetEntity, or null on a null
     * result, empty body, parse failure or HTTP error. An empty collectionId returns at once and
     * the callback is never called.
     */
    public static void getEmoticonSetDetail(final ICallback callback, String collectionId) {
        if (TextUtils.isEmpty(collectionId)) {
            return;
        }
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        headMap.put("accessToken", accessToken);
        String userId = YYIMSessionManager.getInstance().getUserId();
        try {
            // A switch on a null String throws NullPointerException, which the outer catch takes,
            // leaving the callback uncalled.
            String locale = LanguageUtil.getLanguageString();
            // Language codes other than the three handled below keep this zh_CN default; for
            // example "ja" maps to zh_CN while "zht" maps to zh_TW.
            String language = "zh_CN";
            switch (locale) {
                case "zhs":
                    language = "zh_CN";
                    break;
                case "zht":
                    language = "zh_TW";
                    break;
                case "en":
                    language = "en_US";
                    break;
                default:
                    break;
            }
            HttpManager.doGetAsync(new HttpParam(YYIMSettings.getInstance().getEmoticonSetDetailList(userId, collectionId, language, ESNUrlConstants.YY_URL_INVOKE_PREFIX), headMap, HttpParam.PostParamType.JSON, null, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onSuccess(HttpResult result) {
                    if (result != null) {
                        YYIMLogger.d(TAG, "getEmoticonSetDetail success：" + result.getResult());
                        try {
                            if (callback != null && result.getResult() != null && !TextUtils.isEmpty(result.getResult())) {
                                EmoticonSetEntity bean = (EmoticonSetEntity) GsonUtils.toObject(result.getResult(), EmoticonSetEntity.class);
                                callback.onResult(bean);
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onError(HttpExceptionResult error) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onStartRequest() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知服务端某个表情组已经下载，服务端应该返回当前下载成功的表情包列表
     * @param callback
     * @param collectionId
     */
    public static void beginToDownloadEmoticonSet(final ICallback callback, String collectionId) {
        // Per the method's comment this tells the server a set was downloaded; it sends an empty
        // PATCH through YYHttpClient with the token as a query parameter. An empty collectionId
        // returns without calling the callback; otherwise the callback gets a
        // MarkDownloadedResultBean, or null on an error, an empty body or a parse failure.
        if (TextUtils.isEmpty(collectionId)) {
            return;
        }
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        String userId = YYIMSessionManager.getInstance().getUserId();
        String url = YYIMSettings.getInstance().getMarkEmoticonetAsDownload(userId, collectionId, ESNUrlConstants.YY_URL_INVOKE_PREFIX);
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        String beginToDownloadEmoticonSetUrl = UrlUtils.plusExtendUrlParam(url, params);
        // The request builder is given only a URL, so no body is sent with this PATCH.
        YYHttpClient.patch().url(beginToDownloadEmoticonSetUrl).build().execute(new com.galnovex.sns.im.http.utils.callback.StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                if (callback == null) {
                    return;
                }
                callback.onResult(null);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    if (callback != null && !TextUtils.isEmpty(response)) {
                        MarkDownloadedResultBean bean = (MarkDownloadedResultBean) GsonUtils.toObject(response, MarkDownloadedResultBean.class);
                        callback.onResult(bean);
                        return;
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        },true);
    }

    /**
     * Removes a downloaded set with a DELETE request, token as a query parameter. There is no
     * empty-id check here. Any successful response gives the callback the literal string "delete
     * success" without reading the body; a failure gives null, so callers can tell the two apart
     * by null.
     */
    public static void deleteEmotionSet(String collectionId, final ICallback callback) {
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        String userId = YYIMSessionManager.getInstance().getUserId();
        String url = YYIMSettings.getInstance().deleteEmoticonetSet(userId, collectionId, ESNUrlConstants.YY_URL_INVOKE_PREFIX);
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        String beginToDownloadEmoticonSetUrl = UrlUtils.plusExtendUrlParam(url, params);
        YYHttpClient.delete().url(beginToDownloadEmoticonSetUrl).build().execute(new com.galnovex.sns.im.http.utils.callback.StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                if (callback == null) {
                    return;
                }
                callback.onResult(null);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    if (callback != null) {
                        callback.onResult("delete success");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        },true);
    }

    /**
     * Fetches favourite emoticon ids changed since the given timestamp, which is put into the URL
     * by YYIMSettings. The body is parsed without an emptiness check, so what arrives for an empty
     * body depends on GsonUtils; a parse exception is printed and reported as null, and a request
     * error is also reported as null.
     */
    public static void getUserFavouriteEmoticonIds(final ICallback<SyncFavouriteEmoticonIdBean> callback, long timestamp) {
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        String userId = YYIMSessionManager.getInstance().getUserId();
        String url = YYIMSettings.getInstance().getFavouriteEmoticonIdListUrl(userId, timestamp, ESNUrlConstants.YY_URL_INVOKE_PREFIX);
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        String syncEmoticonIdlistTsUrl = UrlUtils.plusExtendUrlParam(url, params);
        YYHttpClient.get().url(syncEmoticonIdlistTsUrl).build().execute(new com.galnovex.sns.im.http.utils.callback.StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                if (callback == null) {
                    return;
                }
                callback.onResult(null);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    if (callback != null) {
                        SyncFavouriteEmoticonIdBean bean = (SyncFavouriteEmoticonIdBean) GsonUtils.toObject(response, SyncFavouriteEmoticonIdBean.class);
                        callback.onResult(bean);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        },true);
    }

    /**
     * Fetches emoticon packets for several sets in one GET, ids joined into a single collectionIds
     * query parameter alongside the token. On status 200 the body is parsed into an
     * EmoticonPacketBean for onSuccess; other statuses and request errors give onError(-1,
     * "error"), and a null result calls neither.
     */
    public static void getEmoticonList(List ids, final YYIMSimpleCallBack yyimCallBack) {
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        Map<String, String> headMap = new HashMap<>();
        headMap.put("content-type", "application/json");
        String asString = YYIMSessionManager.getInstance().getUserId();
        try {
            StringBuilder idStr = new StringBuilder();
            // Elements are appended with StringBuilder.append(Object) and joined by commas with no
            // trailing comma: [3, "x", 7] gives "3,x,7", and an empty list gives an empty string.
            // A null list throws inside the try and the callback is never called.
            for (int i = 0; i < ids.size(); i++) {
                idStr.append(ids.get(i));
                if (i < ids.size() - 1) {
                    idStr.append(",");
                }
            }
            String url = YYIMSettings.getInstance().getEmoticonListUrl(asString, ESNUrlConstants.YY_URL_INVOKE_PREFIX);
            Map<String, String> params = new HashMap<>();
            params.put("accessToken", accessToken);
            params.put("collectionIds", idStr.toString());
            String getEmoticonListUrl = UrlUtils.plusExtendUrlParam(url, params);
            HttpManager.doGetAsync(new HttpParam(getEmoticonListUrl, headMap, HttpParam.PostParamType.JSON, null, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onSuccess(HttpResult result) {
                    if (result != null) {
                        YYIMLogger.d(TAG, "uploadSortedEmoticonList success：" + result.getResult());
                        if (yyimCallBack != null && result.getStatusCode() == 200) {
                            EmoticonPacketBean emoticonPacketBean = (EmoticonPacketBean) GsonUtils.toObject(result.getResult(), EmoticonPacketBean.class);
                            yyimCallBack.onSuccess(emoticonPacketBean);
                        } else {
                            if (yyimCallBack != null) {
                                yyimCallBack.onError(-1, "error");
                            }
                        }
                    }
                }

                @Override
                public void onError(HttpExceptionResult error) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(-1, "error");
                    }
                }

                @Override
                public void onStartRequest() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an emoticon already known to the server, by favouriteId, to this user's favourites with
     * a PUT. On success the returned entity is stored locally, its files are saved, listeners are
     * told, and only then is the callback given the entity.
     */
    public static void addOthersNewFavouriteEmoticon(String favouriteId, final YYIMCallBack callback) {
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        String userId = YYIMSessionManager.getInstance().getUserId();
        String url = YYIMSettings.getInstance().addOthersFavouriteEmoticonUrl(userId, favouriteId, ESNUrlConstants.YY_URL_INVOKE_PREFIX);
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        url = UrlUtils.plusExtendUrlParam(url, params);
        YYHttpClient.put().url(url).build().execute(new com.galnovex.sns.im.http.utils.callback.StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                if (callback == null) {
                    return;
                }
                callback.onError(-1, "");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Local persistence runs whether or not a callback was given.
                    EmoticonEntity emoticon = (EmoticonEntity) GsonUtils.toObject(response, EmoticonEntity.class);
                    emoticon.setAlbumId("favourite_emoticon_set");
                    // Sequence is the current time in whole seconds, e.g. 1,000,999 ms becomes
                    // 1000, so later additions get larger values than earlier ones.
                    emoticon.setSequence((int) (System.currentTimeMillis() / 1000));
                    YYIMChatDBUtil.insertOrUpdateEmoticon(emoticon, false);
                    //保存收藏表情文件到固定文件夹下
                    EmoticonManager.getInstance().saveFavouriteEmoticonFiles(emoticon);
                    // Sent after the database write and file save, so a receiver that re-reads the
                    // table finds the new row.
                    YYIMDBNotifier.sendBroadcast("update_emoticon_list", Integer.valueOf(2));
                    if (callback != null) {
                        callback.onSuccess(emoticon);
                    }
                    return;
                } catch (Exception e) {
                    // A failure in parsing, the database write or the file save lands here with
                    // onError(-1, "data error:" plus the message); steps already done before the
                    // failure are not undone.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(-1, "data error:" + e.getMessage());
                    }
                }
            }
        },true);
    }

    /**
     * Registers a newly uploaded image as a favourite with a POST. The same fields (originImage,
     * thumbImage, localPath, suffix, accessToken) go both into the URL query and into the JSON
     * body. The callback gets the server's EmoticonEntity on a non-empty, parseable body and
     * onError(-1, null) otherwise; unlike addOthersNewFavouriteEmoticon nothing is stored locally
     * here.
     */
    public static void uploadNewEmoticon(String bigUrl, String previewUrl, String localPath, String suffix, final YYIMCallBack callback) {
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        headMap.put("accessToken", accessToken);
        String asString = YYIMSessionManager.getInstance().getUserId();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("originImage", bigUrl);
            params.put("thumbImage", previewUrl);
            params.put("localPath", localPath);
            params.put("suffix", suffix);
            params.put("accessToken", accessToken);
            String getFavouriteEmoticonListUrl = UrlUtils.plusExtendUrlParam(YYIMSettings.getInstance().addFavouriteEmoticonUrl(asString, ESNUrlConstants.YY_URL_INVOKE_PREFIX), params);
            // The map is serialised after accessToken was added, so the token is also part of the
            // JSON body.
            String body = GsonUtils.toJson(params);
            HttpManager.doPostAsync(new HttpParam(getFavouriteEmoticonListUrl, headMap, HttpParam.PostParamType.JSON, body, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onSuccess(HttpResult result) {
                    if (result != null) {
                        YYIMLogger.d(TAG, "getHasDownloadEmoticonList success：" + result.getResult());
                        try {
                            if (callback != null && result.getResult() != null && !TextUtils.isEmpty(result.getResult())) {
                                EmoticonEntity bean = (EmoticonEntity) GsonUtils.toObject(result.getResult(), EmoticonEntity.class);
                                callback.onSuccess(bean);
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (callback != null) {
                        callback.onError(-1,null);
                    }
                }

                @Override
                public void onError(HttpExceptionResult error) {
                    if (callback != null) {
                        callback.onError(-1,null);
                    }
                }

                @Override
                public void onStartRequest() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the full favourite list from the server. The body must be a JSON array: fastjson
     * splits it, each element's JSON text is parsed with Gson into an EmoticonEntity, and each is
     * relabelled with the favourites album. An empty array gives onSuccess with an empty list;
     * nothing is stored locally.
     */
    public static void getFavouriteEmoticonList(final YYIMCallBack callback) {
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        headMap.put("accessToken", accessToken);
        String asString = YYIMSessionManager.getInstance().getUserId();
        try {
            String getFavouriteEmoticonListUrl = YYIMSettings.getInstance().getFavouriteEmoticonListUrl(asString, ESNUrlConstants.YY_URL_INVOKE_PREFIX);
            HttpManager.doGetAsync(new HttpParam(getFavouriteEmoticonListUrl, headMap, HttpParam.PostParamType.JSON, null, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onSuccess(HttpResult result) {
                    if (result != null) {
                        YYIMLogger.d(TAG, "getFavouriteEmoticonList success：" + result.getResult());
                        try {
                            if (callback != null && result.getResult() != null && !TextUtils.isEmpty(result.getResult())) {
                                JSONArray jsonArray = JSONArray.parseArray(result.getResult());
                                List<EmoticonEntity> emoticonEntities = new ArrayList<>();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    // getString(i) returns the element's JSON text, so each entity
                                    // is parsed on its own; a bad element aborts the whole list
                                    // through the catch below.
                                    EmoticonEntity emoticonEntity = (EmoticonEntity) GsonUtils.toObject(jsonArray.getString(i), EmoticonEntity.class);
                                    emoticonEntity.setAlbumId("favourite_emoticon_set");
                                    emoticonEntities.add(emoticonEntity);
                                }
                                callback.onSuccess(emoticonEntities);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // One message covers a null result, an empty body and a parse failure.
                    if (callback != null) {
                        callback.onError(-1, "get data is null");
                    }
                }

                @Override
                public void onError(HttpExceptionResult error) {
                    if (callback != null) {
                        callback.onError(-1, "get data error," + error.toString());
                    }
                }

                @Override
                public void onStartRequest() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes favourites on the server with a PUT whose JSON body is {"collectionIds":[...]},
     * token as a query parameter, e.g. ["a","b"] becomes {"collectionIds":["a","b"]}. Any
     * successful response gives onSuccess("success") without reading the body, a failure gives
     * onError(-1, ""), and no local rows are touched here.
     */
    public static void deleteFavouriteEmoticon(List<String> collectionIds, final YYIMCallBack callback) {
        String accessToken = UserInfoManager.getInstance().getAccessToken();
        String userId = YYIMSessionManager.getInstance().getUserId();
        String url = YYIMSettings.getInstance().deleteFavouriteEmoticonUrl(userId, ESNUrlConstants.YY_URL_INVOKE_PREFIX);
        Map<String, List<String>> bodyParams = new HashMap<>();
        bodyParams.put("collectionIds", collectionIds);
        String body = GsonUtils.toJson(bodyParams);
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        String requestUrl = UrlUtils.plusExtendUrlParam(url, params);
        YYHttpClient.putString().content(body).mediaType(PutStringBuilder.JSON_MEDIA_TYPE).url(requestUrl).build().execute(new com.galnovex.sns.im.http.utils.callback.StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                if (callback == null) {
                    return;
                }
                callback.onError(-1, "");
            }

            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }
        },true);
    }
}
