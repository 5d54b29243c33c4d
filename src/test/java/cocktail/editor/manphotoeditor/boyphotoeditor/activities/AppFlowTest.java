/*
 * Runs the app's screens end to end under Robolectric: the launcher's picker round trip into the
 * editor, back handling, a save that writes, scans and previews the canvas, and a save that cannot
 * write. Test bitmaps and editors come from Screens.photo and Screens.startEditor, and
 * TemporaryFolder holds the picked file.
 */
package cocktail.editor.manphotoeditor.boyphotoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import cocktail.editor.manphotoeditor.boyphotoeditor.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Assumes the ImageView holds a BitmapDrawable; any other drawable fails with
     * ClassCastException.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void pickingAPhotoOpensTheEditorOnItAndCancellingOpensNothing() throws Exception {
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as PNG, so decoding returns the exact pixels the asserts below check.
            Screens.photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup runs onCreate, which has already started the picker.
        EditActivity launcher = Robolectric.buildActivity(EditActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Delivers the picked file's uri to onActivityResult, as the system picker would.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(launcher.isFinishing());

        Intent next = shadow.getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), next.getComponent().getClassName());
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, next).setup().get();
        Bitmap photo = shown(editor, R.id.iv_main);
        // The editor shows the picked photo itself: 40 wide, red at (5, 5), blue at (35, 5).
        assertEquals(40, photo.getWidth());
        assertEquals(Color.RED, photo.getPixel(5, 5));
        assertEquals(Color.BLUE, photo.getPixel(35, 5));
        int edge = shown(editor, R.id.iv_blurimg).getPixel(20, 15);
        // A blurred pixel between the red and blue points carries both colours.
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);

        EditActivity cancelled = Robolectric.buildActivity(EditActivity.class).setup().get();
        shadow = shadowOf(cancelled);
        // A cancelled pick with no data must still finish the launcher and start nothing.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void backArrowLeavesAndSystemBackFirstClosesTheStickerStrip() {
        ImageEditActivity editor = Screens.startEditor();
        editor.findViewById(R.id.iv_sticker).performClick();
        // System back with the sticker strip open only hides the strip; the back arrow then
        // leaves.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.hlv_sticker).getVisibility());
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.iv_back).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWritesTheCanvasScansItAndDoneInThePreviewClosesTheEditor() {
        // Storage is reported as mounted so the save may write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageEditActivity editor = Screens.startEditor();
        View canvas = editor.findViewById(R.id.ll_main);
        editor.findViewById(R.id.iv_save).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Security").listFiles();
        assertEquals(1, saved.length);
        // Exactly one file under Security, named as eight digits, an underscore, six digits and
        // .jpeg.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved picture has exactly the canvas's size.
        assertEquals(canvas.getWidth(), picture.getWidth());
        assertEquals(canvas.getHeight(), picture.getHeight());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The latest broadcast carries the saved file's uri.
        assertEquals(Uri.fromFile(saved[0]), broadcasts.get(broadcasts.size() - 1).getData());

        ShadowActivity.IntentForResult preview = shadowOf(editor).getNextStartedActivityForResult();
        // The preview is started for a result with request code 1025.
        assertEquals(1025, preview.requestCode);
        ActivityController<SavePreviewActivity> controller = Robolectric.buildActivity(SavePreviewActivity.class, preview.intent).setup();
        assertNotEquals(null, ((ImageView) controller.get().findViewById(R.id.iv_preview)).getDrawable());
        controller.get().findViewById(R.id.done).performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());

        // Handing the preview's RESULT_OK back makes the editor finish with RESULT_OK too.
        shadowOf(editor).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void aSaveThatCannotWriteOpensNoPreviewAndSaysSo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        assertTrue(root.mkdirs() || root.isDirectory());
        // A plain file named Security takes the place of the folder, so the save cannot write.
        assertTrue(new File(root, "Security").createNewFile());
        ImageEditActivity editor = Screens.startEditor();
        editor.findViewById(R.id.iv_save).performClick();

        // A failed save starts no preview, leaves savedPath null, shows a toast and keeps the
        // editor open.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertNull(ImageEditActivity.savedPath);
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}
