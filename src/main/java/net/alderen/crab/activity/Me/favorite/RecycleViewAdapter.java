/*
 * Backs a RecyclerView of Theme rows, each showing the theme's image, favorite count and name.
 * Tapping the image opens ItemDetailActivity with the theme's link, and tapping the heart button
 * sends a favorite or unfavorite request through Favorite. The rows come from itemList, which
 * subclasses read directly and which addItem (append) or setItems (replace) fills. Both of those
 * redraw every row and then call the EmptyListener, so setListener must be called before either.
 * Each reply arrives on a Handler created for that tap: what 2001 updates the theme in place, what
 * 2002 drops it from the list, and both post a HotEvent on the EventBus.
 */
package net.alderen.crab.activity.Me.favorite;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.alderen.crab.R;
import net.alderen.crab.activity.Item.ItemDetailActivity;
import net.alderen.crab.api.Favorite;
import net.alderen.crab.bean.Theme;
import net.alderen.crab.event.FavoriteItemEvent;
import net.alderen.crab.event.HotEvent;
import net.alderen.crab.utils.CheckUtil;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.ImageUtil;
import net.alderen.crab.utils.MyButton;

import org.greenrobot.eventbus.EventBus;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.MyViewHolder> {
    /**
     * Callback invoked after each addItem and setItems call, once the list has been changed and
     * the RecyclerView notified; the reply handlers below do not call it.
     */
    interface EmptyListener{
        public void checkEmpty();
    }

    public void setListener(EmptyListener listener) {
        this.listener = listener;
    }

    private EmptyListener listener;

    /**
     * Backing list shared with the subclasses; row position i is index i here, and getItemCount
     * reports its size.
     */
    protected List<Theme> itemList = new ArrayList<Theme>();
    protected Context context;
    public RecycleViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends after the existing rows with no duplicate check, so adding the same page twice shows
     * its themes twice; the whole list is redrawn rather than just the new range.
     */
    public void addItem(List<Theme> items) {
        itemList.addAll(items);
        this.notifyDataSetChanged();
        listener.checkEmpty();
    }

    /**
     * Id of the last theme, or 0 when the list is empty; with ids [5, 9, 12] it returns 12.
     */
    public int getLastId() {
        if(!isEmpty())
            return itemList.get(itemList.size() - 1).getId();
        else
            return 0;
    }

    public boolean isEmpty() {
        return itemList.isEmpty();
    }

    /**
     * The list is replaced and the RecyclerView told at once, then checkEmpty runs.
     */
    public void setItems(List<Theme> items){
        Clog.v("set items!");
        itemList.clear();
        itemList.addAll(items);
        this.notifyDataSetChanged();
        listener.checkEmpty();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's params are resolved against it.
        return new MyViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.theme_item,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int i) {
        // The click handlers below capture this theme object, so a later reply acts on it even if
        // the row has since moved to another position.
        final Theme theme = itemList.get(i);
        ImageUtil.displayMyImage(theme.getImage_url(), viewHolder.back);
        viewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ItemDetailActivity.class);
                Clog.d("url" + theme.getLink_url());
                intent.putExtra("url", theme.getLink_url());
                context.startActivity(intent);
            }
        });
        viewHolder.count.setText("" + theme.getFavorite_count());
        viewHolder.desc.setText("" + theme.getName());
        // Both icons are loaded on every bind. The pressed flag and icon are reset from
        // theme.isCollect so a recycled view does not keep the previous row's state.
        final Drawable favoritedIcon = context.getResources().getDrawable(R.drawable.favorite_setted);
        final Drawable unfavoritedIcon = context.getResources().getDrawable(R.drawable.favorite_unsetted);
        if (theme.isCollect()) {
            viewHolder.favoriteBack.setButtonPress(true);
            viewHolder.favoriteBack.setImageDrawable(favoritedIcon);
        } else {
            viewHolder.favoriteBack.setButtonPress(false);
            viewHolder.favoriteBack.setImageDrawable(unfavoritedIcon);
        }
        viewHolder.favoriteBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network connection the tap does nothing here: no request is sent and
                // nothing changes.
                if (CheckUtil.isNetworkConnected()) {
                    Favorite api = new Favorite();
                    Clog.d("" + viewHolder.favoriteBack.isButtonPress());
                    Clog.d(""+viewHolder.favoriteBack.isButtonPress());
                    // A new Handler is made per tap on the UI thread that runs onClick, so
                    // handleMessage, and with it the list change and notifyDataSetChanged, run on
                    // that same thread.
                    class MyHandler extends Handler {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 2001:
                                    // The theme keeps the new state and count (arg1), and the rows
                                    // are bound again from it, whichever row shows it now.
                                    theme.setIsCollect(true);
                                    theme.setFavorite_count(msg.arg1);
                                    notifyDataSetChanged();
                                   EventBus.getDefault().post(new HotEvent(true,999));
                                    break;
                                case 2002:
                                    // Removal is by object, not by the bind-time position i, which
                                    // may no longer match after earlier removals. When the list
                                    // becomes empty, a FavoriteItemEvent(true) is posted before
                                    // the redraw.
                                    itemList.remove(theme);
                                    if(itemList.isEmpty())
                                        EventBus.getDefault().post(new FavoriteItemEvent(true));
                                    notifyDataSetChanged();
                                    EventBus.getDefault().post(new HotEvent(true, 999));

                                    break;

                            }

                        }
                    }
                    // The request is chosen from the button's pressed flag at tap time: pressed
                    // sends favoriteItem, otherwise unFavoriteItem. Each call carries the theme
                    // id, the button's view id and a fresh handler for the reply.
                    if (viewHolder.favoriteBack.isButtonPress()) {
                        api.favoriteItem(theme.getId(), R.id.favorite_bg, new MyHandler());
                        Clog.d("like");
                    } else {
                        api.unFavoriteItem(theme.getId(), R.id.favorite_bg, new MyHandler());
                        Clog.d("dislike");
                    }
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout so that rebinding does not repeat
     * findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView count;
        TextView desc;
        ImageView back;
        FrameLayout favorite;
        MyButton favoriteBack;

        public MyViewHolder(View view) {
            super(view);
            back = (ImageView) view.findViewById(R.id.image_ll);
            favorite = (FrameLayout) view.findViewById(R.id.favorite);
            favoriteBack = (MyButton) view.findViewById(R.id.favorite_bg);
            count = (TextView) view.findViewById(R.id.favorite_count);
            desc = (TextView) view.findViewById(R.id.desc);
        }
    }

}
