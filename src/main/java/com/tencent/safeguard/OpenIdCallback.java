package com.tencent.safeguard;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONObject;

//回调处理
final class OpenIdCallback implements ReportClient.ResultCallback
{
	final SafeGuard guard;
	
	//传入SafeGuard指针
	OpenIdCallback(SafeGuard guard)
	{
		this.guard = guard;
	}
	
	//回调函数，从服务器返回的数据中获取device_id字段
	public final void onResult(String result)
	{
		do
		{
			//返回为空时不做处理
			if (result == null)
			{
				break;
			}
			if (result.isEmpty())
			{
				break;
			}
			try
			{
				// The response is decrypted natively before parsing. A null or empty result stops
				// here and leaves inited false.
				result = this.guard.getDecryptedResp(result);
				if (result == null)
				{
					break;
				}

				if (result.isEmpty())
				{
					break;
				}

				JSONObject jo = new JSONObject(result);
				// getString throws when the field is missing. The catch below swallows it, and
				// inited stays false.
				String value = jo.getString(SafeGuard.SDK_DEVICEID);
				
				//存储device_id
				File f = new File(this.guard.context.getFilesDir(), SafeGuard.DEVICE_ID_FILE_NAME);
				// A failed write is only logged, and the writer is closed either way. The id still
				// applies to this instance, but the next init will request it again.
				try (FileWriter fw = new FileWriter(f))
				{
					fw.write(value);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				this.guard.deviceId = value;
				this.guard.inited = true;
				if (this.guard.initedListener != null)
				{
				    this.guard.initedListener.OnInited();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} while (false);
	}
}
