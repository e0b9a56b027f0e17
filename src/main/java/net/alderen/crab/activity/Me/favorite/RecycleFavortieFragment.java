/*
 * Shows favorite items (category 20161) or subjects (20162) in a RecyclerView wrapped by a
 * header/footer adapter, with a loading footer and endless scrolling. onCreateView wires this up
 * in order and requests the first page. GetFavorite replies reach FavoriteHandler, which resets
 * the footer, fills or extends the adapter and sets mCurrentCounter. The scroll listener reads
 * that flag and either loads the next page from the adapter's last id or shows the end footer. The
 * adapter reports back through checkEmpty to switch between the list and the empty text. EventBus
 * events, including UpdateFavoriteEvent, request the first page again.
 */
package net.alderen.crab.activity.Me.favorite;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import net.alderen.crab.R;
import net.alderen.crab.api.GetFavorite;
import net.alderen.crab.bean.Theme;
import net.alderen.crab.event.FavoriteItemEvent;
import net.alderen.crab.event.FavoriteSubjectEvent;
import net.alderen.crab.event.UpdateFavoriteEvent;
import net.alderen.crab.openLib.EndlessRecyclerOnScrollListener;
import net.alderen.crab.openLib.HeaderAndFooterRecyclerViewAdapter;
import net.alderen.crab.openLib.LoadingFooter;
import net.alderen.crab.openLib.RecyclerViewStateUtils;
import net.alderen.crab.openLib.RecyclerViewUtils;
import net.alderen.crab.utils.Clog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:收藏成员的item
 */
