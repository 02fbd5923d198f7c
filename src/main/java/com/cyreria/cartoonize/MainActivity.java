/*
 * Opens the system picker for any image type as soon as it is created. It hands the picked content
 * Uri, as a string in the "image" extra, to ArtifactActivity.
 */
package com.cyreria.cartoonize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The start: asks for a photo and opens it in the editor.
 */
public class MainActivity extends Activity {
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null Intent or one without a Uri opens no editor.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent editor = new Intent(this, ArtifactActivity.class);
            editor.putExtra("image", data.getData().toString());
            startActivity(editor);
        }
        // Runs in every case, so this screen never stays in the back stack behind the editor.
        finish();
    }
}
