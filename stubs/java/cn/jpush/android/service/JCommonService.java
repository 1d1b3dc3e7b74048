/*
 * Stand-in for the JPush push client (not served by any registry here): the service that the app
 * subclasses so that the client can run in the app's process. Without a push server it has
 * nothing to do, and binds to nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
