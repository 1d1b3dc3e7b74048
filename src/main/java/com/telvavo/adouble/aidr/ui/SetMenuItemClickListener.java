package com.telvavo.adouble.aidr.ui;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;

/**
 * Item clicks of the menu that the page sent by setMenu. Unlike the opening intent's menu, it also
 * handles "sys_submit".
 */
class SetMenuItemClickListener implements AdapterView.OnItemClickListener {
    SetMenuItemClickListener(TopBarLoadRunnable topBarLoadRunnable) {
        this.owner = topBarLoadRunnable;
    }

    final TopBarLoadRunnable owner;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String funcation = owner.view.topBarItems.get(position).getFuncation();
        String params = owner.view.topBarItems.get(position).getParams();

        if ("sys_share".equals(funcation)) {
            // 分享不在此处理
        } else if ("sys_submit".equals(funcation)) {
            String taskId = JSON.parseObject(params).getString("taskId");
            owner.view.showToast(taskId);
        } else {
            owner.view.loadUrl("javascript:" + funcation + "('" + params + "');");
        }
    }
}