public class RecycleFavortieFragment extends Fragment implements
        OnLoadMoreListener,
        OnRefreshListener,
        RecycleViewAdapter.EmptyListener {
    private GetFavorite getFavorite;
    private FavoriteHandler handler;
    private RecycleViewAdapter adapter;
    private ListView listView;
    private Context context;
    private View view;
    private LayoutInflater inflater;
    protected ViewGroup container;
    protected SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;

    /**
     * Shown in place of the RecyclerView whenever the adapter reports it is empty.
     */
    private TextView emptyView;

    /**
     * Passed along with each footer state change in the scroll listener.
     */
    private static final int REQUEST_COUNT = 10;
    /**
     * This is a has-more flag. It is 1 after a page that may be followed by another, and 0 once a
     * reply was empty or a first page came with arg2 1. It starts at 0, so reaching the bottom
     * before any reply shows the end footer.
     */
    private int mCurrentCounter = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState){
        // The handler and EventBus registration come first, inflation must come before
        // initRecycleView looks up its views, and getFavorite must exist before getNewData sends
        // the first request.
        initBeforeAll();
        this.inflater = inflater;
        this.container = container;
        inflateViewFromResource();
        context = getActivity();
        initPresenter();
        initRecycleView();
        initPullAndLoadMore();
        getNewData();
        return view;
    }

    @Override
    public void checkEmpty() {
        if(adapter.isEmpty()){
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化列表
     */
    private void initRecycleView() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // category must already be set, because it fixes the adapter class for the life of this
        // view.
        if(category == 20161){
            adapter = new RecycleViewItemAdapter(getContext());
        } else {
            adapter = new RecycleViewThemeAdapter(getContext());
        }
        // Called once before any data arrives, so an empty adapter starts with the empty text
        // visible.
        adapter.setListener(this);
        checkEmpty();
        // The adapter is wrapped so RecyclerViewUtils can attach the loading footer below the
        // rows. The RecyclerView gets the wrapper, not the adapter itself.
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(headerAdapter);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(getResources().getColor(R.color.crab_gray))
                .sizeResId(R.dimen.m10dp)
                .build());
        LoadingFooter mLoadingFooter=new LoadingFooter(getContext());
        RecyclerViewUtils.setFooterView(mRecyclerView,mLoadingFooter);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // A footer still in Loading means a page request is outstanding, so further bottom
                // hits are ignored until the handler resets the footer to Normal.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if(state == LoadingFooter.State.Loading) {
                    Clog.d("the state is Loading, just wait..");
                    return;
                }
                // After a load-more reply with 10 items, mCurrentCounter is 1, so reaching the
                // bottom sets the footer to Loading and calls load. After an empty reply it is 0,
                // and the footer becomes TheEnd without a request.
                if (mCurrentCounter == 1) {
                    // loading more
                    Clog.d("load more!!");
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                    load();
                } else {
                    //the end
                    Clog.d("load end");
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                }
            }
        });
    }

    public void initBeforeAll(){
        handler = new FavoriteHandler();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteSubjectEvent event) {
        if(event.getMsg()){
            Clog.d("receive subject event");
            // Reloads only for a true flag, a built adapter and a subject fragment.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateFavoriteEvent event) {
        getNewData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in initBeforeAll.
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

    public void getNewData() {
        // Passes 0 where load and onLoadMore pass the adapter's last id, and the reply goes
        // through the same handler.
        if(category == 20161) {
            getFavorite.getFavoriteItem(0, handler);
            Clog.d("item new data");
        } else {
            getFavorite.getFavoriteSubject(0, handler);
        }
    }

    protected void inflateViewFromResource() {
        view = inflater.inflate(R.layout.recyc_view, container, false);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
    }

    protected void initPullAndLoadMore() {
    }

    protected void initPresenter() {
        getFavorite = new GetFavorite();
    }

    @Override
    public void onRefresh() {
        if(category == 20161) {
            getFavorite.getFavoriteItem(0, handler);
            Clog.d("item new data");
        } else {
            getFavorite.getFavoriteSubject(0, handler);
        }
    }

    public void load(){
        Clog.d("load more favorite");
        // Uses the adapter's last id as the cursor for the next page. The scroll listener calls
        // this only after setting the footer to Loading.
        int lastId = adapter.getLastId();
        if(category == 20161)
            getFavorite.getFavoriteItem(lastId, handler);
        else
            getFavorite.getFavoriteSubject(lastId, handler);
    }

    @Override
    public void onLoadMore() {
        // Same request as load, for the swipe layout's load-more callback, but without the log
        // line.
        int lastId = adapter.getLastId();
        if(category == 20161)
            getFavorite.getFavoriteItem(lastId, handler);
        else
            getFavorite.getFavoriteSubject(lastId, handler);
    }

    private void autoRefresh() {
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Description: handle the favorite list message
     */
    private class FavoriteHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Every reply, including what 1001, first returns the footer to Normal, so the scroll
            // listener accepts the next bottom hit.
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            Clog.d(msg.arg2 + " arg2");
            if(category == 20161 && msg.what == 20161){
                ArrayList<Theme> arrayList = msg.getData().getParcelableArrayList("list");
                // When arg1 is 150 the list is replaced. Unlike the ListView fragments, an empty
                // result is still passed to setItems, which clears the old rows. For example, 8
                // items with arg2 0 give mCurrentCounter 1, while 8 items with arg2 1 give 0, so
                // the next bottom hit shows TheEnd.
                if (msg.arg1 == 150) {
                    Clog.d("item new " + arrayList.size());
                    if(arrayList.size() == 0){
                        mCurrentCounter = 0;
                    } else {
                        mCurrentCounter = 1;
                        if(msg.arg2 == 1)
                            mCurrentCounter = 0;
                    }
                    adapter.setItems(arrayList);
                } else {
                    Clog.d("item_load" + arrayList.size());
                    // An empty appended page sets the flag to 0 and returns, leaving the adapter
                    // unchanged.
                    if(arrayList.size() == 0){
                        mCurrentCounter = 0;
                        return;
                    }
                    mCurrentCounter = 1;
                    adapter.addItem(arrayList);
                }
                Clog.d("item handle");
            } else {
                // A failure is only logged and mCurrentCounter keeps its last value, so if it was
                // 1 the next bottom hit requests the same page again.
                if(msg.what == 1001){
                    Clog.e("favorite required faild");
                } else {
                    ArrayList<Theme> arrayList = msg.getData().getParcelableArrayList("list");
                    if (msg.arg1 == 150) {
                        // Same rules as the item branch: an empty first page clears the list and
                        // ends paging, and a non-empty one keeps paging unless arg2 is 1.
                        if(arrayList.size() == 0){
                            mCurrentCounter = 0;
                        } else {
                            mCurrentCounter = 1;
                            if(msg.arg2 == 1)
                                mCurrentCounter = 0;
                        }
                        adapter.setItems(arrayList);
                    } else {
                        if(arrayList.size() == 0){
                            mCurrentCounter = 0;
                            return;
                        }
                        mCurrentCounter = 1;
                        adapter.addItem(arrayList);
                    }
                    Clog.d("subject handle");
                }
            }
        }
    }
}
