/*
 * Builds a map of report fields, sends it to a reporting server and settles a device id, taken
 * either from a file in the app's files directory or from the server's reply. The constructor
 * seeds the map with the biz id and a version value. init adds native base info, reads the stored
 * id and starts a ReportTask. With a stored id, inited is set and the listener runs at once;
 * otherwise OpenIdCallback later decrypts the reply, saves the id, sets inited and runs the
 * listener.
 */
package com.tencent.safeguard;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * SafeGuard 主功能处理模块
 */
public class SafeGuard {
	public static final int DEFAULT_CODE = 0;
	
	/** 基础信息: 本地错误信息 */
	private static final String INFOID_ERROR = "err";
	
	private static final String SDK_VERSION = "v";
	private static final String SDK_BIZID = "bizid";
	static final String SDK_DEVICEID = "device_id";
	private static final String BASE_NAME = "c";
	/** 设备唯一编号存储文件的位置 */
	static final String DEVICE_ID_FILE_NAME = "open_id";
	
	/** 统计申请时分配的id */
	private String bizId = null;
	/** 统计申请时分配的对应key */
	private String appKey = null;
	/** 设备编号 */
	String deviceId = null;
	/** 是否已完成获取设备编号 */
	Boolean inited = false;

	/** 需要上报的数据项Map */
	private HashMap infoMap = new HashMap();
	/** 上下文对象 */
	Context context = null;
	
	/** 异步调用 获取设备编号 结束, 回调接口 */
	OnSafeGuardInitedListener initedListener = null;
	
	private native String getDeviceOpenIdUrl();
	/** 解密服务器返回的数据 */
	final native String getDecryptedResp(String response);
	
	/** 获取基础系统信息 */
	private native String getBaseInfo(String s);
	/** 获取SafeGuard数据上报服务器的地址 */
	private native String getReportUrl();
	
	static {
		// Loads the native library behind the native methods when the class is initialized; if it
		// cannot load, class initialization fails.
		System.loadLibrary("safeguard");
	}
	
	/**
	 * 以申请时分配的BizID和对应AppKey来初始化SafeGuard。
	 * @param context 上下文对象
	 * @param bizId 申请时分配的BizID
	 * @param appKey 申请时分配的AppKey
	 */
	public SafeGuard(Context context, String bizId, String appKey) {
		this.context = context;
		
		this.bizId = bizId;
		this.appKey = appKey;
		
		this.initParams();
	}
	
	/**
	 * 获取设备编号
	 * @return 设备编号，未初始化时返回null
	 */
	public String getDeviceId() {
		// Returns null until inited is set, so a present but empty id file still yields null here.
		if (!this.isInited()) {
			return null;
		}
		
		return this.deviceId;
	}
	
	/**
	 * 获取设备编号的异步函数
	 * 初始化时, 从存储文件中读取设备编号：存储文件不存在时，说明首次打开, 需调用服务器来获取设备编号，这是一个异步函数，可以通过注册回调OnSafeGuardInitedListener来监听异步函数调用结束，并从回调接口中获取设备编号
	 * @see OnSafeGuardInitedListener
	 */
	public void init() {
		try {
			// A throw from the native call is caught and its stack trace is sent under the error
			// key instead, so init still goes on.
			infoMap.put(BASE_NAME, getBaseInfo(this.appKey));
		}
		catch (Exception e) {
		    //若返回异常则为信息收集失败
			infoMap.put(INFOID_ERROR, Log.getStackTraceString(e));
		}
		
		File deviceIdFile = new File(this.context.getFilesDir(), SafeGuard.DEVICE_ID_FILE_NAME);
		String idContent = null;
		
		if (deviceIdFile.exists()) {
			StringBuilder sb = new StringBuilder();
			InputStream in = null;
			InputStreamReader isr = null;
			BufferedReader br = null;

			//读取存储文件的所有内容，读取出错时保留已读到的部分
			try {
				in = new FileInputStream(deviceIdFile);
				isr = new InputStreamReader(in);
				br = new BufferedReader(isr);
				String str;
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Lines are joined with no separator, so an id file of several lines becomes one
			// string.
			idContent = sb.toString();
		}
		
		// deviceId holds the file text even when it is empty; only a non-empty id marks the
		// instance inited below.
		this.deviceId = idContent;
		
		//存储文件中已有设备编号时直接上报，否则上报后在回调中获取设备编号
		if (idContent != null && !idContent.isEmpty()) {
			this.inited = true;
			infoMap.put(SDK_DEVICEID, this.deviceId);
			// No callback is set here, so the server's reply on this path is ignored.
			new ReportTask(this.infoMap).execute(new String[]{this.getReportUrl()});
			
			// Runs synchronously inside init, so a listener set after init never hears of this
			// path.
			if (this.initedListener != null) {
				this.initedListener.OnInited();
			}
		} else {
			ReportTask task = new ReportTask(this.infoMap);
			// Without a stored id, no device id field is sent; OpenIdCallback reads the id from
			// the reply.
			task.setCallback(new OpenIdCallback(this));
			task.execute(new String[]{this.getReportUrl()});
		}
	}
	
	/**
	 * 获取SafeGuard初始化标志
	 * @return SafeGuard是否已初始化
	 */
	public Boolean isInited() {
		return this.inited;
	}
	
	/**
	 * 注册初始化完毕回调事件
	 * @param listener OnSafeGuardInitedListener 接口实现类的指针
	 * @see OnSafeGuardInitedListener
	 */
	public void setInitedListener(OnSafeGuardInitedListener listener) {
		this.initedListener = listener;
	}
	
	/** 内部初始化参数设定 */
	private void initParams() {
		this.infoMap.put(SDK_BIZID, this.bizId);
		this.infoMap.put(SDK_VERSION, "2");
	}
}
