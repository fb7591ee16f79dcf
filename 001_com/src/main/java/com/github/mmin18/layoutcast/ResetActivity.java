/*
 * Shows a centred text message and, once a reset is requested by the "reset" intent extra or a
 * call to scheduleKill, kills its own process no sooner than two seconds after creation. A
 * main-looper handler runs the kill task; onDestroy cancels it, and a second back press kills at
 * once if a reset is pending.
 */
package com.github.mmin18.layoutcast;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.TextView;

public class ResetActivity extends Activity {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private long startTime;
	private boolean resetRequested;
	private int backPressCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("Cast DEX in 2 second..");
		setContentView(tv);

		startTime = SystemClock.uptimeMillis();
		resetRequested = getIntent().getBooleanExtra("reset", false);
		if (resetRequested) {
			scheduleKill();
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(killTask);
		super.onDestroy();
	}

	public void scheduleKill() {
		resetRequested = true;
		handler.removeCallbacks(killTask);
		// Time since onCreate decides the delay: created 500 ms ago gives 2000 - 500 = 1500 ms,
		// past 2000 ms only 100 ms.
		long d = SystemClock.uptimeMillis() - startTime;
		if (d > 2000) {
			handler.postDelayed(killTask, 100);
		} else {
			handler.postDelayed(killTask, 2000 - d);
		}
	}

	private final Runnable killTask = new Runnable() {
		@Override
		public void run() {
			Process.killProcess(Process.myPid());
		}
	};

	@Override
	public void onBackPressed() {
		// The first press is swallowed; only the second and later presses kill or finish.
		if (backPressCount++ > 0) {
			if (resetRequested) {
				killTask.run();
			}
			super.onBackPressed();
		}
	}
}
