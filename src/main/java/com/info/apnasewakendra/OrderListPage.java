/*
 * Shows a fixed list of four orderable items with the wallet balance above it, and turns a tap on
 * a row into an order request. Rows 0, 1 and 3 open a single-choice dialog of quantities; the
 * picked index lands in from or fromPan, and the Ok handler maps it to a quantity and a fixed
 * amount. It checks that amount against the balance read from the on-screen text, then shows
 * either the low-wallet dialog or conformDialog. conformDialog sends the order, and on a Success
 * reply getWalletOrder fetches the new balance into both the text view and the "login"
 * preferences, so the next tap compares against that amount.
 */
package com.info.apnasewakendra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.info.apnasewakendra.bean.OrderBean;
import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListPage extends Fragment implements Animation.AnimationListener {
    public ProgressDialog progress;
    List<OrderBean> list;
    RecyclerView recyclerView;
    OrderCardAdapter adapter;
    String userId, userType, wallet;
    SharedPreferences sharePref;
    SharedPreferences.Editor editor;
    Animation animFadeIn;
    TextView txtMoney;
    /**
     * Dialog labels whose order must match the index branches in the Ok handlers: PAN index 0 to 4
     * maps to 28 up to 560 coupons, EIA index 0 to 4 to 50 up to 500 forms, and Adhar index 0 to 3
     * to 250 up to 5000 cards.
     */
    CharSequence[] panOrderList = {"28 PAN Coupon", "56 PAN Coupon", "112 PAN Coupon",
            "168 PAN Coupon", "560 PAN Coupon"};
    CharSequence[] eIAList = {"50 EIA Form", "100 EIA Form", "200 EIA Form", "300 EIA Form", "500 EIA Form"};
    CharSequence[] adharList = {"250 Adhar Plastic Cards", "500 Adhar Plastic Cards",
            "1000 Adhar Plastic Cards", "5000 Adhar Plastic Cards"};
    /**
     * Index picked in the EIA or Adhar dialog, set on every radio click and read by that dialog's
     * Ok handler; fromPan does the same for the PAN dialog and starts at 1 because that dialog
     * pre-checks its second item.
     */
    int from = 0;
    int fromPan = 1;
    /**
     * Amount of the chosen priced option, compared with the balance and passed as text to
     * conformDialog; EIA orders skip this and send "0".
     */
    float checkBalence;


    public OrderListPage() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_order_list_page, container, false);

        //init
        txtMoney = (TextView) view.findViewById(R.id.txt_wallet_money);
        recyclerView = (RecyclerView) view.findViewById(R.id.order_recycle_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // The "login" preferences supply userid, type and wallet_bal; getWalletOrder rewrites
        // wallet_bal after a successful order.
        sharePref = getActivity().getSharedPreferences("login", getActivity().MODE_PRIVATE);
        // One progress dialog is reused for every order request; it can't be cancelled, so it
        // stays until the request's listener dismisses it.
        progress = new ProgressDialog(getActivity());
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setMessage("Please wait....");
        userId = sharePref.getString("userid", null);
        userType = sharePref.getString("type", null);
        wallet = sharePref.getString("wallet_bal", null);

        //set wallet amount from shareprefence
        if (wallet == null) {
            txtMoney.setText("0");
        } else {
            txtMoney.setText(wallet);
        }

        //init list
        initializeData();
        // The adapter is built after initializeData so it receives the filled list.
        adapter = new OrderCardAdapter(list);
        recyclerView.setAdapter(adapter);

        //set txt animation
        animFadeIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.txt_fade_in);
        animFadeIn.setAnimationListener(OrderListPage.this);
        txtMoney.startAnimation(animFadeIn);


        // Row positions follow initializeData's order: 0 opens the PAN dialog, 1 the EIA dialog, 2
        // starts BulbActivity, 3 the Adhar dialog; any other position does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The balance is read back from the text view, which getWalletOrder keeps updated,
                // so a tap uses the amount last shown; text "3000" gives 3000f.
                float wallet = Float.parseFloat(txtMoney.getText().toString());
                if (position == 0) {
                    onCreateDialogPancard(panOrderList, wallet).show();
                } else if (position == 1) {
                    onCreateDialogSingleChoice(eIAList, "eia", wallet).show();
                } else if (position == 2) {
                    startActivity(new Intent(getActivity(), BulbActivity.class));
                } else if (position == 3) {
                    onCreateDialogSingleChoice(adharList, "adhar", wallet).show();
                }
            }
        }));

        return view;
    }

    /**
     * Pairs each string of order_list_item_name with the drawable at the same index; the loop runs
     * to the string array's length, so that array must hold no more than the four images listed or
     * the lookup goes out of bounds.
     */
    private void initializeData() {
        list = new ArrayList<>();

        int[] imgId = {R.drawable.order_pan_img, R.drawable.order_eia_img, R.drawable.order_led_img,
                R.drawable.order_adhar_img};
        String[] itemName = getResources().getStringArray(R.array.order_list_item_name);
        for (int i = 0; i < itemName.length; i++) {
            list.add(new OrderBean(imgId[i], itemName[i]));
        }
    }


    /**
     * The settings item is consumed with no action; every other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The three animation callbacks are required by the listener interface and do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Builds, but doesn't show, the shared quantity dialog for EIA and Adhar, with type choosing
     * the branch. EIA options always confirm with amount "0" and never look at money. Adhar
     * options compare a fixed amount with money: index 0 gives 1450, so a balance of 1500 reaches
     * conformDialog with "1450.0", while 1400 shows the low-wallet dialog. The branches leave from
     * at 0, the index the next dialog pre-checks.
     */
    public Dialog onCreateDialogSingleChoice(final CharSequence[] items, final String type, final float money) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        // the dialog opens with the first item checked, whatever was picked in a cancelled one
        from = 0;
        builder.setTitle("Select Item").
                setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        from = which;
                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // type is matched ignoring case, so "EIA" matches too; a type matching
                        // neither block makes Ok do nothing.
                        if (type.toString().equalsIgnoreCase("eia")) {
                            if (from == 0) {
                                conformDialog(userId, userType, "EIA Form", "50", "0");
                            } else if (from == 1) {
                                conformDialog(userId, userType, "EIA Form", "100", "0");
                                from = 0;
                            } else if (from == 2) {
                                conformDialog(userId, userType, "EIA Form", "200", "0");
                                from = 0;
                            }else if (from == 3) {
                                conformDialog(userId, userType, "EIA Form", "300", "0");
                                from = 0;
                            }else if (from == 4) {
                                conformDialog(userId, userType, "EIA Form", "500", "0");
                                from = 0;
                            }else {
                                from = 0;
                            }
                        }
                        if (type.toString().equalsIgnoreCase("adhar")) {
                            if (from == 0) {
                                checkBalence = Float.valueOf(1450);
                                // The comparison is <=, so an order costing exactly the whole
                                // balance still goes through.
                                if (checkBalence <= money) {
                                    conformDialog(userId, userType, "Adhar Plastic Card", "250", String.valueOf(checkBalence));
                                } else {
                                    showDialog();
                                }
                            } else if (from == 1) {
                                checkBalence = Float.valueOf(2900);
                                if (checkBalence <= money) {
                                    conformDialog(userId, userType, "Adhar Plastic Card", "500", String.valueOf(checkBalence));
                                } else {
                                    showDialog();
                                }
                                from = 0;
                            } else if (from == 2) {
                                checkBalence = Float.valueOf(5800);
                                if (checkBalence <= money) {
                                    conformDialog(userId, userType, "Adhar Plastic Card", "1000", String.valueOf(checkBalence));
                                } else {
                                    showDialog();
                                }
                                from = 0;
                            } else if (from == 3) {
                                checkBalence = Float.valueOf(29000);
                                if (checkBalence <= money) {
                                    conformDialog(userId, userType, "Adhar Plastic Card", "5000", String.valueOf(checkBalence));
                                } else {
                                    showDialog();
                                }
                                from = 0;
                            } else {
                                from = 0;
                            }
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Same pattern for PAN coupons, but index 1 is pre-checked and fromPan is reset to 1 after
     * every branch. Each index fixes a quantity and an amount: index 2 means 112 coupons for
     * 11312, so with a balance of 11000 the low-wallet dialog appears instead of the confirmation.
     */
    public Dialog onCreateDialogPancard(final CharSequence[] items, final float money) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        // the dialog opens with the second item checked, whatever was picked in a cancelled one
        fromPan = 1;
        builder.setTitle("Select Item").
                setSingleChoiceItems(items, 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fromPan = which;
                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An index outside 0 to 4 only resets fromPan.
                        if (fromPan == 0) {
                            checkBalence = Float.valueOf(2828);
                            if (checkBalence <= money) {
                                conformDialog(userId, userType, "PAN Card Coupon", "28", String.valueOf(checkBalence));
                            } else {
                                showDialog();
                            }
                            fromPan = 1;
                        } else if (fromPan == 1) {
                            checkBalence = Float.valueOf(5656);
                            if (checkBalence <= money) {
                                conformDialog(userId, userType, "PAN Card Coupon", "56", String.valueOf(checkBalence));
                            } else {
                                showDialog();
                            }
                            fromPan = 1;
                        } else if (fromPan == 2) {
                            checkBalence = Float.valueOf(11312);
                            if (checkBalence <= money) {
                                conformDialog(userId, userType, "PAN Card Coupon", "112", String.valueOf(checkBalence));
                            } else {
                                showDialog();
                            }
                            fromPan = 1;
                        } else if (fromPan == 3) {
                            checkBalence = Float.valueOf(16968);
                            if (checkBalence <= money) {
                                conformDialog(userId, userType, "PAN Card Coupon", "168", String.valueOf(checkBalence));
                            } else {
                                showDialog();
                            }
                            fromPan = 1;
                        } else if (fromPan == 4) {
                            checkBalence = Float.valueOf(56560);
                            if (checkBalence <= money) {
                                conformDialog(userId, userType, "PAN Card Coupon", "560", String.valueOf(checkBalence));
                            } else {
                                showDialog();
                            }
                            fromPan = 1;
                        } else {
                            fromPan = 1;
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Asks for confirmation and, on Process, sends the order as query parameters of one URL: user
     * id, user type, form name, quantity and amount. The progress dialog shows until a reply
     * arrives; only a reply that trims to Success, in any case, brings the toast and the wallet
     * refresh. Any other reply just closes the progress dialog with no message.
     */
    public void conformDialog(final String userid, final String usertype, final String formtype, final String noform,
                              final String amount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure to go process?");
        builder.setPositiveButton("Process", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Offline, no request is sent and the progress dialog is never shown.
                ConnectionDetect conn = new ConnectionDetect(getActivity());
                if (conn.isOnline()) {
                    progress.show();


                    String url = "https://shop.example/ws/Order-PAN-Form.php?id=" + userid +"&type=" +
                            usertype+"&Form_Type="+formtype+"&no_of_forms="+noform +"&order_amount="+
                            amount;

                    URLToJSONString task = new URLToJSONString();
                    task.execute(url);

                    // processFinish is the only place in this class that dismisses the progress
                    // dialog.
                    task.listener = new OnTaskCompleted() {
                        @Override
                        public void processFinish(String output) {
                            progress.dismiss();
                            if (output.toString().trim().equalsIgnoreCase("Success")){

                                Toast.makeText(getActivity(), "Order Success...", Toast.LENGTH_SHORT).show();

                                // Refreshing here makes the next tap's check use the balance the
                                // server reports after this order.
                                getWalletOrder(userid,usertype);
                            }
                        }
                    };

                } else {
                    Toast.makeText(getActivity(), "Connection failed...", Toast.LENGTH_SHORT).show();
                }
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Shown instead of conformDialog whenever a priced option costs more than the balance.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle("Wallet");
        builder.setMessage("You have less wallet, please Update your Wallet...");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Fetches a user's balance and expects JSON with success and a wallet array of objects holding
     * Balance. When success is 1, each entry overwrites the text view and wallet_bal, so with
     * several entries the last one wins; an empty array changes nothing.
     */
    public void getWalletOrder(String id, String type) {

        String url = "https://shop.example/ws/walletbalancesend.php?id=" + id
                + "&type=" + type;

      URLToJSONString task = new URLToJSONString();
       task.execute(url);

      task.listener = new OnTaskCompleted() {
            @Override
            public void processFinish(String output) {

                // Malformed JSON or missing keys are caught and only logged; entries already
                // written before the failure stay.
                try {
                    JSONObject obj = new JSONObject(output);
                    int success = obj.getInt("success");
                    if (success == 1) {

                        // wallet balance found
                        JSONArray arrayWallet = obj.getJSONArray("wallet");

                        for (int i = 0; i < arrayWallet.length(); i++) {
                            JSONObject jobj = arrayWallet.getJSONObject(i);
                            String wallet = jobj.getString("Balance");
                            txtMoney.setText(wallet);
                            editor = sharePref.edit();
                            editor.putString("wallet_bal", wallet);
                            // commit writes synchronously, so wallet_bal is stored before the loop
                            // moves on.
                            editor.commit();
                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


}
