/*
 * Shows a top-right drop-down menu with a single logout entry under the given view when clicked,
 * and announces events over the event bus. Choosing the entry posts a Main_Logout event; every
 * click also posts Main_Hide after showing the menu.
 */
package one.widebox.superar.components;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import one.widebox.superar.R;
import one.widebox.superar.dtos.BaseEvent;
import one.widebox.superar.dtos.MenuItem;
import one.widebox.superar.utils.EventBusUtil;
import one.widebox.superar.utils.EventFactory;

public class DynamicOnClickListener implements View.OnClickListener {

     Activity mActivity;
     View view;
     RightTopMenu mRightTopMenu;

    public DynamicOnClickListener(View v, Activity mActivity) {
        view = v;
        this.mActivity = mActivity;
    }

    @Override
    public void onClick(View v) {
        List<MenuItem> menuItems = new ArrayList<>();

        menuItems.add(new MenuItem(R.drawable.logout, "登出"));
        // The menu is built once on the first click and reused; later clicks only show it again.
        if (mRightTopMenu == null)
            mRightTopMenu = new RightTopMenu.Builder(mActivity)
                    .dimBackground(true)
                    .needAnimationStyle(true)
                    .animationStyle(R.style.RTM_ANIM_STYLE)
                    .menuItems(menuItems)
                    .onMenuItemClickListener(new RightTopMenu.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position) {
                            // Position 0 is the logout item, the only entry in the list.
                            if(position == 0) {
                                BaseEvent event = EventFactory.getInstance();
                                event.type = "Main_Logout";
                                event.content = "";
                                EventBusUtil.post(event);
                            }
                        }
                    })
                    .build();

        // Anchored to the view passed to the constructor rather than the clicked one, with an
        // offset of 80 on the x axis.
        mRightTopMenu.showAsDropDown(view, 80, 0);

        BaseEvent event = EventFactory.getInstance();
        event.type = "Main_Hide";
        event.content = "";
        EventBusUtil.post(event);
    }
}
