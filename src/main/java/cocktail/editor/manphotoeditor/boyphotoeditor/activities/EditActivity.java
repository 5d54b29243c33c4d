/*
 * Asks the system for an image with an ACTION_GET_CONTENT picker as soon as it is created, decodes
 * the chosen image into the static transferBitmap and starts ImageEditActivity, which takes the
 * photo from that field. Whether the pick succeeds, is cancelled or fails, the launcher then
 * finishes, so it never stays behind the editor.
 */
package cocktail.editor.manphotoeditor.boyphotoeditor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: asks the user for a photo, hands it to ImageEditActivity in transferBitmap and
 * starts the editor.
 */
public class EditActivity extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;
    public static Bitmap transferBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // Cleared first so that a stream which cannot be opened or decoded leaves null instead
            // of an earlier photo, and then no editor starts.
            transferBitmap = null;
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                transferBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (transferBitmap != null) {
                startActivity(new Intent(this, ImageEditActivity.class));
            }
        }
        finish();
    }
}
