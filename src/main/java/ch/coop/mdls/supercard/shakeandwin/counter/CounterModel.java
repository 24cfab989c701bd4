/*
 * Mutable holder of the counter screen's title, counter text and optional button, read by
 * CounterView.setData. Every field is null until it is set.
 */
package ch.coop.mdls.supercard.shakeandwin.counter;

import ch.coop.mdls.supercard.shakeandwin.ButtonModel;

/**
 * The counter screen: a title, the counter text, and an optional button.
 */
public class CounterModel
{
	String mTitle;
	String mCounterText;
	/**
	 * If left null, CounterView hides its button and ignores taps.
	 */
	ButtonModel mButtonModel;

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		this.mTitle = title;
	}

	public String getCounterText()
	{
		return mCounterText;
	}

	public void setCounterText(String counterText)
	{
		this.mCounterText = counterText;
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
