/*
 * Replaces the signed-in profile's stored benefits with the given list. doInBackground stops early
 * when there is no profile, no benefits or no application context. Otherwise it builds one batch
 * that first deletes the profile's rows and then inserts one row per benefit, and hands that batch
 * to applyOperations.
 */
package app.benefits;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import app.common.ProfileSession;
import app.data.dao.BenefitMapper;
import app.db.tables.BenefitsTable;

import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.flex.BenefitDto;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteConstraintException;

public class BenefitsSaveTask extends AsyncTask<BenefitDto, Void, Void> {

    @Override
    public Void doInBackground(BenefitDto... benefits) {

        Context appContext = Application.getAppContext();
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile == null || benefits == null || benefits.length == 0 || appContext == null) return null;

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentResolver contentResolver = appContext.getContentResolver();

        // The delete is queued first so the inserts after it land in an emptied set; for 3
        // benefits the batch holds 4 operations: this delete and 3 inserts.
        operations.add(ContentProviderOperation.newDelete(BenefitsTable.CONTENT_URI).withSelection("user_ud=?", new String[]{String.valueOf(profile.getEntityNo())}).build());
        for (BenefitDto dto : benefits) {
            operations.add(BenefitMapper.getInstance().buildBenefitInsert(dto, profile));
        }
        applyOperations(operations, contentResolver);

        return null;
    }

    /**
     * Failures are logged and swallowed, so the caller never sees an exception; on a constraint
     * failure the text of every operation is joined into the log message.
     */
    public final void applyOperations(ArrayList<ContentProviderOperation> operations, ContentResolver resolver) {
        if (resolver == null) return;

        try {
            resolver.applyBatch("com.dalsanor.vitalitytoday", operations);
        } catch (RemoteException r) {
            Log.e("BenefitsSaveTask", "Failed to apply benefits batch", r);
        } catch (OperationApplicationException o) {
            Log.e("BenefitsSaveTask", "Failed to apply benefits batch", o);
        } catch (SQLiteConstraintException e) {
            String info = "";
            for (ContentProviderOperation operation : operations) {
                info = info + operation.toString() + "/n";
            }
            Log.e("BenefitsSaveTask", "Constraint failure applying benefits batch: " + info, e);
        } finally {
            resolver.notifyChange(BenefitsTable.CONTENT_URI, null);
        }
    }
}
