/*
 * Holds one news item from a feed and carries it between Android components as a Parcelable.
 * Setters named after feed elements, such as setItemNumber, setSource, setByline, setText and
 * setDate, store into the item's own fields, and matching getters read them back, so several names
 * reach one field. The published date is parsed as a UTC day and kept in a Calendar that the date
 * getters and the parcel code all read. writeToParcel and News(Parcel) must handle the same ten
 * fields in the same order, with the date sent as a nullable millisecond count.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class News implements Parcelable {
    private String title;
    private String summary;
    private String author;
    /**
     * Null until a date is set or read from a parcel; getPublishedDate and getLocalTimezone both
     * return this same instance.
     */
    private Calendar publishedDate;
    private String imageUrl;
    private String category;
    private String url;
    private int rank;
    private String content;
    private String credits;

    public final int getRank() {
        return rank;
    }

    public final void setRank(int aRank) {
        rank = aRank;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String aContent) {
        content = aContent;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String aImageUrl) {
        imageUrl = aImageUrl;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String aUrl) {
        url = aUrl;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String aTitle) {
        title = aTitle;
    }

    public final Calendar getPublishedDate() {
        return publishedDate;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String aAuthor) {
        author = aAuthor;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String aSummary) {
        summary = aSummary;
    }

    public final String getCategory() {
        return category;
    }

    public final void setCategory(String aCategory) {
        category = aCategory;
    }

    public final void setPublishedDate(String aPublishedDate) throws ParseException {
        // A null string leaves any earlier date in place.
        if (aPublishedDate != null) {
            // An existing Calendar is updated in place, so a caller already holding it from
            // getPublishedDate sees the new day.
            if (publishedDate == null) {
                publishedDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            }

            // Create the SimpleDateFormat formatter
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Parse the date as UTC
            TimeZone reportDepositTimeZone = TimeZone.getTimeZone("UTC");
            formatter.setTimeZone(reportDepositTimeZone);
            try {
                // Only the day is read, so the stored time is midnight UTC of that day.
                publishedDate.setTime(formatter.parse(aPublishedDate));
            } catch (ParseException e) {
                // The date is cleared before rethrowing, so the item never keeps the old day after
                // a failed set.
                publishedDate = null;
                throw e;
            }
        }
    }

    public News(Parcel aIn) {
        title = aIn.readString();
        summary = aIn.readString();
        author = aIn.readString();
        // Pairs with writeValue in writeToParcel, which writes null for a missing date, so this
        // Long may be null.
        Long publishedDateMilli = (Long) aIn.readValue(Long.class.getClassLoader());
        if (publishedDate == null) {
            publishedDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        }
        if (publishedDateMilli != null) {
            publishedDate.setTimeInMillis(publishedDateMilli);
        } else {
            // The Calendar just created is dropped, so an item parcelled without a date comes back
            // without one.
            publishedDate = null;
        }
        imageUrl = aIn.readString();
        category = aIn.readString();
        url = aIn.readString();
        rank = aIn.readInt();
        content = aIn.readString();
        credits = aIn.readString();
    }

    public News() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeString(title);
        aDest.writeString(summary);
        aDest.writeString(author);
        // Written with writeValue rather than writeLong so that a missing date survives as null.
        aDest.writeValue((publishedDate != null) ? Long.valueOf(publishedDate.getTimeInMillis()) : null);
        aDest.writeString(imageUrl);
        aDest.writeString(category);
        aDest.writeString(url);
        aDest.writeInt(rank);
        aDest.writeString(content);
        aDest.writeString(credits);
    }

    /**
     * The item number in the feed is kept as the rank.
     */
    public final void setItemNumber(int aItemNumber) {
        setRank(aItemNumber);
    }

    public final String getBomId() {
        // The rank as text, e.g. rank 3 gives "3".
        return String.valueOf(rank);
    }

    /**
     * The item's source is kept as its category.
     */
    public final void setSource(String aSource) {
        setCategory(aSource);
    }

    public final String getType() {
        return category;
    }

    public final void setDate(String aDate) throws ParseException {
        setPublishedDate(aDate);
    }

    public final void setByline(String aByline) {
        setAuthor(aByline);
    }

    /**
     * Credit line and copyright are kept together, in the order they arrive.
     */
    public final void setCreditline(String aCreditline) {
        addCredit(aCreditline);
    }

    public final void setCopyright(String aCopyright) {
        addCredit(aCopyright);
    }

    private void addCredit(String aCredit) {
        if (aCredit != null && aCredit.length() > 0) {
            credits = (credits == null) ? aCredit : credits + " " + aCredit;
        }
    }

    public final void setText(String aText) {
        setContent(aText);
    }

    public final String getShortText() {
        return title;
    }

    public final String getLongText() {
        return content;
    }

    /**
     * @return the weekday name of the published date, or null without one
     */
    public final String getDayName() {
        if (publishedDate == null) {
            return null;
        }
        // Formats in UTC with US names, so a date parsed as a UTC day gives that day's English
        // weekday whatever the device zone.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(publishedDate.getTime());
    }

    public final Calendar getLocalTimezone() {
        return publishedDate;
    }

    public final Long getIssueTimeLocal() {
        // Boxed milliseconds since the epoch, or null when there is no date.
        return (publishedDate != null) ? publishedDate.getTimeInMillis() : null;
    }

    /**
     * News items carry no expiry time.
     */
    public final Long getExpireTimeLocal() {
        return null;
    }

    public static final Parcelable.Creator CREATOR = new NewsCreator();
}
