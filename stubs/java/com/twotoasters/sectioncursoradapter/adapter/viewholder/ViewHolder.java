// Stands in for the section list library's ViewHolder (com.twotoasters.sectioncursoradapter), whose
// served releases on Maven Central lack this package: written from its callers.
package com.twotoasters.sectioncursoradapter.adapter.viewholder;

import android.view.View;

/**
 * Keeps the row's root view and looks its child views up once.
 */
public class ViewHolder {

    public final View rootView;

    public ViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public View findWidgetById(int id) {
        return rootView.findViewById(id);
    }
}
