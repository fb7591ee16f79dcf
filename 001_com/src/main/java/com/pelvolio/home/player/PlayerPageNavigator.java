/*
 * Contract for opening a page from the player: set the arguments, then open it.
 */
package com.pelvolio.home.player;

import android.os.Bundle;

/**
 * 播放器跳转页面接口
 */

public interface PlayerPageNavigator {
    void setPageArguments(Bundle bundle);
    void openTargetPage();
}
