/*
 * Places a phone call when a touch goes down, not when the tap completes. If the CALL_PHONE
 * permission is missing, it shows a toast asking for it instead. Both callbacks return true, so
 * the detector keeps reporting the gesture.
 */
package net.alderen.crab.activity.Me;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import net.alderen.crab.R;
import net.alderen.crab.utils.CheckUtil;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.ToastUtil;

public class ConnectServerGestureListener extends MyGestureListener{

    @Override
    public boolean onDown(MotionEvent e) {
        Clog.d("down");
        if (!CheckUtil.checkPermission(Manifest.permission.CALL_PHONE))
            ToastUtil.KToast(R.string.required_phone_permission);
        else{
            Intent phone_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "10000000000"));
            // The call is started from the application context rather than an activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK for that.
            phone_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(phone_intent);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Clog.d("tap_up");
        return true;
    }
}
