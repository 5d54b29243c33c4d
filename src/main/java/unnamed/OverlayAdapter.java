/*
 * Feeds StickerAdapter the thumbnail id of each OverlayItem, so strip position n is item n; the id
 * list is built once, so later changes to items go unseen.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

/** Shows each overlay's thumbnail, in list order. */
public class OverlayAdapter extends StickerAdapter {

    public OverlayAdapter(Context context, ArrayList<OverlayItem> items) {
        super(context, thumbIds(items));
    }

    private static ArrayList<Integer> thumbIds(ArrayList<OverlayItem> items) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (OverlayItem item : items) {
            ids.add(item.getThumbId());
        }
        return ids;
    }
}
