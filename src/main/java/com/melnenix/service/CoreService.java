package com.melnenix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.UserIncome;
import com.melnenix.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Background service started after log-in; it holds the session's shared state.
 */
public class CoreService extends Service {

    /** The logged-in user, null until a log-in succeeds. */
    public static UserInfo mUserInfo;

    /** The feed loaded at start. */
    public static List<ImageInfoExt> mlistImageExt = new ArrayList<ImageInfoExt>();

    public static UserIncome mUserIncome = new UserIncome();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
