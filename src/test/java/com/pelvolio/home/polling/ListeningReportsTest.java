package com.pelvolio.home.polling;

import android.content.Context;
import android.content.Intent;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import cn.jpush.android.api.JPushInterface;

import static com.beltevel.myradio.start.Steps.asked;
import static org.junit.Assert.assertTrue;

/**
 * Signed in, playing sends the listening progress (history/save); once today's listening reaches
 * the task's time, the points task is reported (task/report).
 */
@RunWith(ServerRunner.class)
public class ListeningReportsTest {

    @Test
    public void playingSignedInSendsProgressAndReportsTheListeningTask() throws Exception {
        // a second short of today's 30 minutes, as the app keeps it
        RuntimeEnvironment.getApplication().getSharedPreferences("ListenReport", Context.MODE_PRIVATE).edit()
                .putInt("listenTimeValue", 1799).putInt("listenDayValue", Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                .putBoolean("integralListen", false).commit();
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000031");
        // an episode opened from a push notification plays
        host.broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.beltevel.myradio")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":1,\"id\":\"100101\",\"kaolaId\":\"p3\"}"));
        assertTrue(PlaybackManager.getInstance(host.current()).isPlaying());
        for (int i = 0; i < 8 && (asked("history/save") == 0 || asked("task/report") == 0); i++) {
            host.settle();
        }
        assertTrue(asked("history/save") > 0);
        assertTrue(asked("task/report") > 0);
    }
}
