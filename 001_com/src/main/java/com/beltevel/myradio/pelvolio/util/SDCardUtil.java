/*
 * Tracks which storage root downloads use, keeping it in the static SdPath and saving it under the
 * "sd_path"/"curr_sd_path" preference. The single instance picks the root on creation, listens for
 * media mount and removal broadcasts, and registers a download listener. On the next download
 * start, that listener saves SdPath and removes itself. Mounted roots come from getSDPaths: on API
 * 8 to 10 it reads sysfs and /proc/self/mountinfo, otherwise it calls StorageManager methods
 * through reflection. The availability checks compare SdPath with that list, and the space queries
 * read it with StatFs.
 */
package com.beltevel.myradio.pelvolio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import com.beltevel.myradio.KaolaApplication;
import com.beltevel.myradio.pelvolio.download.DownloadListManager;
import com.beltevel.myradio.pelvolio.download.DownloadManager;
import com.beltevel.myradio.pelvolio.download.IDownloadManager;
import com.beltevel.myradio.pelvolio.download.database.DownloadDbManager;
import com.beltevel.myradio.pelvolio.download.model.DownloadException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SDCardUtil {
    private static final Logger logger = LoggerFactory.getLogger(SDCardUtil.class);

    /**
     * Created once by getInstance; the constructor registers the receiver and the listener.
     */
    private static SDCardUtil sdCardUtil;

    /**
     * Preference file name and key under which the chosen root is saved.
     */
    private static String PATH_PRF = "sd_path";
    private static String PATH_SET = "curr_sd_path";
    
    /**
     * The root currently in use, shared by every static method here. "" means none is usable, and
     * it can differ from the saved preference.
     */
    private static String SdPath = "";

    /**
     * Double-checked locking keeps the registering constructor from running more than once under
     * concurrent first calls.
     */
    public static SDCardUtil getInstance() {
        if (sdCardUtil == null) {
            synchronized (SDCardUtil.class) {
                if (sdCardUtil == null) {
                    sdCardUtil = new SDCardUtil();
                }
            }
        }
        return sdCardUtil;
    }

    private SDCardUtil() {
        
          // The path is picked before the receiver and listener are registered, so SdPath already
          // holds a value when their callbacks first run.
          initSdCardPath();
          
          IntentFilter intentFilter = new IntentFilter();
          intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
          intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
          intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
          intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
          // Media broadcasts carry file: data URIs, and a filter with no data scheme would not
          // match them.
          intentFilter.addDataScheme("file");
          intentFilter.setPriority(1000);
          KaolaApplication.mContext.registerReceiver(sdcardReceiver, intentFilter);
          
          // This listener saves SdPath to preferences at the next download start.
          DownloadManager.getInstance(KaolaApplication.mContext).registeUserInterfaceRefreshListener(userInterfaceRefreshListener);
    }
    
    /**
     * Without a saved path, this uses primary storage if pelvolio/download already holds files
     * there. Otherwise it uses the last mounted path from getSDPaths. With a saved path, only the
     * in-memory SdPath changes, and the preference is left as is.
     */
    private void initSdCardPath() {
        // getSDPath returns null only when no path has ever been saved.
        if (SDCardUtil.getSDPath(KaolaApplication.mContext) == null) {
            // 查看当前默认路径下是否有下载过数据,有则直接存储默认路径
            String SdPath = Environment.getExternalStorageDirectory().toString();
            StringBuffer path = new StringBuffer();
            path.append(SdPath).append(File.separator).append("pelvolio")
                    .append(File.separator).append("download")
                    .append(File.separator);
            File file = new File(path.toString());
            if (file.exists() && file.listFiles().length > 0) {
                SDCardUtil.setSDPath(KaolaApplication.mContext, SdPath);
            } else {
                List<String> SDPaths = SDCardUtil.getSDPaths(KaolaApplication.mContext);
                if (SDPaths.isEmpty() == false) {
                    // Takes the last mounted root, in getSDPaths list order.
                    String sdcardPath = SDPaths.get(SDPaths.size() - 1);
                    SDCardUtil.setSDPath(KaolaApplication.mContext, sdcardPath);
                } else {
                    // With no usable storage, SdPath keeps its previous value ("" at first start).
                    logger.warn("外部存储不可用");
                }
            }
        } else {
            SdPath = SDCardUtil.getSDPath(KaolaApplication.mContext);
            // 判断sd是否存在
            if (isSDcardAvailable(SdPath) == false) {
                String state = Environment.getExternalStorageState();
                String path = Environment.getExternalStorageDirectory().toString();
                if (state.equalsIgnoreCase("mounted")) {
                    SdPath = path;
                } else {
                    // An empty SdPath makes isSDcardAvailable false, so the space queries return
                    // 0.
                    SdPath = "";
                }
            }
        }
    }

    public void unregisterSDReceiver() {
        // Must be called with the same context used to register; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        KaolaApplication.mContext.unregisterReceiver(sdcardReceiver);
    }

    BroadcastReceiver sdcardReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                logger.warn("SD卡拔出!");
                // initSdCardPath runs first, so SdPath is already updated when reCreateDB and
                // getNewInstance run.
                initSdCardPath();
                logger.debug("SdPath: "  + SdPath);
                DownloadDbManager.getInstance(KaolaApplication.mContext).reCreateDB();
                DownloadListManager.getNewInstance(KaolaApplication.mContext);
                
                // Registering again means the root picked after removal is saved when the next
                // download starts.
                DownloadManager.getInstance(KaolaApplication.mContext).registeUserInterfaceRefreshListener(userInterfaceRefreshListener);
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                logger.warn("SD卡插入!");
                initSdCardPath();
                logger.debug("SdPath: "  + SdPath);
                DownloadDbManager.getInstance(KaolaApplication.mContext).reCreateDB(); // 初始化数据库
                DownloadListManager.getNewInstance(KaolaApplication.mContext);
                
                // After a mount the listener is removed, so a download start does not save the
                // path chosen here.
                DownloadManager.getInstance(KaolaApplication.mContext).unRegisteUserInterfaceRefreshListener(userInterfaceRefreshListener);
            }
        }
    };
    
    public IDownloadManager.UserInterfaceRefreshListener userInterfaceRefreshListener = new IDownloadManager.UserInterfaceRefreshListener() {
        
        @Override
        public void onStart(String audioId) {
            // Saves whatever SdPath holds at the first download start, then unregisters, so each
            // registration saves only once.
            SDCardUtil.setSDPath(KaolaApplication.mContext, SdPath);
            DownloadManager.getInstance(KaolaApplication.mContext).unRegisteUserInterfaceRefreshListener(userInterfaceRefreshListener);
        }
        
        @Override
        public void onFinish(String audioId) {
            
        }
        
        @Override
        public void onError(String audioId, DownloadException exception) {
            
        }

        @Override
        public void onDelete() {
            
        }
    };
    
    /**
     * 更改SDCard路径
     * 
     * @param ctx
     * @param sdPath
     */
    public static void setSDPath(Context ctx, String sdPath) {
        SharedPreferences sp = ctx.getSharedPreferences(PATH_PRF,
                Context.MODE_PRIVATE);
        // commit() writes synchronously, and the static field is updated too, so
        // getSDCardAbsolutePath reflects the change at once.
        sp.edit().putString(PATH_SET, sdPath).commit();
        SdPath = sdPath;
    }
    
    /**
     * 获取SDCard路径
     * 
     * @param ctx
     * @return
     */
    public static String getSDPath(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PATH_PRF,
                Context.MODE_PRIVATE);
        // Returns null when nothing has been saved; initSdCardPath relies on this to detect a
        // first run.
        return sp.getString(PATH_SET, null);
    }
    
    
    
    /**
     * SDCard路径
     * 
     * @return
     */
    public static String getSDCardAbsolutePath() {
        // Can be "" when no storage was usable.
        return SdPath;
    }
    
    /**
     * 检查SD卡是否可用
     * @return
     */
    public static boolean isSDcardAvailable(String path) {
        // Returns false whenever SdPath is empty, whatever the argument is. Otherwise it needs an
        // exact string match with a mounted root, and it rescans the roots on each call.
        return StringUtil.isEmpty(SdPath) ? 
                false : getSDPaths(KaolaApplication.mContext).contains(path);
    }
    
    /**
     * 检查SD卡是否可读写
     * @return
     */
    public static boolean isSDcardWritable() {
      // Checks only that SdPath is a mounted root; no write is attempted.
      return isSDcardAvailable(SdPath);
    }
    
    /**
     * 得到可用空间
     * 
     * @return
     */
    public static long getAvailableBytesForSDCard() {
        logger.info("isSDcardAvailable={}", isSDcardAvailable(SdPath));
        // Any Throwable yields 0, so a result of 0 can mean no usable root, an error, or a truly
        // full volume.
        try {
            if (isSDcardAvailable(SdPath)) {
                return getAvailableBytes(SdPath);
            }
        } catch (Throwable e) {
            logger.error("getAvailableBlocksForSDCard exception!", e);
        }
        return 0;
    }
    
    /**
     * 得到SD卡的总容量
     * 
     * @return
     */
    public long getTotalBytesForSDCard() {
        logger.info("isSDcardAvailable={}", isSDcardAvailable(SdPath));
        try {
            // Same checks as getAvailableBytesForSDCard; 0 covers unavailable roots and errors.
            if (isSDcardAvailable(SdPath)) {
                return getTotalBytes(SdPath);
            }
        } catch (Throwable e) {
            logger.error("getAvailableBlocksForSDCard exception!", e);
        }
        return 0;
    }
    
    /**
     * 获取剩余空间
     * @param path
     * @return
     */
    public static long getAvailableBytes(String path) {
        StatFs sf = new StatFs(path);
        // The int getters are widened to long before multiplying, so 4096 × 1,000,000 blocks gives
        // 4,096,000,000 without overflow.
        long blockSize = sf.getBlockSize();
        long availableBlocks = sf.getAvailableBlocks();
        return availableBlocks * blockSize;
    }
    
    /**
     * 获取SDCard的总容量
     * @param path
     * @return
     */
    public static long getTotalBytes(String path) {
        StatFs sf = new StatFs(path);
        long blockSize = sf.getBlockSize();
        // Same widening as getAvailableBytes, using the total block count.
        long blockCount = sf.getBlockCount();
        return blockCount * blockSize;
    }
    
    /**
     * 获取外部存储的路径的list<br>
     * 有任意外部存储可用，list.size() &gt; 0 ;<br>
     * 否则说明外部存储不可用
     * 
     * @param context
     * @return
     */
    public static List<String> getSDPaths(Context context) {
        List<String> SdPaths = new ArrayList<String>();

        StorageManager sm = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            // API 8 to 10: primary storage if mounted, plus a removable card found through sysfs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

                String state = Environment.getExternalStorageState();
                String path = Environment.getExternalStorageDirectory()
                        .toString();
                if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    SdPaths.add(path);
                }

                if (isRemovebleSDCardMounted()) {
                    String sdPath = null;
                    try {
                        sdPath = getRemovebleSDCardPath();
                    } catch (IOException e) {
                        // On an IOException the card is left out and the primary path, if any, is
                        // still returned.
                        e.printStackTrace();
                    }
                    if (sdPath != null) {
                        SdPaths.add(sdPath);
                    }
                }
            } else {
            	ArrayList<String> api19Path = new ArrayList<String>();
            	// From API 19, each non-null app-specific external directory is collected; null
            	// entries are volumes that are not available.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            		File[] files = context.getApplicationContext().getExternalFilesDirs(null);
            		for (int i = 0; i < files.length; i++) {
                      if (files[i] != null) {
                      	api19Path.add(files[i].getAbsolutePath());//将所有存储卡路径存入
                      }
                    }
            	}
            	
                // getVolumePaths and getVolumeState are looked up by reflection. Any reflective
                // failure is caught below, and the roots collected up to that point are returned.
                Method getVolumePaths = sm.getClass().getMethod(
                        "getVolumePaths", new Class[0]);
                String[] paths = (String[]) getVolumePaths.invoke(sm,
                        new Object[0]);
                // 如果有外部存储
                for (int i = 0; i < paths.length; i++) {
                    Method getVolumeState = sm.getClass().getMethod(
                            "getVolumeState", new Class[] { String.class });
                    String state = (String) getVolumeState.invoke(sm,
                            new Object[] { paths[i] });
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                      //针对有多个存储卡的情况做区分
                      if (api19Path.size() > 1) {//存在多个SD卡
                      	String externalSD = api19Path.get(api19Path.size() - 1);
                      	if (isPathEqual(externalSD, paths[i])) {
                      		SdPaths.add(api19Path.get(api19Path.size() - 1));
                      	} else {
                      		SdPaths.add(paths[i]);
                      	}
                      } else {//只有一个SD卡
                      	SdPaths.add(paths[i]);
                      }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // The list follows getVolumePaths order, or primary-then-removable on older APIs, and is
        // empty when nothing is mounted.
        return SdPaths;
    }
    
    /**
     * 判断两个路径下的前三段是否相同 用以得到外部存储的路径(KK以上)
     * 
     * @param path1
     * @param path2
     * @return <br>前三段相同返回true<br>否则返回false
     */
    private static boolean isPathEqual(String path1, String path2) {
  	  // A leading "/" yields an empty first segment, so absolute paths really compare two named
  	  // segments. If either path has fewer than three segments, only the shared prefix is
  	  // compared, and matching segments give true.
  	  String[] paths_1 = path1.split("/");
  	  String[] paths_2 = path2.split("/");
  	  boolean isEqual = true;
  	  for(int i = 0; i < paths_1.length && i < paths_2.length && i < 3; i ++) {
  		  if (paths_1[i].equals(paths_2[i]) == false) {
  			  isEqual = false;
  			  break;
  		  }
  	  }
  	return isEqual;
    }

    private static boolean isRemovebleSDCardMounted() {
        File file = new File("/sys/class/block/");
        // matches() requires the whole name to match, so "mmcblk1" passes but "mmcblk1p1" and
        // "mmcblk10" do not.
        File[] files = file.listFiles(new MmcblkFilter("mmcblk\\d$"));
        if (files != null) {
        boolean flag = false;
        for (File mmcfile : files) {
            File scrfile = new File(mmcfile, "device/scr");
            // A device counts as removable when it has a device/scr entry.
            if (scrfile.exists()) {
                flag = true;
                break;
            }
        }
        return flag;
        }
        return false;
    }

    private static String getRemovebleSDCardPath() throws IOException {
        File file = new File("/sys/class/block/");
        File[] files = file.listFiles(new MmcblkFilter("mmcblk\\d$"));

        String sdcardDevfile = null;
        for (File mmcfile : files) {
            Log.d("SDCARD", mmcfile.getAbsolutePath());
            if (new File(mmcfile, "device/scr").exists()) {
                sdcardDevfile = mmcfile.getName();
                Log.d("SDCARD", mmcfile.getName());
                break;
            }
        }

        if (sdcardDevfile == null)
            return null;

        // Partitions are named like "mmcblk1p1", and the first entry listFiles returns is used.
        files = file.listFiles(new MmcblkFilter(sdcardDevfile + "p\\d+"));

        if (files.length > 0) {

            String deviceName = null;
            File devfile = new File(files[0], "dev");
            if (!devfile.exists())
                return null;
            FileInputStream fis = new FileInputStream(devfile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    fis));
            // The partition's dev file holds its "major:minor" pair, which is compared against
            // mountinfo.
            deviceName = reader.readLine();
            if (deviceName == null)
                return null;

            File mountFile = new File("/proc/self/mountinfo");
            if (!mountFile.exists())
                return null;
            FileInputStream mountStream = new FileInputStream(mountFile);
            reader = new BufferedReader(new InputStreamReader(mountStream));
            String line = null;
            String sdPath = null;
            while ((line = reader.readLine()) != null) {
                // In mountinfo, field 2 is major:minor and field 4 is the mount point. The last
                // matching line wins, and mounts under .android_secure or asec are skipped.
                String[] mPonts = line.split("\\s+");
                if (mPonts.length > 6) {
                    if (mPonts[2].trim().equalsIgnoreCase(deviceName)) {
                        if (!mPonts[4].contains(".android_secure")
                                && !mPonts[4].contains("asec"))
                            sdPath = mPonts[4];
                    }
                }
            }
            return sdPath;
        } else {
            return null;
        }
    }

    static class MmcblkFilter implements FilenameFilter {
        private String pattern;

        public MmcblkFilter(String pattern) {
            this.pattern = pattern;
        }

        public boolean accept(File dir, String filename) {
            // Matches the whole file name against the pattern.
            return filename.matches(pattern);
        }
    };
}
