package com.telvavo.adouble.aidr.ui;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.telvavo.adouble.aidr.model.TopBarBean;

class TopBarItemClickListener2 implements AdapterView.OnItemClickListener {
    TopBarItemClickListener2(TopBarLoadRunnable topBarLoadRunnable) {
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
