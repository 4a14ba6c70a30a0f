package app.core.ui.fragments.dialogs;

import app.dialogs.TitledEntitiesDialogFragment;

import com.dalsanor.ui.fragments.dialogs.MultiTitledEntity;

import java.util.ArrayList;

/**
 * The dialog listing titled entries, as the health screens name it.
 */
public class ListDialog extends TitledEntitiesDialogFragment {

    public static class Builder extends TitledEntitiesDialogFragment.TitledEntitiesDialogBuilder {

        public Builder setItems(ArrayList<MultiTitledEntity> items) {
            setEntities(items);
            return this;
        }
    }
}
