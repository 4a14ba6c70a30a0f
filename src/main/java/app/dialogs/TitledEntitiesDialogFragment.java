/*
 * Extends InfoDialog so that its message becomes a list of titled sections taken from the
 * arguments. Each entity with a non-empty body adds a large title and an HTML body, each in its
 * own typeface span, with blank lines between sections. Title, buttons and click handling come
 * unchanged from InfoDialog.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import androidx.appcompat.app.AlertDialog;

import app.navigation.DimensionUtils;

import com.dalsanor.core.utils.CustomTypefaceSpan;
import com.dalsanor.ui.fragments.dialogs.MultiTitledEntity;

import java.util.ArrayList;

public class TitledEntitiesDialogFragment extends InfoDialog {

    public ArrayList<MultiTitledEntity> entities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing list becomes an empty one, which yields an empty message.
        entities = getArguments().getParcelableArrayList("multi_titled_entities_key");
        if (entities == null) {
            entities = new ArrayList<>();
        }
    }

    @Override public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder) {
        // The parent sets the title, buttons and HTML message first; the message is then
        // overwritten with the entity text.
        super.onPrepareDialog(savedInstanceState, builder);
        builder.setMessage(buildMessage());
    }

    public final SpannableStringBuilder buildMessage() {
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        int index = 0;
        for (MultiTitledEntity entity : entities) {
            // An entity with an empty body is skipped, title included, and index counts only the
            // entities shown; with bodies "a", "" and "b" only one separator is added, between the
            // first and third sections.
            if (!TextUtils.isEmpty(entity.getBody())) {
                // A blank-line separator goes between shown entities, never after the last one.
                if (index > 0) {
                    builder.append("\n\n");
                }
                final SpannableString title = new SpannableString(entity.getTitle());
                title.setSpan(new CustomTypefaceSpan("", getContext().getAssets(), 3), 0, entity.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Titles are sized at 24dp converted to pixels, against 16dp for bodies.
                title.setSpan(new AbsoluteSizeSpan((int) DimensionUtils.dpToPx(getContext(), 24f)), 0, entity.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.append(title).append("\n\n");

                // Plain newlines are turned into br tags because Html.fromHtml would otherwise
                // collapse them into spaces.
                final Spanned spannedBody = Html.fromHtml(entity.getBody().replace("\n", "<br />"));
                final SpannableString body = new SpannableString(spannedBody);
                // The typeface and size spans cover the whole parsed body, so they apply on top of
                // any inline HTML styling.
                body.setSpan(new CustomTypefaceSpan("", getContext().getAssets(), 9), 0, spannedBody.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                body.setSpan(new AbsoluteSizeSpan((int) DimensionUtils.dpToPx(getContext(), 16f)), 0, spannedBody.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.append(body);

                index++;
            }
        }

        return builder;
    }

    public static class TitledEntitiesDialogBuilder extends BaseDialog.Builder {

        /**
         * Stores the entities under the key that onCreate reads; the return type is the base
         * builder, so further chained calls see only base methods.
         */
        public BaseDialog.Builder setEntities(ArrayList<MultiTitledEntity> entities) {
            args.putParcelableArrayList("multi_titled_entities_key", entities);
            return this;
        }

        @Override
        public <T extends BaseDialog> T build() {
            final TitledEntitiesDialogFragment dialog = new TitledEntitiesDialogFragment();
            dialog.setArguments(args);
            return (T) dialog;
        }
    }
}
