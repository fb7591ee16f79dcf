package com.auto.pelvolio.bean;

/**
 * 播放器相关
 */
public class Player {
    /**
     * 命令枚举
     */
    public enum State {
        /**
         * Sent as Serializable, so the enum names, not these codes, must match on both sides.
         */
        NONE(0), PLAY(1), PAUSE(2), PREVIOUS(3), NEXT(4), LOADING(5), SEEK(6), STOP(7);

        private int state = 0;

        State(int state) {
            this.state = state;
        }
    }

    /**
     * Called from execute of received commands, and only while a listener is set on PlayerFacade.
     */
    public interface OnPlayerListener {
        /**
         * 跳转播放位置时
         *
         * @param curPos 播放位置
         * @param info   当前信息
         */
        void onSeek(int curPos, String info);

        /**
         * 播放器出错时
         *
         * @param errCode    错误码
         * @param errMessage 错误消息
         */
        void onError(int errCode, String errMessage);

        /**
         * 收到提示时触发
         *
         * @param type 提示类型
         */
        void onAlert(Alert.Type type);

        /**
         * 当锁屏开启或关闭时触发
         *
         * @param lock 是否锁屏
         */
        void onLockChanged(boolean lock);

        void onStateChanged(State state, String info);

    }
}
