/*
 * Base fragment for a pull-to-refresh list with a load-more footer. onCreateView runs subclass
 * hooks in a fixed order and adds the footer, a scroll listener that starts a load when the list
 * stops with its last row visible, and a refresh handler, then requests the first data. Subclasses
 * supply the views, adapter, presenter and data calls, and switch the footer between its idle and
 * loading layouts through loadFinish and loadData.
 */
package net.alderen.crab.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import net.alderen.crab.R;
import net.alderen.crab.utils.Clog;

public abstract class ScrollBaseListViewFragment extends Fragment {


    protected LayoutInflater inflater;
    protected Context context;
    protected ListView listView;
    /**
     * Position of the last visible row from the latest scroll callback, footer included.
     */
    protected int lastItem;
    protected View view;
    protected PtrFrameLayout ptrFrameLayout;
    protected ViewGroup container;
    protected View footView;
    protected RelativeLayout loading;
    protected RelativeLayout isLoading;
    protected TextView isLoadingText;
    protected TextView loadingText;
    protected FloatingActionButton fab;
    /**
     * Guards against starting a second load-more; this class only ever sets it to true.
     */
    protected boolean isLoadMore;
    /**
     * When true, a pull-to-refresh skips getNewData and just closes the header after 500 ms.
     */
    protected boolean hasLoaded = false;

    protected abstract void inflateViewFromResource();
    protected abstract void initAdapter();
    protected abstract void getNewData();
    protected abstract void initPresenter();
    protected abstract void initListViewFromResource();
    protected abstract void load();

    protected boolean isViewTop() {
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        initBeforeAll();
        this.inflater = inflater;
        this.container = container;
        inflateViewFromResource();
        context = getActivity();
        initFactorsAtFirst();
        initAdapter();
        initPresenter();
        initListViewFromResource();
        initOnItemClickListener();
        initPtrAndLoad(inflater);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Clog.d("scroll change");
                // getCount includes the footer, so with 20 rows the count is 21, and a load starts
                // when the list comes to rest with position 20, the footer, as the last visible
                // row.
                if ( scrollState == SCROLL_STATE_IDLE && !isLoadMore &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    isLoadMore = true;
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // First visible 5 with 8 rows visible gives lastItem 12.
                lastItem = firstVisibleItem + visibleItemCount - 1;
                if (view.getFirstVisiblePosition() <= 2) {

                }
                if (view.getFirstVisiblePosition() > 2) {

                }
            }
        });
        initPulltoFresh();
        getNewData();
        doSomeThingAtEnd();
        return view;
    }

    public void initBeforeAll() {

    }

    public void doSomeThingAtEnd(){

    }

    @Override
    public void onActivityCreated(Bundle saveInsatanceState) {
        super.onActivityCreated(saveInsatanceState);
    }

    protected void initFactorsAtFirst() {

    }

    protected void initOnItemClickListener() {

    }


    protected void initPtrAndLoad(LayoutInflater inflater) {
        // The footer carries two alternate layouts, loading for idle and isLoading for an active
        // load, toggled by loadFinish and loadData.
        footView = inflater.inflate(R.layout.foot_view, null);
        loading = (RelativeLayout) footView.findViewById(R.id.loading);
        isLoading = (RelativeLayout) footView.findViewById(R.id.isLoading);
        listView.addFooterView(footView);
        isLoadingText = (TextView) footView.findViewById(R.id.isLoading_text);
        loadingText = (TextView) footView.findViewById(R.id.loading_text);
    }

    protected void recoverFooter() {
        // Restores the wait and more labels after setNoNewDataFooter or setNoMoreDataFooter
        // replaced them.
        isLoadingText.setText(R.string.foot_view_wait);
        loadingText.setText(R.string.foot_view_more);
    }

    protected void setNoNewDataFooter() {
        isLoadingText.setText(R.string.no_new_data);
        loadingText.setText(R.string.no_new_data);
    }

    protected void setNoMoreDataFooter() {
        isLoadingText.setText(R.string.no_more_data);
        loadingText.setText(R.string.no_more_data);
    }


    protected void initFloatButton() {
    }

    protected void initPulltoFresh() {
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.material_style_ptr_frame);
        // Horizontal drags do not start a pull, and with pinned content the list stays in place
        // while the header shows.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        final MaterialHeader header = new MaterialHeader(context);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPtrFrameLayout(ptrFrameLayout);
        ptrFrameLayout.setLoadingMinTime(200);
        ptrFrameLayout.setDurationToCloseHeader(100);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPinContent(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Once data has loaded, a pull only shows the header for half a second; otherwise
                // getNewData runs and the header stays until refreshComplete is called.
                if (hasLoaded) {
                    frame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            frame.refreshComplete();
                        }
                    }, 500);
                } else {
                    getNewData();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed when the list has no children, when row 0 is visible with its
                // top flush at 0, or when the item at position 0 is null; scrolled to position 3
                // with a non-null item 0, the pull is refused.
                View firstChild = listView.getChildAt(0);
                boolean ableToPush;
                if (firstChild != null) {
                    int firstVisiblePos = listView.getFirstVisiblePosition();
                    if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
                        ableToPush = true;
                    } else {
                        if (listView.getItemAtPosition(0) == null) {
                            ableToPush = true;
                        } else {
                            ableToPush = false;
                        }
                    }
                } else {
                    ableToPush = true;
                }
                return ableToPush;
            }
        });
    }

    /**
     * Shows the idle footer layout and hides the loading one; isLoadMore is left unchanged.
     */
    protected void loadFinish() {
        loading.setVisibility(View.VISIBLE);
        isLoading.setVisibility(View.GONE);
    }

    protected void loadData() {
        loading.setVisibility(View.GONE);
        isLoading.setVisibility(View.VISIBLE);
        load();
    }

    public PtrFrameLayout getPtr() {
        return ptrFrameLayout;
    }

    public ListView getListView() {
        return listView;
    }

    public RelativeLayout getLoading() {
        return loading;
    }
}
