/*
 * Models one selectable survey category (an id, a title, a drawable icon resource and a checked
 * flag) and builds the default set of them. getDefaultSurveyEntryList reads the localized titles
 * from the given Context and hands each value to addSurvyEntry, which constructs an entry and
 * appends it. The class is Serializable, and its setters let a caller toggle or change an entry
 * after the list is built.
 */
package com.pelvolio.bean;

import android.content.Context;

import com.beltevel.myradio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SurveyEntry implements Serializable{

    private static final int ID_NEWS = 116;
    private static final int ID_SPORT = 117;
    private static final int ID_ENTERTAINMENT = 118;
    private static final int ID_LIFE = 119;
    private static final int ID_CAR = 120;
    private static final int ID_TALK = 121;
    private static final int ID_EMOTION = 122;
    
    /**
     * Unlike the other ids, which run from 116 to 123, this one lies outside that run; it is
     * passed through unchanged like the rest.
     */
    private static final int ID_MUSIC = 3011;
    private static final int ID_SPRIT = 123;
    
    private int mId;
    /**
     * Holds a drawable resource id such as R.drawable.btn_news, not a bitmap.
     */
    private int mIcon;
    private boolean mIsChecked;
    private String mTitle;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }    

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
    
    
    public SurveyEntry(int id, String title, int icon, boolean isChecked) {
        mId = id;
        mTitle = title;
        mIcon = icon;
        mIsChecked = isChecked;
    }



    /**
     * Builds a new mutable ArrayList on every call with nine entries, all unchecked. Music is
     * placed fourth, between entertainment and life, so list order differs from the order of the
     * id constants. The Context must be non-null because every title is resolved through it.
     */
    public static List<SurveyEntry> getDefaultSurveyEntryList(Context context) {
        List<SurveyEntry> surveyEntryList = new ArrayList<SurveyEntry>();
        addSurvyEntry(surveyEntryList, ID_NEWS, context.getString(R.string.survey_title_news), R.drawable.btn_news, false);
        addSurvyEntry(surveyEntryList, ID_SPORT, context.getString(R.string.survey_title_sport), R.drawable.btn_sport, false);
        addSurvyEntry(surveyEntryList, ID_ENTERTAINMENT, context.getString(R.string.survey_title_entertainment), R.drawable.btn_joy, false);
        addSurvyEntry(surveyEntryList, ID_MUSIC, context.getString(R.string.survey_title_music), R.drawable.btn_music, false);
        addSurvyEntry(surveyEntryList, ID_LIFE, context.getString(R.string.survey_title_life), R.drawable.btn_life, false);
        
        addSurvyEntry(surveyEntryList, ID_CAR, context.getString(R.string.survey_title_car), R.drawable.btn_car, false);
        addSurvyEntry(surveyEntryList, ID_TALK, context.getString(R.string.survey_title_talk), R.drawable.btn_talk, false);
        addSurvyEntry(surveyEntryList, ID_EMOTION, context.getString(R.string.survey_title_emotion), R.drawable.btn_emotion, false);
        addSurvyEntry(surveyEntryList, ID_SPRIT, context.getString(R.string.survey_title_sprit), R.drawable.btn_sprit, false);
        return surveyEntryList;
    }
    
    /**
     * The id, title, icon resource and checked flag are passed to the constructor in the same
     * order they arrive.
     */
    private static void addSurvyEntry(List<SurveyEntry> surveyEntryList,
            int id, String title, int resId, boolean isChecked) {
        SurveyEntry surveyEntry = new SurveyEntry(id, title, resId, isChecked);
        surveyEntryList.add(surveyEntry);
    } 
}
