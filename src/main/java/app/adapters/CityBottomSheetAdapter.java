/*
 * Shows cities in a bottom sheet and reports a tap, with both the city and its position, to the
 * hosting activity, which must implement CityBottomSheetListener. Highlighting follows one of two
 * rules chosen at construction. With highlightFirst set, the row at position 0 is highlighted.
 * Otherwise, the city whose id equals the stored "cityIdKey" value is highlighted. Rows with
 * status 1 get a marker appended to the name and are never highlighted.
 */
package app.adapters;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.PrefsStore;
import app.model.LocationItem;

import com.solbenor.user.R;

import java.util.List;

public class CityBottomSheetAdapter extends RecyclerView.Adapter {
    public List<LocationItem> cities;
    public CityBottomSheetListener listener;
    public Activity activity;
    /**
     * When true, the row is highlighted by its position in the list rather than by the stored city
     * id.
     */
    public boolean highlightFirst;
    public class CityBottomSheetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public CityBottomSheetViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.city_list_item_text_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position passed is the same getAdapterPosition() index used to read the city,
            // taken at tap time.
            listener.onCitySelected(cities.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    public CityBottomSheetAdapter(Activity activity, List<LocationItem> cities, boolean highlightFirst) {
        this.cities = cities;
        this.activity = activity;
        this.listener = (CityBottomSheetListener) activity;
        this.highlightFirst = highlightFirst;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.city_list_item_bottom_sheet, parent, false);
        return new CityBottomSheetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CityBottomSheetViewHolder viewHolder = (CityBottomSheetViewHolder) holder;
        LocationItem city = cities.get(position);
        // A recycled view may still be highlighted, so every row starts from the normal look.
        viewHolder.itemView.setBackground(null);
        viewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.black));
        // A status-1 city at position 0 stays unhighlighted even with highlightFirst set.
        if (city.getStatus() == 1) viewHolder.nameView.setText(city.getName() + " (بزودی) ");
        else {
            if (highlightFirst) {
                // This logs on every bind of a row whose status is not 1 while highlightFirst is
                // true.
                Log.i("CityBottomSheetAdapter", "" + highlightFirst);
                if (position == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        viewHolder.itemView.setBackground(activity.getDrawable(R.drawable.city_list_item_alpha));
                    viewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.white));
                }
            } else {
                // 10 is passed as the default, so when nothing is stored the city with id 10
                // counts as current.
                if (city.getId() == PrefsStore.getInstance(activity).getInt("cityIdKey", 10)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        viewHolder.itemView.setBackground(activity.getDrawable(R.drawable.city_list_item_alpha));
                    }
                    viewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.white));
                }
            }
            viewHolder.nameView.setText(city.getName());
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public interface CityBottomSheetListener {
        void onCitySelected(LocationItem city, int position);
    }
}
