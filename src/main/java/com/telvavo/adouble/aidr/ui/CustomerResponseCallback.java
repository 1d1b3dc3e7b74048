package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reply to customerResponse on the main recording screen: only logged. A failed call is ignored.
 */
class CustomerResponseCallback implements Callback {
    final RecordVideoActivity activity;

    CustomerResponseCallback(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.info("jsonObject", response.body().string());
    }
}
