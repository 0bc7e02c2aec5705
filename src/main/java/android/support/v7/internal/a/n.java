package android.support.v7.internal.a;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.lang.ref.WeakReference;

public class n extends android.support.v7.a.a implements android.support.v7.internal.view.menu.j
{
	/** Referent action bar */
	final j a;
	/** Callback of this action mode */
	private android.support.v7.a.b b;
	/** Weak reference to the optional custom view */
	private WeakReference<View> d;
	/** Menu of this action mode */
	private android.support.v7.internal.view.menu.i c;

	/**
	 * constructor of an action mode on the given action bar
	 * 
	 * @param actionBar
	 *            referent action bar
	 * @param callback
	 *            callback of this action mode
	 */
	public n(j actionBar, android.support.v7.a.b callback)
	{
		this.a = actionBar;
		this.b = callback;
		c = new android.support.v7.internal.view.menu.i(actionBar.b()).a(1);
		c.a(this);
	}

	@Override
	public MenuInflater a()
	{
		return new android.support.v7.internal.view.e(a.b());
	}

	@Override
	public Menu b()
	{
		return c;
	}

	@Override
	public void c()
	{
		// Only the mode currently stored in a_3 may finish. A stale or repeated call does nothing.
		if (a.a_3 != this)
		{
			return;
		}
		if (!j.b(a.D, a.E, false))
		{
			// Hand the mode and its callback to the action bar to finish later
			a.b = this;
			a.c = b;
		} else
		{
			// Finish the mode right away
			b.a(this);
		}
		// b is cleared on both paths, so later menu callbacks on this mode return false or do
		// nothing.
		b = null;
		a.k(false);
		a.p.b();
		// 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED.
		a.o.a().sendAccessibilityEvent(32);
		a.m.setHideOnContentScrollEnabled(a.d);
		// a_3 is cleared last, so the guard above still matches until all teardown is done.
		a.a_3 = null;
	}

	@Override
	public void d()
	{
		// g() and h() bracket the callback, and the finally runs h() even if the callback throws.
		c.g();
		try
		{
			b.b(this, c);
		} finally
		{
			c.h();
		}
	}

	public boolean e()
	{
		c.g();
		try
		{
			return b.a(this, c);
		} finally
		{
			c.h();
		}
	}

	@Override
	public void a(View view)
	{
		a.p.setCustomView(view);
		// Only a weak reference is kept, so i() may return null once the view is collected.
		d = new WeakReference<View>(view);
	}

	@Override
	public void a(CharSequence subtitle)
	{
		a.p.setSubtitle(subtitle);
	}

	@Override
	public void b(CharSequence title)
	{
		a.p.setTitle(title);
	}

	@Override
	public void a(int resId)
	{
		// a(int) sets the title and b(int) the subtitle, the reverse of the CharSequence
		// overloads.
		b(a.j.getResources().getString(resId));
	}

	@Override
	public void b(int resId)
	{
		a(a.j.getResources().getString(resId));
	}

	@Override
	public CharSequence f()
	{
		return a.p.getTitle();
	}

	@Override
	public CharSequence g()
	{
		return a.p.getSubtitle();
	}

	@Override
	public void a(boolean titleOptional)
	{
		super.a(titleOptional);
		a.p.setTitleOptional(titleOptional);
	}

	@Override
	public boolean h()
	{
		return a.p.d();
	}

	@Override
	public View i()
	{
		return d != null ? d.get() : null;
	}

	@Override
	public boolean a(android.support.v7.internal.view.menu.i menu, MenuItem item)
	{
		return b != null ? b.a(this, item) : false;
	}

	@Override
	public void a(android.support.v7.internal.view.menu.i menu)
	{
		if (b != null)
		{
			d();
			a.p.a();
		}
	}
}
