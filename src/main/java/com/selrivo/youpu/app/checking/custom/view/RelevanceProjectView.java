package com.selrivo.youpu.app.checking.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrivo.youpu.R;

/**
 * 外勤签到的“关联工地”：开关、签到类型标签、项目（R.id.i_item1）和阶段（R.id.i_item2）两行
 */
public class RelevanceProjectView extends LinearLayout {

    public interface OnSignTypeListener {
        void onSignTypeSelected(String selectedSignType);
    }

    public interface OnProjectItemClickListener {
        void onItemClick(View v);
    }

    public interface OnPmpTypeCheckedListener {
        void onSignToggleChanged(boolean isOn);
    }

    private final CheckBox toggle;
    private final View contentLayout;
    private final RadioGroup typeGroup;
    private final View projectItem;
    private final View stageItem;
    private final TextView projectNameView;
    private final TextView stageNameView;
    private String projectType;
    private OnSignTypeListener signTypeListener;
    private OnProjectItemClickListener itemClickListener;
    private OnPmpTypeCheckedListener pmpTypeCheckedListener;

    public RelevanceProjectView(Context context) {
        this(context, null);
    }

    public RelevanceProjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.app_checking_relevance_project, this, true);
        toggle = (CheckBox) findViewById(R.id.cb_relevance_project);
        contentLayout = findViewById(R.id.ll_relevance_project);
        typeGroup = (RadioGroup) findViewById(R.id.rg_relevance_sign_type);
        projectItem = findViewById(R.id.i_item1);
        stageItem = findViewById(R.id.i_item2);
        projectNameView = (TextView) findViewById(R.id.tv_relevance_project_name);
        stageNameView = (TextView) findViewById(R.id.tv_relevance_stage_name);
        contentLayout.setVisibility(GONE);
        stageItem.setVisibility(GONE);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                contentLayout.setVisibility(isChecked ? VISIBLE : GONE);
                if (!isChecked) {
                    typeGroup.removeAllViews();
                }
                if (pmpTypeCheckedListener != null) {
                    pmpTypeCheckedListener.onSignToggleChanged(isChecked);
                }
            }
        });
        OnClickListener itemClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        };
        projectItem.setOnClickListener(itemClick);
        stageItem.setOnClickListener(itemClick);
    }

    public void setOnRelevanceAddCheckingListener(OnSignTypeListener listener) {
        this.signTypeListener = listener;
    }

    public void setOnItemClickListener(OnProjectItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCheckedPmpTypeListener(OnPmpTypeCheckedListener listener) {
        this.pmpTypeCheckedListener = listener;
    }

    public void setToggleButton(boolean on) {
        toggle.setChecked(on);
    }

    /**
     * 添加一个签到类型标签；与当前类型相同的标签为选中状态
     */
    public void addSignType(String name, final String code) {
        RadioButton button = new RadioButton(getContext());
        button.setText(name);
        button.setId(View.generateViewId());
        typeGroup.addView(button);
        if (code != null && code.equals(projectType)) {
            button.setChecked(true);
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code != null && !code.equals(projectType)) {
                    projectType = code;
                    if (signTypeListener != null) {
                        signTypeListener.onSignTypeSelected(code);
                    }
                }
            }
        });
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getProjectName() {
        return projectNameView.getText().toString();
    }

    public void setProjectName(String name) {
        projectNameView.setText(name);
    }

    public void setStageName(String name) {
        stageNameView.setText(name);
    }

    public void showStageItem() {
        stageItem.setVisibility(VISIBLE);
    }

    public void hideStageItem() {
        stageItem.setVisibility(GONE);
    }
}
