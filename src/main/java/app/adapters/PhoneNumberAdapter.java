/*
 * Shows each phone number string as a row of text in a RecyclerView. The list is kept by reference
 * and read by position on each bind, and each row sends its clicks to its holder.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solbenor.user.R;

import java.util.List;

public class PhoneNumberAdapter extends RecyclerView.Adapter {

    /**
     * Must be non-null, since getItemCount calls size on it.
     */
    public List<String> phoneNumbers;

    public PhoneNumberAdapter(Activity activity, List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.support_phone_number_list_item, parent, false);
        return new PhoneNumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates PhoneNumberViewHolder instances.
        PhoneNumberViewHolder numberViewHolder = (PhoneNumberViewHolder) holder;
        numberViewHolder.numberText.setText(phoneNumbers.get(position));
    }

    @Override
    public int getItemCount() {
        return phoneNumbers.size();
    }

    public class PhoneNumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView numberText;

        public PhoneNumberViewHolder(@NonNull View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.support_phone_number_text_view);

            // Clicks anywhere on the row go to this holder's onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
