/*
 * Holds a single title string, null until setTitle is called.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.model;

public class LoadingModel
{
	String mTitle;

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		this.mTitle = title;
	}
}
