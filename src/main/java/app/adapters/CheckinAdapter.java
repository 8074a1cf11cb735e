/*
 * Lists check-ins. Each row shows the merchant name, the discounted price in grouped toman format,
 * the original price struck through, and the merchant's creation time. Tapping a row opens
 * MerchantDetailActivity with the merchant id in the "id" extra. Both binding and clicks call
 * getMerchant() without a null check, so every check-in needs a merchant.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CheckIn;

import com.solbenor.user.Activities.MerchantDetailActivity;
import com.solbenor.user.R;

import java.util.List;

public class CheckinAdapter extends RecyclerView.Adapter {
    public List<CheckIn> items;
    public Activity activity;
    public CheckinAdapter(Activity activity, List<CheckIn> items) {
        this.items = items;
        this.activity = activity;
    }

    public class CheckinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView nameView;
        public TextView realPriceView;
        public TextView offerPriceView;
        public TextView timeView;
        public CheckinViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.check_in_name);
            realPriceView = itemView.findViewById(R.id.check_in_real_price);
            offerPriceView = itemView.findViewById(R.id.check_in_offer_price);
            timeView = itemView.findViewById(R.id.check_in_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent i = new Intent(activity, MerchantDetailActivity.class);
            // The id is read at tap time from the holder's current adapter position.
            i.putExtra("id", items.get(getAdapterPosition()).getMerchant().getId());
            activity.startActivity(i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkin_list_item, parent, false);
        return new CheckinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckinViewHolder viewHolder = (CheckinViewHolder) holder;
        CheckIn checkIn = items.get(position);
        viewHolder.nameView.setText(checkIn.getMerchant().getName());
        viewHolder.offerPriceView.setText(String.format("%,d تومان", checkIn.getPriceDiscounted()));
        // The original price gets no grouping and no unit, unlike the discounted one, and neither
        // price is divided by 10. For 150000, this row shows 150000 while the offer row shows
        // 150,000 تومان.
        viewHolder.realPriceView.setText(String.format("%d", (checkIn.getPriceOriginal())));
        // ORing the strike-through flag into the current flags keeps the other paint flags already
        // set on the view.
        viewHolder.realPriceView.setPaintFlags(viewHolder.realPriceView.getPaintFlags()
                       | Paint.STRIKE_THRU_TEXT_FLAG);
        // The creation time string is shown exactly as received, with no formatting.
        viewHolder.timeView.setText(checkIn.getMerchant().getCreatedAt());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
