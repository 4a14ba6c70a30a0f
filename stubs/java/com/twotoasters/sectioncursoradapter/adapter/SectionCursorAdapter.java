// Stands in for the section list library's SectionCursorAdapter (com.twotoasters.sectioncursoradapter),
// whose served releases on Maven Central lack this package: written from its callers.
package com.twotoasters.sectioncursoradapter.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder;

import java.util.Objects;
import java.util.TreeMap;

/**
 * A cursor adapter for list views that puts a section row before each run of cursor rows sharing the
 * same section (T, from getSectionFromCursor). List positions count section rows; cursor positions
 * don't.
 */
public abstract class SectionCursorAdapter<T, S extends ViewHolder, H extends ViewHolder> extends CursorAdapter {

    /**
     * Returned by getCursorPositionWithoutSections for a section row.
     */
    public static final int NO_CURSOR_POSITION = -99;

    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private final LayoutInflater inflater;
    private final int sectionLayoutResId;
    private final int itemLayoutResId;
    // list position of each section row -> its section
    private final TreeMap<Integer, T> sections = new TreeMap<>();

    public SectionCursorAdapter(Context context, Cursor cursor, int flags, int sectionLayoutResId, int itemLayoutResId) {
        super(context, cursor, flags);
        this.inflater = LayoutInflater.from(context);
        this.sectionLayoutResId = sectionLayoutResId;
        this.itemLayoutResId = itemLayoutResId;
        buildSections(cursor);
    }

    public abstract T getSectionFromCursor(Cursor cursor);

    public abstract S createSectionViewHolder(View sectionView, T section);

    public abstract void bindSectionViewHolder(int position, S sectionViewHolder, ViewGroup parent, T section);

    public abstract H createItemViewHolder(Cursor cursor, View itemView);

    public abstract void bindItemViewHolder(H itemViewHolder, Cursor cursor, ViewGroup parent);

    private void buildSections(Cursor cursor) {
        sections.clear();
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        T last = null;
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            T section = getSectionFromCursor(cursor);
            if (sections.isEmpty() || !Objects.equals(section, last)) {
                sections.put(cursor.getPosition() + sections.size(), section);
                last = section;
            }
        }
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        buildSections(newCursor);
        return super.swapCursor(newCursor);
    }

    private boolean isSection(int position) {
        return sections.containsKey(position);
    }

    public int getCursorPositionWithoutSections(int position) {
        return isSection(position) ? NO_CURSOR_POSITION : position - sections.headMap(position).size();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count == 0 ? 0 : count + sections.size();
    }

    @Override
    public Object getItem(int position) {
        return isSection(position) ? sections.get(position) : super.getItem(getCursorPositionWithoutSections(position));
    }

    @Override
    public long getItemId(int position) {
        return isSection(position) ? 0 : super.getItemId(getCursorPositionWithoutSections(position));
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSection(position)) {
            T section = sections.get(position);
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(sectionLayoutResId, parent, false);
                view.setTag(createSectionViewHolder(view, section));
            }
            bindSectionViewHolder(position, (S) view.getTag(), parent, section);
            return view;
        }
        Cursor cursor = (Cursor) getItem(position);
        if (cursor == null) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        View view = convertView != null ? convertView : newView(mContext, cursor, parent);
        bindItemViewHolder((H) view.getTag(), cursor, parent);
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(itemLayoutResId, parent, false);
        view.setTag(createItemViewHolder(cursor, view));
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindView(View view, Context context, Cursor cursor) {
        bindItemViewHolder((H) view.getTag(), cursor, (ViewGroup) view.getParent());
    }
}
