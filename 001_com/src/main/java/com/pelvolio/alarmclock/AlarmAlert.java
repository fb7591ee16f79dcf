package com.pelvolio.alarmclock;

/**
 * 非锁屏时的闹钟提醒，与全屏提醒相同
 */
public class AlarmAlert extends AlarmAlertFullScreen {
}
