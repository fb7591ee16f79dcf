package com.contrarywind.d;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * Eases a WheelView's scroll by a fixed offset, one TimerTask tick at a time.
 */
public final class c_2 extends TimerTask
{

    private final WheelView d;

    private int c;
    private int a;
    private int b;

    public c_2( final WheelView wheelView, final int offset )
    {
        super();
        this.d = wheelView;
        this.c = offset;
        // Integer.MAX_VALUE marks that run() has not yet copied the offset into a.
        this.a = Integer.MAX_VALUE;
        this.b = 0;
    }

    @Override
    public final void run()
    {
        if( a == Integer.MAX_VALUE )
        {
            a = c;
        }
        // Each tick moves a tenth of what remains, truncated; a = 25 gives b = 2, while a = 5
        // gives 0, which is forced to ±1 below so the remainder still shrinks.
        b = (int) ( a * 0.1F );
        if( b == 0 )
        {
            if( a < 0 )
            {
                b = -1;
            }
            else
            {
                b = 1;
            }
        }
        if( Math.abs( a ) <= 1 )
        {
            d.cancelFuture();
            d.getHandler().sendEmptyMessage( 3000 );
        }
        else
        {
            d.setTotalScrollY( d.getTotalScrollY() + b );
            if( ! d.isLoop() )
            {
                float itemHeight = d.getItemHeight();
                float top = - d.getInitPosition() * itemHeight;
                float bottom = ( d.getItemsCount() - 1 - d.getInitPosition() ) * itemHeight;
                // Undoes this step before stopping, so it never leaves the total scroll past the
                // first or last item.
                if( d.getTotalScrollY() <= top || d.getTotalScrollY() >= bottom )
                {
                    d.setTotalScrollY( d.getTotalScrollY() - b );// 还原
                    d.cancelFuture();
                    d.getHandler().sendEmptyMessage( 3000 );
                    return;
                }
            }
            d.getHandler().sendEmptyMessage( 1000 );
            a -= b;
        }
    }
}
