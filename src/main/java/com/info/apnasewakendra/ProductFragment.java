/*
 * Shows a searchable grid of products from FetchProduct.solarProduct. A Runnable on a Handler
 * checks the list once a second until it is not empty, then builds the adapter, sizes the grid
 * columns and hides the progress bar. The search box filters through that adapter once it exists,
 * and any tap opens ProductDetails. onDestroyView removes the pending check so it never touches a
 * dropped view.
 */
package com.info.apnasewakendra;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.info.apnasewakendra.adapter.FetchProduct;
import com.info.apnasewakendra.adapter.ProductGridAdapter;
import com.info.apnasewakendra.bean.ProductBean;
import com.info.apnasewakendra.model.AppConstant;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends Fragment{
    GridView gridviewProduct;
    ProgressBar progress;
    int columnWidth;
    ProductGridAdapter adapter;
    List<ProductBean> listProduct=null;
    FetchProduct objProduct;
    SearchView searchView;
    Runnable runnable;
    Handler handler;
    public ProductFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.product_fragment, container, false);
        gridviewProduct = (GridView) view.findViewById(R.id.gridView_product);
        progress = (ProgressBar) view.findViewById(R.id.progress_all_product);
        searchView = (SearchView) view.findViewById(R.id.searchView1);

        objProduct = new FetchProduct();
        // The new list is replaced by the one solarProduct returns, and the polling checks that
        // returned list, so it must not be null.
        listProduct = new ArrayList<>();
        listProduct = objProduct.solarProduct();

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The check reschedules itself every 1000 ms, so the grid appears up to a second
                // after the products arrive, and polling keeps going for as long as the list stays
                // empty.
                if (listProduct.isEmpty()){
                    handler.postDelayed(this,1000);
                }else{
                    handler.removeCallbacksAndMessages(handler);
                    gridviewProduct.setVisibility(View.VISIBLE);
                    adapter = new ProductGridAdapter(getActivity(),listProduct);
                    gridviewProduct.setAdapter(adapter);
                    gridviewProduct.setTextFilterEnabled(true);
                    InitilizeGridLayout();
                    progress.setVisibility(View.GONE);
                }
            }
        };
        handler.postDelayed(runnable,1000);
        gridviewProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Every cell opens the same ProductDetails screen; position and id are not passed
                // on.
                startActivity(new Intent(getActivity(), ProductDetails.class));
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // the adapter exists only once the products have loaded
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the polling ends with the view it fills
        handler.removeCallbacks(runnable);
    }
    /**
     * Splits the screen width into NUM_OF_COLUMNS equal columns with a GRID_PADDING dp gap on each
     * side and between them: the width minus (columns + 1) gaps, divided by columns. For example,
     * a 1080 px screen with 3 columns and a 10 px gap gives (1080 - 40) / 3 = 346 px per column.
     * NO_STRETCH keeps that width, and the same gap serves as padding and as spacing.
     */
    private void InitilizeGridLayout() {
        Resources r = getResources();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                AppConstant.GRID_PADDING, r.getDisplayMetrics());

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        columnWidth = (int) ((width - ((AppConstant.NUM_OF_COLUMNS + 1) * padding)) / AppConstant.NUM_OF_COLUMNS);

        gridviewProduct.setNumColumns(AppConstant.NUM_OF_COLUMNS);
        gridviewProduct.setColumnWidth(columnWidth);
        gridviewProduct.setStretchMode(GridView.NO_STRETCH);
        gridviewProduct.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
        gridviewProduct.setHorizontalSpacing((int) padding);
        gridviewProduct.setVerticalSpacing((int) padding);
    }
}
