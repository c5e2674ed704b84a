/*
 * Lists saved search history strings, each row having a title, a delete icon and a clickable root.
 * A delete goes through SearchHistoryManager.deleteHistory. Only when it succeeds is the history
 * reloaded and the list refreshed, and the IViewUpdateListener is told to hide the view once
 * nothing is left. Tapping a row hands its text to IOnItemClickListener. setHistory only swaps the
 * list reference, so callers refresh the adapter themselves.
 */
package com.galnovex.sns.im.activity.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.search.SearchHistoryManager;
import com.galnovex.sns.im.activity.search.viewholder.SearchHistoryViewHolder;
import com.galnovex.sns.im.core.YYIMCallBack;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryViewHolder> {
    /**
     * Null until setHistory is called or a delete succeeds; getItemCount counts null as zero rows.
     */
    private List<String>          historys;
    private IOnItemClickListener  mOnClickListener;
    private IViewUpdateListener   viewUpdateListener;

    public void setHistory(List<String> history) {
        this.historys = history;
    }

    /**
     * Called only when a successful delete leaves the history null or empty.
     */
    public interface IViewUpdateListener {
        public void hideView();
    }

    public void setViewUpdateListener(IViewUpdateListener viewUpdateListener) {
        this.viewUpdateListener = viewUpdateListener;
    }

    public void setOnclickListener(IOnItemClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the row is inflated with a null parent, the layout_ attributes on the row
        // layout's root are not applied against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_search_history_item, null);
        return new SearchHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, int i) {

        // Guards positions past the current list. historys can be replaced from the delete
        // callback.
        if (i >= historys.size()) {
            return;
        }

        // The title is captured as final, so the delete and click handlers act on the text bound
        // now even if the list is replaced before they run.
        final String title = historys.get(i);
        holder.title.setText(title);

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error and progress callbacks below are empty, so a failed delete leaves both
                // the list and the view unchanged.
                SearchHistoryManager.deleteHistory(title, new YYIMCallBack() {

                    @Override
                    public void onSuccess(Object object) {
                        // After a delete, the whole list is reloaded from SearchHistoryManager
                        // rather than one item being removed. The list is loaded on the
                        // callback's thread, and the field and UI work are handled on the main handler.
                        final List<String> latest = SearchHistoryManager.getHistory();
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                historys = latest;
                                // An emptied history refreshes the list and also hides the view
                                // through the listener, if one is set.
                                if (historys == null || historys.size() == 0) {
                                    notifyDataSetChanged();
                                    if(viewUpdateListener!=null){
                                        viewUpdateListener.hideView();
                                    }
                                } else {
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String error) {
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // The listener receives the tapped view and the history text, not the row
                    // position.
                    mOnClickListener.onItemClick(v, title);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return historys != null ? historys.size() : 0;
    }

    public interface IOnItemClickListener {
        public void onItemClick(View v, String text);
    }

}
