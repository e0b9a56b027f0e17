/*
 * Lets a logged-in user write a review for one item and send it from the toolbar. initSpecialView
 * binds the views, checks the login state and reads the item id from the "item_id" extra,
 * finishing early if either check fails. The send action passes the non-empty text and the id to
 * PublishReview. The screen closes only when a PublishReviewEvent with message "succ" arrives on
 * the main thread, and the EventBus registration made during setup is undone in onDestroy.
 */
package net.alderen.crab.activity.Item;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.alderen.crab.R;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.api.PublishReview;
import net.alderen.crab.event.PublishReviewEvent;
import net.alderen.crab.utils.CheckUtil;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyTextWatcher;
import net.alderen.crab.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishReviewActivity extends KBaseActivity {

    @BindView(R.id.char_num)
    TextView charNum;
    private EditText review;
    private int itemId;

    @Override
    public void setResId() {
        mainResId = R.layout.activity_publish_review;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.item_review;
    }

    @Override
    public void initSpecialView() {
        ButterKnife.bind(this);
        // finish() only schedules closing, so the rest of this setup still runs and onDestroy
        // later unregisters the subscriber.
        if (!CheckUtil.isLogin(true)) {
            finish();
        }
        EventBus.getDefault().register(this);
        review = (EditText) findViewById(R.id.review);
        review.addTextChangedListener(new MyTextWatcher(charNum));
        // -1 is the fallback when no "item_id" extra was passed, and it is treated as a missing
        // id.
        itemId = getIntent().getIntExtra("item_id", -1);
        if (itemId == -1) {
            Clog.e("review item id error");
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublishReviewEvent event) {
        // Messages other than "succ" leave the screen open with the typed text in place.
        if (event.getMsg().equals("succ")) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A non-zero menuResId takes precedence; otherwise the send_toolbar menu is inflated.
        if (menuResId != 0) {
            getMenuInflater().inflate(menuResId, menu);
        } else {
            getMenuInflater().inflate(R.menu.send_toolbar, menu);
        }
        return true;
    }

    @Override
    public Toolbar.OnMenuItemClickListener setOnMenuItemClickListener() {
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.send:
                        String content = review.getText().toString();
                        // Only the exact empty string is rejected, so text made only of spaces is
                        // still sent.
                        if (content.equals("")) {
                            ToastUtil.KToast(R.string.please_enter_review);
                        } else {
                            PublishReview publish = new PublishReview();
                            // No result is read here; the screen closes later only if a "succ"
                            // PublishReviewEvent is received.
                            publish.publishReview(content, itemId);
                        }
                        break;
                }
                // Returns true for every menu item, including items other than send.
                return true;
            }
        };
        return listener;

    }
}
