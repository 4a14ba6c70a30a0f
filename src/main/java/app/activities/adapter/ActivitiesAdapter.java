/*
 * Displays a list of activity cards, each showing an image loaded with Glide plus the title and
 * subtitle from the card body's header. setCards replaces the whole list and redraws every row.
 * Each bound row stores its card as the view tag, so one shared click listener can read the card
 * back and pass it to the OnCardClickListener if one is set. Item ids come from the card type, and
 * stable ids are switched on in the constructor.
 */
package app.activities.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Priority;
import com.dalsanor.dto.acitivities.CardsDto;
import com.dalsanor.dto.acitivities.JalvaVanCard;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ActivityViewHolder> {

    /**
     * Backing list for the rows; setCards clears and refills it rather than appending.
     */
    public List<JalvaVanCard> cards = new ArrayList<>();
    public OnCardClickListener clickListener;

    /**
     * One listener instance is shared by every row. The cast is valid because onBindViewHolder
     * stores the card as the tag of each row it binds. Clicks that arrive before a listener is set
     * are ignored.
     */
    public View.OnClickListener itemClickListener = view -> {
        if (clickListener != null) {
            clickListener.onCardClick(view, (JalvaVanCard) view.getTag());
        }
    };

    public ActivitiesAdapter() {
        // With stable ids on, RecyclerView uses getItemId to match rows across
        // notifyDataSetChanged instead of treating every row as new.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public long getItemId(int position) {
        // The id depends only on the card's type and not on its position, so a card keeps its id
        // when the list is reordered.
        return cards.get(position).getType().hashCode();
    }

    @NonNull
    @Override
    public ActivityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new ActivityViewHolder(inflater.inflate(R.layout.list_item_activities, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityViewHolder holder, int i) {
        holder.bind(cards.get(i));
        // Setting the tag on every bind matters because holders are recycled; the tag must always
        // point at the card currently shown.
        holder.itemView.setTag(cards.get(i));
        holder.itemView.setOnClickListener(itemClickListener);
    }

    public void setCards(CardsDto cardsDto) {
        cards.clear();
        cards.addAll(cardsDto.getCards());
        // A full data-set change redraws every row, because no per-item diff is computed.
        notifyDataSetChanged();
    }

    public void setOnCardClickListener(OnCardClickListener cardClickListener) {
        this.clickListener = cardClickListener;
    }

    public static class ActivityViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView imageView;
        public AppCompatTextView titleView;
        public AppCompatTextView descriptionView;

        public ActivityViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.activities_image);
            titleView = itemView.findViewById(R.id.activities_title);
            descriptionView = itemView.findViewById(R.id.activities_description);
        }

        public void bind(JalvaVanCard card) {
            // Glide caches both the source and the transformed image on disk, loads at immediate
            // priority and center-crops into the view; Glide.with(imageView) ties the request to
            // that view.
            Glide.with(imageView).load(card.getBody().getBackgroundImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.IMMEDIATE)
                    .centerCrop()
                    .into(imageView);

            titleView.setText(card.getBody().getHeader().getTitle());
            descriptionView.setText(card.getBody().getHeader().getSubtitle());
        }
    }

    public interface OnCardClickListener {
        void onCardClick(View view, JalvaVanCard card);
    }
}
