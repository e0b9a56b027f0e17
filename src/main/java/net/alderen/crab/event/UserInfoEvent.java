/*
 * Carries a User by reference; its package-private field can also be read within the package.
 */
package net.alderen.crab.event;

import net.alderen.crab.bean.User;

public class UserInfoEvent {
    public UserInfoEvent(User user) {
        this.user = user;
    }

    User user;

    public User getUser(){
        return user;
    }
}
