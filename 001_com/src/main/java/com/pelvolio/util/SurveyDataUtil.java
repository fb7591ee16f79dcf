/*
 * Stores survey answers between sessions and sends them to the server. saveSurvey writes a
 * SurveyEntry list to a private app file with Java serialization, and readSurvey reads it back.
 * commitSurvey turns the checked entries into a Base64-encoded JSON payload and posts it through
 * UserAccount. A successful post deletes the file, so a failed one leaves the data for a later
 * checkToCommitSurvey to send again.
 */
package com.pelvolio.util;

import android.content.Context;
import android.util.Base64;

import com.android.volley.toolbox.StringRequest;
import com.pelvolio.bean.SurveyEntry;
import com.pelvolio.net.RequestManager;
import com.pelvolio.user.UserAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyDataUtil {
    
	public static final String TAG = "SurveyDataUtil";
    public static final String FILE_NAME = "survey_entry_list";
    /**
     * Holds the latest submission so that a new commit, or cancelRequest, can cancel it first.
     */
    private static StringRequest mRequest;
	
    /**
     * 保存问卷调查数据
     * @param context
     * @param entryList
     */
	public static void saveSurvey(Context context, List<SurveyEntry> entryList) {
		 // save entry list
        FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try{
		    // MODE_PRIVATE overwrites any earlier file. Errors are printed and swallowed, so
		    // callers cannot tell that a save failed.
		    fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
	        oos = new ObjectOutputStream(fos);
	        oos.writeObject(entryList);
	        oos.flush();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				// Each stream is closed in its own try, so a failure closing one still lets the
				// other close.
				if(oos != null) oos.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
                if(fos != null) fos.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取 问卷调查数据
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List<SurveyEntry> readSurvey(Context context) {
	    FileInputStream fis = null;
		ObjectInputStream ois = null;
		List<SurveyEntry> surveyEntryList = null;
		try{
		    fis = context.openFileInput(FILE_NAME);
	        ois = new ObjectInputStream(fis);
	        // The result stays null when the file is missing or cannot be read or cast, and
	        // callers must allow for that.
	        surveyEntryList = (List<SurveyEntry>)ois.readObject();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				if(ois != null) ois.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
                if(fis != null) fis.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return surveyEntryList;
	}
	
	/**
	 * 清空问卷调查数据
	 * @param context
	 */
	public static void clearSurvey(Context context) {
        // Builds the same files-directory path that openFileOutput writes to, so this removes the
        // saved list.
        File file = new File(context.getFilesDir() + "/" + FILE_NAME);
        if (file != null) {
            file.delete();
        }
    }
	
	/**
	 * 发现有上次保存的调查数据则提交
	 * @param context
	 */
	public static void checkToCommitSurvey(Context context) {
		LogUtil.Log(TAG, "checkToCommitSurvey");
		List<SurveyEntry> surveyEntryList = readSurvey(context);
		// Commits any non-null list, including an empty one.
		if (surveyEntryList != null && surveyEntryList.size() >= 0) {
			commitSurvey(context, surveyEntryList);
		}
	}
	
	/**
	 * 提交调查数据
	 * @param context
	 * @param entryList
	 */
	public static void commitSurvey(final Context context, List<SurveyEntry> entryList) {

        // 拼装返回结果
        JSONObject idList = new JSONObject();
        for (SurveyEntry se : entryList) {
            if (se.isChecked()) {
                try {
                    // Each checked entry's id becomes a key mapped to an empty array, e.g. checked
                    // ids 3 and 7 give {"3":[],"7":[]}. Repeated ids collapse into one key.
                    idList.put(se.getId() + "", new JSONArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        JSONObject content = new JSONObject();
        try {
            content.putOpt("tm_xuexi_hobbies", idList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.Log(TAG, "content: " + content.toString());
        // NO_WRAP keeps the Base64 text on a single line so it can sit as one JSON string value.
        LogUtil.Log(TAG, "BASE64: " + Base64.encodeToString(content.toString().getBytes(), Base64.NO_WRAP));
        
        JSONObject json = new JSONObject();
        try {
            json.put("action", 1);
            json.put("_qTemplateId", "");
            json.put("content", Base64.encodeToString(content.toString().getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestManager.cancelRequest(mRequest);
        mRequest = UserAccount.getInstance(context).postSurvey(json.toString(), new UserAccount.SurveyCallback(){
            @Override
            public void onSuccess() {
                LogUtil.Log(TAG, "onSuccess");
                // The saved file is removed only on success; onFailed keeps it for a later retry.
                clearSurvey(context);
            }

            @Override
            public void onFailed(int error) {
                LogUtil.Log(TAG, "onFailed");
            }
            
        });
	}

	/**
	 * 取消当前请求。
	 */
	public static void cancelRequest() {
		RequestManager.cancelRequest(mRequest);
	}
}
