package ch.coop.mdls.supercard.shakeandwin.participation.model;

import ch.coop.mdls.supercard.shakeandwin.ButtonModel;

/**
 * The gift screen: the closed card, what it shows once open, and the button shown with the open
 * card.
 */
public class GiftModel
{
	ButtonModel mButtonModel;
	CloseGiftModel mCloseGiftModel;
	OpenGiftModel mOpenGiftModel;

	public ButtonModel getButtonModel()
	{
		return mButtonModel;
	}

	public void setButtonModel(ButtonModel buttonModel)
	{
		this.mButtonModel = buttonModel;
	}

	public CloseGiftModel getCloseGiftModel()
	{
		return mCloseGiftModel;
	}

	public void setCloseGiftModel(CloseGiftModel closeGiftModel)
	{
		this.mCloseGiftModel = closeGiftModel;
	}

	public OpenGiftModel getOpenGiftModel()
	{
		return mOpenGiftModel;
	}

	public void setOpenGiftModel(OpenGiftModel openGiftModel)
	{
		this.mOpenGiftModel = openGiftModel;
	}
}
