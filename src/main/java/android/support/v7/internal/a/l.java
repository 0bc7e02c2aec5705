package android.support.v7.internal.a;

import android.support.v4.view.dl;
import android.view.View;

class l extends dl
{
	/** Referent action bar */
	final j a;

	/**
	 * constructor for the listener of the show animation
	 * 
	 * @param actionBar
	 *            referent action bar
	 */
	l(j actionBar)
	{
		this.a = actionBar;
	}

	// Clears the running animation and lays the container out again
	@Override
	public void b(View view)
	{
		// Unlike the hide listener, this leaves n's visibility and transitioning state untouched.
		a.H = null;
		a.n.requestLayout();
	}

}
