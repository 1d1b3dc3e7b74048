/*
 * Runnable that fills a web view's top bar from a JSON config. It sets the title text and, when
 * the menu array has more than one entry, rebuilds the menu items, hands them to the adapter and
 * attaches the menu click listener. It touches views, so it must run on the UI thread.
 */
package com.telvavo.adouble.aidr.ui;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.model.TopBarBean;

class TopBarLoadRunnable implements Runnable {
    final NewHaveTitleCordovaWebView view;
    final JSONObject config;

    TopBarLoadRunnable(NewHaveTitleCordovaWebView newHaveTitleCordovaWebView, JSONObject jsonObject) {
        this.view = newHaveTitleCordovaWebView;
        this.config = jsonObject;
    }

    @Override
    public void run() {
        view.titleView.setText(config.getString("title"));

        // fastjson returns null for a missing key, so a config without menuArray only sets the
        // title.
        JSONArray jsonArray = config.getJSONArray("menuArray");
        if (jsonArray != null) {
            // An array of one or zero entries leaves the previous menu items in place. With three
            // entries, the list is cleared and refilled with three beans in array order.
            if (jsonArray.size() > 1) {
                view.topBarItems.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject nObject = jsonArray.getJSONObject(i);
                    // Each entry's name, iconUrl, funcation and params become one TopBarBean;
                    // missing keys come through as null.
                    TopBarBean mTopBarBean = new TopBarBean(nObject.getString("name"),
                            nObject.getString("iconUrl"), nObject.getString("funcation"),
                            nObject.getString("params"));
                    view.topBarItems.add(mTopBarBean);
                }
                view.menuAdapter.setItems(view.topBarItems);
                view.menuListView.setOnItemClickListener(new SetMenuItemClickListener(TopBarLoadRunnable.this));
            } else if (jsonArray.size() > 0) {
            }
        }
    }
}
