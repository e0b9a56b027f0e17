/*
 * Adapter for favorited themes built on RecycleViewAdapter. It differs from the base binding in
 * three ways: tapping the image opens ThemeWebViewActivity, the button calls favoriteTheme or
 * unFavoriteTheme, and the reply handler posts ThemeEvent instead of the item events, plus
 * FavoriteSubjectEvent when the list empties. The theme list, its add and replace methods, the
 * view holders and the empty listener are inherited. Replies arrive on a Handler created for each
 * tap on the UI thread, so the list and the RecyclerView are changed on that thread.
 */
package net.alderen.crab.activity.Me.favorite;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import net.alderen.crab.R;
import net.alderen.crab.activity.MainPage.Theme.ThemeWebViewActivity;
import net.alderen.crab.api.Favorite;
import net.alderen.crab.bean.Theme;
import net.alderen.crab.event.FavoriteSubjectEvent;
import net.alderen.crab.event.ThemeEvent;
import net.alderen.crab.utils.CheckUtil;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.ImageUtil;

import org.greenrobot.eventbus.EventBus;

public class RecycleViewThemeAdapter extends RecycleViewAdapter{

    public RecycleViewThemeAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int i) {
        // The captured theme, not position i, is what the handlers later update or remove, so a
        // reply still finds it after rows shift.
        final Theme theme = itemList.get(i);
        ImageUtil.displayMyImage(theme.getImage_url(), viewHolder.back);
        viewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the base adapter, the image opens ThemeWebViewActivity, passing the
                // theme's link under the "url" extra.
                Intent intent = new Intent(context, ThemeWebViewActivity.class);
                Clog.d("url" + theme.getLink_url());
                intent.putExtra("url", theme.getLink_url());
                context.startActivity(intent);
            }
        });
        viewHolder.count.setText("" + theme.getFavorite_count());
        viewHolder.desc.setText("" + theme.getName());
        final Drawable favoritedIcon = context.getResources().getDrawable(R.drawable.favorite_setted);
        final Drawable unfavoritedIcon = context.getResources().getDrawable(R.drawable.favorite_unsetted);
        // Reset on every bind so a recycled row does not keep the pressed flag or icon of the
        // theme it showed before.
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

                // The tap is ignored without a network connection, so no request is sent and the
                // row stays as it is.
                if (CheckUtil.isNetworkConnected()) {
                    Favorite api = new Favorite();
                    Clog.d("" + viewHolder.favoriteBack.isButtonPress());
                    Clog.d(""+viewHolder.favoriteBack.isButtonPress());
                    // Created per tap on the UI thread that runs onClick, so notifyDataSetChanged
                    // and the EventBus posts happen on that thread.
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
                                    EventBus.getDefault().post(new ThemeEvent(true));
                                    break;
                                case 2002:
                                    // Removes this theme from the shared list and posts
                                    // FavoriteSubjectEvent(true) if it becomes empty. Other what
                                    // values are ignored.
                                    itemList.remove(theme);
                                    if(itemList.isEmpty())
                                        EventBus.getDefault().post(new FavoriteSubjectEvent(true));
                                    notifyDataSetChanged();
                                    EventBus.getDefault().post(new ThemeEvent(true));
                                    break;

                            }

                        }
                    }
                    // Pressed sends favoriteTheme and unpressed sends unFavoriteTheme, each with
                    // the theme id, the button's view id and a fresh handler.
                    if (viewHolder.favoriteBack.isButtonPress()) {
                        api.favoriteTheme(theme.getId(), R.id.favorite_bg, new MyHandler());
                        Clog.d("like");
                    } else {
                        api.unFavoriteTheme(theme.getId(), R.id.favorite_bg, new MyHandler());
                        Clog.d("dislike");
                    }
                }
            }

        });
    }
}
