/*
 * A timer task that eases a WheelView's scroll position through a fixed total offset, moving a
 * tenth of the remaining distance on each run and posting message 1000 to the wheel's handler
 * after every step. It stops when at most one unit remains, or when a non-looping wheel would
 * reach its first or last item. In either case it calls cancelFuture and posts message 3000
 * instead. The offset is read on the first run, and all progress is kept in this instance's
 * fields.
 */
package com.contrarywind.d;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class c_2 extends TimerTask
{

    private final WheelView wheelView;

    private int offset;
    /**
     * Signed distance still to travel; each run subtracts the step just applied.
     */
    private int realTotalOffset;
    private int realOffset;

    public c_2( final WheelView wheelView, final int offset )
    {
        super();
        this.wheelView = wheelView;
        this.offset = offset;
        // Integer.MAX_VALUE marks that run() has not yet copied the offset into realTotalOffset.
        this.realTotalOffset = Integer.MAX_VALUE;
        this.realOffset = 0;
    }

    @Override
    public final void run()
    {
        if( realTotalOffset == Integer.MAX_VALUE )
        {
            realTotalOffset = offset;
        }
        // Each tick moves a tenth of what remains, truncated; realTotalOffset = 25 gives
        // realOffset = 2, while realTotalOffset = 5 gives 0, which is forced to ±1 below so the
        // remainder still shrinks.
        realOffset = (int) ( realTotalOffset * 0.1F );
        if( realOffset == 0 )
        {
            if( realTotalOffset < 0 )
            {
                realOffset = -1;
            }
            else
            {
                realOffset = 1;
            }
        }
        // The last unit or less is never applied; for example, with realTotalOffset = 1 the task
        // ends without moving.
        if( Math.abs( realTotalOffset ) <= 1 )
        {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage( 3000 );
        }
        else
        {
            wheelView.setTotalScrollY( wheelView.getTotalScrollY() + realOffset );
            if( ! wheelView.isLoop() )
            {
                float itemHeight = wheelView.getItemHeight();
                // Scroll limits for a non-looping wheel: with initPosition 2, itemHeight 40 and 10
                // items, top = -80 and bottom = 280.
                float top = - wheelView.getInitPosition() * itemHeight;
                float bottom = ( wheelView.getItemsCount() - 1 - wheelView.getInitPosition() ) * itemHeight;
                if( wheelView.getTotalScrollY() <= top || wheelView.getTotalScrollY() >= bottom )
                {
                    // Undo the step so the stored scroll stays inside the limits before stopping.
                    wheelView.setTotalScrollY( wheelView.getTotalScrollY() - realOffset );// 还原
                    wheelView.cancelFuture();
                    wheelView.getHandler().sendEmptyMessage( 3000 );
                    return;
                }
            }
            wheelView.getHandler().sendEmptyMessage( 1000 );
            // Subtracted only after a step that was kept, so the remainder shrinks toward zero.
            realTotalOffset -= realOffset;
        }
    }
}
