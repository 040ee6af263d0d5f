/*
 * An AlertDialog built through a nested Builder. The setters only store the title, message, button
 * texts and listeners, and create builds the dialog from them. A button is added only when its
 * text was set, so a dialog with neither text has no buttons. Each create call returns a new
 * dialog.
 */
package com.belvonix.bike.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：标题、内容、确定和取消按钮
 */
public class CustomDialog extends AlertDialog {

	protected CustomDialog(Context context) {
		super(context);
	}

	/**
	 * The Builder holds a Context because setTitle(int) resolves text through it and create passes
	 * it to the dialog.
	 */
	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// The resource is resolved at once, so the title text is fixed at the moment it is
			// set.
			this.title = context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(message);
			if (positiveText != null) {
				// A null listener is allowed, in which case the button just closes the dialog.
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			return dialog;
		}
	}
}
