/*
 * Shows a grid of survey entries and turns the checked ones into a personal radio. InitTask loads
 * the default entries off the main thread and appends them to mSurveyList, which SurveyGvAdapter
 * reads directly. Each checkbox writes into its entry and re-evaluates the create button. The
 * create button saves and commits the survey, then either opens HomeActivity or starts background
 * playback when KEY_FINISH_DIRECTLY is set. The random button opens HomeActivity in random-play
 * mode unless that flag is set, and both buttons finish this activity.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.pelvolio.bean.SurveyEntry;
import com.pelvolio.playlist.UGCRadioManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.DataUtil;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.SurveyDataUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SurveyActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "SurveyActivity";
    public  static final String KEY_FINISH_DIRECTLY = "KEY_FINISH_DIRECTLY";
    public static final String KEY_PAGE_REFER = "pageRefer";
    /**
     * Delay in milliseconds between the rocket animation and the start of its text animation.
     */
    private static final int ANIM_OFFSET = 500;

    /**
     * Shared by InitTask, the adapter, checkIfCanCreateRadio and onClick; it is changed only on
     * the main thread.
     */
    private List<SurveyEntry> mSurveyList = new ArrayList<SurveyEntry>();
    private Button mCreateRadioBtn;
    private Button mPlayingRandomBtn;
    private GridView mSurveyGv;
    private InitTask mInitTask;

    private SurveyGvAdapter mSurveyAdapter;
    private boolean mFinishDirectly = false;
    private String mPageRefer = "";
    private ImageView mImgRocket;
    private ImageView mImgRocketTopText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        initView();
        // initView must run first, because onPostExecute notifies mSurveyAdapter, which initView
        // creates.
        mInitTask = new InitTask();
        mInitTask.execute();
        if (getIntent().getExtras() != null) {
            mFinishDirectly = getIntent().getExtras().getBoolean(KEY_FINISH_DIRECTLY);
            // getString returns null when the extra is absent, which is why reportEnterSurveyEvent
            // substitutes an empty string.
            mPageRefer = getIntent().getExtras().getString(KEY_PAGE_REFER);
        }
        reportEnterSurveyEvent();
        KaolaActivityManager.getInstance().addActivity(this);
    }

    private void initView() {
        mCreateRadioBtn = (Button) findViewById(R.id.btn_launch_radio);
        // The create button has no click listener and stays disabled until checkIfCanCreateRadio
        // finds a checked entry.
        mCreateRadioBtn.setEnabled(false);
        mPlayingRandomBtn = (Button) findViewById(R.id.btn_listen_random);
        mSurveyGv = (GridView) findViewById(R.id.gridview_survey);
        mSurveyAdapter = new SurveyGvAdapter();
        mSurveyGv.setAdapter(mSurveyAdapter);
        mPlayingRandomBtn.setOnClickListener(this);
        mImgRocket = (ImageView) findViewById(R.id.img_rocket);
        mImgRocketTopText = (ImageView) findViewById(R.id.img_rocket_text);
        Animation rocket_animation = AnimationUtils.loadAnimation(this, R.anim.fly_left_bottom);
        mImgRocket.startAnimation(rocket_animation);
        Animation rocket_text_animation = AnimationUtils.loadAnimation(this, R.anim.fly_left_bottom);
        rocket_text_animation.setStartOffset(ANIM_OFFSET);
        mImgRocketTopText.startAnimation(rocket_text_animation);
    }

    private void reportEnterSurveyEvent() {
        StatisticsManager.getInstance(getApplicationContext()).reportEnterPageEvent(getApplicationContext(),
                "201003", "201003",
                mPageRefer == null ? "" : mPageRefer);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a load that is still running so it cannot deliver results after destruction. Any
        // pending survey request is then cancelled as well.
        if (mInitTask != null && !mInitTask.isCancelled()) {
            mInitTask.cancel(true);
        }
        SurveyDataUtil.cancelRequest();
        // Clearing these backgrounds means the destroyed views no longer hold their background
        // drawables.
        findViewById(R.id.layout_survey).setBackgroundResource(0);
        findViewById(R.id.img_rocket).setBackgroundResource(0);
        findViewById(R.id.img_rocket_text).setBackgroundResource(0);
        findViewById(R.id.img_cloud).setBackgroundResource(0);
        KaolaActivityManager.getInstance().removeActivity(this);
    }

    // The create button is only active while at least one entry is checked
    private void checkIfCanCreateRadio() {
        // The button is reset first and then re-enabled on the first checked entry, so an empty
        // list or one with nothing checked leaves it disabled and unclickable.
        mCreateRadioBtn.setOnClickListener(null);
        mCreateRadioBtn.setEnabled(false);
        for (SurveyEntry se : mSurveyList) {
            if (se.isChecked()) {
                mCreateRadioBtn.setOnClickListener(this);
                mCreateRadioBtn.setEnabled(true);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_launch_radio:
                StatisticsManager.getInstance(this).reportUserOperateEvent("300010");
                // The survey is saved by both utilities and then committed, all before navigating
                // away.
                DataUtil.saveSurvey(getApplicationContext());
                SurveyDataUtil.saveSurvey(this, mSurveyList);
                SurveyDataUtil.commitSurvey(this, mSurveyList);
                // Without the flag, HomeActivity opens with launch_state 0; with it, the new radio
                // starts playing in the background and no screen opens.
                if (!mFinishDirectly) {
                    Intent radioShowOffIntent = new Intent(this, HomeActivity.class);
                    radioShowOffIntent.putExtra("launch_state", 0);
                    startActivity(radioShowOffIntent);
                    overridePendingTransition(R.anim.alpha_in_500, R.anim.alpha_out_500);
                } else {
                    UGCRadioManager.getInstance(this).backgroundPlay();
                }
                finish();
                break;
            case R.id.btn_listen_random:
                StatisticsManager.getInstance(this).reportUserOperateEvent("300011");
                if (!mFinishDirectly) {
                    // A failure to open HomeActivity is only logged; finish still runs after it.
                    try {
                        Intent homeIndexIntent = new Intent(this, HomeActivity.class);
                        homeIndexIntent.putExtra("launch_state", 2);
                        homeIndexIntent.putExtra("random_play", true);
                        startActivity(homeIndexIntent);
                        overridePendingTransition(R.anim.alpha_in_500, R.anim.alpha_out_500);
                    } catch (Exception e) {
                        LogUtil.LogE(TAG, "Start SurveyActivity error.", e);
                    }
                }
                finish();
                break;

        }
    }

    private void scaleSmall(View view) {
        Animation scaleSmallAnim = AnimationUtils.loadAnimation(this, R.anim.scale_small);
        view.startAnimation(scaleSmallAnim);
    }

    private void scaleBig(View view) {
        Animation scaleSmallAnim = AnimationUtils.loadAnimation(this, R.anim.scale_big);
        view.startAnimation(scaleSmallAnim);
    }

    private class InitTask extends AsyncTask<Void, Void, List<SurveyEntry>> {

        @Override
        protected List<SurveyEntry> doInBackground(Void... params) {
            List<SurveyEntry> surveyEntryList = new ArrayList<SurveyEntry>();
            surveyEntryList.addAll(SurveyEntry.getDefaultSurveyEntryList(SurveyActivity.this));
            return surveyEntryList;
        }

        @Override
        protected void onPostExecute(List<SurveyEntry> result) {
            super.onPostExecute(result);
            // Runs on the main thread. The results are appended rather than replacing the list,
            // and the grid is redrawn.
            mSurveyList.addAll(result);
            mSurveyAdapter.notifyDataSetChanged();
        }

    }

    private class SurveyGvAdapter extends BaseAdapter {

        public int mSelectedPostion = 0;
        private LayoutInflater mInflater = LayoutInflater.from(SurveyActivity.this);

        public SurveyGvAdapter() {

        }

        @Override
        public int getCount() {
            return mSurveyList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSurveyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item returns id 0; rows are identified by position only.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new view stores its checkbox in a ViewHolder tag, and a reused
            // view reads it back from there.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_survey, null);
                holder = new ViewHolder();
                holder.mSurveyCb = (CheckBox) convertView.findViewById(R.id.checkbox_survey_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SurveyEntry surveyEntry = mSurveyList.get(position);
            holder.mSurveyCb.setBackgroundResource(surveyEntry.getIcon());
            // The old listener is removed before setChecked; otherwise a recycled checkbox would
            // write the new entry's state into the entry it showed before.
            holder.mSurveyCb.setOnCheckedChangeListener(null);
            holder.mSurveyCb.setChecked(surveyEntry.isChecked());
            holder.mSurveyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores the state on the entry, re-evaluates the create button, and plays a
                    // shrink animation on the checkbox.
                    surveyEntry.setChecked(isChecked);
                    checkIfCanCreateRadio();
                    scaleSmall(buttonView);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            CheckBox mSurveyCb;
        }
    }
}
