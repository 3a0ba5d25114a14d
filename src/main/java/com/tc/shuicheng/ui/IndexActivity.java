/*
 * Hosts the main screen: a drawer menu whose five items map by position to five fragments, shown
 * one at a time by hiding the current fragment and adding or showing the target. On create it
 * binds views, builds the drawer and menu, opens the first tab, loads the user and checks for an
 * app update. A successful user load sets user_id as the JPush alias through handler message 1001,
 * which is retried after 60 seconds on timeout code 6002. A failed load is retried through message
 * 1002 every 5 seconds. A jpush intent extra switches to the fourth tab once, on resume.
 */
package com.tc.shuicheng.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tc.idrink.R;
import com.tc.shuicheng.utils.AppUpdater;
import com.tc.shuicheng.utils.UserGate;
import com.tc.shuicheng.network.model.UserInfo;
import com.tc.shuicheng.ui.base.BaseActivity;
import com.tc.shuicheng.ui.base.BaseFragment;
import com.tc.shuicheng.ui.main.fragment.ConsumeFragment;
import com.tc.shuicheng.ui.main.fragment.IndexFragment;
import com.tc.shuicheng.ui.main.fragment.MapFragment;
import com.tc.shuicheng.ui.main.fragment.SettingFragment;
import com.tc.shuicheng.ui.main.fragment.WalletFragment;

import java.util.ArrayList;
import java.util.Set;

public class IndexActivity extends BaseActivity {

    @BindView(R.id.content_frame)
    FrameLayout frameLayout;


