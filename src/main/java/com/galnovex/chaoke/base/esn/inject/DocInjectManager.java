/*
 * Lets an IDocProvider registered elsewhere open documents, while callers only use this lazily
 * created singleton. The document can open through openWpsViewDoc or in a browser view placed in a
 * fragment container. The provider is stored under the interface's class name in a concurrent map,
 * so registering again replaces the earlier one. Both open methods look the provider up on every
 * call and do nothing until registerCordovaProvider has run.
 */
package com.galnovex.chaoke.base.esn.inject;

import android.content.Context;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.ConcurrentHashMap;

public class DocInjectManager {

    private static volatile DocInjectManager instance;

    private DocInjectManager() {
        super();
    }

    /**
     * The volatile field lets the unlocked first read see a fully built instance. The second check
     * inside the lock makes concurrent first callers share one object.
     */
    public static DocInjectManager getInstance() {
        if (instance == null) {
            synchronized (DocInjectManager.class) {
                if (instance == null) {
                    instance = new DocInjectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by fully qualified interface name, so the map holds at most one provider per key.
     */
    private ConcurrentHashMap<String, Object> providers = new ConcurrentHashMap<>();

    private void registerProvider(String klassName, Object object) {
        providers.put(klassName, object);
    }

    public interface IDocProvider {
        void openWpsViewDoc(Context context,int fid,int pid, String token, int op, String name, boolean readOnly, String id, String groupId, int flowId, String attachmentId, String img);

        void openBrowserViewDoc(FragmentActivity activity, @IdRes int containerId, String url);
    }

    /**
     * Returns this so registration can be chained onto getInstance().
     */
    public DocInjectManager registerCordovaProvider(IDocProvider cordovaProvider) {
        registerProvider(IDocProvider.class.getName(), cordovaProvider);
        return this;
    }

    public IDocProvider getCordovaProvider() {
        return (IDocProvider) providers.get(IDocProvider.class.getName());
    }

    public void openWpsViewDoc(Context context, int fid, int pid,String token, int op, String name, boolean readOnly, String id, String groupId, int flowId, String attachmentId, String img) {
        /**
         * 未注册时 CordovaProvider为null
         */
        if (getCordovaProvider() != null) {
            // All twelve arguments are passed through unchanged; this class adds no checks or
            // defaults.
            getCordovaProvider().openWpsViewDoc(context,fid,pid,token,op,name,readOnly,id,groupId,flowId,attachmentId,img);
        }
    }

    public void openBrowserViewDoc(FragmentActivity activity, @IdRes int containerId, String url) {
        /**
         * 未注册时 CordovaProvider为null
         */
        if (getCordovaProvider() != null) {
            // @IdRes marks containerId as an Android view id for lint only; nothing here checks it
            // at run time.
            getCordovaProvider().openBrowserViewDoc(activity, containerId, url);
        }
    }
}
