/*
 * Shows one ranked list whose kind is set by setTime and setSchool before the fragment is created.
 * getCategory turns those into 160, 161 or 162. GetHot fetches rows and reports back through
 * MyHotHandler. The handler accepts only message codes that match this page's time and school. A
 * refresh replaces the rows and a load-more appends them. HotEvent and UpdateThemeEvent from
 * EventBus start a fresh fetch, and registration here is paired with unregister in onDestroy.
 */
package net.alderen.crab.activity.MainPage.Hot;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import net.alderen.crab.R;
import net.alderen.crab.activity.BaseListViewFragment;
import net.alderen.crab.adapter.HotAdapter;
import net.alderen.crab.api.GetHot;
import net.alderen.crab.bean.Theme;
import net.alderen.crab.event.HotEvent;
import net.alderen.crab.event.UpdateThemeEvent;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotListViewFragment extends BaseListViewFragment{

    private GetHot getHot;
    private HotAdapter adapter;
    private MyHotHandler hotHandler;

    /**
     * A value of -1 means unset; HotFragment gives time 0 or 1 to the first two pages and a school
     * id only to the third.
     */
    private int time = -1;
    private int school = -1;

    /**
     * The HotEvent handler compares against this field, and it is passed to HotAdapter; only
     * getCategory assigns it.
     */
    private int category = -1;
    // 160: today's hot, 161: this week's hot, 162: school hot
    public int getCategory() {
        if (time == 0 && school == -1){
            category = 160;
        }else if (time == 1 && school == -1){
            category = 161;
        }else {
            category = 162;
        }
        return category;
    }

    public void setTime(int time){
        this.time = time;
    }

    public void setSchool(int school){
        this.school = school;
    }

    @Override
    public void initBeforeAll(){
        Clog.d("hot list view enter");
        // The guard avoids registering twice, which EventBus rejects with an exception, if this
        // runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // A no-argument Handler posts to the looper of the thread running initBeforeAll, so the
        // results of getHotItem are handled there.
        hotHandler = new MyHotHandler();
        getCategory();
        Clog.i("category" + category);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotEvent event){
        if(event.getMsg()) {
            // Flag 999 refreshes every page. Any other flag refreshes only the pages whose
            // category differs from it, so flag 160 refreshes the week and school pages but not
            // today's.
            if (event.getFlag() == 999) {
                getNewData();
            } else {
                if (event.getFlag() != category){
                    getNewData();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // what 0-2: refreshed today/week/school lists, 3-5: more items for them, 1001: request failed
    private class MyHotHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each branch needs both this page's time and school and the matching code. A message
            // meant for another list falls through, so a page never shows another page's rows. An
            // empty refresh keeps the old rows and shows the no-new-data footer.
            if(time == 0 && school == -1 && msg.what == 0){
                ArrayList<Theme> refresh =  msg.getData().getParcelableArrayList("list");
                if (refresh.isEmpty()){
                    setNoNewDataFooter();
                }else {
                    recoverFooter();
                    adapter.setItems(refresh);
                    Clog.d("today handle");
                }
            }else if (time == 1 && school == -1 && msg.what == 1){
                ArrayList<Theme> refresh =  msg.getData().getParcelableArrayList("list");
                if (refresh.isEmpty()){
                    setNoNewDataFooter();
                }else {
                    recoverFooter();
                    adapter.setItems(refresh);
                    Clog.d("week handle");
                }
            }else if (school != -1 && msg.what == 2){
                ArrayList<Theme> refresh =  msg.getData().getParcelableArrayList("list");
                if (refresh.isEmpty()){
                    setNoNewDataFooter();
                }else {
                    recoverFooter();
                    adapter.setItems(refresh);
                    Clog.d("school handle");
                }
            }else if (time == 0 && school == -1 && msg.what == 3){
                // Codes 3 to 5 are load-more results: rows are appended, and an empty result shows
                // the no-more-data footer.
                ArrayList<Theme> refresh =  msg.getData().getParcelableArrayList("list");
                if (refresh.isEmpty()){
                    setNoMoreDataFooter();
                }else {
                    recoverFooter();
                    adapter.addItem(refresh);
                    Clog.d("today handle");
                }
            }else if (time == 1 && school == -1 && msg.what == 4){
                ArrayList<Theme> refresh =  msg.getData().getParcelableArrayList("list");
                if (refresh.isEmpty()){
                    setNoMoreDataFooter();
                }else {
                    recoverFooter();
                    adapter.addItem(refresh);
                    Clog.d("week handle");
                }
            }else if (school != -1 && msg.what == 5){
                ArrayList<Theme> refresh =  msg.getData().getParcelableArrayList("list");
                if (refresh.isEmpty()){
                    setNoMoreDataFooter();
                }else {
                    recoverFooter();
                    adapter.addItem(refresh);
                    Clog.d("school handle");
                }
            }else if(msg.what == 1001){
                ToastUtil.KToast(getContext(),R.string.require_failed);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateThemeEvent event){
        getNewData();
    }


    @Override
    protected void load() {
        // The id of the last shown row is sent as the paging cursor; getNewData sends 0 to start
        // from the top.
        int lastId = adapter.getLastId();
        getHot.getHotItem(lastId,time,school,hotHandler);
        // The spinner is hidden and isLoadMore cleared as soon as the request is sent, not when
        // its reply reaches the handler.
        loading.setVisibility(View.GONE);
        isLoadMore = false;
    }

    @Override
    protected void getNewData() {
        getHot.getHotItem(0,time,school,hotHandler);
        // The pull-to-refresh indicator is closed right after the request is sent; the rows change
        // later, when the handler receives the reply.
        ptrFrameLayout.refreshComplete();
    }

    @Override
    protected void inflateViewFromResource() {
        view = inflater.inflate(R.layout.fragment_theme,container,false);
    }

    @Override
    protected void initListViewFromResource() {
        listView = (ListView)view.findViewById(R.id.my_ListView);
        listView.setDivider(getResources().getDrawable(R.drawable.divider));
        // The adapter receives category as it stands when this runs, since only getCategory sets
        // it.
        adapter = new HotAdapter(context,listView,category);
        listView.setAdapter(adapter);
    }

    @Override
    public void doSomeThingAtEnd() {

    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initPresenter() {
        getHot = new GetHot();
    }
}
