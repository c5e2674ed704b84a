/*
 * Shows each QuestionListData as one row holding its question text, for every entry in the list.
 * getView inflates a new row on every call and ignores the recycled view.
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

import java.util.List;

public class QuestionAdapter extends BaseAdapter {

    private List<QuestionListData> questions;
    private LayoutInflater inflater;

    public QuestionAdapter(Context context, List<QuestionListData> questions) {
        this.questions = questions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        view = inflater.inflate(AppResources.LayoutRes2.yrc_more_question_select_item, null);
        TextView question_select_content = view.findViewById(AppResources.IdRes2.question_select_content);

        question_select_content.setText(questions.get(i).getQuestion());
        return view;
    }
}
