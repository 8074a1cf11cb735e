/*
 * Binds a list of subscriptions into rows that show each bundle's name and price, and reports the
 * subscription id of a tapped row to the hosting activity. The constructor casts the activity to
 * ActiveBundleListener, so the activity must implement it. The active flag is fixed at
 * construction and controls two things: whether taps are reported and whether each row's
 * activation view is hidden.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.SubscriptionResponse;

import com.solbenor.user.R;

import java.util.List;

public class ActiveBundleAdapter extends RecyclerView.Adapter {
    public ActiveBundleListener listener;
    public List<SubscriptionResponse.Subscription> items;
    public boolean active;
    public ActiveBundleAdapter(Activity activity, List<SubscriptionResponse.Subscription> items, boolean active) {
        this.items = items;
        // Throws ClassCastException at construction if the activity does not implement
        // ActiveBundleListener.
        this.listener = (ActiveBundleListener) activity;
        this.active = active;
    }

    public class ActiveBundleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView activeBundleTextView;
        public TextView activationTextView;
        public ActiveBundleViewHolder(View itemView) {
            super(itemView);
            activationTextView = itemView.findViewById(R.id.activation_text_view);
            activeBundleTextView = itemView.findViewById(R.id.active_bundle_text_view);
            itemView.setOnClickListener(this);
        }

        /**
         * The row index comes from getAdapterPosition() at tap time, so the id read from items
         * matches the row as it is now, not as it was when bound.
         */
        @Override
        public void onClick(View view) {
            // The listener fires only when active is false. With active true, taps do
            // nothing.
            if (!active)
                listener.onItemClick(items.get(getAdapterPosition()).getId());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_bundle_list_item, parent, false);
        return new ActiveBundleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActiveBundleViewHolder viewHolder = (ActiveBundleViewHolder) holder;
        // The label is written only when both the bundle and its name are present. Otherwise the
        // view keeps whatever text the layout or a recycled row left in it.
        if (items.get(position).getBundle() != null && items.get(position).getBundle().getName() != null) {
            // A getPrice() of 0 gets the fixed suffix. Any other value is shown divided by 10, so
            // 50000 shows 5000.
            if (items.get(position).getBundle().getPrice() == 0) {
                viewHolder.activeBundleTextView.setText(items.get(position).getBundle().getName() + " - رایگان");
            } else {
                // Integer division drops the remainder, so a price of 12345 shows as 1234.
                viewHolder.activeBundleTextView.setText(items.get(position).getBundle().getName() + " - " + (items.get(position).getBundle().getPrice() / 10) + " ت");
            }
        }
        // The activation view is hidden for every row when active is true, and active is the
        // same for all rows.
        if (active){
            // Nothing sets the view back to visible, so with active false it keeps the layout's
            // own visibility.
            viewHolder.activationTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Implemented by the hosting activity, which receives getId() of the tapped subscription.
     */
    public interface ActiveBundleListener{
        void onItemClick(int id);
    }
}