    @BindView(R.id.nv_menu_left)
    NavigationView navigationView;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.toolBar)
    Toolbar toolbar;
    @BindView(R.id.relative)
    RelativeLayout relativeLayout;

    /**
     * The drawer position passed to selectItem indexes this list directly, so the list and the
     * menu must keep the same order and count.
     */
    ArrayList<BaseFragment> fragments;
    /**
     * The drawer item checked now; it is unchecked before the next one is checked.
     */
    MenuItem currentMenuItem;
    ActionBarDrawerToggle drawerToggle;

    /**
     * The fragment visible now; the next selectItem transaction hides it.
     */
    private Fragment currentFragment;

    /**
     * Last X shift applied on the pre-Honeycomb path; the next zero-length animation starts from
     * it.
     */
    private float translationOffset = 0.f;

    /**
     * Position of the selected tab; the back key returns to 0 whenever this is not 0.
     */
    int currentIndex = 0;

    /**
     * CLEAR_TOP with SINGLE_TOP clears activities above an existing instance and delivers this
     * intent to it through onNewIntent. The intent has no jpush extra, so onResume keeps the tab
     * already shown.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, IndexActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Code 0 is success and other codes are only logged. Timeout code 6002 queues message 1001
     * with the same alias 60000 ms later, and each further timeout queues another. handler is
     * declared below but is read only when the callback runs, after construction has set it.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("jpush", "Set tag and alias success");
                    break;

                case 6002:
                    Log.i("jpush", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    handler.sendMessageDelayed(handler.obtainMessage(1001, alias), 1000 * 60);
                    break;

                default:
                    Log.e("jpush", "Failed with errorCode = " + code);
            }
        }

    };

    /**
     * Built on the thread that constructs the activity, so messages run there. Message 1001 sets
     * msg.obj as the alias with null tags; message 1002 repeats fetchUserInfo.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    Log.d("jpush", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, aliasCallback);
                    break;
                case 1002:
                    fetchUserInfo();
                    break;
                default:
                    Log.i("jpush", "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Must run after ButterKnife.bind, because it uses every bound view. It builds the five
     * fragments, the toolbar, the drawer toggle and the menu colours, then opens tab 0 and starts
     * the user load.
     */
    private void setupViews() {
        fragments = new ArrayList<>();
        fragments.add(new IndexFragment());
        fragments.add(new MapFragment());
        fragments.add(new WalletFragment());
        fragments.add(new ConsumeFragment());
        fragments.add(new SettingFragment());

        toolbar.setNavigationIcon(R.drawable.nav_ico_menu);
        toolbar.setTitle(getString(R.string.welecom));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.acc_drawer_open, R.string.acc_drawer_close) {
            // 抽屉滑出时同步平移内容区域
            @Override
            @SuppressLint("NewApi")
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The content follows the drawer edge: with a 300 px wide drawer and slideOffset
                // 0.5, it shifts 150 px right.
                float moveFactor = (navigationView.getWidth() * slideOffset);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    relativeLayout.setTranslationX(moveFactor);
                } else {
                    // Below Honeycomb there is no setTranslationX, so a zero-duration animation
                    // from the last offset to the new one, kept in place by fillAfter, moves the
                    // drawn content; translationOffset stores the end point for the next slide.
                    TranslateAnimation anim = new TranslateAnimation(translationOffset, moveFactor, 0, 0);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    relativeLayout.startAnimation(anim);
                    translationOffset = moveFactor;
                }
            }
        };


        // The toggle gets slide events only once registered as the drawer listener; these drive
        // the shift above and the menu icon state.
        drawerLayout.setDrawerListener(drawerToggle);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The tapped item's position in the menu, found by comparing it with each item,
                // becomes the fragment index; returning true marks the item as selected.
                int size = navigationView.getMenu().size();
                for (int i = 0; i < size; i++) {
                    if (navigationView.getMenu().getItem(i).equals(item)) {
                        selectItem(i);
                    }
                }
                return true;
            }
        });
        // A negated attribute matches when that state is absent. ColorStateList uses the first
        // matching row, so the first row with the first colour is for unchecked items and the
        // second for checked ones.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                //未选中
                getResources().getColor(R.color.white),
                //选中
                getResources().getColor(R.color.color_01c7)
        };

        ColorStateList csl = new ColorStateList(states, colors);
        navigationView.setItemTextColor(csl);
        // A null tint list keeps the icons' own colours instead of tinting them.
        navigationView.setItemIconTintList(null);

        // Tab 0 opens before the user load starts; selectItem needs fragments and navigationView
        // to be set up above.
        selectItem(0);
        fetchUserInfo();
    }

    /**
     * On success, message 1001 is queued with user_id as the alias. On failure, message 1002
     * reruns this 5000 ms later, repeating until a load succeeds or onDestroy clears the queue.
     */
    private void fetchUserInfo() {
        UserGate.loadUserInfo(new UserGate.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                handler.sendMessage(handler.obtainMessage(1001, userInfo.user_id));
            }

            @Override
            public void onError(Throwable e) {
                handler.sendEmptyMessageDelayed(1002, 5000);
            }
        });
    }

    /**
     * Moves the checked mark, sets the toolbar title, hides the current fragment and shows or adds
     * the target, then closes the drawer. A position beyond the menu items or the five fragments
     * throws.
     */
    public void selectItem(int position) {
        currentIndex = position;
        if (currentMenuItem != null) {
            currentMenuItem.setChecked(false);
        }
        currentMenuItem = navigationView.getMenu().getItem(position);
        currentMenuItem.setChecked(true);
        switch (position) {
            case 0:
                toolbar.setTitle(getString(R.string.welecom));
                break;
            case 1:
                toolbar.setTitle(getString(R.string.device));
                break;
            case 2:
                toolbar.setTitle(getString(R.string.wallet));
                break;
            case 3:
                toolbar.setTitle(getString(R.string.consume));
                break;
            case 4:
                toolbar.setTitle(getString(R.string.setting));
                break;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        // The lookup by class-name tag comes first, so a fragment that the FragmentManager
        // restored after recreation is reused instead of adding a fresh copy from the list;
        // currentIndex equals position here.
        Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(fragments.get(currentIndex).getClass().getName());
        if (targetFragment == null) {
            targetFragment = fragments.get(position);
        }
        currentFragment = targetFragment;
        // A fragment is added on its first visit, tagged with its class name for the lookup above;
        // later visits only show it.
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.content_frame, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.show(targetFragment);
        }
        transaction.commit();

        drawerLayout.closeDrawers();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on any tab other than the first returns to tab 0. On tab 0, an open drawer is
        // closed first, and only after that is the key passed on to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (currentIndex != 0) {
                selectItem(0);
                return true;
            }
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawers();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_index);
        // Binding must happen before setupViews, which reads every bound view.
        ButterKnife.bind(this);

        setupViews();

        AppUpdater.checkUpdate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without setIntent, getIntent keeps returning the first intent, and onResume would miss
        // the jpush extra delivered to a reused instance.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {

        // onNewIntent runs before onResume, so a push tap that reaches a running instance lands
        // here too; position 3 is the tab titled with R.string.consume.
        if (getIntent().getBooleanExtra("jpush", false)) {
            // Once: a later resume keeps the tab the user picked.
            getIntent().removeExtra("jpush");
            selectItem(3);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pending alias and user-load retries die with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
