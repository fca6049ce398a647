/*
 * Shows one product screen whose image, when tapped, is copied from the view's drawing cache,
 * shrunk to at most 256 pixels on its longer side and passed as the imagebitmap extra to
 * ZoomImageActivity. The action bar's Up button closes the screen.
 */
package com.info.apnasewakendra;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

public class ProductDetails extends AppCompatActivity {
    ImageView productImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        //assign back button
        ActionBar actionBar = getSupportActionBar();
        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);


        productImage = (ImageView) findViewById(R.id.id_image_product);
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the current bitmap to pass it to the next activity.
                productImage.buildDrawingCache();
                Bitmap bitmap = productImage.getDrawingCache();
                // A copy at most 256 px a side keeps the extra well under the binder transaction limit.
                float scale = Math.min(1f, 256f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                // A 1024x512 image gives scale 0.25 and a 256x128 copy; a 200x100 image keeps
                // scale 1 and its own size.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                Intent intent = new Intent(ProductDetails.this, ZoomImageActivity.class);
                intent.putExtra("imagebitmap", bitmap);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Up finishes this activity rather than starting a parent; settings is consumed with
            // no action.
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
