package au.com.garvilor.android.weatherzoneplus;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

public class CrashActivity extends SherlockActivity
  {
    @Override
    protected void onCreate(final Bundle savedInstanceState)
      {
        // The superclass has to see the saved state before any other setup in onCreate.
        super.onCreate(savedInstanceState);
        setContentView(null);
    }
}
