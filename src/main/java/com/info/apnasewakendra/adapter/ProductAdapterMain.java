/*
 * Shows products as RecyclerView cards with a name, a price and an image downloaded from a server
 * folder. Binding clears the card's image, shows its progress bar and tags the image view with the
 * wanted file name. It then starts a DownloadImageTask, whose finish step checks that tag, so a
 * late download cannot overwrite the picture of the product now shown on a recycled card. Each
 * bind starts a new download, and no bitmap is cached.
 */
package com.info.apnasewakendra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.info.apnasewakendra.R;
import com.info.apnasewakendra.bean.ProductBean;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ProductAdapterMain extends RecyclerView.Adapter<ProductAdapterMain.ViewHolder>
{
    /**
     * Replaced by the constructor's list, which the adapter keeps and reads on every bind.
     */
    List<ProductBean> productList=new ArrayList<ProductBean>();
    Context context;

    public ProductAdapterMain(Context context,List<ProductBean> product){
        this.productList=product;
        this.context=context;
    }


    @Override
    public int getItemCount() {
        return productList.size();
    }
    public ProductBean getItem(int i) {
        return productList.get(i);
    }
    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when items move.
        return i;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_product,viewGroup,false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bean=getItem(position);
        holder.productName.setText(holder.bean.getProductName());
        // The price gets a prefix, so a price of "250" shows as "Rs 250".
        holder.productPrice.setText("Rs "+holder.bean.getProductPrice());


            // A recycled card drops its previous product's image, and is tagged with the image it
            // should show. Rows with an empty image name start no download.
            holder.productImage.setImageDrawable(null);
            holder.progress.setVisibility(View.VISIBLE);
            holder.productImage.setTag(holder.bean.getProductImageName());
            if (!holder.bean.getProductImageName().isEmpty()) {

                DownloadImageTask download=new DownloadImageTask(holder.productImage,holder.progress);
                download.execute(holder.bean.getProductImageName());
            }
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Downloads one image by file name and shows it in the given view, if the view is still tagged
     * with that name. The bitmap is kept in a field because doInBackground returns nothing.
     */
    class DownloadImageTask extends AsyncTask<String,Void,Void> {
        /**
         * Set on the worker thread and read in onPostExecute; it stays null if the download or
         * decoding fails.
         */
        Bitmap bitmap=null;
        String imageName;
        ImageView imageView=null;
        URL urlImage;
        private ProgressBar progress;
        public DownloadImageTask(ImageView image,ProgressBar prog) {
            imageView=image;
            progress=prog;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(String... params) {
            // Only the first parameter is used; it is kept for the tag check after the download.
            imageName=params[0];
            try {
                // Spaces become %20, so "my image.jpg" is fetched as uploads/my%20image.jpg; other
                // characters are sent as given.
                urlImage=new URL("http://portal.example/ERP/uploads/"+imageName.replaceAll(" ","%20"));
                // try-with-resources closes the stream even when decoding throws; decodeStream
                // returns null for data it cannot decode.
                try (InputStream in = urlImage.openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On failure, or once the card shows another product, the progress bar and the image
            // view are left unchanged.
            if (bitmap!= null && imageName.equals(imageView.getTag())) {
                progress.setVisibility(View.GONE);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Holds the card's views and the bound bean; the image and progress views are handed to each
     * download task.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView productName,productPrice;
        ImageView productImage;
        ProgressBar progress;
        ProductBean bean;
        public ViewHolder(View itemView) {
            super(itemView);
            productName=(TextView)itemView.findViewById(R.id.product_name);
            productPrice=(TextView)itemView.findViewById(R.id.product_price);
            productImage=(ImageView)itemView.findViewById(R.id.product_image);
            progress=(ProgressBar)itemView.findViewById(R.id.progress_product);
        }

    }


}
