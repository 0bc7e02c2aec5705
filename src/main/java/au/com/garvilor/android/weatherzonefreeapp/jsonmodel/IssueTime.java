package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.Date;

/**
 * A model class for the time a warning or a script was issued.
 */
public class IssueTime {
	//The local time, held in the UTC fields
	private Date local_time;

	public Date getLocal_time() {
		return local_time;
	}
}
