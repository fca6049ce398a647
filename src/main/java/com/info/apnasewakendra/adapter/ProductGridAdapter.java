/*
 * Backs a product grid through BaseAdapter and adds a search by name through Filterable.
 * filterList keeps the full list given to the constructor, and listProduct holds what the grid
 * shows. CustomFilter always searches filterList, and publishResults replaces listProduct with the
 * matches. Each search therefore starts from all products, not from the previous result.
 */
package com.info.apnasewakendra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.info.apnasewakendra.R;
import com.info.apnasewakendra.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

public class ProductGridAdapter extends BaseAdapter implements Filterable {

    Context context;
    /**
     * Products now shown; it starts as the same list object as filterList and is replaced by
     * filter results.
     */
    List<ProductBean> listProduct;
    List<ProductBean> filterList;
    LayoutInflater inflater=null;
    /**
     * Overwritten by each getView call, so they hold only the views of the last row drawn.
     */
    ImageView productImage,imageProduct;
    TextView txtProductName,txtProductPrice;
    CustomFilter filter;

    public ProductGridAdapter(Context context,List<ProductBean> product) {
        this.context=context;
        this.listProduct=product;
        this.filterList=listProduct;
    }

    @Override
    public int getCount() {

        return listProduct.size();
    }

    @Override
    public Object getItem(int position) {
        return listProduct.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated with no parent.
        if(convertView==null){
            inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(R.layout.item_product_view,null);
        }
        productImage=(ImageView)convertView.findViewById(R.id.img_item);
        txtProductName=(TextView)convertView.findViewById(R.id.txt_product_name);
        txtProductPrice=(TextView)convertView.findViewById(R.id.txt_real_price);

        // Reads listProduct, so after filtering, positions index the matching products only.
        txtProductName.setText(listProduct.get(position).getProductName());
        txtProductPrice.setText("Rs. "+listProduct.get(position).getProductPrice());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every getFilter call returns the same filter.
        if(filter==null){
            filter=new CustomFilter();
        }
        return filter;
    }


    class CustomFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            // Any non-null constraint takes this branch, including an empty one; an empty text
            // matches every name and yields copies of all products. Only a null constraint returns
            // filterList itself.
            if(constraint!=null && constraint.length()>=0){
                // Both sides are upper-cased, so "pan" matches a product named "Solar PANEL".
                String text=constraint.toString().toUpperCase();
                List<ProductBean> filterProducts=new ArrayList<ProductBean>();
                for(int i=0;i<filterList.size();i++){
                    if(filterList.get(i).getProductName().toUpperCase().contains(text)){
                        // Each match is a new bean copied from the original's id, name, price and
                        // image name.
                        ProductBean bean=new ProductBean(filterList.get(i).getId(),filterList.get(i).getProductName(),filterList.get(i).getProductPrice(),filterList.get(i).getProductImageName());
                        filterProducts.add(bean);
                    }
                }
                results.count=filterProducts.size();
                results.values=filterProducts;
            }else{
                results.count=filterList.size();
                results.values=filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; the grid then redraws from the new list.
            listProduct=(List<ProductBean>)results.values;
            notifyDataSetChanged();

        }
    }
}
