/*
 * Shows and edits the logged-in user's profile. When the view is created, it reads the user id and
 * type from the "login" preferences. For type "SP" it hides the date, Aadhaar and verifier rows,
 * then fetches the profile as JSON to fill the form. Tapping a date row opens SelectDateFragment,
 * which writes the chosen date back into the matching label through its target fragment. The
 * update button copies the field text into encoded query parameters on the update URL, and on a
 * "success" reply clears the form. The widgets, userId, userType and dateFormatter are shared by
 * all these paths, so initializeView must run before any of them.
 */
package com.info.apnasewakendra;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the four date rows and the update button, all of which are routed
 * through onClick by view id.
 */
public class UpdateProfileFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Set in initializeView and read by SelectDateFragment.onDateSet through the target fragment,
	 * so every picked date gets the same text format.
	 */
	private SimpleDateFormat dateFormatter;
	/**
	 * One dialog is created once and reused: it is shown before each request and dismissed in that
	 * request's completion callback.
	 */
	ProgressDialog progress;
	RelativeLayout clickUpdateDOB, clickUpdateVerDOB, clickverDOJ, clickverDOR;
	TextView txtUpdateDOB, txtUpdateVerDOB, txtverDOJ, txtverDOR;

	EditText edtVleMobile, edtVleAddress, edtVlePinCode, edtVlePAN,
			edtVleBancAC, edtVleIFSCode, edtVleAdharNo, edtVleAdharCer,
			edtVerifierName, edtVerifierMobile, edtVerifierJobDep,
			edtVerfierPost;
	/**
	 * A snapshot of the field text taken on each update click; sendvAddress is replaced by its
	 * encoded form before it goes into the URL.
	 */
	String sendvMobile, sendvAddress, sendvPinCode, sendvPAN, sendvBankAc,
			sendIFSCode, sendAdharNo, sendAdharCer, sendVerName, sendVerMobile,
			sendVerJbDep, sendVerPost;
	/**
	 * Text read from the date labels; a label still showing its placeholder is sent as an empty
	 * value.
	 */
	String sendvDOB, sendVerDOB, sendVerDOJ, sendVerDOR;

	SharedPreferences sharePref;
	/**
	 * userType "SP" (any case) selects the reduced field set and the Support_Partner parameter
	 * names; any other value selects the ASK_VLE set.
	 */
	String userId, userType;

	/**
	 * Holds the most recent request; it is replaced by a new task for each fetch and each update.
	 */
	URLToJSONString task;
	/**
	 * Both URLs end in "id=", so the user id is appended directly, followed by "&type=" and any
	 * further parameters.
	 */
	String urlView = "https://service.example/ws/profilesend.php?id=";
	String urlUpdate = "https://service.example/ws/profileupdate.php?id=";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.update_profile_fragment,
				container, false);

		// Must run first, because the visibility changes, hints and fetch callback below all use
		// the widgets it looks up.
		initializeView(view);

		sharePref = getActivity().getSharedPreferences("login",
				getActivity().MODE_PRIVATE);
		userId = sharePref.getString("userid", null);
		userType = sharePref.getString("type", null);

		ConnectionDetect conn = new ConnectionDetect(getActivity());
		// When offline, only a toast is shown: no request is made and the form keeps its layout
		// defaults.
		if (conn.isOnline()) {

			// The same six EditTexts serve both user types; for SP they only get different hints,
			// while every VLE-only row and the ten separator lines are hidden.
			if (userType.equalsIgnoreCase("SP")) {
				clickUpdateDOB.setVisibility(View.GONE);
				clickUpdateVerDOB.setVisibility(View.GONE);
				clickverDOJ.setVisibility(View.GONE);
				clickverDOR.setVisibility(View.GONE);
				edtVleAdharNo.setVisibility(View.GONE);
				edtVleAdharCer.setVisibility(View.GONE);
				edtVerifierName.setVisibility(View.GONE);
				edtVerifierMobile.setVisibility(View.GONE);
				edtVerifierJobDep.setVisibility(View.GONE);
				edtVerfierPost.setVisibility(View.GONE);

				view.findViewById(R.id.update_line1).setVisibility(View.GONE);
				view.findViewById(R.id.update_line2).setVisibility(View.GONE);
				view.findViewById(R.id.update_line3).setVisibility(View.GONE);
				view.findViewById(R.id.update_line4).setVisibility(View.GONE);
				view.findViewById(R.id.update_line5).setVisibility(View.GONE);

				view.findViewById(R.id.update_line6).setVisibility(View.GONE);
				view.findViewById(R.id.update_line7).setVisibility(View.GONE);
				view.findViewById(R.id.update_line8).setVisibility(View.GONE);
				view.findViewById(R.id.update_line9).setVisibility(View.GONE);
				view.findViewById(R.id.update_line10).setVisibility(View.GONE);

				edtVleMobile.setHint(getResources()
						.getString(R.string.sp_phone_no));
				edtVleAddress.setHint(getResources()
						.getString(R.string.sp_address));
				edtVlePinCode
						.setHint(getResources().getString(R.string.sp_pic_code));
				edtVlePAN.setHint(getResources().getString(R.string.sp_pan_no));
				edtVleBancAC.setHint(getResources()
						.getString(R.string.sp_ac_no));
				edtVleIFSCode.setHint(getResources().getString(
						R.string.sp_ifsc_code));
			}

			// Dismissed as the first step of processFinish, so the dialog closes even if parsing
			// the reply then throws.
			progress.show();

			task = new URLToJSONString();
			// For example, id 42 and type VLE give urlView + "42&type=VLE".
			task.execute(urlView+ userId+"&type="+userType);

			// The reply must be a JSON object with an integer "success"; only the value 1 fills
			// the form, and any other value leaves it unchanged without a message.
			task.listener = new OnTaskCompleted() {

				@Override
				public void processFinish(String output) {
					try {

						progress.dismiss();

						JSONObject json = new JSONObject(output);
						int success = json.getInt("success");

						if (success == 1) {

							if (userType.equalsIgnoreCase("SP")) {
								JSONArray jsonArray = json
										.getJSONArray("profileSP");

								// Each array element overwrites the same fields, so with several
								// elements the last one wins, and an empty array leaves the form
								// as laid out.
								for (int i = 0; i < jsonArray.length(); i++) {

									JSONObject jobj = jsonArray.getJSONObject(i);

									edtVleAddress.setText(jobj
											.getString("Support_Partner_Address"));
									edtVlePinCode
											.setText(jobj.getString("PIN_Code"));
									edtVleMobile
											.setText(jobj
													.getString("Support_Partner_Phone"));
									edtVlePAN.setText(jobj
											.getString("Support_Partner_PAN"));
									edtVleBancAC.setText(jobj
											.getString("Support_Partner_Bank_Account_Number"));
									edtVleIFSCode
											.setText(jobj
													.getString("Support_Partner_IFSC_Code"));
								}

							} else {

								JSONArray jsonArray = json
										.getJSONArray("profileVLE");

								for (int i = 0; i < jsonArray.length(); i++) {

									JSONObject jobj = jsonArray.getJSONObject(i);

									txtUpdateDOB.setText(jobj
											.getString("ASK_VLE_DOB"));
									edtVleAddress.setText(jobj
											.getString("ASK_VLE_Address"));
									edtVlePinCode
											.setText(jobj.getString("PIN_Code"));
									edtVleMobile.setText(jobj
											.getString("ASK_VLE_Phone"));
									edtVlePAN.setText(jobj
											.getString("ASK_VLE_PAN"));
									edtVleBancAC.setText(jobj
											.getString("ASK_VLE_Bank_Account_Number"));
									edtVleIFSCode.setText(jobj
											.getString("ASK_VLE_IFSC_Code"));
									edtVleAdharNo
											.setText(jobj
													.getString("ASK_VLE_Aadhaar_number"));
									edtVleAdharCer
											.setText(jobj
													.getString("ASK_VLE_Certificate_number"));
									edtVerifierName.setText(jobj
											.getString("ASK_VLE_Verifier_name"));
									txtUpdateVerDOB.setText(jobj
											.getString("ASK_VLE_Verifier_DOB"));
									edtVerifierMobile
											.setText(jobj
													.getString("ASK_VLE_Verifier_number"));
									txtverDOJ
											.setText(jobj
													.getString("ASK_VLE_Verifier_Date_of_joining"));
									txtverDOR
											.setText(jobj
													.getString("ASK_VLE_Verifier_Date_of_retirement"));
									edtVerifierJobDep
											.setText(jobj
													.getString("ASK_VLE_Verifier_Place_of_work"));
									edtVerfierPost
											.setText(jobj
													.getString("ASK_VLE_Verifier_Last_designation"));
									
									// A blank date from the server would leave an empty, easily
									// missed row, so the label gets its hint text back as a
									// visible prompt.
									if(txtUpdateDOB.getText().toString().trim().equalsIgnoreCase(""))
										txtUpdateDOB.setText(getResources().getString(R.string.hint_update_DOB));
									
									if(txtUpdateVerDOB.getText().toString().trim().equalsIgnoreCase(""))
										txtUpdateVerDOB.setText(getResources().getString(R.string.hint_update_verfier_DOB));
									
									if(txtverDOJ.getText().toString().trim().equalsIgnoreCase(""))
										txtverDOJ.setText(getResources().getString(R.string.hint_update_DOJ));
									
									if(txtverDOR.getText().toString().trim().equalsIgnoreCase(""))
										txtverDOR.setText(getResources().getString(R.string.hint_update_DOR));

								}

							}
						}
					}

					catch (Exception e) {
						// Any parse error or missing key lands here with a generic toast; fields
						// already set before the failure keep their new text.
						e.printStackTrace();
						Toast.makeText(getActivity(), "Connection failed...",
								Toast.LENGTH_SHORT).show();
					}

				}
			};

		} else {
			Toast.makeText(getActivity(), "Connection failed...",
					Toast.LENGTH_SHORT).show();
		}

		return view;
	}

	private void initializeView(View view) {

		clickUpdateDOB = (RelativeLayout) view
				.findViewById(R.id.layout_spinner_dob);
		clickUpdateVerDOB = (RelativeLayout) view
				.findViewById(R.id.layout_verifier_dob);
		clickverDOJ = (RelativeLayout) view
				.findViewById(R.id.layout_verifier_doj);
		clickverDOR = (RelativeLayout) view
				.findViewById(R.id.layout_verifier_retire);

		txtUpdateDOB = (TextView) view.findViewById(R.id.txt_update_dob);
		txtUpdateVerDOB = (TextView) view.findViewById(R.id.txt_ver_dob);
		txtverDOJ = (TextView) view.findViewById(R.id.txt_ver_doj);
		txtverDOR = (TextView) view.findViewById(R.id.txt_ver_retire);

		edtVleMobile = (EditText) view.findViewById(R.id.txt_u_mobile);
		edtVleAddress = (EditText) view.findViewById(R.id.txt_u_address);
		edtVlePinCode = (EditText) view.findViewById(R.id.txt_u_pin_code);
		edtVlePAN = (EditText) view.findViewById(R.id.txt_u_pan);
		edtVleBancAC = (EditText) view.findViewById(R.id.txt_u_bank_ac);
		edtVleIFSCode = (EditText) view.findViewById(R.id.txt_u_ifs_code);
		edtVleAdharNo = (EditText) view.findViewById(R.id.txt_u_adhar);
		edtVleAdharCer = (EditText) view.findViewById(R.id.txt_u_adhar_cer);
		edtVerifierName = (EditText) view
				.findViewById(R.id.txt_u_verifier_name);
		edtVerifierMobile = (EditText) view
				.findViewById(R.id.txt_u_verifier_mobile);
		edtVerifierJobDep = (EditText) view
				.findViewById(R.id.txt_u_verifier_job_d);
		edtVerfierPost = (EditText) view.findViewById(R.id.txt_u_verifier_post);

		// Gives a two-digit day, a three-letter English month and a four-digit year, so the day
		// picked as 5 in month index 0 becomes "05/Jan/" followed by the year.
		dateFormatter = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);

		clickUpdateDOB.setOnClickListener(this);
		clickUpdateVerDOB.setOnClickListener(this);
		clickverDOJ.setOnClickListener(this);
		clickverDOR.setOnClickListener(this);
		view.findViewById(R.id.btn_update_profile).setOnClickListener(this);

		// Created once here and reused by both the initial fetch and every update request.
		progress = new ProgressDialog(getActivity());
		progress.setMessage("Please wait...");
		progress.setIndeterminate(false);

	}

	/**
	 * Percent-encodes a query value in UTF-8, e.g. "a b&c" becomes "a+b%26c"; if UTF-8 is
	 * unavailable it returns the raw value so the URL can still be built.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Each date row opens a SelectDateFragment whose pick key tells onDateSet which label to
		// fill; setTargetFragment is what lets the dialog reach this fragment's fields.
		case R.id.layout_spinner_dob:
			DialogFragment newFragment1 = new SelectDateFragment("vle dob");
			newFragment1.setTargetFragment(this, 0);
			newFragment1.show(getFragmentManager(), "DatePicker");
			break;

		case R.id.layout_verifier_dob:
			DialogFragment newFragment2 = new SelectDateFragment("ver dob");
			newFragment2.setTargetFragment(this, 0);
			newFragment2.show(getFragmentManager(), "DatePicker");
			break;

		case R.id.layout_verifier_doj:
			DialogFragment newFragment3 = new SelectDateFragment("ver doj");
			newFragment3.setTargetFragment(this, 0);
			newFragment3.show(getFragmentManager(), "DatePicker");
			break;

		case R.id.layout_verifier_retire:
			DialogFragment newFragment4 = new SelectDateFragment("ver retire");
			newFragment4.setTargetFragment(this, 0);
			newFragment4.show(getFragmentManager(), "DatePicker");
			break;

		case R.id.btn_update_profile:

			sendvMobile = edtVleMobile.getText().toString();
			sendvAddress = edtVleAddress.getText().toString();
			sendvPinCode = edtVlePinCode.getText().toString();
			sendvPAN = edtVlePAN.getText().toString();
			sendvBankAc = edtVleBancAC.getText().toString();
			sendIFSCode = edtVleIFSCode.getText().toString();

			// The address is encoded inline rather than through encodeParam: the encoding is the
			// same, but on failure sendvAddress keeps its raw text.
			try {
				sendvAddress = URLEncoder.encode(sendvAddress, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String updateUrl;
			// The SP URL omits the date, Aadhaar and verifier parameters, matching the rows hidden
			// for SP in onCreateView.
			if (userType.equalsIgnoreCase("SP")) {
				updateUrl = urlUpdate + userId + "&type=" + userType
						+ "&PIN_Code=" + encodeParam(sendvPinCode) + "&Support_Partner_Phone="
						+ encodeParam(sendvMobile) + "&Support_Partner_PAN=" + encodeParam(sendvPAN)
						+ "&Support_Partner_Bank_Account_Number=" + encodeParam(sendvBankAc)
						+ "&Support_Partner_IFSC_Code=" + encodeParam(sendIFSCode)
						+ "&Support_Partner_Address="
						+ sendvAddress;

			} else {

				sendvDOB = txtUpdateDOB.getText().toString();
				sendVerDOB = txtUpdateVerDOB.getText().toString();
				sendVerDOJ = txtverDOJ.getText().toString();
				sendVerDOR = txtverDOR.getText().toString();
				sendAdharNo = edtVleAdharNo.getText().toString();
				sendAdharCer = edtVleAdharCer.getText().toString();
				sendVerName = edtVerifierName.getText().toString();
				sendVerMobile = edtVerifierMobile.getText().toString();
				sendVerJbDep = edtVerifierJobDep.getText().toString();
				sendVerPost = edtVerfierPost.getText().toString();

				// A date label still showing its placeholder means no date was picked
				if (sendvDOB.trim().equalsIgnoreCase("ASK VLE Date of Birth"))
					sendvDOB = "";
				if (sendVerDOB.trim().equalsIgnoreCase("Verifier Date of Birth"))
					sendVerDOB = "";
				if (sendVerDOJ.trim().equalsIgnoreCase("Verifier Date Of Joining"))
					sendVerDOJ = "";
				if (sendVerDOR.trim().equalsIgnoreCase("Verifier Date Retirement"))
					sendVerDOR = "";
				

				// Parameter names mirror the keys read from profileVLE, so each field goes back
				// under the key it was loaded from.
				updateUrl = urlUpdate + userId+"&type="+userType
						+"&ASK_VLE_DOB="+encodeParam(sendvDOB)
						+"&ASK_VLE_Address="+sendvAddress 
						+"&PIN_Code="+encodeParam(sendvPinCode)
						+"&ASK_VLE_Phone="+encodeParam(sendvMobile)
						+"&ASK_VLE_PAN="+encodeParam(sendvPAN)
						+"&ASK_VLE_Bank_Account_Number="+encodeParam(sendvBankAc)
						+"&ASK_VLE_IFSC_Code="+encodeParam(sendIFSCode)
						+"&ASK_VLE_Aadhaar_number="+encodeParam(sendAdharNo)
						+"&ASK_VLE_Certificate_number="+encodeParam(sendAdharCer)
						+"&ASK_VLE_Verifier_name="+encodeParam(sendVerName)
						+"&ASK_VLE_Verifier_DOB="+encodeParam(sendVerDOB)
						+"&ASK_VLE_Verifier_number="+encodeParam(sendVerMobile)
						+"&ASK_VLE_Verifier_Date_of_joining="+encodeParam(sendVerDOJ)
						+"&ASK_VLE_Verifier_Date_of_retirement="+encodeParam(sendVerDOR)
						+"&ASK_VLE_Verifier_Place_of_work="+encodeParam(sendVerJbDep)
						+"&ASK_VLE_Verifier_Last_designation="+encodeParam(sendVerPost);

			}

			// Connectivity is checked only after the URL is built; when offline, a toast is shown
			// and the form is left as typed.
			ConnectionDetect conn = new ConnectionDetect(getActivity());
			if (conn.isOnline()) {

				progress.show();

				task = new URLToJSONString();
				task.execute(updateUrl);

				task.listener = new OnTaskCompleted() {

					@Override
					public void processFinish(String output) {

						// Dismissed before the reply is checked, so the dialog closes whatever the
						// outcome.
						progress.dismiss();
						
						// Only the trimmed text "success", in any case, counts as success; any
						// other reply leaves the form filled and shows nothing.
						if(output.toString().trim().equalsIgnoreCase("success")){
							Toast.makeText(getActivity(), "Successfully Update...", Toast.LENGTH_SHORT).show();
							
							// Clears every field, including those hidden for SP, and resets the
							// date labels to their hint resources rather than to empty.
							txtUpdateDOB.setText(getResources().getString(R.string.hint_update_DOB));
							edtVleMobile.setText("");
							edtVleAddress.setText("");
							edtVlePinCode.setText("");
							edtVlePAN.setText("");
							edtVleBancAC.setText("");
							edtVleIFSCode.setText("");
							edtVleAdharNo.setText("");
							edtVleAdharCer.setText("");
							edtVerifierName.setText("");
							txtUpdateVerDOB.setText(getResources().getString(R.string.hint_update_verfier_DOB));
							edtVerifierMobile.setText("");
							txtverDOJ.setText(getResources().getString(R.string.hint_update_DOJ));
							txtverDOR.setText(getResources().getString(R.string.hint_update_DOR));
							edtVerifierJobDep.setText("");
							edtVerfierPost.setText("");
							
							
						}
					}
				};

			} else {
				Toast.makeText(getActivity(), "Connection failed...",
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Static, so the system can recreate it. The pick key is also stored in the arguments, because
	 * onCreateDialog reads it back from there after a recreation through the empty constructor.
	 */
	@SuppressLint("ValidFragment")
	public static class SelectDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		String pick;

		public SelectDateFragment() {
		}

		public SelectDateFragment(String pick) {
			this.pick = pick;
			Bundle args = new Bundle();
			args.putString("pick", pick);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The picker opens on the current date, whatever the target label currently shows.
			final Calendar calendar = Calendar.getInstance();
			// Restores pick from the arguments, since the field is unset when the dialog was
			// recreated through the empty constructor.
			pick = getArguments().getString("pick");

			return new DatePickerDialog(getActivity(), this,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The cast assumes setTargetFragment was called with an UpdateProfileFragment, as
			// every case in its onClick does.
			UpdateProfileFragment owner = (UpdateProfileFragment) getTargetFragment();
			Calendar newDate = Calendar.getInstance();
			// Calendar.set takes the zero-based month exactly as DatePicker reports it, so no
			// adjustment is needed; the time of day stays at the current time.
			newDate.set(year, monthOfYear, dayOfMonth);

			// Keys are matched case-insensitively against the four strings passed in onClick; an
			// unmatched key writes nothing.
			if (pick.toString().equalsIgnoreCase("vle dob"))
				owner.txtUpdateDOB.setText(owner.dateFormatter.format(newDate.getTime()));

			else if (pick.toString().equalsIgnoreCase("ver dob"))
				owner.txtUpdateVerDOB
						.setText(owner.dateFormatter.format(newDate.getTime()));

			else if (pick.toString().equalsIgnoreCase("ver doj"))
				owner.txtverDOJ.setText(owner.dateFormatter.format(newDate.getTime()));

			else if (pick.toString().equalsIgnoreCase("ver retire"))
				owner.txtverDOR.setText(owner.dateFormatter.format(newDate.getTime()));

		}
	}

}
