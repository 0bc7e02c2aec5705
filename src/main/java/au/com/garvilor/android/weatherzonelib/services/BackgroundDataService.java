/*
 * Abstract IntentService base that passes a null worker-thread name to its superclass.
 */
package au.com.garvilor.android.weatherzonelib.services;

import android.app.IntentService;

public abstract class BackgroundDataService extends IntentService {
	protected BackgroundDataService() {
		super(null);
	}
}
