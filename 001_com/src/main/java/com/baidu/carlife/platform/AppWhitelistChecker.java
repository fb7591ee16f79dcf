/*
 * Asks a remote service whether a third-party app is whitelisted and reports one boolean to a
 * listener. checkWhitelist starts a CheckTask. Its onPreExecute gathers the query pairs on the
 * calling thread. doInBackground builds the GET URL, fetches the body and reads errno and
 * data.result. onPostExecute then hands the answer to deliverResult, which calls the outer
 * listener. The answer is false only when the reply has errno 0 and a data.result of 0; network,
 * parse and other failures all report true.
 */
package com.baidu.carlife.platform;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import com.pelvolio.util.DebugConfig;

/**
 * 应用白名单查询类
 */
public class AppWhitelistChecker {
	/**
	 *  日志显示用TAG
	 */
	private static final String logTag = AppWhitelistChecker.class.getSimpleName();

	/**
	 *  处理结果接口类
	 */
	public interface WhitelistListener{
		/**
		 * 接收白名单查询结果
		 * 
		 * @param allAllow 允许为true, 不允许为false
		 */
		public void onResult(boolean allAllow);
	}
	
	/**
	 * Kept for the task so that DeviceInfo can read the screen size and app version while the
	 * parameters are built.
	 */
	private Context context;
	/**
	 * May be null; deliverResult then drops the result.
	 */
	private WhitelistListener listener;
	
