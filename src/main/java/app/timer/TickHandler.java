/*
 * Ticks once per intervalMs by posting message 100 to itself while a listener is set, reporting
 * whole seconds since startTime. start sends the first message at once; stop removes pending ticks
 * and clears the listener, and a tick that still arrives finds no listener and does not post
 * again. For startTime 10000 ms and a current time of 12500 ms, onTick gets 2.
 */
package app.timer;

import android.os.Handler;
import android.os.Message;

public class TickHandler extends Handler {
    public final long startTime;

    public ElapsedListener listener;
    public int intervalMs = 1000;

    public TickHandler(long startTime) {
        this.startTime = startTime;
    }

    public void stop() {
        removeMessages(100);
        listener = null;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                if (listener != null) {
                    // Integer division truncates, so 2999 ms elapsed reports 2 seconds.
                    listener.onTick((int) ((System.currentTimeMillis() - startTime) / 1000));
                    sendMessageDelayed(nextMessage(msg), intervalMs);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }

    public void start(ElapsedListener listener) {
        this.listener = listener;
        sendEmptyMessage(100);
    }

    public final Message nextMessage(Message msg) {
        Message newMsg = new Message();
        newMsg.what = msg.what;
        // arg1 counts ticks, starting from the first message's arg1 of 0.
        newMsg.arg1 = msg.arg1 + 1;
        return newMsg;
    }

    public interface ElapsedListener {
        void onTick(int elapsedTime);
    }

    public interface TimerListener {
        void onProgress(long elapsedTime, long endTime);

        void onFinish();
    }
}
