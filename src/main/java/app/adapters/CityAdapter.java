/*
 * Lists cities and reports a tapped city to the hosting activity, which must implement
 * CityListener because the constructor casts it. Every bind first resets the row to the normal
 * look. A city with status 1 gets a marker appended to its name and is never highlighted. Any
 * other city is highlighted when its id equals the stored "cityIdKey" value.
 */
package app.adapters;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.PrefsStore;
import app.model.LocationItem;

import com.solbenor.user.R;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter {
    public List<LocationItem> cities;
    public CityListener listener;
    public Activity activity;

    public class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public CityViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.city_list_item_text_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Every tapped city is reported, including those with status 1.
            listener.onCityClicked(cities.get(getAdapterPosition()));
        }
    }

    public CityAdapter(Activity activity, List<LocationItem> cities) {
        this.cities = cities;
        this.activity = activity;
        this.listener = (CityListener) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.city_list_item, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CityViewHolder viewHolder = (CityViewHolder) holder;
        LocationItem city = cities.get(position);
        // A recycled view may still be highlighted, so every row starts from the normal look.
        viewHolder.itemView.setBackground(null);
        viewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.black));
        // The suffix is appended with no space before it.
        if (city.getStatus() == 1) viewHolder.nameView.setText(city.getName() + "(بزودی)");
        else {
            // The stored id is read from PrefsStore on every bind, with 10 passed as the default,
            // so the city with id 10 counts as current when nothing is stored.
            if (city.getId() == PrefsStore.getInstance(activity).getInt("cityIdKey", 10)) {
                // Activity.getDrawable(int) needs API 21, so on older devices only the text colour
                // changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.itemView.setBackground(activity.getDrawable(R.drawable.city_list_item_alpha));
                }
                viewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.white));
            }
            viewHolder.nameView.setText(city.getName());
        }

    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public interface CityListener {
        void onCityClicked(LocationItem city);
    }
}
