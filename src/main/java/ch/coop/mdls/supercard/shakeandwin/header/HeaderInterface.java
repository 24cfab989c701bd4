package ch.coop.mdls.supercard.shakeandwin.header;

/**
 * What the shake-and-win header shows and the taps it reacts to.
 */
public interface HeaderInterface
{
  void setData(HeaderModel model);

  void startAnimation();

  void backgroundClicked();

  void infoClicked();

  void buttonClicked();
}
