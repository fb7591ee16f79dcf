/*
 * Hosts a QR capture fragment under a title bar and returns what it reads. The capture fragment
 * uses the my_camera layout and reports through scanCallback. Both callback paths end the activity
 * with RESULT_OK, so the caller has to check result_type in the extras: 1 comes with the decoded
 * text, 2 with an empty string. The back button finishes without setting a result.
 */
package com.pelvolio.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.util.TitleBarHelper;
import com.umeng.analytics.MobclickAgent;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class RichScanActivity extends KaolaBaseFragmentActivity {
    private static final String TAG = RichScanActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent, so the root's layout params from XML are ignored.
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_rich_scan,null);
        setContentView(view);

        TitleBarHelper titleStyleUtil=new TitleBarHelper();
        titleStyleUtil.getMiddleTextView(view).setText(R.string.setting_rich_scan);
        titleStyleUtil.getLeftImageView(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);


        captureFragment.setAnalyzeCallback(scanCallback);
        // replace swaps out any fragment restored into fl_my_container, so the one shown is the
        // fresh one with the callback set.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session timing follows this activity's resume and pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * A field initialiser, so the callback exists before onCreate hands it to the fragment.
     */
    private CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // 类型为成功
            bundle.putInt("result_type", 1);
            // 扫描到的内容
            bundle.putString("result_string", result);
            intent.putExtras(bundle);
            // setResult comes before finish so the result is delivered to the caller.
            setResult(RESULT_OK, intent);
            finish();

        }

        @Override
        public void onAnalyzeFailed() {
            // 扫描失败
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // 类型为失败
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();

        }
    };

}
