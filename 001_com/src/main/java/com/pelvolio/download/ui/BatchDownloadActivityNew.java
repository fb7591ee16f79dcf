package com.pelvolio.download.ui;

import android.app.Activity;

/**
 * 批量下载，新版UI
 */
public class BatchDownloadActivityNew extends Activity {
}
