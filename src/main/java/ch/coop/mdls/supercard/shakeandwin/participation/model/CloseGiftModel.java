package ch.coop.mdls.supercard.shakeandwin.participation.model;

/**
 * The closed gift: its title, the hint shown on the card after mShowSubtitleDelayMs, and the event
 * raised when it opens, automatically after mAutoOpenCardDelayMs (0: at once) or on a tap.
 */
public class CloseGiftModel
{
	String mTitle;
	String mSubtitle;
	String mAutoEventId;
	String mManualEventId;
	long mAutoOpenCardDelayMs;
	long mShowSubtitleDelayMs;

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		this.mTitle = title;
	}

	public String getSubtitle()
	{
		return mSubtitle;
	}

	public void setSubtitle(String subtitle)
	{
		this.mSubtitle = subtitle;
	}

	public String getAutoEventId()
	{
		return mAutoEventId;
	}

	public void setAutoEventId(String autoEventId)
	{
		this.mAutoEventId = autoEventId;
	}

	public String getManualEventId()
	{
		return mManualEventId;
	}

	public void setManualEventId(String manualEventId)
	{
		this.mManualEventId = manualEventId;
	}

	public long getAutoOpenCardDelayMs()
	{
		return mAutoOpenCardDelayMs;
	}

	public void setAutoOpenCardDelayMs(long autoOpenCardDelayMs)
	{
		this.mAutoOpenCardDelayMs = autoOpenCardDelayMs;
	}

	public long getShowSubtitleDelayMs()
	{
		return mShowSubtitleDelayMs;
	}

	public void setShowSubtitleDelayMs(long showSubtitleDelayMs)
	{
		this.mShowSubtitleDelayMs = showSubtitleDelayMs;
	}
}
