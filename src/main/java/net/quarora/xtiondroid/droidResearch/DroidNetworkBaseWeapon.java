/*
 * Base for weapons backed by one Retrofit call: a subclass supplies a fresh Call through
 * buildRequest and turns the Response into a result through actionResponse, while action chooses a
 * blocking execute or a background enqueue from the stored action type. Transport failures on
 * either path reach the callback as a DroidActionResult built from an empty string and the error
 * message.
 */
package net.quarora.xtiondroid.droidResearch;

import android.util.Log;

import java.io.IOException;

import net.quarora.xtiondroid.DroidWeaponType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class DroidNetworkBaseWeapon<T> implements DroidWeaponModel {

	DroidWeaponType weaponType;
	/**
	 * Defaults to sync, which blocks the calling thread in execute; on Android that thread must
	 * not be the main thread.
	 */
	DroidWeaponModel.actionType type = DroidWeaponModel.actionType.sync;

	@Override
	public DroidWeaponModel setWeaponType(DroidWeaponType type) {
		this.weaponType = type;
		return this;
	}

	@Override
	public DroidWeaponType getWeaponType() {
		return weaponType;
	}

	@Override
	public DroidWeaponModel setActionType(actionType type) {
		this.type = type;
		return this;
	}

	@Override
	public void action(final ActionCallback callback) {
		switch (type) {
			case async:
				enqueueCall(callback);
				break;
			case sync:
				executeCall(callback);
				break;
		}
	}

	private void executeCall(final ActionCallback callback) {
		try {
			Response<T> response = buildRequest().execute();
			actionResponse(response, callback);
		} catch (IOException e) {
			// On an IOException the callback gets a failure result, as on the async path.
			e.printStackTrace();
			callback.callback(new DroidActionResult<T>("", e.getMessage()));
		}
	}

	private void enqueueCall(final ActionCallback callback) {
		Call<T> request = buildRequest();
		request.enqueue(new Callback<T>() {
			@Override
			public void onResponse(Call<T> call, Response<T> response) {
				// Retrofit calls onResponse for any HTTP status, so error codes reach
				// actionResponse too, not onFailure.
				actionResponse(response, callback);
			}

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				Log.d("call failure", String.valueOf(t.getMessage()));
				callback.callback(new DroidActionResult<T>("", t.getMessage()));
			}
		});
	}

	protected abstract Call<T> buildRequest();

	protected abstract void actionResponse(Response<T> response, ActionCallback callback);
}
