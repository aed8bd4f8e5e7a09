/*
 * Builds a navigation drawer menu inside a given parent layout and fills it from a list of
 * ScreenMenu items. setMenu stores the parent, the item list and a drawer listener, then calls
 * initMenu. initMenu finds the DrawerLayout by name, attaches the listener, locks the drawer
 * closed, sets the navigation panel to 80% of the screen width and hooks a RecyclerView to the
 * inner adapter. The adapter creates one holder per row, and each holder binds its item's icon,
 * title, optional new badge, divider and click action. showView, hideView and isOpen all act on
 * the end-edge drawer that initMenu found, so they need setMenu to have run first with a non-null
 * parent.
 */
package com.lantatix.fineadscreensdk.screen.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenMenu;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.view.CPIViewHelper;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

/**
 * 스크린 메뉴(drawer) 정보
 * 
 */
public class ScreenMenuDrawer {

	/** 부모 레이아웃 */
	public ViewGroup parentView;
	
	/** 메뉴 드로어 */
	public DrawerLayout drawerLayout;
	
	/**
	 * Resolves views, ids, drawables and layouts by string name; it is created in the constructor
	 * so the holders and adapter can use it.
	 */
	public ResourceLoader resourceLoader;
	
	public RecyclerView menuList;
	public MenuAdapter adapter;
	public ArrayList<ScreenMenu> menus;
	public Context context;
	public DrawerLayout.DrawerListener drawerListener;
    
    public ScreenMenuDrawer(Context context) {
    	this.context = context;
    	resourceLoader = ResourceLoader.createInstance(context);
    }
    
    /**
     * 메뉴 화면을 초기화한다.
     */
    public final void initMenu(){
    	// With a null parent nothing is set up and drawerLayout stays null.
    	if(parentView != null){
    		drawerLayout = (DrawerLayout) resourceLoader.findViewById(parentView, "ll_screen_menu");
            // DrawerListener를 설정
	        drawerLayout.addDrawerListener(drawerListener);
	        CPIViewHelper.addFineCPIViewOnDrawerLayout(context, drawerLayout, true);
	        // Locked closed means user gestures can't open the drawer, so it opens only through
	        // showView.
	        setDrawerLock(true);

	        menuList = (RecyclerView) resourceLoader.findViewById(drawerLayout, "rv_list");
	        menuList.setLayoutManager(new LinearLayoutManager(context));
	        // The result is truncated to an int: a 1080 px wide display gives 864 px.
	        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
	        NavigationView nav_menu = (NavigationView) resourceLoader.findViewById(drawerLayout, "nav_menu");

            View headerView = nav_menu;
            // Reuses the panel's existing layout params so only its width changes.
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            params.width = width;
            headerView.setLayoutParams(params);
            
	        adapter = new MenuAdapter();
	        menuList.setAdapter(adapter);

	        ImageView iv_menu_icon = (ImageView) drawerLayout.findViewById(R.id.iv_menu_icon);
	        iv_menu_icon.setImageDrawable(resourceLoader.getApplicationIcon());
	        TextView tv_menu_title = (TextView) drawerLayout.findViewById(R.id.tv_menu_title);
	        tv_menu_title.setText(resourceLoader.getApplicationName());
	        resourceLoader.findViewById(drawerLayout, "layout_nav_top_title").setVisibility(View.VISIBLE);
	        
    	}
    }
    
    public void hideView(){
    	drawerLayout.closeDrawer(Gravity.END);
    }
    
    public boolean isOpen(){
    	return drawerLayout.isDrawerOpen(Gravity.END);
    }
    
