/*
 * Handler that, on message 0, tells the user cleaning has finished and refreshes the plugin's
 * cache size figure.
 */
package com.telvavo.adouble.aidr.cordova;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvavo.adouble.aidr.utils.CacheUtils;

class CleanupHandler extends Handler{

    final Pactera plugin;

    CleanupHandler(Pactera plugin){
        this.plugin = plugin;
    }
    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored. If measuring fails, the trace is printed and cacheSize
        // keeps its previous value.
        if (msg.what == 0) {
            Toast.makeText(plugin.cordova.getActivity(), "清理完成", Toast.LENGTH_SHORT)
                    .show();
            try {
                plugin.cacheSize = CacheUtils.getCacheSize(plugin.cordova.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

 }
