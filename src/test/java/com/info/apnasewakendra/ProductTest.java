/*
 * Checks the product catalogue: the grid on the products page filled from the server and narrowed
 * by a search box, the tap path from a product to its details and a zoomed image, and the card
 * adapter that downloads each product's image. Tests share the grid set by open, and names reads
 * that grid's current adapter, so it reflects any filter in force. The last test leaves the
 * products page while loading is still under way and requires that nothing fails afterwards.
 */
package com.info.apnasewakendra;

import static com.info.apnasewakendra.AppRun.login;
import static com.info.apnasewakendra.AppRun.next;
import static com.info.apnasewakendra.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.info.apnasewakendra.adapter.FetchProduct;
import com.info.apnasewakendra.adapter.ProductAdapterMain;
import com.info.apnasewakendra.bean.ProductBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    private GridView grid;

    private void open() {
        Dashboard dashboard = login("vle6@example.com", "vle6pass");
        View page = AppRun.drawer(dashboard, R.id.navigation_products).getView();
        grid = page.findViewById(R.id.gridView_product);
        // The grid turning visible is taken as the sign that the product list has arrived.
        waitUntil("products", () -> grid.getVisibility() == View.VISIBLE);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Reads items in adapter order, so the expected lists below fix the order as well as
            // the contents.
            names.add(((ProductBean) grid.getAdapter().getItem(i)).getProductName());
        }
        return names;
    }

    @Test
    public void gridFillsFromTheServerAndSearchNarrowsByName() {
        open();
        assertEquals(List.of("LED Bulb 9W", "Solar Lantern", "Solar Panel 40W", "Tube Light 18W"), names());
        ((SearchView) ((View) grid.getParent()).findViewById(R.id.searchView1)).setQuery("SOLAR", false);
        waitUntil("search", () -> grid.getAdapter().getCount() == 2);
        assertEquals(List.of("Solar Lantern", "Solar Panel 40W"), names());
        // getView with no view to reuse inflates a fresh card for the second filtered item, Solar
        // Panel 40W.
        View card = grid.getAdapter().getView(1, null, grid);
        assertEquals("Rs. 2450.00", ((TextView) card.findViewById(R.id.txt_real_price)).getText().toString());
    }

    @Test
    public void productTapOpensDetailsWhoseImageOpensZoom() {
        open();
        // Position 2 is the third grid item, Solar Panel 40W in the unfiltered list.
        shadowOf(grid).performItemClick(2);
        ProductDetails details = next(ProductDetails.class);
        details.findViewById(R.id.id_image_product).performClick();
        ZoomImageActivity zoom = next(ZoomImageActivity.class);
        // The zoom screen receives the picture as a Bitmap extra under "imagebitmap"; matching
        // widths ties the shown bitmap to that extra.
        Bitmap sent = zoom.getIntent().getParcelableExtra("imagebitmap");
        assertNotNull(sent);
        Bitmap shown = ((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.img_zoom)).getDrawable()).getBitmap();
        assertEquals(sent.getWidth(), shown.getWidth());
    }

    @Test
    public void productCardsShowNamePriceAndDownloadedImage() {
        Dashboard dashboard = login("vle6@example.com", "vle6pass");
        // The returned list is filled later, which is why its size is polled rather than read
        // once.
        List<ProductBean> products = new FetchProduct().solarProduct();
        waitUntil("products", () -> products.size() == 4);
        RecyclerView list = new RecyclerView(dashboard);
        list.setLayoutManager(new LinearLayoutManager(dashboard));
        list.setAdapter(new ProductAdapterMain(dashboard, products));
        // A 5000 pixel tall area is enough for all four cards to be laid out as children, which
        // the count check relies on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals(4, list.getChildCount());
        View card = list.getChildAt(0);
        assertEquals("LED Bulb 9W", ((TextView) card.findViewById(R.id.product_name)).getText().toString());
        // This adapter writes "Rs " without the dot that the grid cards use.
        assertEquals("Rs 120.00", ((TextView) card.findViewById(R.id.product_price)).getText().toString());
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            // A card's progress view goes GONE when its download ends, so the bitmap is read only
            // after that.
            waitUntil("image " + i, () -> row.findViewById(R.id.progress_product).getVisibility() == View.GONE);
            Bitmap image = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.product_image)).getDrawable()).getBitmap();
            assertEquals(64, image.getWidth());
        }
        // Recycled for another product, a card shows that product's image only: none for a product
        // without one, though the download for the product it showed in between ends later.
        products.add(new ProductBean(5, "Solar Fan", "999.00", ""));
        ProductAdapterMain adapter = (ProductAdapterMain) list.getAdapter();
        ImageView image = card.findViewById(R.id.product_image);
        // Binding to position 1 starts a download for that product, and rebinding at once to the
        // product with an empty image value must leave the card blank even after that download
        // ends.
        adapter.onBindViewHolder((ProductAdapterMain.ViewHolder) list.getChildViewHolder(card), 1);
        adapter.onBindViewHolder((ProductAdapterMain.ViewHolder) list.getChildViewHolder(card), 4);
        View other = list.getChildAt(3);
        adapter.onBindViewHolder((ProductAdapterMain.ViewHolder) list.getChildViewHolder(other), 2);
        // Waiting on another card's download gives the abandoned one time to end before the image
        // is checked.
        waitUntil("image of another card", () -> other.findViewById(R.id.progress_product).getVisibility() == View.GONE);
        assertNull(image.getDrawable());
    }

    @Test
    public void leavingProductsBeforeTheyShowIsSafe() {
        Dashboard dashboard = login("vle6@example.com", "vle6pass");
        ProductFragment products = (ProductFragment) AppRun.drawer(dashboard, R.id.navigation_products);
        AppRun.drawer(dashboard, R.id.navigation_order);
        // The product list fills after the page has already been swapped out; idling two more
        // seconds runs any work posted after that, and the test passes as long as none of it
        // throws.
        waitUntil("products", () -> !products.listProduct.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
