package com.pelvolio.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.beltevel.myradio.R;
import com.pelvolio.alarmclock.AlarmUtil;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.util.AlarmPreferences;

/**
 * Alarm clock editor opened from Settings: picks the wake-up time, schedules it with AlarmUtil on
 * the saved repeat days and keeps the time in AlarmPreferences, whose listeners refresh Settings.
 * The radio playing when the alarm is saved is the one the alarm plays (AlarmFragment reads it back).
 */
public class ClockFragment extends KaolaBaseFragment implements View.OnClickListener {

    private TimePicker timePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clock, container, false);
        timePicker = (TimePicker) view.findViewById(R.id.clock_time_picker);
        timePicker.setIs24HourView(true);
        Context context = inflater.getContext();
        int hour = AlarmPreferences.getAlarmHourIndex(context);
        if (hour != -1) {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(AlarmPreferences.getAlarmMinutesIndex(context));
        }
        view.findViewById(R.id.clock_back_iv).setOnClickListener(this);
        view.findViewById(R.id.clock_save_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clock_save_btn) {
            saveAlarm();
        }
        getFragmentStack().removeFragment(this);
    }

    private void saveAlarm() {
        Context context = getSafeContext();
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        String repeat = AlarmPreferences.getAudioRepeat(context);
        AlarmUtil.setAlarm(context, Integer.parseInt(AlarmPreferences.getAlarmId(context)), hour, minute,
                AlarmUtil.parseDaysOfWeek(repeat == null ? "" : repeat));
        AlarmPreferences.setAlarmHourIndex(context, hour);
        AlarmPreferences.setAlarmMinutesIndex(context, minute);
        // Settings shows the time only while this flag is set; setting it notifies the listeners.
        AlarmPreferences.setFromReceiver1(context, "1");
        PlayerRadioListItem radio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        if (radio != null) {
            AlarmPreferences.setAudioType(context, radio.getRadioType());
            AlarmPreferences.setAudioId(context, radio.getRadioId());
            AlarmPreferences.setAudioName(context, radio.getRadioName());
            AlarmPreferences.setAudioPic(context, radio.getPicUrl());
            AlarmPreferences.setClockId(context, radio.getClockId());
            // HomeActivity and AlarmFragment ring with the alarm's radio only while this is set
            AlarmPreferences.setAlarmStatus(context, "1");
        }
        showToast(R.string.alarmsave);
    }
}
