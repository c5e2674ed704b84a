/*
 * Shows at most the first three questions, each as a row whose text width follows the screen
 * width. getCount caps the count at 3, and getView inflates a fresh row, sizes its text view
 * through setItemWidth and sets the question text.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.bean.questionbean.QuestionListData;
import com.galnovex.ai.xiaoyoulibrary.util.ScreenUtils;

import java.util.List;

public class TopQuestionAdapter extends BaseAdapter {

    private List<QuestionListData> questions;
    private LayoutInflater inflater;
    private Context context;

    public TopQuestionAdapter(Context context, List<QuestionListData> questions) {
        this.questions = questions;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // With five questions only positions 0 to 2 are requested. With fewer than three, all are
        // shown.
        if (questions.size() > 3) {
            return 3;
        }
        return questions.size();
    }

    @Override
    public Object getItem(int i) {
        return questions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflater.inflate(AppResources.LayoutRes2.xy_question_select_item, null);
        TextView content = view.findViewById(AppResources.IdRes2.question_select_content);
        setItemWidth(content);
        content.setText(questions.get(i).getQuestion());
        return view;
    }

    private void setItemWidth(TextView textView) {
        // The width is the display width minus 149 dp converted by ScreenUtils.dpToPx. For
        // example, if 149 dp comes to 447 px on a 1080 px screen, the text gets 633 px.
        int width = textView.getContext().getResources().getDisplayMetrics().widthPixels;
        int w = ScreenUtils.dpToPx(149.0F,context.getApplicationContext());
        // Only the width of the params from the inflated layout is changed. The height and other
        // settings stay as the layout defines them.
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        lp.width = width - w;
        textView.setLayoutParams(lp);
        textView.invalidate();
    }
}
