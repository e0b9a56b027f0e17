/*
 * Adapter for favorited items whose onBindViewHolder repeats the base binding step for step.
 * Tapping the image opens ItemDetailActivity with the theme's link. When a network is connected,
 * tapping the button sends favoriteItem or unFavoriteItem, chosen by the button's pressed flag.
 * The reply handler sets the theme's flag and count on what 2001, or removes the theme from the
 * inherited itemList on what 2002, posting FavoriteItemEvent when the list empties and HotEvent in
 * both cases. List handling, view creation and the empty listener come from the base class.
 */
package net.alderen.crab.activity.Me.favorite;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import net.alderen.crab.R;
import net.alderen.crab.activity.Item.ItemDetailActivity;
import net.alderen.crab.api.Favorite;
import net.alderen.crab.bean.Theme;
import net.alderen.crab.event.FavoriteItemEvent;
import net.alderen.crab.event.HotEvent;
import net.alderen.crab.utils.CheckUtil;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.ImageUtil;

import org.greenrobot.eventbus.EventBus;

public class RecycleViewItemAdapter extends RecycleViewAdapter {
    public RecycleViewItemAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int i) {
        // Position i indexes the inherited itemList, but the click handlers read and remove the
        // captured theme, not whatever sits at i later.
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
        final Drawable favoritedIcon = context.getResources().getDrawable(R.drawable.favorite_setted);
        final Drawable unfavoritedIcon = context.getResources().getDrawable(R.drawable.favorite_unsetted);
        // The pressed flag and icon are reset on every bind so a recycled row shows this theme's
        // state, not the one it showed before.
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
                // With no connection the tap is ignored. Otherwise the Handler below is created on
                // the UI thread running onClick, so its reply work runs there too.
                if (CheckUtil.isNetworkConnected()) {
                    Favorite api = new Favorite();
                    Clog.d("" + viewHolder.favoriteBack.isButtonPress());
                    Clog.d(""+viewHolder.favoriteBack.isButtonPress());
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
                                    // The list shrinks by object match. An empty result posts
                                    // FavoriteItemEvent(true) before the rows are redrawn and
                                    // HotEvent is posted.
                                    itemList.remove(theme);
                                    if(itemList.isEmpty())
                                        EventBus.getDefault().post(new FavoriteItemEvent(true));
                                    notifyDataSetChanged();
                                    EventBus.getDefault().post(new HotEvent(true, 999));
                                    break;

                            }

                        }
                    }
                    // Pressed sends favoriteItem and unpressed sends unFavoriteItem, each with the
                    // theme id, the button's view id and a new handler.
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
}
