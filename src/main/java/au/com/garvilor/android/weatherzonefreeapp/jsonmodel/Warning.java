package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for one current weather warning.
 */
public class Warning {
	private String id;
	private String type;
	private String description;
	private String summary;
	private String full_text;
	private IssueTime issued;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getSummary() {
		return summary;
	}

	public String getFull_text() {
		return full_text;
	}

	/**
	 * When the warning was issued
	 * @return
	 */
	public IssueTime getIssued() {
		return issued;
	}
}
