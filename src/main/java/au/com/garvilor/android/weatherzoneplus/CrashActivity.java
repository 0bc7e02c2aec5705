/*
 * Shows an activity whose whole content is one blank View, with no layout, data or handlers of its
 * own.
 */
package au.com.garvilor.android.weatherzoneplus;

import android.os.Bundle;
import android.view.View;

import android.support.v7.app.AppCompatActivity;

public class CrashActivity extends AppCompatActivity
  {
    @Override
    protected void onCreate(final Bundle savedInstanceState)
      {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }
}
