package android.support.v7.internal.a;

import android.support.v4.view.bb;
import android.support.v4.view.dl;
import android.view.View;

class k extends dl
{
	/** Referent action bar */
	final j a;

	/**
	 * constructor for the listener of the hide animation
	 * 
	 * @param actionBar
	 *            referent action bar
	 */
	k(j actionBar)
	{
		this.a = actionBar;
	}

	// Resets the bar once the hide animation has ended
	@Override
	public void b(View view)
	{
		// The views are reset only when C is set and r exists. Otherwise they keep their current
		// state.
		if (a.C && a.r != null)
		{
			bb.b(a.r, 0f);
			bb.b(a.n, 0f);
		}
		// q is hidden only when z equals 1, but n is always hidden below.
		if (a.q != null && a.z == 1)
		{
			a.q.setVisibility(View.GONE);
		}
		a.n.setVisibility(View.GONE);
		a.n.setTransitioning(false);
		a.H = null;
		a.e();
		if (a.m != null)
		{
			bb.n(a.m);
		}
	}

}
