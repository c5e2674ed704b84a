/*
 * Edits four announcement options and hands them back to the caller. Starting states come from
 * boolean intent extras: message reminder defaults to true and the other three to false. Tapping
 * OK writes each checkbox state back under the same extra key and finishes with result code 294.
 * The nav bar's left button instead goes back through onBackPressed.
 */
package com.selrivo.youpu.app.announce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class AnnounceSettingActivity extends MFragmentActivity2 {
    private boolean msgRemind;
    private boolean showPublisher;
    private boolean commentEnabled;
    private boolean downloadEnabled;

    private CheckBox msgRemindBox;
    private CheckBox showPublisherBox;
    private CheckBox commentEnabledBox;
    private CheckBox downloadEnabledBox;
    private Button okButton;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_announce_setting);
        loadExtras();
        bindViews();
    }

    private void loadExtras() {
        // These keys match the result extras; an absent extra falls back to the default given
        // here.
        msgRemind = getIntent().getBooleanExtra("msgremind", true);
        showPublisher = getIntent().getBooleanExtra("showpublisher", false);
        commentEnabled = getIntent().getBooleanExtra("commentenabled", false);
        downloadEnabled = getIntent().getBooleanExtra("downloadenabled", false);
    }

    private void bindViews() {
        ((NavBar) findViewById(R.id.nav_bar)).setOnClickListener(clickListener);
        msgRemindBox = (CheckBox) findViewById(R.id.ck_msg_remind);
        showPublisherBox = (CheckBox) findViewById(R.id.ck_show_publisher);
        commentEnabledBox = (CheckBox) findViewById(R.id.ck_comment_enabled);
        downloadEnabledBox = (CheckBox) findViewById(R.id.ck_download_enabled);
        // The boxes start from the loaded flags; the fields are not updated afterwards, so the
        // result is read from the boxes.
        if (msgRemind) {
            msgRemindBox.setChecked(true);
        } else {
            msgRemindBox.setChecked(false);
        }
        if (showPublisher) {
            showPublisherBox.setChecked(true);
        } else {
            showPublisherBox.setChecked(false);
        }
        if (commentEnabled) {
            commentEnabledBox.setChecked(true);
        } else {
            commentEnabledBox.setChecked(false);
        }
        if (downloadEnabled) {
            downloadEnabledBox.setChecked(true);
        } else {
            downloadEnabledBox.setChecked(false);
        }
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(clickListener);
    }

    /**
     * One listener is shared by the nav bar and the OK button; onValidClick dispatches on the id
     * of the view it receives.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.btn_ok) {
                // The result always carries all four keys, taken from the checkbox states at the
                // moment OK is tapped.
                Intent intent = new Intent();
                if (msgRemindBox.isChecked()) {
                    intent.putExtra("msgremind", true);
                } else {
                    intent.putExtra("msgremind", false);
                }
                if (showPublisherBox.isChecked()) {
                    intent.putExtra("showpublisher", true);
                } else {
                    intent.putExtra("showpublisher", false);
                }
                if (commentEnabledBox.isChecked()) {
                    intent.putExtra("commentenabled", true);
                } else {
                    intent.putExtra("commentenabled", false);
                }
                if (downloadEnabledBox.isChecked()) {
                    intent.putExtra("downloadenabled", true);
                } else {
                    intent.putExtra("downloadenabled", false);
                }
                // The caller receives result code 294 together with these extras; setResult comes
                // before finish so the result is attached when the screen closes.
                setResult(294, intent);
                finish();
            }
        }
    };

}
