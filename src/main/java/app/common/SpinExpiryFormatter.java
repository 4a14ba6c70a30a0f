/*
 * Builds an expiry sentence from a spin count and a day count set through chained setters.
 */
package app.common;

import android.content.Context;

import com.dalsanor.vitalitytoday.R;

public class SpinExpiryFormatter {
    
    public final Context context;
    public int spinCount;
    public int dayCount;
    
    public SpinExpiryFormatter(Context context) {
        this.context = context;
    }
    
    public String formatExpiryText() {
        
        // For example, spinCount 1 and dayCount 3 give the your_spin_expires text, then 3, then
        // the days text, joined by spaces; both counts default to 0.
        return String.format("%s %s %s",
                context.getString(spinCount == 1 ? R.string.your_spin_expires : R.string.your_next_spin_expires),
                dayCount,
                context.getString(dayCount == 1 ? R.string.day : R.string.days));
    }
    
    public SpinExpiryFormatter setSpinCount(int count) {
        this.spinCount = count;
        return this;
    }
    
    public SpinExpiryFormatter setDayCount(int days) {
        this.dayCount = days;
        return this;
    }
}
