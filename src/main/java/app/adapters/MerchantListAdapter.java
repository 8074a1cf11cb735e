/*
 * Lists places in a RecyclerView, each row showing the name, an optional distance and the first
 * profile picture loaded with Picasso. Tapping a row opens MerchantDetailActivity with that
 * place's id. A null list passed to the constructor becomes an empty list, so the count is 0
 * rather than a crash.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Place;

import com.solbenor.user.Activities.MerchantDetailActivity;
import com.solbenor.user.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class MerchantListAdapter extends RecyclerView.Adapter {

    /**
     * Non-null after construction, because the constructor replaces null with an empty list.
     */
    public List<Place> merchants;
    public Activity activity;


    public MerchantListAdapter(List<Place> merchants, Activity activity) {
        if (merchants == null)
            this.merchants = new ArrayList<>();
        else
            this.merchants = merchants;
        this.activity= activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.merchant_list_small_item,parent,false);
        return new MerchantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MerchantViewHolder instances.
        MerchantViewHolder merchantViewHolder = (MerchantViewHolder) holder;
        Place place = merchants.get(position);

        // a distance of -1 means it is unknown
        if (Double.compare(place.getDistance() , -1) == 0){
            // GONE also frees the space; the else branch sets VISIBLE again because a recycled
            // holder may still be hidden from an earlier place.
            merchantViewHolder.distance.setVisibility(View.GONE);
        }
        else {
            // Rounds to two decimals, e.g. 3.14159 becomes "3.14 km"; String.format uses the
            // default locale, so the decimal separator follows it.
            merchantViewHolder.distance.setText(String.format("%.2f km", place.getDistance()));
            merchantViewHolder.distance.setVisibility(View.VISIBLE);
        }



        // Only the first entry of the image list is used, and an empty list loads nothing.
        if (place.getMedia() != null && place.getMedia().getProfilePicture() != null && !place.getMedia().getProfilePicture().isEmpty()) {
            RequestCreator request = Picasso.get().load(place.getMedia().getProfilePicture().get(0).getUrl());
            // The placeholder shows while loading and the error drawable if the URL fails.
            request.placeholder(activity.getResources().getDrawable(R.drawable.profile_picture));
            request.error(activity.getResources().getDrawable(R.drawable.profile_picture));
            request.placeholder(activity.getResources().getDrawable(R.drawable.profile_picture));
            request.into(merchantViewHolder.image, null);
        }



        merchantViewHolder.name.setText(place.getName());

    }

    @Override
    public int getItemCount() {
        return merchants.size();
    }

    public class MerchantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView distance, name;
        public ImageView image;

        public MerchantViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.merchant_recycler_view_imageView);
            name = itemView.findViewById(R.id.merchant_recycler_view_text_view_name);
            distance = itemView.findViewById(R.id.merchant_recycler_view_text_view_dist);
            // The whole row takes the click, not just the image.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, MerchantDetailActivity.class);
            // Looks the place up by the holder's current position, so it follows the list as it
            // stands at the tap.
            intent.putExtra("id", merchants.get(getAdapterPosition()).getId());
            activity.startActivity(intent);
        }
    }


}
