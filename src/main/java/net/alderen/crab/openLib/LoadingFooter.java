/*
 * Footer view for a paged list that inflates its layout into itself and shows one status text
 * chosen by setState.
 */
package net.alderen.crab.openLib;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.alderen.crab.R;

/**
 * Footer of a paged list: shows whether the next page is loading, there is none, or it failed.
 */
public class LoadingFooter extends RelativeLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State state = State.Normal;
    private TextView text;

    public LoadingFooter(Context context) {
        super(context);
        // The text view exists only after this inflate, so findViewById must come after it.
        inflate(context, R.layout.loading_footer, this);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        text = (TextView) findViewById(R.id.loading_text);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // Normal has no case: its text is left as it was and is only hidden below.
        switch (state) {
            case Loading:
                text.setText(R.string.foot_view_wait);
                break;
            case TheEnd:
                text.setText(R.string.no_more_data);
                break;
            case NetWorkError:
                text.setText(R.string.footer_network_error);
                break;
        }
        // Only Normal hides the text; every other state shows it.
        text.setVisibility(state == State.Normal ? GONE : VISIBLE);
    }
}
