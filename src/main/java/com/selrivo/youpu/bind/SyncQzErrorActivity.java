/*
 * Shows the sync error text passed in EXTRA_ERROR_MESSAGE after swapping each {id} placeholder
 * whose id equals a cached Quanzi tenant id for that entry's short name. replacePlaceholders
 * collects the placeholders, and fillTenantNames maps the matching ones from QzCacheManager. The
 * mapped pairs are then substituted, while placeholders with no match stay in the text. Tapping
 * the navigation bar closes the screen.
 */
package com.selrivo.youpu.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyncQzErrorActivity extends MFragmentActivity2 {
    private static final String EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE";

    public static void startSyncQzError(Context context, String errorMsg){
        Intent intent = new Intent(context, SyncQzErrorActivity.class);
        intent.putExtra(EXTRA_ERROR_MESSAGE, errorMsg);
        context.startActivity(intent);
    }

    private TextView errorView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sync_qz_error);
        errorView = (TextView) findViewById(R.id.tv_sync_error);
        findViewById(R.id.nav_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String errorMsg = getIntent().getStringExtra(EXTRA_ERROR_MESSAGE);
        // An empty or missing message leaves the text view as the layout defines it.
        if(!TextUtils.isEmpty(errorMsg)){
            //将错误信息中的{tenantId}替换为圈子简称
            errorMsg = replacePlaceholders(errorMsg);
            errorView.setText(errorMsg);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    private String replacePlaceholders(String originText){
        // 使用正则表达式查找字符串中所有{tenantId}格式的内容
        Map<String, String> tenantNamesMap = new HashMap<>();
        Set<String> tenantIds = new HashSet<>();
        // Matches a brace pair with anything but } inside, including {}; the set keeps each
        // placeholder once even if it repeats.
        Pattern pattern = Pattern.compile("\\{([^}]*)\\}");
        Matcher matcher = pattern.matcher(originText);
        while (matcher.find()) {
            String info = matcher.group();
            tenantIds.add(info);
        }
        fillTenantNames(tenantIds, tenantNamesMap);
        for (Map.Entry<String, String> entry : tenantNamesMap.entrySet()) {
            // String.replace swaps every occurrence. Example: with tenant t1 cached under short
            // name Sales, "{t1} failed, retry {t1}" becomes "Sales failed, retry Sales".
            originText = originText.replace(entry.getKey(), entry.getValue());
        }
        return originText;
    }

    private void fillTenantNames(Set<String> set, Map<String, String> map){
        // No placeholders means no cache lookup.
        if(set == null || set.isEmpty()){
            return;
        }
        for(Quanzi quanzi:QzCacheManager.getInstance().getAllQzList()){
            if(quanzi != null && !TextUtils.isEmpty(quanzi.getTenantId())){
                // Rebuilds the braced form of the tenant id so it can be compared with the matched
                // text.
                String tenantKey = String.format("{%s}", quanzi.getTenantId());
                if(set.contains(tenantKey)){
                    map.put(tenantKey, quanzi.getShortName());
                }
            }
        }

    }
}
