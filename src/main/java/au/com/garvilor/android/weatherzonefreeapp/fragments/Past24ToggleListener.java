/*
 * Toggles the past-24-hour observations container inside panelView with a SlideAnimation, changes
 * the footer hint to describe what the next tap does, and reports the action to the owning
 * ObsHistoryFragment.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;
import au.com.garvilor.android.weatherzonefreeapp.views.SlideAnimation;

class Past24ToggleListener implements View.OnClickListener
{
    final ObsHistoryFragment owner;

    final View panelView;

    Past24ToggleListener( ObsHistoryFragment observationsFragment, View panelView )
    {
        owner = observationsFragment;
        this.panelView = panelView;
    }

    public void onClick( View view )
    {
        // Views are looked up on each click rather than cached; without the container the click
        // does nothing.
        LinearLayout obsContainer = ( LinearLayout ) panelView.findViewById( R.id.past_24hour_obs_container );
        TextView footerText = ( TextView ) panelView.findViewById( R.id.past24_footer_text );

        if( obsContainer != null )
        {
            // Visibility before the tap picks the direction: VISIBLE gets SlideAnimation(1.0, 0.0)
            // and reports 24_close, while INVISIBLE or GONE gets (0.0, 1.0) and reports 24_open.
            if( obsContainer.getVisibility() == LinearLayout.VISIBLE )
            {
                // The footer is optional; the animation and report still happen without it.
                if( footerText != null )
                {
                    footerText.setText( "Tap for hourly breakdown" );
                }

                Animation anim1 = new SlideAnimation( 1.0f, 0.0f, obsContainer );
                obsContainer.startAnimation( anim1 );
                owner.sendUiAction( "24_close" );
            }
            else
            {
                if( footerText != null )
                {
                    footerText.setText( "Tap to shrink panel to show chart only" );
                }

                Animation anim1 = new SlideAnimation( 0.0f, 1.0f, obsContainer );
                obsContainer.startAnimation( anim1 );
                owner.sendUiAction( "24_open" );
            }
        }
    }

}
