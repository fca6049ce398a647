package com.info.apnasewakendra.utility;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

public class MyUtility {
	
	Context context;
	public MyUtility(Context context) {
		this.context = context;
	}
	
	/**
	 * Walks the view tree depth-first and attaches a keyboard-hiding touch listener to every view but
	 * the text fields, which need the keyboard. Call it after the layout is inflated so that every
	 * child is reached.
	 */
	public void setupParent(View view) {

	if (!(view instanceof EditText) && !(view instanceof AutoCompleteTextView)) {
	
	        view.setOnTouchListener(new View.OnTouchListener() {

	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                hideSoftKeyboard();
	            // Returning false leaves the touch unconsumed, so the view's own click and focus
	            // handling still run.
	            return false;
	            }

	        });
	    }

	    //If a layout container, iterate over children and seed recursion.
	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	
	            View innerView = ((ViewGroup) view).getChildAt(i);
	
	            setupParent(innerView);
	        }
	    }
	}

	/**
	 * Needs an Activity as the context; the cast throws otherwise.
	 */
	private void hideSoftKeyboard() {
	  InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
	  View focusedView = ((Activity) context).getCurrentFocus();
	  // Nothing focused means there is no keyboard to hide
	  if (focusedView == null) {
	    return;
	  }
	  inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
	}
	
}
