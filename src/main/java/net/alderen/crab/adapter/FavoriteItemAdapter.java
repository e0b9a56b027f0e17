/*
 * Lists Theme rows with image, name and favorite count, and lets each row's button favorite or
 * unfavorite it over the network. addItem and setItems post list changes to the host view, so each
 * change lands on its thread together with its notifyDataSetChanged. Each bind makes the image
 * open the detail screen and wires the button to a Favorite call whose reply comes to a Handler.
 * On the unfavorited reply the row leaves the list, and an event marks the list becoming empty.
 * Both replies post a HotEvent.
 */
package net.alderen.crab.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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

public class FavoriteItemAdapter extends FavoriteAdapter{
    /**
     * Host view, used only to post list changes onto its message queue.
     */
    private View view;
    private Handler handler = new Handler();

    /**
     * Views of one inflated row, looked up once and kept as the row's tag, so a recycled row skips
     * findViewById.
     */
    static class ViewHolder{
        MyButton favoriteBack;
        ImageView back;
        TextView desc,count;
        FrameLayout favorite;
    }

    /**
     * view must not be null, because addItem and setItems post through it.
     */
    public FavoriteItemAdapter(Context context, View view) {
        super(context);
        this.view = view;
    }

    @Override
    public void addItem(final List<Theme> itemList) {
        // The list grows on the view's message queue, together with notifyDataSetChanged, so the
        // list view never sees a count it was not told of.
        view.post(new Runnable() {
            @Override
            public void run() {
                FavoriteItemAdapter.this.itemList.addAll(itemList);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setItems(List<Theme> itemLists) {
        view.post(new Runnable() {
            @Override
            public void run() {
                itemList = itemLists;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and gets a new holder; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.theme_item, null);
            viewHolder = new ViewHolder();
            viewHolder.back = (ImageView) convertView.findViewById(R.id.image_ll);
            viewHolder.favorite = (FrameLayout) convertView.findViewById(R.id.favorite);
            viewHolder.favoriteBack = (MyButton) convertView.findViewById(R.id.favorite_bg);
            viewHolder.count = (TextView) convertView.findViewById(R.id.favorite_count);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every bind reads the theme at this position and sets new listeners, so a recycled row
        // acts on the theme it now shows rather than the one it showed before.
        final Theme theme = itemList.get(position);
        ImageUtil.displayMyImage(theme.getImage_url(), viewHolder.back);
        viewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ItemDetailActivity.class);
                Clog.d("url"+ theme.getLink_url());
                intent.putExtra("url", theme.getLink_url());
                context.startActivity(intent);
            }
        });
        // Joining with "" turns the int into text; passing the bare int to setText would look it
        // up as a string resource id instead.
        viewHolder.count.setText("" + theme.getFavorite_count());
        viewHolder.desc.setText("" + theme.getName());
        final Drawable favoritedIcon = context.getResources().getDrawable(R.drawable.favorite_setted);
        final Drawable unfavoritedIcon = context.getResources().getDrawable(R.drawable.favorite_unsetted);

        // The button's pressed flag copies isCollect at bind time, and the click handler reads it
        // back to pick the request.
        if (theme.isCollect()){
            viewHolder.favoriteBack.setButtonPress(true);
            viewHolder.favoriteBack.setImageDrawable(favoritedIcon);
        }else{
            viewHolder.favoriteBack.setButtonPress(false);
            viewHolder.favoriteBack.setImageDrawable(unfavoritedIcon);

        }

        final ViewHolder holder = viewHolder;
        viewHolder.favoriteBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the click does nothing: no request is sent and the icon stays as
                // it is.
                if (CheckUtil.isNetworkConnected()) {
                    Favorite api = new Favorite();
                    Clog.d("" + holder.favoriteBack.isButtonPress());
                    Clog.d("" + holder.favoriteBack.isButtonPress());

                    // Built inside the click, on the UI thread, so the no-argument Handler binds
                    // to that thread's looper and handleMessage may change itemList and the list
                    // view directly.
                    class MyHandler extends Handler {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                // favorited
                                case 2001:
                                    // The theme keeps the new state and count (arg1), and the rows
                                    // are bound again from it, whichever row shows it now.
                                    theme.setIsCollect(true);
                                    theme.setFavorite_count(msg.arg1);
                                    notifyDataSetChanged();
                                    EventBus.getDefault().post(new HotEvent(true, 999));
                                    break;
                                // unfavorited
                                case 2002:
                                    // List.remove(Object) drops the first equal theme. With one
                                    // row left, for example, the list goes from 1 to 0 and the
                                    // empty event below is posted.
                                    itemList.remove(theme);
                                    if (itemList.isEmpty()){
                                        EventBus.getDefault().post(new FavoriteItemEvent(true));
                                    }
                                    notifyDataSetChanged();
                                    EventBus.getDefault().post(new HotEvent(true,999));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Pressed sends favoriteItem and not pressed sends unFavoriteItem. Both take
                    // the theme id and this button's resource id and answer through a fresh
                    // MyHandler.
                    if (holder.favoriteBack.isButtonPress()) {
                        api.favoriteItem(theme.getId(), R.id.favorite_bg, new MyHandler());
                        Clog.d("like");
                    } else {
                        api.unFavoriteItem(theme.getId(), R.id.favorite_bg, new MyHandler());
                        Clog.d("dislike");
                    }
                }
            }
        });
        return convertView;
    }
}
