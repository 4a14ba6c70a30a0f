/*
 * Callback that ResubmitAllTask invokes for each stored pending result whose type supplies a
 * handler.
 */
package app.resubmit.handler;

import com.dalsanor.resubmit.entity.PendingResult;

import java.io.Serializable;

public interface ResultHandler<T extends Serializable> {

    void handle(PendingResult<T> pendingResult);
}
