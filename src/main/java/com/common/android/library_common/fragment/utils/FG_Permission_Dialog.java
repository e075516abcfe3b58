/*
 * Dialog fragment that shows a permission label: createArguments packs the label into a Bundle,
 * createContentView reads it back and shows it above a fixed hint string, and either button only
 * dismisses. onCreateDialog centers the window and stretches it to full width.
 */
package com.common.android.library_common.fragment.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.android.library_common.R;
import com.common.android.library_common.fragment.FG_Dialog_Base;

/**
 * 权限被拒绝后，提示框
 *
 */
public class FG_Permission_Dialog extends FG_Dialog_Base {
	protected String permission;
	
	public static Bundle createArguments(String permission) {
		Bundle args = new Bundle();
		// Stored with putSerializable but read with getString; that works because String is
		// Serializable and getString returns any stored value that is a String.
		args.putSerializable("permission", permission);
		return args;
	}

	@Override
	protected View createContentView() {
		Bundle b = getArguments();
		// Without arguments the field stays null and the concatenation below shows the text "null"
		// before the line break.
		if (b != null) {
			permission = b.getString("permission");
		}
		
		// Inflating with a null parent drops the root's XML layout parameters; the window width is
		// set separately in onCreateDialog.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_permission_hint, null);
		TextView tv_hint = view.findViewById(R.id.tv_hint);
		tv_hint.setText(permission + "\n" + getResources().getString(R.string.permission_hint_2));
		
		TextView tv_cancel = view.findViewById(R.id.tv_cancel);
		TextView tv_sure = view.findViewById(R.id.tv_sure);
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		tv_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		optionEnabled = true;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		
		Window win = dlg.getWindow();
		
		// Edits to this object take effect only once it is passed back through setAttributes.
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		
		return dlg;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

}
