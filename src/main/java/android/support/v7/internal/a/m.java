package android.support.v7.internal.a;

import android.support.v4.view.dm;
import android.view.View;

class m implements dm
{
	/** Referent action bar */
	final j a;

	/**
	 * constructor for the listener that redraws the container's parent
	 * 
	 * @param actionBar
	 *            referent action bar
	 */
	m(j actionBar)
	{
		this.a = actionBar;
	}

	// Redraws the parent of the container
	@Override
	public void a(View view)
	{
		((View) a.n.getParent()).invalidate();
	}

}
