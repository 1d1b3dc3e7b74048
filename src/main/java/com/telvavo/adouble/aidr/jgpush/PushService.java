/*
 * Subclasses the JPush JCommonService without adding any behaviour.
 */
package com.telvavo.adouble.aidr.jgpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
	
}
