package ch.coop.mdls.supercard.shakeandwin.participation.model;

/**
 * The card shown in the opened gift: an image looked up by drawable name, a title, a note, and
 * the event a tap on the card raises.
 */
public class OpenGiftCardModel
{
	String mCardImageFilename;
	String mTitle;
	String mNote;
	String mCardTappedEventId;

	public String getCardImageFilename()
	{
		return mCardImageFilename;
	}

	public void setCardImageFilename(String cardImageFilename)
	{
		this.mCardImageFilename = cardImageFilename;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		this.mTitle = title;
	}

	public String getNote()
	{
		return mNote;
	}

	public void setNote(String note)
	{
		this.mNote = note;
	}

	public String getCardTappedEventId()
	{
		return mCardTappedEventId;
	}

	public void setCardTappedEventId(String cardTappedEventId)
	{
		this.mCardTappedEventId = cardTappedEventId;
	}
}
