/*
 * Keeps the session's state in static fields that any screen can read; LoginTask and LoginNew
 * write them, and the service itself only refreshes the balance. Each start command, including a
 * restart after the system kills it (START_STICKY), posts wxpay/income and copies the first
 * entry's balance into mUserIncome.
 */
package com.melnenix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.volleyhelper.VolleyHelper;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.UserIncome;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Background service started after log-in; it holds the session's shared state.
 */
public class CoreService extends Service {

    /** The logged-in user, null until a log-in succeeds. */
    public static UserInfo mUserInfo;

    /** The feed loaded at start. */
    public static List<ImageInfoExt> mlistImageExt = new ArrayList<ImageInfoExt>();

    /**
     * One instance for the whole session; loadBalance changes its value in place, so every holder
     * of this object sees the new balance.
     */
    public static UserIncome mUserIncome = new UserIncome();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadBalance();
        return START_STICKY;
    }

    /** The session's coin balance, from the wxpay/income answer that the income screen reads too. */
    private void loadBalance() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("moneyType", "2");
        VolleyHelper.getInstance().post(new APIRequest<String>(Constants.Extra.HEAD_URL + "wxpay/income", params,
                new APIRequestListener<String>(String.class) {
                    @Override
                    public void onAPIRequest(String result, Object tag) {
                        try {
                            // The answer is a JSON array. An empty array gives null and keeps the
                            // old balance, and an entry without balance sets 0.
                            JSONObject income = new JSONArray(result).optJSONObject(0);
                            if (income != null) {
                                mUserIncome.setBalance(income.optInt("balance"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
