/*
 * Pairs the profile screen with its presenter. The presenter loads the user and reports back
 * through setText, setImage or showError, and setHandler supplies the thread those calls run on.
 */
package net.alderen.crab.activity.Me;

import android.os.Handler;

import net.alderen.crab.activity.BasePresenter;
import net.alderen.crab.activity.BaseView;
import net.alderen.crab.bean.User;

public interface MeContract {

    interface View extends BaseView<Presenter>{

        void setText(User user);

        void setImage(User user);

        void showError();
    }

    interface Presenter extends BasePresenter{

        void loadUserInfo();

        void setHandler(Handler handler);
    }
}
