/*
 * Displays the bitmap the editor stored in ImageEditActivity.savedBitmap before starting this
 * screen; a tap on done finishes it with RESULT_OK, on which the editor finishes as well.
 */
package cocktail.editor.manphotoeditor.boyphotoeditor.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import cocktail.editor.manphotoeditor.boyphotoeditor.R;

/** Shows the image that was just saved; done returns RESULT_OK to the editor. */
public class SavePreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_preview);
        ((ImageView) findViewById(R.id.iv_preview)).setImageBitmap(ImageEditActivity.savedBitmap);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
