/*
 * Declares the five display callbacks a participation screen implements; each takes one model and
 * switches the screen to a counter, an error, one of two loading states or the gift.
 */
package ch.coop.mdls.supercard.shakeandwin.participation;

import ch.coop.mdls.supercard.shakeandwin.counter.CounterModel;
import ch.coop.mdls.supercard.shakeandwin.error.ErrorModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.GiftModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.LoadingModel;

public interface ParticipationInterface
{
	void showCounter(CounterModel model);
	void showError(ErrorModel model);
	void showLoading(LoadingModel model);
	void showLoading2(LoadingModel model);
	void showGift(GiftModel model);
}
