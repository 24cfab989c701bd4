/*
 * Mutable holder of the header's layout type, image names, counter text, button and two event ids,
 * with no logic beyond getters, setters and toString. Every field starts null, the layout type
 * included, so a reader must cope with a model that was never filled.
 */
package ch.coop.mdls.supercard.shakeandwin.header;

import ch.coop.mdls.supercard.shakeandwin.ButtonModel;
import ch.coop.mdls.supercard.shakeandwin.LayoutType;

/**
 * The data of the shake-and-win header. The background filename is a URL when it starts with
 * "http", else a drawable name, as is the badge filename.
 */
public class HeaderModel
{
  private LayoutType mLayoutType;
  private String mBadgeImageFilename;
  private String mBackgroundImageFilename;
  private String mCounterText;
  /**
   * Not tied to the layout type here: any layout may carry a button or none.
   */
  private ButtonModel mButtonModel;
  /**
   * Stored as given; nothing here checks that the two event ids are set or differ.
   */
  private String mClickEventId;
  private String mInfoEventId;

  public LayoutType getLayoutType()
  {
    return mLayoutType;
  }

  public void setLayoutType(LayoutType layoutType)
  {
    this.mLayoutType = layoutType;
  }

  public String getBadgeImageFilename()
  {
    return mBadgeImageFilename;
  }

  public void setBadgeImageFilename(String badgeImageFilename)
  {
    this.mBadgeImageFilename = badgeImageFilename;
  }

  public String getBackgroundImageFilename()
  {
    return mBackgroundImageFilename;
  }

  public void setBackgroundImageFilename(String backgroundImageFilename)
  {
    this.mBackgroundImageFilename = backgroundImageFilename;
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

  public String getClickEventId()
  {
    return mClickEventId;
  }

  public void setClickEventId(String clickEventId)
  {
    this.mClickEventId = clickEventId;
  }

  public String getInfoEventId()
  {
    return mInfoEventId;
  }

  public void setInfoEventId(String infoEventId)
  {
    this.mInfoEventId = infoEventId;
  }

  /**
   * Quotes the string fields but not the layout type or the button, so an unset counter text
   * prints as mCounterText='null' while an unset button prints as mButtonModel=null.
   */
  @Override
  public String toString()
  {
    return "HeaderModel{" +
        "mLayoutType=" + mLayoutType +
        ", mBadgeImageFilename='" + mBadgeImageFilename + '\'' +
        ", mBackgroundImageFilename='" + mBackgroundImageFilename + '\'' +
        ", mCounterText='" + mCounterText + '\'' +
        ", mButtonModel=" + mButtonModel +
        ", mClickEventId='" + mClickEventId + '\'' +
        ", mInfoEventId='" + mInfoEventId + '\'' +
        "}";
  }
}
