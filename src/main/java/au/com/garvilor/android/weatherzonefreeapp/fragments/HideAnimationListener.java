/*
 * Animation callback that sets the target view to GONE only when the animation ends, so it stops
 * taking layout space after hiding; start and repeat events are ignored.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener
{
    final InteractiveRadarFragment fragment;

    final View target;

    HideAnimationListener( InteractiveRadarFragment radarFragment, View target )
    {
        fragment = radarFragment;
        this.target = target;
    }

    @Override
    public void onAnimationEnd( Animation animation )
    {
        target.setVisibility( View.GONE );
    }

    @Override
    public void onAnimationRepeat( Animation animation )
    {
    }

    @Override
    public void onAnimationStart( Animation animation )
    {
    }
}
