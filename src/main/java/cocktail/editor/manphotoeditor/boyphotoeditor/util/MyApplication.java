package cocktail.editor.manphotoeditor.boyphotoeditor.util;

import android.app.Application;
import android.util.Log;

import cocktail.editor.manphotoeditor.boyphotoeditor.activities.ImageEditActivity;

/** The app's Application; the editor tells it of each save. */
public class MyApplication extends Application {

    public static void onImageSaved() {
        Log.d("MyApplication", "image saved: " + ImageEditActivity.savedPath);
    }
}
