package c.k.w.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.provider.BaseColumns;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView} adapter that is backed by a {@link Cursor}.
 *
 *
 * @param <VH>
 *            the ViewHolder class type.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public Cursor cursor;
    public boolean dataValid;
    public int rowIdColumn;
    public DataSetObserver observer;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        // A cursor without an _id column is accepted here, giving rowIdColumn -1, whereas
        // swapCursorInternal throws for one.
        this.dataValid = cursor != null;
        this.rowIdColumn = this.dataValid ? this.cursor.getColumnIndex(BaseColumns._ID) : -1;
        this.observer = new ChangeObserver();
        if ( cursor != null ) {
            this.cursor.registerDataSetObserver(observer);
        }
    }

    public abstract void bindView(VH viewHolder, Cursor cursor, int position);

    /**
     * Returns the cursor object that was set using a call to {@link #swapCursor(Cursor)}
     *
     * @return The {@link Cursor} object
     */
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        // No cursor, or an invalidated one, shows zero rows.
        if (getCursor() == null || !dataValid) {
            return 0;
        }
        return cursor.getCount();
    }

    public Object getItem(int position) {
        if (getCursor() == null || !dataValid) {
            return null;
        }
        // Returns the shared cursor itself, so the row it points at changes when anything else
        // moves it.
        cursor.moveToPosition(position);
        return cursor;
    }

    @Override
    public long getItemId(int position) {
        if (getCursor() == null || !dataValid) {
            return 0;
        }
        // A position the cursor cannot reach yields id 0 and reads no column.
        if (cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        } else {
            return 0;
        }

    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // While data is invalid the cursor reaches bindView unmoved and may be null, so bindView
        // must handle both.
        if (dataValid) {
            cursor.moveToPosition(position);
        }
        bindView(holder, cursor, position);
    }

    // Stable ids are always enabled, whatever value is requested.
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    /**
     * Swap in a new Cursor, returning the old Cursor.
     * The returned old Cursor is <em>not</em> closed.
     *
     * @param newCursor The new cursor to be used.
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance is the previously set
     * Cursor, null is also returned.
     */
    public Cursor swapCursor(Cursor newCursor) {
        return swapCursorInternal(newCursor, true);
    }

    public Cursor swapCursorInternal(Cursor newCursor, boolean notify) {
        // Passing the current cursor changes nothing, sends no notification and returns null.
        if (newCursor == this.cursor) {
            return null;
        }

        Cursor oldCursor = this.cursor;
        // The observer moves to the new cursor; the returned old cursor stays open and the caller
        // closes it.
        if (oldCursor != null && observer != null) {
            oldCursor.unregisterDataSetObserver(observer);
        }

        this.cursor = newCursor;

        if (this.cursor != null) {
            if (observer != null) {
                cursor.registerDataSetObserver(observer);
            }
            // Throws IllegalArgumentException when the new cursor has no _id column.
            rowIdColumn = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
            dataValid = true;
        } else {
            rowIdColumn = -1;
            dataValid = false;
        }

        if (notify) {
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    /**
     * <P>
     * Observes the cursor and refreshes the adapter when its data changes or is invalidated.
     * </P>
     */
    public class ChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // A change makes rows visible again after an invalidation hid them.
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }
}
