/*
 * Builds a favorites list of items (category 20161) or subjects (20162) as a plain Fragment,
 * without footers or a pull-to-refresh frame. onCreateView runs the setup in a fixed order and
 * ends by requesting the first page. That order is: handler and EventBus registration, layout
 * inflation, context, GetFavorite, then the ListView with an adapter chosen from category. Replies
 * arrive in FavoriteHandler, which replaces or appends the adapter's Theme list. An EventBus event
 * of the matching kind requests the first page again. setCategory must be called before
 * onCreateView, or the subject adapter is used.
 */
package net.alderen.crab.activity.Me.favorite;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import net.alderen.crab.R;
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
public class NewFavoriteListviewFragment extends Fragment{
    private GetFavorite getFavorite;
    private FavoriteHandler handler;
    private FavoriteAdapter adapter;
    private ListView listView;
    private Context context;
    private View view;
    private LayoutInflater inflater;
    protected ViewGroup container;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState){
        // Order matters here. The handler must exist before getNewData passes it, inflation must
        // come before findViewById in initListViewFromResource, and context and getFavorite must
        // be set before the adapter is built and the request is sent.
        initBeforeAll();
        this.inflater = inflater;
        this.container = container;
        inflateViewFromResource();
        context = getActivity();
        initPresenter();
        initListViewFromResource();
        getNewData();
        return view;
    }

    public void initBeforeAll(){
        handler = new FavoriteHandler();
        // The isRegistered check keeps a recreated view from registering the fragment a second
        // time, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteSubjectEvent event) {
        if(event.getMsg()){
            Clog.d("receive subject event");
            // Reloads only for a true flag, a built adapter and a subject fragment, so item
            // fragments ignore this event.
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
        // Registration lasts until onDestroy, not until the view is destroyed.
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

    protected void getNewData() {
        if(category == 20161) {
            // Both request calls in this class pass 0, so it never asks for a later page by last
            // id, unlike the other list fragments.
            getFavorite.getFavoriteItem(0, handler);
            Clog.d("item new data");
        } else {
            getFavorite.getFavoriteSubject(0, handler);
        }
    }

    protected void inflateViewFromResource() {
        view = inflater.inflate(R.layout.fragment_theme, container, false);
    }


    protected void initListViewFromResource() {
        listView = (ListView)view.findViewById(R.id.my_ListView);
        listView.setDivider(getResources().getDrawable(R.drawable.divider));
        // A category of 0 (never set) falls to the subject adapter.
        if(category == 20161)
            adapter = new FavoriteItemAdapter(context, listView);
        else
            adapter = new FavoriteThemeAdapter(context, listView);
        listView.setAdapter(adapter);
    }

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
            // Item lists are read only when both category and what are 20161. Every other message
            // goes to the else branch.
            if(category == 20161 && msg.what == 20161){
                ArrayList<Theme> arrayList = msg.getData().getParcelableArrayList("list");
                // When arg1 is 150 the rows are replaced, and other values append. An empty list
                // returns without touching the adapter, so a refresh that comes back empty leaves
                // the old entries on screen.
                if (msg.arg1 == 150) {
                    Clog.d("item new " + arrayList.size());
                    if(arrayList.size() == 0){
                        return;
                    }
                    if(msg.arg2 == 1) {}
                    adapter.setItems(arrayList);
                } else {
                    Clog.d("item_load" + arrayList.size());
                    if(arrayList.size() == 0){
                        return;
                    }
                    adapter.addItem(arrayList);
                }
                Clog.d("item handle");
            } else {
                // what 1001 shows the require_failed toast and reads no list.
                if(msg.what == 1001){
                    ToastUtil.KToast(R.string.require_failed);
                } else {
                    ArrayList<Theme> arrayList = msg.getData().getParcelableArrayList("list");
                    if (msg.arg1 == 150) {
                        if(arrayList.size() == 0){
                            return;
                        }
                        if(msg.arg2 == 1) {}
                        adapter.setItems(arrayList);
                    } else {
                        if(arrayList.size() == 0){
                            return;
                        }
                        adapter.addItem(arrayList);
                    }
                    Clog.d("subject handle");
                }
            }
        }
    }
}