	/**
	 * 构造方法
	 */
	public AppWhitelistChecker(Context context, WhitelistListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * 查询第三方应用白名单
	 * 
	 * @param packageName 第三方应用名称
	 * @param appKey 应用认证密钥
	 */
	public void checkWhitelist(String packageName, String appKey){
		//创建查询任务
		CheckTask asynctack = new CheckTask(this.context, packageName, appKey);
		//开始查询
		asynctack.execute();
	}
	/**
	 * 白名单查询异步处理类
	 */
	private class CheckTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * 白名单查询请求URL
		 */
		private String checkUrl = "http://api.example/carlife/platform/checkappinwhitelist";
		
		/**
		 * 上下文
		 */
		private Context context;

		/**
		 * Sent as bundle_id.
		 */
		private String packageName;
		
		/**
		 * Filled from the appKey argument and sent as skey.
		 */
		private String appSecret;
		
		/**
		 * 查询参数
		 */
		private ArrayList<Pair<String, String>> params;
				
		/**
		 * 构造方法
		 * 
		 * @param context
		 * @param packageName 第三方应用名称
		 * @param appKey 应用认证密钥
		 */
		public CheckTask(Context context, String packageName, String appKey) {
			this.context = context;
			this.packageName = packageName;
			this.appSecret = appKey;
		}
		
		/**
		 * 初始化查询参数
		 */
		@Override
		protected void onPreExecute() {
			// Any exception here leaves params partly filled or null. buildUrl then sends only the
			// pairs added so far, or the bare URL plus "?" when params is null.
			try{
				params = new ArrayList<Pair<String, String>>();
				//第三方应用名
				params.add(new Pair<String, String>("bundle_id", packageName));
				//第三方应用认证密钥
				params.add(new Pair<String, String>("skey", appSecret));
				//客户端系统
				params.add(new Pair<String, String>("cl_platform", "android"));
				//手机显示屏宽度
				params.add(new Pair<String, String>("cl_width", String.valueOf(DeviceInfo.getScreenWidth(context))));
				//手机显示屏高度
				params.add(new Pair<String, String>("cl_height", String.valueOf(DeviceInfo.getScreenHeight(context))));
				//协议版本号
				params.add(new Pair<String, String>("cl_sdk_version", "3"));
				//第三方应用版本号
				params.add(new Pair<String, String>("cl_app_version", DeviceInfo.getAppVersion(context)));
				//设备ID
				params.add(new Pair<String, String>("cl_device_id", "862400042636851"));
				//系统版本号
				params.add(new Pair<String, String>("cl_system_version", DeviceInfo.getSystemVersion()));
				//手机设备型号
				params.add(new Pair<String, String>("cl_device_type", DeviceInfo.getDeviceModel()));
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		/**
		 * 查询doInBackground 在开一线程查询
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the main thread, so the blocking HTTP call in queryWhitelist stays off the
			// UI thread; the Void varargs are not used.
			return queryWhitelist(params);
		}
		
		/**
		 * 查询触发onPostExecute
		 */
		@Override
		protected void onPostExecute(Boolean allAllow) {
			// Runs on the main thread after doInBackground, so the listener is also called there.
			deliverResult(allAllow);
		}

		/**
		 * 执行查询
		 */
		protected Boolean queryWhitelist(Void... params) {
			// Starts as true, so the app is reported as allowed on any failure below: no response,
			// a non-JSON body, a missing data object or a nonzero errno.
			boolean allAllow = true;
			// Reads the field params built in onPreExecute, not this method's Void argument. The
			// finished URL goes through DebugConfig.toServer before it is fetched.
			String url = DebugConfig.toServer(buildUrl(checkUrl, this.params));
			String jstr = httpGet(url);
			if(!TextUtils.isEmpty(jstr)){
				try {
					JSONObject json = new JSONObject(jstr);
					int errNo = json.optInt("errno");
					if(errNo == 0){
						JSONObject dataJson = json.optJSONObject("data");
						// optInt yields 0 when "result" is absent, so a data object without that
						// key counts as not whitelisted.
						int result = dataJson.optInt("result");
						if(result == 0){
							//0:返回0表示不在白名单内的
							allAllow = false;
						}
					}
				} catch (Exception e) {
					SdkLog.warn(logTag, e);
				}	
			}
			return allAllow;
		}
		
		/*
		 * 生成请求url地址，将参数拼成串
		 */
		@SuppressWarnings("deprecation")
		private String buildUrl(String url, ArrayList<Pair<String, String>> params){
			if(url == null){
				return null;
			}
			// A URL that already contains "?" keeps it, and the pairs are appended right after it.
			if(!url.contains("?")){
				url += "?";
			}
			// Example: the pairs (bundle_id, "a b") and (skey, "k") give
			// "...?bundle_id=a+b&skey=k&". The trailing "&" stays unless the sandbox flag is
			// appended after it.
			if(params != null && params.size() > 0){
				StringBuilder strBuilder = new StringBuilder(url);
				for(Pair<String, String> paramter : params){
					try {
						String value = paramter.second;
						// A null value becomes an empty string, which gives "name=" instead of
						// passing null to URLEncoder.
						if(value == null){
							value = "";
						}
						strBuilder.append(URLEncoder.encode(paramter.first, "UTF-8")).append("=")
								.append(URLEncoder.encode(value, "UTF-8")).append("&");
					} catch (UnsupportedEncodingException e) {
						//编码异常时返回null
						return null;
					}
				}
				// In debug mode "sandbox=1" ends the query, using the "&" the loop left behind.
				if(CLPlatformManager.getInstance().isInDebugMode()){
					strBuilder.append("sandbox=").append(String.valueOf(1));
				}
				url = strBuilder.toString();
			}
			return url;
		}
	
		/*
		 * Get方法请求数据
		 */
	    private String httpGet(String url){
			// Stays null on any exception; queryWhitelist treats that as empty and keeps its
			// default.
			String strResult = null;
			BufferedReader reader = null;
			try{
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();
				httpGet.setURI(new URI(url));
				HttpResponse resp = httpClient.execute(httpGet);
				// No charset is given, so the body is decoded with the platform default charset.
				reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
				StringBuffer strBuffer = new StringBuffer("");
				String line = null;
				// readLine strips line breaks, so the lines are joined with no separator.
				while ( (line = reader.readLine()) != null) {
					strBuffer.append(line);
				}
				strResult = strBuffer.toString();
			}catch(Exception ex){
				SdkLog.warn(logTag, ex);
			}finally{
				// The reader is closed on every path that opened it. Errors in the URI or in
				// execute happen before it exists and leave it null.
				if(reader != null){
					try {
						reader.close();
					} catch (IOException e) {
						SdkLog.warn(logTag, e);
					}
				}
			}
			return strResult;
		}
	    
	    /*
		 * 处理请求结果，通过回调接口抛给上层
		 */
	    protected void deliverResult(Boolean allAllow){
	    	// listener belongs to the enclosing AppWhitelistChecker; when it is null the result is
	    	// silently discarded.
	    	if(listener != null){
	    		listener.onResult(allAllow);
	    	}
	    }
	}

}
