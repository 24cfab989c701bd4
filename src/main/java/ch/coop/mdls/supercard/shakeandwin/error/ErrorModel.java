package ch.coop.mdls.supercard.shakeandwin.error;

import ch.coop.mdls.supercard.shakeandwin.ButtonModel;

/**
 * The error screen: a title, the message, and an optional button (such as a retry).
 */
public class ErrorModel
{
	String mTitle;
	String mMessage;
	ButtonModel mButtonModel;

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		this.mTitle = title;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public void setMessage(String message)
	{
		this.mMessage = message;
	}

	public ButtonModel getButtonModel()
	{
		return mButtonModel;
	}

	public void setButtonModel(ButtonModel buttonModel)
	{
		this.mButtonModel = buttonModel;
	}
}
