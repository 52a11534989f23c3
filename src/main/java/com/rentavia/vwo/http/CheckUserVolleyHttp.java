package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Checks whether the user may join the family (group) a device belongs to.
 * Posts userId and groupId; the reply code picks one of the five outcomes.
 */
public class CheckUserVolleyHttp
{
	private static final String TAG = "CheckUserVolleyHttp";
	private static final String URL = Constats.RENTAVIA_HTTP_URL + Constats.CHECK_USER;
	private static final int METHOD = Method.POST;

	// Outcome codes (the first three as in the join-group reply).
	public static final int CONTACTS_FULL = 23223;
	public static final int HAD_ASSOCIATE = 23224;
	public static final int IS_CHECKING = 23225;
	public static final int GOTO_ASSOCIATE = 23226;
	public static final int BIND_SELF = 23227;

	private CheckUserCallBack mCallBack;
	private Context mContext;
	private RequestQueue mQueue;

	public CheckUserVolleyHttp(Context context, RequestQueue queue)
	{
		this.mContext = context;
		this.mQueue = queue;
	}

	public void setCallBack(CheckUserCallBack callBack)
	{
		mCallBack = callBack;
	}

	public void addJsonObjectRequest(Map<String, String> params)
	{
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		dialog.show();

		JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, URL, params, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				LogUtil.d(TAG, "response = " + response);

				if(dialog != null)
				{
					dialog.dismiss();
				}
				try
				{
					int code = response.optInt("code");
					if(IS_CHECKING == code)
					{
						if(mCallBack != null)
						{
							mCallBack.isChecking();
						}
					}
					else if(HAD_ASSOCIATE == code)
					{
						if(mCallBack != null)
						{
							mCallBack.hadAssociate();
						}
					}
					else if(GOTO_ASSOCIATE == code)
					{
						if(mCallBack != null)
						{
							mCallBack.gotoAssociate();
						}
					}
					else if(CONTACTS_FULL == code)
					{
						if(mCallBack != null)
						{
							mCallBack.contactsFull();
						}
					}
					else if(BIND_SELF == code)
					{
						if(mCallBack != null)
						{
							mCallBack.bindSelf();
						}
					}
					else if(2205 == code)
					{
						ReloginDialog reloginDialog = new ReloginDialog(mContext);
						ReloginDialog.Builder builder = reloginDialog.new Builder(mContext);
						builder.setTitle(R.string.relogin_token_fail);
						ReloginDialog mReloginDialog = builder.create();
						mReloginDialog.show();
					}
					else if(2204 == code)
					{
						ReloginDialog reloginDialog = new ReloginDialog(mContext);
						ReloginDialog.Builder builder = reloginDialog.new Builder(mContext);
						builder.setTitle(R.string.relogin_other_login);
						ReloginDialog mReloginDialog = builder.create();
						mReloginDialog.show();
					}
					else
					{
						ToastUtil.showToast(mContext, R.string.faile, 3000);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					ToastUtil.showToast(mContext, R.string.faile, 3000);
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				LogUtil.d(TAG, "error = " + error);
				if(dialog != null)
				{
					dialog.dismiss();
				}
				ToastUtil.showToast(mContext, R.string.network_faile, 3000);
			}
		});
		if(mQueue != null)
		{
			mQueue.add(jsonObjectRequest);
		}
	}

	public interface CheckUserCallBack
	{
		/** An application to join is waiting for the manager. */
		void isChecking();
		/** Already a member of the family. */
		void hadAssociate();
		/** Not a member yet: may apply to join. */
		void gotoAssociate();
		/** The family's contact list is full. */
		void contactsFull();
		/** The user is the one who bound the device. */
		void bindSelf();
	}
}
