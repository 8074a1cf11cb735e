/*
 * Shows each media item as an image in a RecyclerView, loading its URL with Picasso and showing a
 * fallback drawable if the load fails. Tapping an image opens GalleryActivity with the whole list
 * as JSON and the tapped position, so the holder reads the adapter's items and activity fields
 * directly.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.BusinessListResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.gson.Gson;
import com.solbenor.user.Activities.GalleryActivity;
import com.solbenor.user.R;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference from the caller and must be non-null, since getItemCount calls size on it.
     */
    public List<BusinessListResponse.MediaItem> items;

    /**
     * Supplies resources for the error drawable and is the context that starts GalleryActivity.
     */
    public Activity activity;


    public GalleryAdapter(Activity activity, List<BusinessListResponse.MediaItem> items) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.merchant_gallery_list_item, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a GalleryViewHolder.
        GalleryViewHolder viewHolder = (GalleryViewHolder) holder;
        BusinessListResponse.MediaItem item = items.get(position);

        // Items with a null URL start no request for their row and show no image, not the one a
        // recycled view last loaded.
        if (item.getUrl() != null) {
            RequestCreator request = Picasso.get().load(item.getUrl());
            // Shown in place of the image if Picasso fails to load the URL.
            request.error(activity.getResources().getDrawable(R.drawable.profile_picture));
            request.into(viewHolder.image, null);


        } else {
            Picasso.get().cancelRequest(viewHolder.image);
            viewHolder.image.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView image;

        public GalleryViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.merchant_gallery_list_item_Image_view);
            // Only the image is clickable, not the rest of the row.
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, GalleryActivity.class);
            // The full list goes under "urls" and the tapped index under "item", so the gallery
            // can open at the same image; getAdapterPosition returns RecyclerView.NO_POSITION (-1)
            // while a row is being removed.
            intent.putExtra("urls", new Gson().toJson(items));
            intent.putExtra("item", getAdapterPosition());
            activity.startActivity(intent);
        }
    }


}
