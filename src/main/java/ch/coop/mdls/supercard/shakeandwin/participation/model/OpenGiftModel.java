/*
 * Holds the data for the opened-gift state: a title, a success flag and the card model to show.
 * ParticipationGiftView.showOpen uses the flag to choose which card variant to fill, and it
 * unboxes the flag, so the flag must be set before that call.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.model;

public class OpenGiftModel
{
	String mTitle;
	Boolean mShowVariantSuccess;
	OpenGiftCardModel mCardModel;

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		this.mTitle = title;
	}

	public Boolean getShowVariantSuccess()
	{
		return mShowVariantSuccess;
	}

	public void setShowVariantSuccess(Boolean showVariantSuccess)
	{
		this.mShowVariantSuccess = showVariantSuccess;
	}

	public OpenGiftCardModel getCardModel()
	{
		return mCardModel;
	}

	public void setCardModel(OpenGiftCardModel cardModel)
	{
		this.mCardModel = cardModel;
	}

	@Override
	public String toString()
	{
		return "OpenGiftModel{" +
			"mTitle='" + mTitle + '\'' +
			"mShowVariantSuccess='" + mShowVariantSuccess + '\'' +
			", mCardModel=" + mCardModel +
			"}";
	}
}
