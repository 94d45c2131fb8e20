/*
 * Shows modal message dialogs and checks email syntax. fn_validation shows a single OK dialog that
 * can also finish a Predictions activity, and fn_validation_cancel asks OK/Cancel and, for mode
 * 50, deletes a trip plan through JsonPost.deletePlans. Both dialogs use no title, a transparent
 * background with dimming behind, and turn off cancelling so only their buttons close them.
 */
package com.bravitix.washingtondctransitapp.controller.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.view.activity.Predictions;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validations {
	public static boolean fn_emailvalidation(EditText argEditText) {
		
		
    	boolean valid =false;
    	try{
		Pattern mPattern = Pattern
			    .compile(
			      "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

		Matcher mMatcher = mPattern.matcher(argEditText.getText());

		 valid = mMatcher.matches();

	} catch(Exception e){
		e.printStackTrace();
	}
		return valid;
	}

	public static void fn_validation(String str_validation,final Context context){

		final Dialog validation_dialog = new Dialog(context);
		validation_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		validation_dialog.setContentView(R.layout.dialog_validation);
		validation_dialog.setCancelable(false);

		CustomFontTextView tv_dialogtext = (CustomFontTextView) validation_dialog
				.findViewById(R.id.tv_dialogtext);

		CustomFontTextView tv_ok = (CustomFontTextView) validation_dialog
				.findViewById(R.id.tv_ok);

		validation_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		validation_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


		tv_dialogtext.setText(str_validation);

		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the dialog belongs to a Predictions screen, OK also closes that screen.
				if(context instanceof Predictions){
					((Activity)context).finish();
				}
				validation_dialog.dismiss();
			}
		});


		validation_dialog.show();
	}

	/**
	 * hmp is the row map to delete and jp the JsonPost that performs the deletion; only mode 50
	 * triggers it.
	 */
	public static void fn_validation_cancel(String str_validation, final Context context, final HashMap<String, Object> hmp, final JsonPost jp, final int mode){

		final Dialog validation_dialog = new Dialog(context);
		validation_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		validation_dialog.setContentView(R.layout.cancel_dialog);
		validation_dialog.setCancelable(false);

		CustomFontTextView tv_dialogtext = (CustomFontTextView) validation_dialog
				.findViewById(R.id.tv_dialogtext);

		CustomFontTextView tv_ok = (CustomFontTextView) validation_dialog
				.findViewById(R.id.tv_ok);
		CustomFontTextView tv_cancel = (CustomFontTextView) validation_dialog
				.findViewById(R.id.tv_cancel);

		validation_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		validation_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


		tv_dialogtext.setText(str_validation);

		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For any other mode OK only closes the dialog, like Cancel.
				if(mode==50) {
					jp.deletePlans(hmp, mode,jp);
				}
				validation_dialog.dismiss();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validation_dialog.dismiss();
			}
		});


		validation_dialog.show();
	}
}
