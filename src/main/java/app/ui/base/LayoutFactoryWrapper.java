package app.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.core.view.LayoutInflaterFactory;

/**
 * Layout factory that inflates the app-compat NumberPicker in place of the framework one
 * and hands every other view to the wrapped factory.
 */
public class LayoutFactoryWrapper implements LayoutInflaterFactory {

    /**
     * May be null; then only NumberPicker tags are created here.
     */
    public final LayoutInflater.Factory delegate;

    public LayoutFactoryWrapper(LayoutInflater.Factory myFactory) {
        this.delegate = myFactory;

    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Matches only tags written with the fully qualified class name, ignoring case.
        if (name.equalsIgnoreCase(NumberPicker.class.getCanonicalName())) {
            return new com.dalsanor.ui.widget.appcompat.NumberPicker(context, attrs);
        }
        // Returning null lets the inflater create the view itself.
        return delegate != null ? delegate.onCreateView(name, context, attrs) : null;
    }

}
