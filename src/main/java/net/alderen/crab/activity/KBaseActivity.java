/*
 * Base activity that runs a fixed onCreate sequence of subclass hooks. The order is:
 * initBeforeAll, setResId, inflate the layout, find the toolbar and its title view,
 * setToolBarTitle, install the action bar and back button, attach the menu listener, and
 * initSpecialView last.
 */
package net.alderen.crab.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import net.alderen.crab.R;

/**
 * 带Toolbar的Activity基类, 子类通过各个钩子设置布局、标题、菜单和界面
 */
public abstract class KBaseActivity extends AppCompatActivity {
    /**
     * The subclass hooks set these; a title of 0 leaves the toolbar title text as the layout
     * defines it.
     */
    protected int mainResId, menuResId, title;
    protected Context mContext;
    protected Toolbar toolbar;
    protected TextView titleTextView;
    protected Bundle savedInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedInstance = savedInstanceState;
        mContext = this;
        initBeforeAll();
        setResId();
        // setResId must have set mainResId by now. The layout must contain a toolbar with a
        // toolbar_title child, or the lookups below throw.
        setContentView(mainResId);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setToolBarTitle();
        if (title != 0) {
            titleTextView.setText(title);
        }
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden, so only titleTextView shows the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setBackButton();
        // setSupportActionBar换掉了toolbar的监听, 所以在它之后设置
        toolbar.setOnMenuItemClickListener(setOnMenuItemClickListener());
        // This runs last, so subclasses can already use toolbar, mContext and every inflated view.
        initSpecialView();
    }

    public abstract void setResId();

    public void setToolBarTitle() {
    }

    public void initBeforeAll() {
    }

    public void initSpecialView() {
    }

    public void setBackButton() {
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The default null leaves the toolbar without a menu item listener; subclasses override this
     * to handle menu clicks.
     */
    public Toolbar.OnMenuItemClickListener setOnMenuItemClickListener() {
        return null;
    }
}
