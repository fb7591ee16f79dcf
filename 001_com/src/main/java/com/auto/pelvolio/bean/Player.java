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
}
