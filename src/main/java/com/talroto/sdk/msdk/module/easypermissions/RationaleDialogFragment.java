package com.talroto.sdk.msdk.module.easypermissions;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import app.permission.request.PermissionDialogClickListener;
import app.permission.request.PermissionRationale;
import app.permission.request.PermissionUtil2;

/**
 * Shows a permission rationale dialog that cannot be cancelled and is built from its arguments
 * bundle through PermissionRationale. onAttach looks for the two callback interfaces on the parent
 * fragment, only on API 17 and later, and then on the context. The context assignments come
 * second, so the context wins when both implement an interface. Clicks go to a
 * PermissionDialogClickListener made with the callbacks found at creation time.
 */
public class RationaleDialogFragment extends DialogFragment {

	public PermissionUtil2.PermissionCallback callbacks;
	public PermissionUtil2.PermissionResultListener rationaleCallbacks;
	/**
	 * Set in onSaveInstanceState and never reset here, so once true it stays true for this
	 * instance.
	 */
	public boolean stateSaved = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (getParentFragment() != null) {
				if (getParentFragment() instanceof PermissionUtil2.PermissionCallback)
					callbacks = (PermissionUtil2.PermissionCallback) getParentFragment();
				if (getParentFragment() instanceof PermissionUtil2.PermissionResultListener)
					rationaleCallbacks = (PermissionUtil2.PermissionResultListener) getParentFragment();
			}
		}

		if (context instanceof PermissionUtil2.PermissionCallback)
			callbacks = (PermissionUtil2.PermissionCallback) context;

		if (context instanceof PermissionUtil2.PermissionResultListener)
			rationaleCallbacks = (PermissionUtil2.PermissionResultListener) context;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A non-cancelable dialog ignores back presses and outside touches, so only its buttons
		// close it.
		setCancelable(false);
		PermissionRationale request = new PermissionRationale(getArguments());
		PermissionDialogClickListener clickListener = new PermissionDialogClickListener(this, request, callbacks,
				rationaleCallbacks);
		return request.createDialog(getActivity(), clickListener);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Only callbacks is cleared on detach; rationaleCallbacks keeps its reference.
		callbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		stateSaved = true;
		super.onSaveInstanceState(outState);
	}
}
