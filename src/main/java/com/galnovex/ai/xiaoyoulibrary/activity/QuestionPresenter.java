/*
 * Shows a list of questions read from a serializable QuestionBean in the "data" intent extra,
 * rendered through QuestionAdapter. Tapping an item whose url is not empty opens XYWebViewActivity
 * with that url. init uses findViewById, so the activity's layout must already be set when it
 * runs. Back-layout clicks go to the activity, and onBackClick finishes it only for the rl_back
 * id.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.adapter.QuestionAdapter;
import com.galnovex.ai.xiaoyoulibrary.bean.questionbean.QuestionBean;
import com.galnovex.ai.xiaoyoulibrary.bean.questionbean.QuestionListData;

import java.util.List;

public class QuestionPresenter {
    private RelativeLayout backLayout;
    private ListView questionList;
    private QuestionAdapter adapter;
    private final YrcQuestionActivity activity;

    public QuestionPresenter(YrcQuestionActivity activity) {
        this.activity = activity;
    }

    public void init(){
        bindViews();
    }

    private void bindViews() {
        questionList=(ListView)activity.findViewById(AppResources.IdRes2.xy_chat_more_question_list);
        backLayout=(RelativeLayout) activity.findViewById(AppResources.IdRes2.rl_back);
        backLayout.setOnClickListener(activity);

        QuestionBean questions=(QuestionBean) activity.getIntent().getSerializableExtra("data");
        // Declared final so the click listener can capture it. The tapped position indexes this
        // same list that the adapter displays.
        final List<QuestionListData> listData= questions.getShowData().getListData();
        adapter=new QuestionAdapter(activity,listData);
        questionList.setAdapter(adapter);

        questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String url=listData.get(i).getUrl();
                // TextUtils.isEmpty treats both null and "" as empty, so items without a url
                // ignore taps.
                if (!TextUtils.isEmpty(url)){
                    Intent intent=new Intent(view.getContext(),XYWebViewActivity.class);
                    intent.putExtra("url",url);
                    view.getContext().startActivity(intent);
                }
            }
        });
    }

    public void onBackClick(View view) {
        int id = view.getId();
        if (id == AppResources.IdRes2.rl_back) {
            activity.finish();
        }
    }

    public void onDestroy() {

    }
}
