/*
 * Shows sale bundles as cards with a poster image, name, duration, price and usage count. Two
 * actions go to the hosting activity: the more-details link and the buy area. The constructor
 * casts the activity to BundleListener, so the activity must implement it. Each view holder
 * listens on those two child views only. Its onClick tells them apart by view id and reads the
 * bundle at the holder's current adapter position. Picasso loads the image when a poster url
 * exists, and a bundled drawable is used otherwise.
 */
package app.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Category;
import app.model.SaleBundle;

import com.squareup.picasso.Picasso;

import com.solbenor.user.R;

import java.util.List;

public class BundleAdapter extends RecyclerView.Adapter{
    /**
     * Used to reach resources for the fallback poster drawable.
     */
    public Activity activity;
    public List<SaleBundle> bundles;
    public BundleListener listener;
    public class BundleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView imageView;
        public TextView nameView;
        public TextView buyView;
        public TextView priceView;
        public LinearLayout buyLayout;
        public TextView timeView;
        public TextView countView;
        public TextView moreView;
        public BundleViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.bundle_image_view);
            nameView = itemView.findViewById(R.id.bundle_name_text_view);
            buyView = itemView.findViewById(R.id.buy_text_view);
            priceView = itemView.findViewById(R.id.bundle_price_text_view);
            buyLayout = itemView.findViewById(R.id.bundle_buy_linear_layout);
            timeView = itemView.findViewById(R.id.bundle_time_usage_text_view);
            countView = itemView.findViewById(R.id.bundle_count_usage_text_view);
            moreView = itemView.findViewById(R.id.bundle_list_item_more);
            // Both click targets share one handler, and the row itself has no click handler, so
            // taps elsewhere on the card do nothing.
            moreView.setOnClickListener(this);
            buyLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A click on any view id other than the two cases does nothing.
            switch (view.getId()) {
                case R.id.bundle_list_item_more:
                    // When the bundle has no city, or the city has no name, an empty string is
                    // passed as the city rather than null.
                    if (bundles.get(getAdapterPosition()).getCity() != null && bundles.get(getAdapterPosition()).getCity().getName() != null)
                        listener.onMoreDetails(bundles.get(getAdapterPosition()).getCategories(), bundles.get(getAdapterPosition()).getCity().getName());
                    else listener.onMoreDetails(bundles.get(getAdapterPosition()).getCategories(), "");
                    break;
                case R.id.bundle_buy_linear_layout:
                    // Passes the bundle id and the raw price from getPrice(), not the divided
                    // value shown on the card.
                    listener.onBuyBundle(bundles.get(getAdapterPosition()).getId(), bundles.get(getAdapterPosition()).getPrice());
            }
        }
    }

    public BundleAdapter(Activity activity, List<SaleBundle> bundles) {
        this.activity = activity;
        this.bundles = bundles;
        this.listener = (BundleListener) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bundle_list_item, parent, false);
        return new BundleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BundleViewHolder viewHolder = (BundleViewHolder) holder;
        SaleBundle bundle = bundles.get(position);
        // A null media, a null or empty item list or a null first item falls back to the bundled
        // drawable. Otherwise the first item, a SaleBundle.BundleMediaFile, gives the url.
        if (bundle.getMedia() == null || bundle.getMedia().getPosters() == null || bundle.getMedia().getPosters().isEmpty() || bundle.getMedia().getPosters().get(0) == null)
            viewHolder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_bundle));
        else {
            Log.i("BundleAdapter", bundle.getMedia().getPosters().get(0).getUrl());
            // With a null callback, the success or failure of the load is not reported.
            Picasso.get().load(bundle.getMedia().getPosters().get(0).getUrl()).into(viewHolder.imageView, null);
        }
        // A null name or a missing Persian duration leaves the text that the layout or a recycled
        // row already held.
        if (bundle.getName() != null) {
            viewHolder.nameView.setText(bundle.getName());
        }
        if (bundle.getTranslations() != null
                && bundle.getTranslations().getPersian() != null
                && bundle.getTranslations().getPersian().getDuration() != null) {
            viewHolder.timeView.setText(bundle.getTranslations().getPersian().getDuration());
        }
        // A price of 0 shows the fixed label. Any other price is divided by 10 and grouped by the
        // default locale, so 1250000 becomes 125,000 in an English locale.
        if (bundle.getPrice() == 0) viewHolder.priceView.setText("رایگان");
        else viewHolder.priceView.setText(String.format("%,d تومان", (bundle.getPrice() / 10)));
        // With no count limit, both the count text and the buy text switch to fixed labels. With a
        // limit, the buy text is set back to the layout's own label, which a recycled view may lack.
        if (bundle.getCountLimit() != null) {
            viewHolder.countView.setText(bundle.getCountLimit());
            viewHolder.buyView.setText("خرید بسته");
        } else {
            viewHolder.countView.setText(" نامحدود ");
            viewHolder.buyView.setText(" دریافت بسته ");
        }
    }

    @Override
    public int getItemCount() {
        return bundles.size();
    }

    /**
     * Implemented by the hosting activity that is passed to the constructor.
     */
    public interface BundleListener {
        /**
         * city is never null from this adapter. It is either the bundle's city name or an empty
         * string.
         */
        void onMoreDetails(List<Category> categories, String city);
        /**
         * price is the raw SaleBundle.getPrice() value, not divided by 10.
         */
        void onBuyBundle(int bundleId, int price);
    }
}
