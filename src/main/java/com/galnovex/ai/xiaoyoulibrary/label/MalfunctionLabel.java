/*
 * Shows a malfunction report card with an equipment code, an info line and buttons that answer in
 * the chat. Each bind casts the message to MalfunctionBean and fills the texts in one of two
 * formats, chosen by the bean's entity. For queryBug, the info line combines the type name and
 * symptom name and the notes option is shown; otherwise it uses the malfunction value and the
 * notes option is hidden. Every click sends a fixed text through XYAIChatActivityNew.sendText
 * instead of a JSON action, so the host Activity must be that class.
 */
package com.galnovex.ai.xiaoyoulibrary.label;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.malfunctionbean.MalfunctionBean;
import com.galnovex.ai.xiaoyoulibrary.label.listener.JsonResultListener;

public class MalfunctionLabel extends BaseLabel implements View.OnClickListener {
    private LinearLayout malfunctionLayout;
    private LinearLayout todoLayout;
    private LinearLayout bottomLayout;
    private View bottomDivider;
    private TextView codeText;
    private TextView infoText;
    private TextView notesText;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView doneText;
    private MalfunctionBean malfunctionBean;

    public MalfunctionLabel(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {//xy_report_malfunction_label
        // Inflates into a local variable; BaseLabel.getView caches the returned view, so this runs
        // only once per label.
        View view = activity.getLayoutInflater().inflate(
                AppResources.LayoutRes2.xy_report_malfunction_label, null);
        bottomLayout = view.findViewById(AppResources.IdRes2.ll_bottom);
        todoLayout = view.findViewById(AppResources.IdRes2.ll_todo);
        doneText = view.findViewById(AppResources.IdRes2.tv_done);
        malfunctionLayout = view.findViewById(AppResources.IdRes2.ll_malfunction);
        bottomDivider = view.findViewById(AppResources.IdRes2.v_bottom);
        codeText = view.findViewById(AppResources.IdRes2.tv_report_malfunction_code);
        infoText = view.findViewById(AppResources.IdRes2.tv_report_malfunction_info);
        positiveButton = view.findViewById(AppResources.IdRes2.bt_positive);
        negativeButton = view.findViewById(AppResources.IdRes2.bt_negative);
        notesText = view.findViewById(AppResources.IdRes2.tv_notes);
        notesText.setOnClickListener(this);
        malfunctionLayout.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void renderView(View view, MessageBean message, JsonResultListener listener) {
        // A missing view or message skips rendering and leaves any malfunctionBean from an earlier
        // bind in place.
        if(view == null || message == null)
            return;
        malfunctionBean = (MalfunctionBean) message;
        updateView();
    }

    private void updateView(){
        // The literal is compared first, so a null entity takes the else branch without error.
        if("queryBug".equals(malfunctionBean.getEntity())){
            notesText.setVisibility(View.VISIBLE);
            String symptomName = malfunctionBean.getSymptomName();
            String typeName = malfunctionBean.getTypeName();
            String equipCode = malfunctionBean.getEquipCode();
            String string = activity.getResources().getString(AppResources.ResString.xy_report_malfunction_info);
            // String concatenation turns a null name into the text null; for example, typeName A
            // and symptomName B append 故障类别是A;故障现象是B to the resource string.
            String content = string + "故障类别是"+typeName+";故障现象是"+symptomName;
            codeText.setText(equipCode);
            infoText.setText(content);
        }else {
            notesText.setVisibility(View.GONE);
            String equipCode = malfunctionBean.getEquipCode();
            String symptomName = malfunctionBean.getMalfunctionValue();
            codeText.setText(equipCode);
            String string = activity.getResources().getString(AppResources.ResString.xy_report_malfunction_info);
            // In this branch the info line is simply the resource string followed by the
            // malfunction value.
            infoText.setText(string + symptomName);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each of the three recognised ids sends its own fixed reply text, as if the user had
        // typed it.
        if(id == AppResources.IdRes2.bt_positive){
            ((XYAIChatActivityNew) activity).sendText("确认");
        }else if(id == AppResources.IdRes2.bt_negative){
            ((XYAIChatActivityNew) activity).sendText("取消");
        }else if(id == AppResources.IdRes2.tv_notes){
            ((XYAIChatActivityNew) activity).sendText("补充说明");
        }
    }
}
