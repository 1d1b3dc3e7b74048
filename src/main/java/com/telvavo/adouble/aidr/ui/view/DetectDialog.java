/*
 * Runs a device readiness check covering free storage, battery level, network traffic, and
 * microphone and camera permissions, each writing a status label. refreshResult sets the result
 * label to the pass text only when all five labels hold their exact pass strings. initView must
 * find every view before the checks run, because each check writes a label and then calls
 * refreshResult, which reads all of them. The network check finishes 2 s later on the main looper.
 * Permission labels are set while checkPermissions walks the list, which stops at the first denied
 * permission.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.StorageUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DetectDialog extends Dialog {
	Context context;
	/**
	 * INTERNET has no label of its own; it matters only because a denied entry stops
	 * checkPermissions.
	 */
	String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
			Manifest.permission.INTERNET};
	/**
	 * Passed to ActivityCompat.requestPermissions so the host activity can match the result.
	 */
	static int requestCode = 1012;
	TextView batteryText, memoryText, microphoneText, cameraText, networkText, resultText;
	/**
	 * Combined received and sent byte total from the previous network sample; it is 0 until the
	 * first sample.
	 */
	private long lastTrafficBytes = 0L;
	/**
	 * False until the first network sample is taken; after that, the next checkNetwork call
	 * compares instead of rescheduling.
	 */
	private boolean networkSampled;
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	public DetectDialog(@NonNull Context context) {
		super(context);
		initView(context);
	}

	@Override
	public void show() {
		super.show();
		// The window exists once super.show() has run, so the layout is changed after it: full
		// width, wrapped height, pinned to the bottom.
		LayoutParams lp = getWindow().getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
	}

	void initView(Context cx) {
		context = cx;
		setContentView(2131361861);
		memoryText = (TextView) findViewById(R.id.memory_t);
		batteryText = (TextView) findViewById(R.id.battery_t);
		networkText = (TextView) findViewById(R.id.network_t);
		microphoneText = (TextView) findViewById(R.id.microphone_t);
		cameraText = (TextView) findViewById(R.id.camera_t);
		resultText = (TextView) findViewById(R.id.result_t);
		// Checks run only after all labels are found, because each one ends in refreshResult,
		// which reads every label.
		checkMemory();
		checkBattery(cx);
		checkNetwork();
		// The context is cast to Activity when permissions are requested, so the dialog must be
		// built with an Activity.
		requestPermissions(permissions, requestCode);
		cameraText.setOnClickListener(new CameraPermissionListener(this));
		resultText.setOnClickListener(new ProceedClickListener(this, cx));
	}
	final void checkMemory() {
		long freeMb = StorageUtils.getAvailableStorageMb();
		// At or below 200 MB the label is left unchanged, so the result cannot pass.
		if (freeMb > 200) {
			memoryText.setText("内存正常");
		}
		refreshResult();
	}

	/**
	 * The first call only takes the traffic count and measures again 2 s later, so the speed is
	 * the traffic between two samples, not all traffic since boot.
	 */
	final void checkNetwork() {
		long nTraffic = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
		// Example: 1,000 bytes moved between samples gives 1,000,000 here and 500 after dividing
		// by 2000, which passes; in effect, more than 600 bytes between the two samples pass.
		double speed = (nTraffic - lastTrafficBytes) * 1000;
		lastTrafficBytes = nTraffic;
		// Only one follow-up sample is scheduled, so a low second reading leaves the label
		// unchanged and nothing retries.
		if (!networkSampled) {
			networkSampled = true;
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					checkNetwork();
				}
			}, 2000);
		} else if (speed / 2000.0 > 300) {
			networkText.setText("网络正常");
		}
		refreshResult();
	}

	private void checkBattery(Context cx) {
		float batteryPct;
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver returns the last sticky battery broadcast without
		// subscribing to further updates.
		Intent batteryStatus = cx.registerReceiver(null, iFilter);
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Fraction of full charge: level 8 of scale 100 gives 0.08, which is not above 0.1 and
		// shows the low-battery text.
		batteryPct = level / (float) scale;
		LogUtils.info("batteryPct==", batteryPct + "");
		if (batteryPct > 0.1) {
			batteryText.setText("电量正常");
		} else {
			batteryText.setText("电量过低");
		}
		refreshResult();
	}

	public void requestPermissions(@NonNull String[] permissions, int requestCode) {
		// Only the permissions that filterDeniedPermissions picks are asked for, not the whole
		// list.
		if (!checkPermissions(permissions)) {
			List<String> permissionList = filterDeniedPermissions(permissions);
			ActivityCompat.requestPermissions((Activity) context, permissionList.toArray(new String[permissionList.size()]), requestCode);
		}
	}

	private boolean checkPermissions(@NonNull String[] permissions) {
		// Before Android 6.0 permissions are granted at install, so this returns true without
		// setting any label.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

			return true;
		}

		for (String per : permissions) {
			// Returns at the first denied permission, so later labels stay unset and refreshResult
			// is skipped for this call.
			if (PermissionChecker.checkSelfPermission(context, per) != PermissionChecker.PERMISSION_GRANTED) {
				return false;
			}
			switch (per) {
				case Manifest.permission.RECORD_AUDIO:
					microphoneText.setText("已授权");
					break;
				case Manifest.permission.CAMERA:
					cameraText.setText("已授权");
					break;
			}
		}
		refreshResult();

		return true;
	}

	private void refreshResult() {
		// These are exact string matches, so the texts set by the checks must equal these literals
		// or the result never passes.
		if (batteryText.getText().toString().equals("电量正常") && memoryText.getText().toString().equals("内存正常")
				&& networkText.getText().toString().equals("网络正常")
				&& microphoneText.getText().toString().equals("已授权")
				&& cameraText.getText().toString().equals("已授权")) {
			resultText.setText("检测通过");
		} else {
			resultText.setText("重新检测");
		}
	}

	private List<String> filterDeniedPermissions(@NonNull String[] permissions) {
		List<String> permissionList = new ArrayList<>();
		for (String per : permissions) {
			// A permission is also included when the system says a rationale should be shown,
			// which happens after an earlier denial.
			if (PermissionChecker.checkSelfPermission(context, per) != PermissionChecker.PERMISSION_GRANTED
					|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, per)) {
				permissionList.add(per);
			}
		}
		return permissionList;
	}
}
