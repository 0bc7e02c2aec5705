/*
 * Empty abstract base that adds nothing to WakefulBroadcastReceiver, so subclasses provide all the
 * behaviour.
 */
package au.com.garvilor.android.weatherzonelib;

import android.support.v4.content.WakefulBroadcastReceiver;

public abstract class GcmBroadcastReceiverBase extends WakefulBroadcastReceiver {

}
