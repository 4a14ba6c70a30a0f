/*
 * Replaces the current profile's points cards. In one batch it deletes the rows for the profile's
 * entity number and inserts one row per card built by PointsCardMapper. Nothing happens without a
 * profile or with a null or empty card array.
 */
package app.jalvavan;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import app.common.ProfileSession;
import app.data.dao.PointsCardMapper;
import app.db.tables.CardsTable;

import com.dalsanor.Application;
import com.dalsanor.dto.acitivities.JalvaVanCard;

import java.util.ArrayList;

public class JalvaVanCardsSaveTask extends AsyncTask<JalvaVanCard, Void, Void> {

    @Override
    public Void doInBackground(JalvaVanCard... cards) {
        if (ProfileSession.getInstance().getProfile() != null && cards != null && cards.length != 0) {
            long myEntity = ProfileSession.getInstance().getProfile().getEntityNo();
            ContentResolver resolver = Application.getAppContext().getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            operations.add(ContentProviderOperation.newDelete(CardsTable.CONTENT_URI).withSelection("user_id=?", new String[]{String.valueOf(myEntity)}).build());
            for (JalvaVanCard card : cards) {
                operations.add(PointsCardMapper.getInstance().buildPointsCardInsert(card, myEntity));
            }
            try {
                resolver.applyBatch("com.dalsanor.vitalitytoday", operations);
                // Sits after applyBatch inside the try, so observers of the cards URI are notified
                // only when the batch went through; a caught RemoteException or
                // OperationApplicationException is logged and sends no notification.
                resolver.notifyChange(CardsTable.CONTENT_URI, null);
            } catch (RemoteException | OperationApplicationException e) {
                Log.e("JalvaVanCardsSaveTask", "Saving points planner cards failed", e);
            }
        }
        return null;
    }
}