    /**
     * true sets LOCK_MODE_LOCKED_CLOSED and false unlocks; any exception, such as drawerLayout
     * still being null, is logged and ignored.
     */
    public void setDrawerLock(boolean bLock) {
    	try {
    		drawerLayout.setDrawerLockMode(bLock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
    }
    
    /**
     * 스크린 메뉴 정보를 세팅한다.
     * @param parentView : 메뉴의 parent 레이아웃
     * @param menus : 메뉴 정보 목록
     * @param listener : 메뉴 드로어 이벤트 리스너
     */
    public void setMenu(ViewGroup parentView, ArrayList<ScreenMenu> menus, DrawerLayout.DrawerListener listener){
		this.parentView = parentView;
		this.menus = menus;
		this.drawerListener = listener;
		// Runs after the three fields are stored because initMenu reads all of them; each call
		// builds a new adapter and adds the listener again.
		initMenu();
    }
    
    
    public void showView(){
    	drawerLayout.openDrawer(Gravity.END);
    	
    }
    
    public class MenuViewHolder extends RecyclerView.ViewHolder{
    	public ImageView iv_icon;
    	public TextView tv_title;
    	public LinearLayout ll_divider;
    	public MenuViewHolder(View v){
    		super(v);
    		iv_icon = (ImageView)v.findViewById(resourceLoader.id.get("iv_icon"));
    		iv_icon.setTag(resourceLoader.id.get("exclude_shadow"), true);
    		tv_title = (TextView)v.findViewById(resourceLoader.id.get("tv_title"));
    		ll_divider = (LinearLayout)v.findViewById(resourceLoader.id.get("ll_divider"));
    	}
    	
    	public void bind(final ScreenMenu screenMenu){
    		try {
    			// The icon is looked up by the item's resource name. If the lookup or the tint
    			// throws, the icon is hidden with INVISIBLE, which keeps its space. Only a second
    			// failure at that point ends bind before the title is set.
    			iv_icon.setImageResource(resourceLoader.drawable.get(screenMenu.icon_rcs_name));
    			GraphicsUtil.setImageColorImageView(iv_icon, Color.parseColor("#e3e3e3"));
    		} catch (Exception e) {
    			try {
    				LogUtil.printStackTrace(e);
    				iv_icon.setVisibility(View.INVISIBLE);
    			} catch (Exception e2) {
    				LogUtil.printStackTrace(e2);
    				return;
    			}
    		}
    		
    		try {
    			tv_title.setText(screenMenu.title);
    			if(screenMenu.isNew) {
    				tv_title.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, resourceLoader.getDrawable("fassdk_new"), null);
    				tv_title.setCompoundDrawablePadding(GraphicsUtil.dpToPixel(context, 12));
    			}
    			
    			// Rows without a listener get no click handler.
    			if(screenMenu.onClickListener != null){
    				itemView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The drawer closes before the item's action runs.
							hideView();
							if(screenMenu != null && screenMenu.onClickListener != null) {
								screenMenu.onClickListener.onClick(v);
							}
							
							// 최신 아이콘 제거
							if(screenMenu.isNew) {
				    			// Clears the flag on the item itself and removes every compound
				    			// drawable of the title, so the badge is not added again on later
				    			// binds.
				    			screenMenu.isNew = false;
				    			tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				    		}
						}
					});
    			}
    			
    			if(screenMenu.isShowBottomDivider){
    				ll_divider.setVisibility(View.VISIBLE);
    			}
    			else{
    				ll_divider.setVisibility(View.GONE);
    			}
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
    	}
    }
    
    public class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder>{

		@Override
		public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
			holder.bind(menus.get(position));
		}
		@NonNull
		@Override
		public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = resourceLoader.inflateLayout("fassdk_screen_menu_item",parent, false);
			MenuViewHolder holder = new MenuViewHolder(view);
			// Holders are never reused. bind only adds the badge and the click handler and never
			// clears them, so a reused row could show another item's state.
			holder.setIsRecyclable(false);
			return holder;
		}

		@Override
		public int getItemCount() {
			try {
				// A null menus list throws here and is reported as zero items.
				return menus.size();
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
			return 0;
		}
    	
    }
    
    
}
