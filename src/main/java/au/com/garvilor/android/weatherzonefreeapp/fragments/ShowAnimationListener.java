/*
 * Animation callback that makes the target view VISIBLE only when the animation ends, not when it
 * starts; start and repeat events are ignored. It mirrors HideAnimationListener, which sets GONE.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener
{
    final InteractiveRadarFragment fragment;

    final View target;

    ShowAnimationListener( InteractiveRadarFragment radarFragment, View target )
    {
        fragment = radarFragment;
        this.target = target;
    }

    @Override
    public void onAnimationEnd( Animation animation )
    {
        target.setVisibility( View.VISIBLE );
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
