/*
 * Handles a cards response by saving a non-empty card list through JalvaVanCardsSaveTask and only
 * then calling the onCardsDelivered hook, which subclasses override along with onSuccess.
 */
package app.jalvavan;

import android.os.AsyncTask;

import app.api.callback.ModelResponseHandler;
import app.api.callback.UiErrorHandler;

import com.dalsanor.dto.acitivities.CardsDto;
import com.dalsanor.dto.acitivities.JalvaVanCard;
import com.dalsanor.transport.error.TaggedVolleyError;

public class CardsResponseHandler implements UiErrorHandler, ModelResponseHandler<CardsDto> {

    public boolean handleResponse(final CardsDto result, String customTag) {

        if (result != null && result.getCards() != null && result.getCards().size() > 0) {
            // store the cards first, then deliver them once the batch has been applied
            new JalvaVanCardsSaveTask() {
                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // Runs on the main thread after the save, also when the save only logged a
                    // failure, so subclasses get the result either way.
                    onCardsDelivered(result);
                }
            }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, result.getCards().toArray(
                    new JalvaVanCard[result.getCards().size()]));
        } else {
            // A null result or an empty card list skips saving and is delivered at once, so
            // onCardsDelivered must accept null.
            onCardsDelivered(result);
        }

        // Reports the response as handled in every case.
        return true;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        return false;
    }

    @Override
    public boolean interceptError(TaggedVolleyError error) {
        return false;
    }

    @Override
    public boolean isUiBinded() {
        return true;
    }

    public void onCardsDelivered(CardsDto result) {
    }

    @Override
    public void onSuccess(CardsDto result) {
    }
}
