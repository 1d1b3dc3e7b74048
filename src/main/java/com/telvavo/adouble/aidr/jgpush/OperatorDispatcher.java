package com.telvavo.adouble.aidr.jgpush;

import android.content.Context;

import com.telvavo.adouble.aidr.utils.LogUtils;

import cn.jpush.android.api.JPushMessage;

/**
 * Takes the results of the push client's alias, tag and mobile-number operations. The app starts
 * no such operation, so the results are only logged.
 */
class OperatorDispatcher {
    private static final OperatorDispatcher INSTANCE = new OperatorDispatcher();

    static OperatorDispatcher getInstance() {
        return INSTANCE;
    }

    void onAliasOperatorResult(Context context, JPushMessage message) {
        LogUtils.info("PushLog", "alias result: " + message);
    }

    void onCheckTagOperatorResult(Context context, JPushMessage message) {
        LogUtils.info("PushLog", "check tag result: " + message);
    }

    void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        LogUtils.info("PushLog", "mobile number result: " + message);
    }

    void onTagOperatorResult(Context context, JPushMessage message) {
        LogUtils.info("PushLog", "tag result: " + message);
    }
}
