/*
 * Turns any broadcast it receives into a refresh call on the context given at construction. Which
 * call runs depends on the context's type: setupAds for activities.MainActivity,
 * checkConnectionAndLoad for ExitActivity, and updateAdVisibility for the package-level
 * MainActivity.
 */
package com.dalnetra.a3dcube.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dalnetra.a3dcube.activities.ExitActivity;
import com.dalnetra.a3dcube.activities.MainActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver{

    Context target;

    /**
     * Leaves target null, so onReceive matches no branch and does nothing.
     */
    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context context) {
        this.target = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are never inspected; any broadcast this receiver gets triggers the
        // refresh.
        if(target instanceof MainActivity){
            MainActivity main = (MainActivity) target;
            main.setupAds();
        }else if(target instanceof ExitActivity){
            ExitActivity exit = (ExitActivity) target;
            exit.checkConnectionAndLoad();
        } else if(target instanceof com.dalnetra.a3dcube.MainActivity){
            com.dalnetra.a3dcube.MainActivity main = (com.dalnetra.a3dcube.MainActivity) target;
            main.updateAdVisibility();
        }
    }
}
