/*
 * Shows the fixed word Abc in white at 20sp in cells 56dp high, and at bind time applies the
 * typeface loaded from the asset path at that position; a tap passes the path to the registered
 * FontClickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Grid cells that show a sample word in each font; a tap hands that font's asset path on. */
public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String[] fontPaths;
    private final Context context;
    private FontClickListener listener;

    public interface FontClickListener {
        void onFontClick(View view, String fontPath);
    }

    public FontAdapter(String[] fontPaths, Context context) {
        this.fontPaths = fontPaths;
        this.context = context;
    }

    public void setFontClickListener(FontClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        // Every cell shows the same text, so only the typeface tells them apart.
        view.setText("Abc");
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(56 * context.getResources().getDisplayMetrics().density)));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String fontPath = fontPaths[position];
        ((TextView) holder.itemView).setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setFontClickListener has to be called before any cell is tapped, as the listener
                // is used unchecked.
                listener.onFontClick(view, fontPath);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontPaths.length;
    }
}
