/*
 * Shows a user's favorites as a list of either items (category 20161) or subjects (20162) inside
 * the base list fragment's pull-to-refresh and load-more frame. getNewData and load ask
 * GetFavorite for a page. getNewData passes 0, load passes the adapter's last id, and both pass
 * the FavoriteHandler. The handler's handleMessage writes the returned Theme list into the adapter
 * and sets the matching footer. An EventBus event of the fragment's own kind triggers a fresh
 * request. setCategory has to be called before initListViewFromResource runs, because that is
 * where the adapter class is picked from category.
 */
package net.alderen.crab.activity.Me.favorite;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import net.alderen.crab.R;
import net.alderen.crab.activity.BaseListViewFragment;
import net.alderen.crab.adapter.FavoriteAdapter;
import net.alderen.crab.adapter.FavoriteItemAdapter;
import net.alderen.crab.adapter.FavoriteThemeAdapter;
import net.alderen.crab.api.GetFavorite;
import net.alderen.crab.bean.Theme;
import net.alderen.crab.event.FavoriteItemEvent;
import net.alderen.crab.event.FavoriteSubjectEvent;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:收藏成员的item
 */
public class FavoriteListviewFragment extends BaseListViewFragment {
    private GetFavorite getFavorite;
    private FavoriteHandler handler;
    private FavoriteAdapter adapter;

    public void initBeforeAll(){
        // The handler must exist before any request is made, because every GetFavorite call takes
        // it as the reply target. The isRegistered check stops a second call from registering this
        // fragment twice, which EventBus rejects.
        handler = new FavoriteHandler();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteSubjectEvent event) {
        // Reloads only when the event flag is true, the adapter exists (the list has been built)
        // and this fragment shows subjects, so item fragments ignore subject events.
        if(event.getMsg()){
            Clog.d("receive subject event");
            if(adapter != null && category == 20162)
                getNewData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteItemEvent event) {
        if(event.getMsg()){
            Clog.d("receive item event");
            if(adapter != null && category == 20161)
                getNewData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBeforeAll, so the subscribers stop receiving events
        // once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 20161:item
     * 20162:subject
     */
    private int category;

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    protected void load() {
        // The adapter's last id is the paging cursor here. The loading indicator and isLoadMore
        // are reset right after the request is issued, not when the handler gets the reply.
        int lastId = adapter.getLastId();
        if(category == 20161)
            getFavorite.getFavoriteItem(lastId, handler);
        else
            getFavorite.getFavoriteSubject(lastId, handler);
        loading.setVisibility(View.GONE);
        isLoadMore = false;
    }

    @Override
    protected void getNewData() {
        if(category == 20161) {
            getFavorite.getFavoriteItem(0, handler);
            Clog.d("item new data");
        } else {
            getFavorite.getFavoriteSubject(0, handler);
        }
        // refreshComplete ends the pull gesture as soon as the request call returns, without
        // waiting for the handler.
        ptrFrameLayout.refreshComplete();
    }

    @Override
    protected void inflateViewFromResource() {
        view = inflater.inflate(R.layout.fragment_theme, container, false);
    }

    @Override
    protected void initAdapter(){

    }

    @Override
    protected void initListViewFromResource() {
        listView = (ListView)view.findViewById(R.id.my_ListView);
        listView.setDivider(getResources().getDrawable(R.drawable.divider));
        // The adapter class depends on category at this moment, and a later setCategory call does
        // not swap it.
        if(category == 20161)
            adapter = new FavoriteItemAdapter(context, listView);
        else
            adapter = new FavoriteThemeAdapter(context, listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initPresenter() {
        getFavorite = new GetFavorite();
    }

    /**
     * Description: handle the favorite list message
     */
    private class FavoriteHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            Clog.d(msg.arg2 + "arg2");
            // Item replies are handled only when what is 20161 in an item fragment. Every other
            // message, including what 1001, falls to the else branch.
            if(category == 20161 && msg.what == 20161){
                ArrayList<Theme> arrayList = msg.getData().getParcelableArrayList("list");
                // When arg1 is 150 the list is replaced via setItems, and any other arg1 appends
                // via addItem. An empty list sets the no-new-data footer and keeps the old rows.
                // With arg2 1 the no-more-data footer is set after recoverFooter, so it is the one
                // that stays.
                if (msg.arg1 == 150) {
                    Clog.d("item new " + arrayList.size());
                    if(arrayList.size() == 0){
                        setNoNewDataFooter();
                        return;
                    }
                    recoverFooter();
                    if(msg.arg2 == 1)
                        setNoMoreDataFooter();
                    adapter.setItems(arrayList);
                } else {
                    Clog.d("item_load" + arrayList.size());
                    // An empty appended page changes only the footer, to no-more-data, and the
                    // adapter keeps its rows.
                    if(arrayList.size() == 0){
                        setNoMoreDataFooter();
                        return;
                    }
                    recoverFooter();
                    adapter.addItem(arrayList);
                }
                Clog.d("item handle");
            } else {
                // what 1001 only shows the require_failed toast. Every other message here is read
                // as a subject list, with the same arg1 and arg2 handling as the item branch.
                if(msg.what == 1001){
                    ToastUtil.KToast(R.string.require_failed);
                } else {
                    ArrayList<Theme> arrayList = msg.getData().getParcelableArrayList("list");
                    if (msg.arg1 == 150) {
                        if(arrayList.size() == 0){
                            setNoNewDataFooter();
                            return;
                        }
                        recoverFooter();
                        if(msg.arg2 == 1)
                            setNoMoreDataFooter();
                        adapter.setItems(arrayList);
                    } else {
                        if(arrayList.size() == 0){
                            setNoMoreDataFooter();
                            return;
                        }
                        recoverFooter();
                        adapter.addItem(arrayList);
                    }
                    Clog.d("subject handle");
                }
            }
        }
    }
}
