/*
 * Lists plain strings as selectable rows and marks the chosen one with an arrow. The choice is
 * kept in static fields of RingtoneHelper, not in the adapter. Type "1" uses selectedIndex and
 * also copies the tapped text into SelectPostfixTextActivity.postfixEditText, while any other type
 * uses position. A tap writes the field and rebinds every row, and binding shows the arrow only on
 * the row whose index matches that field.
 */
package app.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.nameringtone.SelectPostfixTextActivity;

import app.rating.RingtoneHelper;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {

    public final LayoutInflater inflater;
    public final String[] items;
    /**
     * Only the exact value "1" is tested; every other value, whatever it is, takes the position
     * branch in both binding and selection.
     */
    public final String type;
    public final Activity activity;

    public LanguageAdapter(Activity activity, String[] items, String type) {
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.type = type;
        this.activity = activity;
    }

    public static class LanguageHolder extends RecyclerView.ViewHolder {

        public final TextView text;
        public final ImageView arrow;
        public final LinearLayout container;

        public LanguageHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.txtLines);
            arrow = itemView.findViewById(R.id.imgRight);
            container = itemView.findViewById(R.id.louMain);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(LanguageHolder holder, @SuppressLint("RecyclerView") int position) {
        try {

            holder.text.setText(items[position]);
            // The row index is stored on the container and read back as the choice when the row is
            // tapped.
            holder.container.setTag(position);

            // Runs on every bind, so after each tap's full rebind all visible rows slide in again.
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom);
            holder.itemView.startAnimation(animation);

            // Each branch sets both the visible and the gone state, so a recycled row never keeps
            // the arrow from an earlier position.
            if (type.equals("1")) {
                if (RingtoneHelper.selectedIndex == position) {
                    holder.arrow.setVisibility(View.VISIBLE);
                } else {
                    holder.arrow.setVisibility(View.GONE);
                }
            } else {
                if (RingtoneHelper.position == position) {
                    holder.arrow.setVisibility(View.VISIBLE);
                } else {
                    holder.arrow.setVisibility(View.GONE);
                }
            }

            holder.container.setOnClickListener(view -> selectLanguage(holder, position, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectLanguage(LanguageHolder holder, int position, View view) {
        try {

            if (type.equals("1")) {
                // For example, tapping row 3 sets selectedIndex to 3 and puts items[3] into the
                // text field.
                RingtoneHelper.selectedIndex = (int) holder.container.getTag();
                SelectPostfixTextActivity.postfixEditText.setText(items[position]);
            } else {
                RingtoneHelper.position = (int) holder.container.getTag();
            }

            // Rebinds all rows so the arrow leaves the old row and appears on the new one.
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_select_langauge, parent, false);
        return new LanguageHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
