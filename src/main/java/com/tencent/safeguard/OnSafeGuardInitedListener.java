package com.tencent.safeguard;

/**
 * SafeGuard模块初始化后回调的接口定义
 * @see SafeGuard
 */
public interface OnSafeGuardInitedListener {
	
	/**
	 * 初始化结束通知。SafeGuard利用OpenID系统来生成设备唯一编号是一次网络请求，因此是异步调用。在初始化后若需要使用设备编号的信息，需用户在该回调中使用。
	 */
	public void OnInited();
}
