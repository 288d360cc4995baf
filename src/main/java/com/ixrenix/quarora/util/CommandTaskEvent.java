package com.ixrenix.quarora.util;

import android.app.Service;
import android.content.DialogInterface;

import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

/**
 * Runs a BasicUIEvent off the UI thread; the constructor chosen decides whether a loading dialog
 * or pre/post callbacks are used.
 */
public final class CommandTaskEvent extends CommandTask<Object, Object, Object> {
	BasicUIEvent uiEvent;
	BasicSherlockActivity context;
	Service service;
	String tips;
	PreExecuteEvent preEvent;
	PostExecuteEvent posEvent;

	public CommandTaskEvent(BasicUIEvent basicUIEvent,
			BasicSherlockActivity context, String tips) {
		uiEvent = basicUIEvent;
		this.context = context;
		this.tips = tips;
	}

	public CommandTaskEvent(BasicUIEvent basicUIEvent, Service service) {
		uiEvent = basicUIEvent;
		this.service = service;
	}

	public CommandTaskEvent(BasicUIEvent basicUIEvent, PreExecuteEvent preEvent, PostExecuteEvent posEvent) {
		uiEvent = basicUIEvent;
		this.preEvent = preEvent;
		this.posEvent = posEvent;
	}

	@Override
	public Object doInBackground(Object... params) {
		System.out.println("do back in");
		// params[0] must be text that parses as an int and params[1] is passed as is; preExecute
		// receives the same pair.
		uiEvent.execute(Integer.parseInt(params[0].toString()), params[1]);
		return params;
	}

	@Override
	public void onPreExecute(Object... params) {
		super.onPreExecute();
		if (tips != null && context != null) {
			context.loading(tips);
			// Cancelling the loading dialog cancels this task too.
			context.dialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (!CommandTaskEvent.this.isCancelled()) {
								CommandTaskEvent.this.cancel(true);
							}
						}
					});
		}
		if (preEvent != null) {
			preEvent.preExecute(Integer.parseInt(params[0].toString()), params[1]);
		}
	}

	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (tips != null && context != null) {
			// The dialog is dismissed only while the activity is not finishing.
			if (!context.isFinishing()) {
				context.destroyDialog();
			}
		}
		if (posEvent != null) {
			posEvent.postExecute(result);
		}
		// Clears the shared running flag after every completed run.
		ConditionUtil.IS_RUN = false;
	}
}
