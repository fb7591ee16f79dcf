/*
 * Binds a client app to a remote platform service and launches that platform's activity.
 * getInstance lazily creates one shared instance whose Handler uses the looper of the thread
 * making the first call. init stores the context, app key and callback and binds the service;
 * onServiceConnected then wraps the binder in a ThirdMusicClient, which sendResp needs. The
 * package, service class and action used come from PlatformConfig's static fields, which
 * resolveIntentInfo may overwrite from Intent extras. Errors from the status listener are posted
 * to the Handler, reported to the callback with a numeric code, and end in destroy.
 */
package com.baidu.carlife.platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.carlife.platform.remote.PlatformStatusListener;
import com.baidu.carlife.platform.remote.ThirdMusicClient;
import com.baidu.carlife.platform.request.CLRequest;
import com.baidu.carlife.platform.response.CLResponse;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class CLPlatformManager {

    private static CLPlatformManager mInstance = null;
	private static final String TAG = CLPlatformManager.class.getSimpleName();
    private Context mContext;
    private Handler mHandler;
    private CLPlatformCallback mClientCallback;

    /**
     * Number of background bind attempts made after both immediate bind attempts in init fail.
     */
    private static int MAX_RETRY= 3;
    /**
     * Carlife 的javaService的远程调用stub对象
     */
    private ThirdMusicClient mRemoteService;
    /**
     * Set true only when init binds without falling back to the background retries; a later init
     * then unbinds before binding again, and destroy resets it.
     */
    private boolean mConnected = false;
    /**
     * Cleared by onDisconnected and never set back to true here, so after that every init call
     * returns false.
     */
    private boolean mIsLegal = true;
	private boolean mDebugMode = false;
	private boolean mLogEnable = false;
    private String mPackageName;
    private String mAppKey;

    /**
     * Static so that the static jumpToCarlife can reuse the Intent last passed to init for its
     * install check.
     */
    private static Intent mIntent;

    /**
     * Disconnection goes straight to destroy; connection creates a fresh ThirdMusicClient and
     * connects it with the stored context, callback, status listener, package name and app key.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName className) {
            SdkLog.debug(TAG, "onServiceDisconnected()");
            destroy();
        }

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            SdkLog.debug("ThirdMusic", "onServiceDisconnected()");
            mRemoteService = new ThirdMusicClient(service);
            mRemoteService.connect(mContext, mClientCallback,
                    mExceptionHandler, mPackageName, mAppKey);
        }
    };

    /**
     * Each callback posts its work to mHandler; the posted code reports to the client callback if
     * one is still set, then calls destroy, which nulls that callback.
     */
    private PlatformStatusListener mExceptionHandler = new PlatformStatusListener() {
        @Override
        public void onError( final int errno,  final String errorMsg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mClientCallback != null) {
                        mClientCallback.onCarlifeError(errno, errorMsg);
                    }
                    SdkLog.debug("", "onConnectServerFailed:" + errorMsg);
                    destroy();
                }
            });
        }

        @Override
        public void onRemoteError( RemoteException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mClientCallback != null) {
                        mClientCallback.onCarlifeError(7,
                                "Carlife连接断开");
                    }
                    SdkLog.debug("", "onRemoteException");
                    destroy();
                }
            });
        }

        @Override
        public void onThreadError(Thread thread, final Throwable ex) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reports code 2 only when a throwable was passed; destroy runs either
                        // way.
                        if (mClientCallback != null && ex != null) {
                            mClientCallback.onCarlifeError(2,
                                    "未知错误");
                        }
                        SdkLog.debug("", "onUncaughtException");
                        destroy();
                    }
                });
        }

        @Override
        public void onDisconnected() {
            // Set before posting, so an init call that runs before the posted work already sees
            // the instance as rejected.
            mIsLegal = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mClientCallback != null) {
                        mClientCallback.onCarlifeError(3,
                                "SDK鉴权失败");
                    }
                    SdkLog.debug("", "onGetAuthenticationFailed");
                    destroy();
                }
            });

        }
    };

    /**
     * 获取管理类的实例
     */
    public static CLPlatformManager getInstance() {
        if (mInstance == null) {
        	mInstance = new CLPlatformManager();
            mInstance.mHandler = new Handler();
        }
        return mInstance;
    }


    /**
     * 发送消息给CARLIFE
     */
    public int sendReq(CLRequest req)  {
        return 1;
    }


    /**
     * 发送反馈消息给CARLIFE
     */
    public int sendResp( CLResponse resp) {
        // Returns 0 when the remote client accepts the response and 2 when there is no client yet
        // or sending fails.
        if (mRemoteService == null) {
            return 2;
        }
        if (mRemoteService.sendResponse(resp)) {
            return 0;
        } else {
            return 2;
        }
    }


    /**
     * Scans installed packages for PlatformConfig.basePackage after resolveIntentInfo has had a
     * chance to change it, and the first match decides. For example, versionCode 5 passes against
     * protocolVersion 3, but 2 fails. A null context returns false without touching
     * PlatformConfig.
     */
    public static boolean isCarlifeInstalled(Context context, Intent intent) {
		if (context != null)
		{
            resolveIntentInfo(intent);
            boolean hasInstall = false;
            PackageManager packageManager = context.getPackageManager();
            String name;
            int version;
            List<PackageInfo> pakageinfos = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : pakageinfos) {
                name = packageInfo.packageName;
                if(PlatformConfig.basePackage.equals(name)) {
                    version = packageInfo.versionCode;
                    if (version >= PlatformConfig.protocolVersion) {
                        hasInstall = true;
                    }
                    break;
                }
            }
            return hasInstall;
        }
        return false;
	}
    /**
     * Overwrites only the PlatformConfig fields whose extras are non-empty. A custom package also
     * sets protocolVersion to 0, so any installed version passes the install check. If reading the
     * extras throws, all four fields are reset to fixed defaults.
     */
    private static void resolveIntentInfo(Intent intent)
    {
        try {
        	if(intent!=null) {

        	String pkname = intent.getStringExtra("targetpackagename");
        	String serviceaAtionname = intent.getStringExtra("targetserviceactionname");
        	String activityActionName = intent.getStringExtra("targetactivityactionname");
	        if(!TextUtils.isEmpty(pkname)){
	        	 PlatformConfig.basePackage = pkname;
	        	 PlatformConfig.protocolVersion = 0;
	        }
	        if(!TextUtils.isEmpty(serviceaAtionname)){
	        	PlatformConfig.serviceClass = serviceaAtionname;
	        }
	        if(!TextUtils.isEmpty(activityActionName)){
	        	PlatformConfig.actionName = activityActionName;
	        }
	        Log.d(TAG, "resolveintent pkName="+PlatformConfig.basePackage+"==servicename="+PlatformConfig.serviceClass+"==action=="+PlatformConfig.actionName);
        	}

        } catch (Exception e) {
        	e.printStackTrace();
        	Log.d(TAG, e.toString());
        	PlatformConfig.basePackage = "com.baidu.carlife";
        	PlatformConfig.serviceClass = "com.baidu.carlife.platform.service.CLPlatformService";
        	PlatformConfig.protocolVersion = 3;
        	PlatformConfig.actionName = "com.baidu.carlife.Action.CarlifePlatform";
        }
    }

    /**
     * Checks installation using the Intent saved by init, showing a toast and returning false if
     * the app is absent. It then starts the platform activity by action and package, passing the
     * caller's package name as an extra. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
     * it, and a failure to start is logged and returns false.
     */
    public static boolean jumpToCarlife(Context context) {
        if (context != null){
        	if(!isCarlifeInstalled(context, mIntent)) {
        		Toast.makeText(context, "Carlife未安装，请安装后使用~",
        				Toast.LENGTH_SHORT).show();
        		return false;
        	}
            try {
                Intent intent = new Intent();
                intent.setAction(PlatformConfig.actionName);
                intent.putExtra("thirdparty_package", context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(PlatformConfig.basePackage);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                SdkLog.warn(TAG, e);
                return false;
            }
        }
        return false;
    }

    public void enableDebugMode(boolean debugMode) {
    	mDebugMode = debugMode;
    }

    boolean isInDebugMode() {
    	return mDebugMode;
    }

    public void enableLog(boolean enable)
    {
    	mLogEnable = enable;
    }

    boolean isLogEnable()
    {
    	return mLogEnable;
    }

    /**
     * Carlife SDK 初始化
     */
    public boolean init(Context context, String appid,
                        CLPlatformCallback callback, Intent intent) {
        SdkLog.debug("ThirdMusic", "init");

        // Invalid arguments fail before any state is stored.
        if (context == null || TextUtils.isEmpty(appid) || null == callback) {

            return false;
        }
        if (!mIsLegal) {
            return false;
        }
        // Stored before the install check, so these fields stay set even when init returns false
        // because the app is missing.
        mIntent = intent;
        mContext = context;
        mAppKey = appid;
        mClientCallback = callback;
        if(!isCarlifeInstalled(mContext, intent)) {
        	Toast.makeText(mContext, "Carlife未安装，请安装后使用~", 
        			Toast.LENGTH_SHORT).show();
        	return false;
        }
        
        try {
            mPackageName = mContext.getPackageName();
            // Unbinding first stops a repeated init from leaving the earlier binding in place next
            // to the new one.
            if (mConnected) {
                try {
                    mContext.unbindService(mServiceConnection);
                } catch (Exception e) {
                    SdkLog.warn(TAG, e);
                }
            }
            SdkLog.debug("ThirdMusic", "init bindService");
            // First tries an implicit action intent restricted to the target package; if that bind
            // fails, the same intent is given the explicit class from PlatformConfig.serviceClass.
            Intent serviceintent = new Intent("com.baidu.carlife.PlatformService");
            serviceintent.setPackage(PlatformConfig.basePackage);
            boolean succeed = mContext.bindService(serviceintent, mServiceConnection,
                    Context.BIND_AUTO_CREATE);
            if (!succeed) {
                serviceintent.setClassName(PlatformConfig.basePackage,
                        PlatformConfig.serviceClass);
                succeed = mContext.bindService(serviceintent, mServiceConnection,
                        Context.BIND_AUTO_CREATE);
            }
            // When both binds fail, the platform app is launched and binding is retried on a
            // single background thread; init returns true at once without waiting for those
            // retries.
            if (!succeed) {
                Log.d("cxq", "succeed: " + succeed);

                jumpToCarlife(mContext);

                final Context toastContext = mContext;
                Callable<Boolean> callable = new Callable<Boolean>() {
                    /**
                     * Retries binding the service up to MAX_RETRY times, one second apart.
                     *
                     * @return whether binding succeeded
                     * @throws Exception if interrupted while waiting
                     */
                    @Override
                    public Boolean call() throws Exception {
                        for (int i = 0; i < MAX_RETRY; i++) {
                            Thread.sleep(1000L);
                            boolean succeed = mContext.bindService(serviceintent, mServiceConnection,
                                    Context.BIND_AUTO_CREATE);
                            Log.d(TAG, "i: " + i + " succeed: " + succeed);
                            if (succeed)
                                return true;
                        }
                        // The failure toast is posted to mHandler so that it is shown on the
                        // Handler's looper thread rather than on the executor thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(toastContext, "无法绑定服务", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return false;
                    }
                };

                FutureTask<Boolean> futureTask = new FutureTask<>(callable);

                Executor executor = Executors.newSingleThreadExecutor();

                executor.execute(futureTask);

                return true;
            }
            mConnected = true;
            return true;
        } catch (Exception e) {
            SdkLog.error(TAG, e);
            try {
                mContext.unbindService(mServiceConnection);
            } catch (Exception e1) {
                SdkLog.warn(TAG, e);
            }
            Toast.makeText(mContext, "未知异常", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * An unbind failure, such as when nothing is bound, is only logged. Afterwards the context,
     * remote client and callback are null, so sendResp returns 2 and status callbacks no longer
     * reach the client until init runs again.
     */
    public void destroy() {
        SdkLog.debug(TAG, "ClPlatformManager destroy");
        if (mContext != null && mServiceConnection != null) {
        	try {
        		mContext.unbindService(mServiceConnection);
        	} catch (Exception e) {
        		SdkLog.warn(TAG, e);
			}
        }
        mContext = null;
        if (mRemoteService != null) {
            mRemoteService.close();
            mRemoteService = null;
        }
        mClientCallback = null;
        mConnected = false;
    }
}
