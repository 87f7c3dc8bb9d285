package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.solrelix.fastcontacs.R;

/**
 * Binding for the main screen: a drawer layout with the app bar, the list container and the
 * drawer fragment's container.
 */
public final class ActivityMainBinding {
    private final DrawerLayout rootLayout;
    public final DrawerLayout drawerLayout;
    public final AppBarBinding appBar;
    public final FrameLayout content;
    public final FragmentContainerView drawerContainer;

    private ActivityMainBinding(DrawerLayout rootLayout, DrawerLayout drawerLayout, AppBarBinding appBar,
            FrameLayout content, FragmentContainerView drawerContainer) {
        this.rootLayout = rootLayout;
        this.drawerLayout = drawerLayout;
        this.appBar = appBar;
        this.content = content;
        this.drawerContainer = drawerContainer;
    }

    public DrawerLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates without a parent, for setContentView.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    /**
     * The app bar is an include, bound at once. The root must be a DrawerLayout; it is both the
     * root and drawerLayout.
     */
    public static ActivityMainBinding bind(View root) {
        final View appBarView = root.findViewById(R.id.app_bar);
        if (appBarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.app_bar));
        }
        final AppBarBinding appBar = AppBarBinding.bind(appBarView);
        final FrameLayout content = root.findViewById(R.id.fx);
        if (content == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.fx));
        }
        final FragmentContainerView drawerContainer = root.findViewById(R.id.f7);
        if (drawerContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.f7));
        }
        final DrawerLayout drawerLayout = (DrawerLayout) root;
        return new ActivityMainBinding(drawerLayout, drawerLayout, appBar, content, drawerContainer);
    }
}
