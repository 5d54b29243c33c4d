/*
 * Keeps one Matrix that maps the bitmap onto the view. place sets it to a centred, shrink-to-fit
 * position once the view has a size; drags post translations onto it, and the resize mark posts
 * scaling and rotation about the bitmap's centre. Drawing, the corner marks and hit tests all read
 * this same matrix, so they follow every change. Touches report to a StickerListener, which must
 * be set before the first touch on the bitmap, because deleting, bringing to the top and entering
 * edit mode are all left to it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap on the canvas, first centred in the view. In edit mode it also shows a frame, a delete
 * mark at the top-left corner and a resize mark at the bottom-right one. A touch outside the
 * bitmap is not taken, so it reaches the stickers below and the canvas.
 */
public class StickerView extends View {
    /**
     * Set on ACTION_DOWN, read on ACTION_MOVE and reset to NONE by any other action.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markRadius;
    private Bitmap bitmap;
    /**
     * placed stops place from re-centring a bitmap the user has moved, for example on a later size
     * change.
     */
    private boolean inEdit, placed;
    private StickerListener listener;
    private int mode = NONE;
    /**
     * Point of the previous handled event; moves and resizes use the step from it, not from the
     * first touch.
     */
    private float lastX, lastY;

    public interface StickerListener {
        void onDeleteClick();

        void onEdit(StickerView view);

        void onTop(StickerView view);
    }

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        markRadius = 12 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.BLUE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Cleared so the new bitmap is centred afresh, either now or once the view gets a size.
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** Centres the bitmap once the view has a size, shrunk to fit when it is larger than the view. */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // Never enlarges: a 400 x 200 bitmap in a 200 x 200 view gets min(1, 0.5, 1) = 0.5.
        float scale = Math.min(1f, Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight()));
        matrix.setScale(scale, scale);
        // Continuing the example, the 200 x 100 result moves by (0, 50) to sit in the middle.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** The bitmap's corners on the view, clockwise from the top left, as x, y pairs. */
    private float[] corners() {
        // Index pairs 0-1 and 4-5, the top-left and bottom-right corners, are where the delete and
        // resize marks sit.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo wraps the last corner back to the first, closing the frame.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            canvas.drawCircle(c[0], c[1], markRadius, deletePaint);
            canvas.drawLine(c[0] - markRadius / 2, c[1] - markRadius / 2, c[0] + markRadius / 2, c[1] + markRadius / 2, framePaint);
            canvas.drawLine(c[0] - markRadius / 2, c[1] + markRadius / 2, c[0] + markRadius / 2, c[1] - markRadius / 2, framePaint);
            canvas.drawCircle(c[4], c[5], markRadius, resizePaint);
        }
    }

    private boolean near(MotionEvent event, float x, float y) {
        return Math.hypot(event.getX() - x, event.getY() - y) <= markRadius;
    }

    private boolean onBitmap(MotionEvent event) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap coordinates, so the bounds test still holds after a
        // rotation.
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float[] c = corners();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete mark is tested first, so a tap where it overlaps the resize mark or
                // the bitmap deletes.
                if (inEdit && near(event, c[0], c[1])) {
                    listener.onDeleteClick();
                    return true;
                }
                if (inEdit && near(event, c[4], c[5])) {
                    mode = RESIZE;
                } else if (onBitmap(event)) {
                    listener.onTop(this);
                    // onTop runs on every touch of the bitmap's body, while onEdit runs only when
                    // the sticker is not yet in edit.
                    if (!inEdit) listener.onEdit(this);
                    mode = MOVE;
                } else {
                    // Refusing ACTION_DOWN means the rest of this gesture goes to the views below,
                    // not here.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // Scales and turns the bitmap about its centre, following the resize mark.
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    // Ratio of distances from the centre: a finger moving from 50 to 75 px away
                    // scales the bitmap by 1.5.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                invalidate();
                break;
            default:
                mode = NONE;
        }
        // Also stored on ACTION_DOWN, so the first move measures from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
