/*
 * Backs a pull-to-refresh list of themes. A refresh asks GetTheme for id 0, and a load-more asks
 * for the adapter's last id. Each reply arrives as a Message and either replaces or extends the
 * adapter rows. EventBus events from other screens can also trigger a refresh, so the fragment is
 * registered in initBeforeAll and unregistered in onDestroy. The adapter is created in
 * initListViewFromResource and the request object in initPresenter, and both must exist before
 * load or getNewData runs.
 */
package net.alderen.crab.activity.MainPage.Theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.ArrayList;

import net.alderen.crab.R;
import net.alderen.crab.activity.BaseListViewFragment;
import net.alderen.crab.adapter.ThemeAdapter;
import net.alderen.crab.api.GetTheme;
import net.alderen.crab.bean.Theme;
import net.alderen.crab.event.ThemeEvent;
import net.alderen.crab.event.UpdateThemeEvent;
import net.alderen.crab.utils.Clog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * List fragment for themes. It requests pages through GetTheme, and ThemeHandler applies the
 * results on the main thread.
 */
public class ThemeFragment extends BaseListViewFragment{

    private GetTheme getTheme;
    private ThemeAdapter adapter;
    private ThemeHandler handler;

    /**
     * The list is read from the Bundle key "list", so the sender must store it under that key. A
     * what value of 0 replaces the rows, or shows the no-new-data footer when the list is empty.
     * Any other what value appends the rows, or shows the no-more-data footer when the list is
     * empty. In both empty cases the current rows are left as they were.
     */
    private class ThemeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            //取出消息中的bundle对象当中的集合
            ArrayList<Theme> arrayList = msg.getData().getParcelableArrayList("list");

            if (msg.what == 0) {
                if (arrayList.isEmpty())
                    setNoNewDataFooter();
                else {
                    recoverFooter();
                    adapter.setItems(arrayList);
                }
            } else {
                if (arrayList.isEmpty())
                    setNoMoreDataFooter();
                else {
                    recoverFooter();
                    Clog.d("theme load count " + arrayList.size());
                    adapter.addItem(arrayList);
                }
            }
        }
    }

    @Override
    public void initBeforeAll() {
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated call from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        handler = new ThemeHandler();
        Clog.d("theme fragment enter");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        // Only a true flag starts a refresh, and a false one is ignored.
        if(event.getMsg())
            getNewData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateThemeEvent event) {
        getNewData();
    }


    @Override
    protected void load() {
        // Passing the adapter's last id is what sets this request apart from getNewData, which
        // always passes 0.
        int lastId = adapter.getLastId();
        getTheme.getTheme(lastId, handler);
        // The spinner is hidden and the load-more flag is cleared as soon as getTheme returns, not
        // when the handler receives the reply.
        loading.setVisibility(View.GONE);
        isLoadMore = false;
    }

    @Override
    protected void getNewData() {
        getTheme.getTheme(0, handler);
        // The refresh indicator is also dismissed as soon as getTheme returns, before the handler
        // applies the new rows.
        ptrFrameLayout.refreshComplete();
    }

    @Override
    protected void inflateViewFromResource() {
        view = inflater.inflate(R.layout.fragment_theme, container, false);
    }

    @Override
    protected void initListViewFromResource() {
        listView = (ListView) view.findViewById(R.id.my_ListView);
        // Doubling the platform scroll friction makes flings slow down and stop sooner than the
        // default.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);

        listView.setDivider(getResources().getDrawable(R.drawable.divider));

        // The adapter is built here rather than in initAdapter, and it receives the ListView as
        // well as the context.
        adapter = new ThemeAdapter(context, listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initPresenter() {
        getTheme = new GetTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initBeforeAll, so EventBus no longer delivers theme
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
