/*
 * Gathers stored profile values into a User and submits it through SendEditInfo.sendEditInfo. That
 * method sends the fields it reads and then starts an avatar upload.
 */
package net.alderen.crab.api;

import net.alderen.crab.bean.User;
import net.alderen.crab.utils.MyPreferencesManager;

public class SendSchoolInfo {

    public void sendSchoolInfo() {
        SendEditInfo sendEditInfo = new SendEditInfo();
        User user = new User();
        MyPreferencesManager manager = MyPreferencesManager.getInstance();
        user.setSchool(manager.getString("school_id"));
        user.setDate(manager.getInt("enter_date"));
        user.setGender(manager.getString("gender"));
        user.setCity(manager.getString("city_id"));
        user.setProvince(manager.getString("province_id"));
        sendEditInfo.sendEditInfo(user);
    }
}
