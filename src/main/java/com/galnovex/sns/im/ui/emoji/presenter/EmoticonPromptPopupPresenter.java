/*
 * Looks up emoticons matching typed text on an IO thread, then on the main thread shows the first
 * match in a popup anchored to a view, or dismisses the popup when nothing matches. The popup is
 * created lazily on the first match and reused after that. Each new lookup disposes the previous
 * subscription, so an older text's result cannot reach the UI. The click callback is applied only
 * when the popup is created, so it must be set before the first match.
 */
package com.galnovex.sns.im.ui.emoji.presenter;

import android.content.Context;
import android.view.View;

import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.ui.emoji.view.EmoticonPromptPopupWindow;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入的表情中有不存在的标示      显示出相近的表情
 */

public class EmoticonPromptPopupPresenter {

    private EmoticonPromptPopupWindow popupWindow;

    private ICallback<EmoticonEntity> clickListener;

    private Disposable mDisposable;

    public void showEmoticonPopup(final Context context, final String text, final View anchor) {

        // Dropping the previous lookup means rapid typing never shows a result for text that has
        // already been replaced.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // The empty string only triggers the chain; the query uses the captured text instead.
        mDisposable = Observable.just("") //
                .subscribeOn(Schedulers.io()) //
                .map(new Function<String, List<EmoticonEntity>>() {
                    @Override
                    public List<EmoticonEntity> apply(String s) throws Exception {
                        List<EmoticonEntity> emoticonEntities = YYIMChatDBUtil.queryEmoticonByText(text);
                        // A null query result becomes an empty list, so the subscriber takes the
                        // dismiss branch rather than failing.
                        if (emoticonEntities == null) {
                            emoticonEntities = new ArrayList<>();
                        }
                        return emoticonEntities;
                    }
                }) //
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EmoticonEntity>>() {
                    @Override
                    public void accept(List<EmoticonEntity> response) throws Exception {
                        if (response != null && response.size() > 0) {
                            // The callback is attached only here, so setting a new one after the
                            // popup exists does not reach it.
                            if (popupWindow == null) {
                                popupWindow = new EmoticonPromptPopupWindow(context);
                                popupWindow.setClickCallBack(clickListener);
                            }
                            // Only the first entry is shown; with three matches, the other two are
                            // ignored.
                            popupWindow.show(anchor, response.get(0));
                        } else if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

    }

    public void popupWindowDismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Takes effect only if called before the first matching lookup creates the popup.
     */
    public void setEmoticonClickCallBack(ICallback<EmoticonEntity> clickListener) {
        this.clickListener = clickListener;
    }

    public void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // The popup keeps the callback it was given at creation, so this clears only the
        // presenter's reference.
        if (clickListener != null) {
            clickListener = null;
        }
    }
}
