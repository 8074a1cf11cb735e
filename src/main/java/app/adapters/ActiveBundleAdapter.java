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

/**
 * The hosting activity must implement ActiveBundleListener, or the cast in the constructor throws
 * ClassCastException.
 */
public class ActiveBundleAdapter extends RecyclerView.Adapter {
    public ActiveBundleListener listener;
    public List<SubscriptionResponse.Subscription> items;
    public boolean clickable;
    public ActiveBundleAdapter(Activity activity, List<SubscriptionResponse.Subscription> items, boolean clickable) {
        this.items = items;
        this.listener = (ActiveBundleListener) activity;
        this.clickable = clickable;
    }

    public class ActiveBundleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView activeBundleTextView;
        public TextView activationTextView;
        public ActiveBundleViewHolder(View itemView) {
            super(itemView);
            activationTextView = (TextView) itemView.findViewById(R.id.activation_text_view);
            activeBundleTextView = (TextView) itemView.findViewById(R.id.active_bundle_text_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener fires only when clickable is false. With clickable true, taps do
            // nothing.
            if (!clickable)
                listener.onItemClick(items.get(getAdapterPosition()).getId());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_bundle_list_item, parent, false);
        ActiveBundleViewHolder viewHolder = new ActiveBundleViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActiveBundleViewHolder viewHolder = (ActiveBundleViewHolder) holder;
        if (items.get(position).getBundle() != null && items.get(position).getBundle().getName() != null) {
            // A getPrice() of 0 gets the fixed suffix. Any other value is shown divided by 10, so
            // 50000 shows 5000.
            if (items.get(position).getBundle().getPrice() == 0) {
                viewHolder.activeBundleTextView.setText(items.get(position).getBundle().getName() + " - رایگان");
            } else {
                viewHolder.activeBundleTextView.setText(items.get(position).getBundle().getName() + " - " + (items.get(position).getBundle().getPrice() / 10) + " ت");
            }
        }
        // The activation view is hidden for every row when clickable is true, and clickable is the
        // same for all rows.
        if (clickable){
            viewHolder.activationTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ActiveBundleListener{
        void onItemClick(int id);
    }
}
