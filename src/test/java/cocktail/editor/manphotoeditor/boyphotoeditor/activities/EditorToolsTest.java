/*
 * Drives each editor tool through its views under Robolectric: stickers and their strip, overlay,
 * blur, margin and text controls, plus cropToContent on its own. Every test gets a fresh editor
 * from the field initialisers, since JUnit makes a new instance for each test method. Screens
 * supplies the touch helpers and deleteMark, which the asserts treat as null when a sticker is out
 * of edit and as the mark's position when it is in edit.
 */
package cocktail.editor.manphotoeditor.boyphotoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import cocktail.editor.manphotoeditor.boyphotoeditor.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.StickerView;

@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
    private final ImageEditActivity editor = Screens.startEditor();
    /**
     * ll_main is the canvas; it starts with three children, so stickers begin at index 3.
     */
    private final ViewGroup canvas = editor.findViewById(R.id.ll_main);

    private void open(int button) {
        editor.findViewById(button).performClick();
        Screens.idle();
    }

    /** Taps the item at that position of a strip, whose items are squares as high as the strip. */
    private void tapItem(int strip, int position) {
        View list = editor.findViewById(strip);
        // Taps the centre of the item: in an 80-high strip, position 1 is tapped at (120, 40).
        Screens.tap(list, (position + 0.5f) * list.getHeight(), list.getHeight() / 2f);
    }

    @Test
    public void theStickerStripAddsTheTappedStickerInEditAndTheEarlierOneLeavesEdit() {
        open(R.id.iv_sticker);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hlv_sticker).getVisibility());
        tapItem(R.id.hlv_sticker, 0);
        tapItem(R.id.hlv_sticker, 1);
        // Two stickers on top of the three starting children.
        assertEquals(5, canvas.getChildCount());
        assertNull(Screens.deleteMark(canvas.getChildAt(3)));
        // Only the newest sticker keeps its delete mark, so only that sticker is in edit.
        assertNotNull(Screens.deleteMark(canvas.getChildAt(4)));

        // A drag along the strip scrolls it and picks nothing.
        View strip = editor.findViewById(R.id.hlv_sticker);
        Screens.touch(strip, MotionEvent.ACTION_DOWN, 200, 10);
        Screens.touch(strip, MotionEvent.ACTION_MOVE, 100, 10);
        Screens.touch(strip, MotionEvent.ACTION_UP, 100, 10);
        // The 100 px move passes the touch slop, so the strip scrolls by 100 and the release picks
        // nothing.
        assertEquals(100, strip.getScrollX());
        assertEquals(5, canvas.getChildCount());
    }

    @Test
    public void stickersOnTheCanvasDeleteSelectMoveAndDeselect() {
        open(R.id.iv_sticker);
        tapItem(R.id.hlv_sticker, 0);
        tapItem(R.id.hlv_sticker, 1);
        View first = canvas.getChildAt(3);
        PointF mark = Screens.deleteMark(canvas.getChildAt(4));
        // Tapping the second sticker's delete mark removes it.
        Screens.tap(canvas, mark.x, mark.y);
        assertEquals(4, canvas.getChildCount());

        // The same spot now lies on the first sticker, out of edit: a touch selects it.
        Screens.tap(canvas, mark.x + 4, mark.y + 4);
        assertEquals(mark, Screens.deleteMark(first));

        Screens.touch(canvas, MotionEvent.ACTION_DOWN, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        Screens.touch(canvas, MotionEvent.ACTION_MOVE, canvas.getWidth() / 2f + 30, canvas.getHeight() / 2f);
        Screens.touch(canvas, MotionEvent.ACTION_UP, canvas.getWidth() / 2f + 30, canvas.getHeight() / 2f);
        // Dragging from the canvas centre moves the selected sticker, and its delete mark with it,
        // 30 px to the right.
        assertEquals(mark.x + 30, Screens.deleteMark(first).x, 0.5f);

        // A tap near the canvas corner takes the sticker out of edit and removes nothing.
        Screens.tap(canvas, 2, 2);
        assertNull(Screens.deleteMark(first));
        assertEquals(4, canvas.getChildCount());
    }

    @Test
    public void overlayItemsShowAtAlpha30OrClearAndTheSeekBarSetsTheAlpha() {
        open(R.id.iv_overlay);
        ImageView overlay = editor.findViewById(R.id.iv_overlayimage);
        tapItem(R.id.hlv_overlay, 1);
        assertNotNull(overlay.getDrawable());
        // Item 1 sets an overlay at alpha 30; after that the seek bar's progress becomes the
        // alpha, and item 0 clears the image.
        assertEquals(30, overlay.getImageAlpha());
        ((SeekBar) editor.findViewById(R.id.seek_overlay)).setProgress(200);
        assertEquals(200, overlay.getImageAlpha());
        tapItem(R.id.hlv_overlay, 0);
        assertNull(overlay.getDrawable());
    }

    @Test
    public void releasingTheBlurSeekBarBlursThePhotoAgain() {
        open(R.id.iv_blur);
        ImageView blurred = editor.findViewById(R.id.iv_blurimg);
        Bitmap before = ((BitmapDrawable) blurred.getDrawable()).getBitmap();
        SeekBar seekBar = editor.findViewById(R.id.seek_blur);
        // A tap near the seek bar's start counts as a release, which blurs the photo again into a
        // new bitmap.
        Screens.tap(seekBar, 1, seekBar.getHeight() / 2f);
        Bitmap after = ((BitmapDrawable) blurred.getDrawable()).getBitmap();
        assertNotSame(before, after);
        assertFalse(before.sameAs(after));
        // The picked photo is still red at (19, 0), so the blur did not write into it.
        assertEquals(Color.RED, EditActivity.transferBitmap.getPixel(19, 0));
    }

    @Test
    public void theMarginSeekBarSetsThePhotosMarginsInDp() {
        open(R.id.iv_ratio);
        ((SeekBar) editor.findViewById(R.id.seek_ratio)).setProgress(20);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editor.findViewById(R.id.iv_main).getLayoutParams();
        // 20 on the seek bar means 20dp, so at density 2 each margin is 40 px.
        int px = Math.round(20 * editor.getResources().getDisplayMetrics().density);
        assertEquals(px, params.leftMargin);
        assertEquals(px, params.topMargin);
        assertEquals(px, params.rightMargin);
        assertEquals(px, params.bottomMargin);
    }

    @Test
    public void theTextDialogStylesThePreviewAndDoneAddsATextSticker() {
        open(R.id.iv_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView preview = dialog.findViewById(R.id.afltext);
        RecyclerView grid = dialog.findViewById(R.id.rvtext);

        dialog.findViewById(R.id.done).performClick();
        // Done with empty text only shows a toast and adds nothing.
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertEquals(3, canvas.getChildCount());

        ((EditText) dialog.findViewById(R.id.edtext)).setText("Hello");
        // The preview follows the typed text.
        assertEquals("Hello", preview.getText().toString());
        Typeface typeface = preview.getTypeface();
        dialog.findViewById(R.id.ivchangefont).performClick();
        Screens.idle();
        grid.getChildAt(0).performClick();
        // Choosing the first font gives the preview a new Typeface.
        assertNotSame(typeface, preview.getTypeface());
        dialog.findViewById(R.id.ivchangecolor).performClick();
        Screens.idle();
        // The same grid now holds the 20 colours.
        assertEquals(20, grid.getAdapter().getItemCount());
        grid.getChildAt(2).performClick();
        // The third colour becomes the preview's text colour.
        assertEquals(Color.parseColor("#e60012"), preview.getCurrentTextColor());

        dialog.findViewById(R.id.done).performClick();
        Screens.idle();
        assertFalse(dialog.isShowing());
        // Done with text closes the dialog and adds a StickerView that starts in edit.
        assertEquals(4, canvas.getChildCount());
        assertTrue(canvas.getChildAt(3) instanceof StickerView);
        assertNotNull(Screens.deleteMark(canvas.getChildAt(3)));
    }

    @Test
    public void cropToContentKeepsTheBoxOfVisiblePixelsOrGivesNull() {
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        // An all-transparent bitmap has nothing visible and gives null.
        assertNull(editor.cropToContent(bitmap));
        bitmap.setPixel(10, 5, Color.BLACK);
        bitmap.setPixel(59, 24, Color.BLACK);
        Bitmap cropped = editor.cropToContent(bitmap);
        // Black pixels at (10, 5) and (59, 24) bound the box: 59 - 10 + 1 = 50 wide and 24 - 5 + 1
        // = 20 high.
        assertEquals(50, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        // (59, 24) lands at (49, 19) once the box starts at (10, 5).
        assertEquals(Color.BLACK, cropped.getPixel(49, 19));
    }
}
