/*
 * Posts a report map off the main thread. doInBackground sends the map given at construction, plus
 * an extra-info string, to the first URL passed to execute. onPostExecute then gives the response
 * string to the callback, if one is set.
 */
package com.tencent.safeguard;

import android.os.AsyncTask;

import java.util.Map;

/**
 * 启动数据上报任务的引擎
 * @see android.os.AsyncTask
 */
public final class ReportTask
	extends AsyncTask {
	private ReportClient.ResultCallback callback = null;
	private String extraInfo = "";
	private Map params;
	
	/**
     * 以上报数据来初始化构造函数
     * @param params 需要上报的数据
     */
	public ReportTask(Map params) {
		if (params != null) {
			this.params = params;
		}
	}
	
	/** 
	 * 设定结果回调接口
	 * @param callback 结果回调接口
	 * @see ReportClient.ResultCallback
	 */
	public final void setCallback(ReportClient.ResultCallback callback) {
		this.callback = callback;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		String[] urls = (String[]) params;
		
		// With no URL the result is null, and a set callback still receives null.
		if (urls.length < 1) {
			return null;
		}
		
		return ReportClient.HttpRequest.post(urls[0], this.params, extraInfo);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String res = (String)result;
		
		super.onPostExecute(res);
		
		if (callback != null) {
			callback.onResult(res);
		}
	}
}
