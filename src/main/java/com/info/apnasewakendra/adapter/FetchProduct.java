/*
 * Fetches a product list and a state list as JSON from two fixed URLs through URLToJSONString.
 * Each method returns an empty list at once, and the task's listener fills it later, only when the
 * reply's success value is 1. Callers must therefore refresh whatever shows the list after the
 * reply arrives. A parse failure is printed and keeps the entries added before it.
 */
package com.info.apnasewakendra.adapter;

import com.info.apnasewakendra.bean.ProductBean;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchProduct {

    /**
     * Reassigned by each call, so it refers only to the most recent request.
     */
    URLToJSONString task;

    // The returned list is filled asynchronously once the request completes.
    public List<ProductBean> solarProduct() {
        // Final so the anonymous listener can add to it.
        final List<ProductBean> listProduct = new ArrayList<ProductBean>();
        String url="http://portal.example/ws/productshow.php";
        task = new URLToJSONString();
        task.execute(url);
        task.listener = new OnTaskCompleted() {
            @Override
            public void processFinish(String output) {
                try {
                    JSONObject json=new JSONObject(output);
                    // Any other success value leaves the list empty; a missing success key throws
                    // and is caught below.
                    if (json.getInt("success") == 1)
                    {
                        JSONArray jsonArray = json.getJSONArray("product");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                             // Each element must carry stock_id as an int and stock_name,
                             // sale_price and image as strings; one bad element ends the loop and
                             // keeps the earlier ones.
                             listProduct.add(new ProductBean(jobj.getInt("stock_id"),jobj.getString("stock_name"), jobj.getString("sale_price"), jobj.getString("image")));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        return listProduct;
    }

    // The returned list is filled asynchronously once the request completes.
    public List<String> getState() {
        final List<String> list = new ArrayList<String>();
        String url="http://portal.example/MoneytransferAPI/sendstate.php";
        task = new URLToJSONString();
        task.execute(url);
        task.listener = new OnTaskCompleted() {
            @Override
            public void processFinish(String output) {

                try {
                    JSONObject json=new JSONObject(output);
                    if (json.getInt("success") == 1)
                    {
                        JSONArray jsonArray = json.getJSONArray("state");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                           // Only each entry's sname is kept, in the reply's order.
                           list.add(jobj.getString("sname"));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };

        return list;
    }


}
