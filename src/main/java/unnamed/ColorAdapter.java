/*
 * Makes one plain View per colour string, 48dp high with a one-eighth margin on every side, and
 * paints it in that colour at bind time; a tap passes the string to the registered
 * ColorItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/** Grid cells filled with each colour; a tap hands that colour's string on. */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String[] colors;
    private final Context context;
    private ColorItemClickListener listener;

    public interface ColorItemClickListener {
        void onColorClick(View view, String color);
    }

    public ColorAdapter(String[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    public void setColorItemClickListener(ColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(context);
        // 48dp in pixels; at density 2 that is 96, so each margin is 12.
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        view.setLayoutParams(params);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String color = colors[position];
        // Each string must be in a form Color.parseColor accepts, or binding throws
        // IllegalArgumentException.
        holder.itemView.setBackgroundColor(Color.parseColor(color));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setColorItemClickListener has to be called before any cell is tapped, as the
                // listener is used without a null check.
                listener.onColorClick(view, color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
