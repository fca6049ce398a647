/*
 * Displays a Bitmap passed in the starting Intent under the imagebitmap extra, using a single
 * ImageView. The up arrow in the action bar closes the screen by finishing the activity.
 */
package com.info.apnasewakendra;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * Shows the image that ProductDetails hands on, enlarged to the screen.
 */
public class ZoomImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // If the extra is missing, the bitmap is null and the ImageView is left empty.
        Bitmap bitmap = getIntent().getParcelableExtra("imagebitmap");
        ((ImageView) findViewById(R.id.img_zoom)).setImageBitmap(bitmap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
