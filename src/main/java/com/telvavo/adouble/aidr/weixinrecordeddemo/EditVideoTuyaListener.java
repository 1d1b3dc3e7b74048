/*
 * Mirrors TuyaView visibility onto the edit screen: the edit views are shown on onShow and hidden
 * on onHide.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

class EditVideoTuyaListener implements TuyaView.TuyaVisibilityListener {
	final EditVideoActivity activity;

	EditVideoTuyaListener(EditVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow() {
		activity.setEditViewsVisible(true);
	}

	@Override
	public void onHide() {
		activity.setEditViewsVisible(false);
	}
}
