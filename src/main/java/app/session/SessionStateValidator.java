package app.session;

import com.dalsanor.workout.entity.GymSessionState;

/**
 * Listener of processing of pending gym session result. Implementing class may check workout submission state
 * and prevent showing of workout error/confirmation dialog.
 *
 */
public interface SessionStateValidator {
    /**
     * Has to be called when GymSessionState state is received.
     * @param state State of workout submitting process
     * @return true if the state was handled and no dialog should be shown
     */
    boolean accepts(GymSessionState state);
}
