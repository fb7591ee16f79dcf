/*
 * Maps each AppBarLayout offset to a State and calls onStateChanged only when that state differs
 * from the last one reported. Offset 0 is EXPANDED, an offset whose magnitude reaches the total
 * scroll range is COLLAPSED, and anything else is IDLE. With a range of 300, an offset of -150
 * gives IDLE and -300 gives COLLAPSED.
 */
package com.pelvolio.widget.coordinatortablayout.listener;

import android.support.design.widget.AppBarLayout;

/**
 * Turns AppBarLayout offsets into expanded / collapsed / in-between states, reported once per
 * change.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Because the state starts at IDLE, a first in-between offset reports nothing.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        State state;
        if (offset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
