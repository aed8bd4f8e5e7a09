package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.api.PAPI;
import com.lantatix.fineadscreensdk.external.ExtShareAdapter;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoData;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoListItem;
import com.lantatix.fineadscreensdk.screen.loader.todo.adapter.TodoListAdapter;
import com.lantatix.fineadscreensdk.screen.loader.todo.dialog.ConfirmDialog;
import com.lantatix.fineadscreensdk.screen.loader.todo.dialog.DeleteConfirmDialog;
import com.lantatix.fineadscreensdk.screen.loader.todo.dialog.RepeatOptionDialog;
import com.lantatix.fineadscreensdk.screen.loader.todo.dialog.TodoActionDialog;
import com.lantatix.fineadscreensdk.screen.loader.todo.listener.TodoListEventListener;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.CalendarUtil;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.ItemTouchCallback;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.view.CPIViewHelper;
import com.lantatix.finebillingsdk.BillingManager;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * TodoList 상세보기 화면 Activity
 */
public class TodoDetailActivity extends TodoBannerActivity implements View.OnClickListener {

	private LinearLayout menuAll, menuFriend, menuPro, menuSetting;
	private ImageButton floatingButton;
	private TextView deleteButton, titleText, editCompleteButton;
	private ImageView menuButton, searchButton, editButton;
	private DrawerLayout drawerLayout;
	private RecyclerView todoListView;
	private TodoListAdapter listAdapter;
	private TodoDataManager todoDataManager;

	private BillingManager billingManager;

	/**
	 * Alignment last read from the "textAlign" setting; refreshList rebuilds the adapter when the
	 * stored value no longer matches it.
	 */
	private int textAlign;
	/**
	 * Rows last built by refreshList. Edit mode loads them into the edit adapter, and
	 * saveEditedOrder compares the edited rows against them position by position to detect
	 * reordering.
	 */
	private ArrayList<TodoListItem> displayList;

	/**
	 * isEditMode is flipped only at the end of toggleEditMode. deletingCompleteItem is set when a
	 * checked row of view type 4 is staged. The other two capture the adapter's selection state on
	 * each delete click so saveEditedOrder can log them after saving.
	 */
	private boolean isEditMode, deletingCompleteItem, deleteAllSelected, deleteCompleteSelected;

	/**
	 * Rows staged for deletion during edit mode. They leave the adapter at once but are deleted
	 * from storage only in saveEditedOrder, and toggleEditMode clears the list on both entering
	 * and leaving edit mode.
	 */
	private ArrayList<TodoListItem> deleteList = new ArrayList<>();

	/**
	 * Exists only while editing: created and attached by the edit button, then detached and
	 * dropped by toggleEditMode.
	 */
	private ItemTouchHelper itemTouchHelper;

	/**
	 * Row last tapped in the normal list; the action dialog callbacks and calendarReceiver both
	 * act on it.
	 */
	private TodoData selectedItem;

	/**
	 * NEW_TASK lets a non-Activity context launch this screen, and SINGLE_TOP reuses an instance
	 * already on top instead of stacking a new one.
	 */
	public static Intent getStartActivityIntent(Context context){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setClass(context, TodoDetailActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return i;
	}

	/**
	 * Builds the same intent as getStartActivityIntent and starts it right away.
	 */
	public static void startActivity(Context context){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setClass(context, TodoDetailActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentLayout so the inflated views pick it up.
		applyTheme("TodoTheme.LightMode", "TodoTheme.DarkMode");
		initActivity();
		setContentLayout("fassdk_todo_activity_detail", true);
		
		// Must be set before onResume, which calls refreshList and reads settings and lists
		// through this manager.
		todoDataManager = TodoDataManager.getInstance(context);

		initViews();
		setupMenu();
		ensureScreenService();

		try{
			FirebaseAnalyticsHelper.getInstance(context).writeLog("OPEN_DETAIL_ACTIVITY");
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}

    }

	private void initViews(){

		drawerLayout = (DrawerLayout) viewFinder.findViewById(this, "dl_todo");
		CPIViewHelper.addFineCPIViewOnDrawerLayout(this, drawerLayout, false);

		// The drawer is sized to 80% of the screen width; for example, 1080 px wide gives a drawer
		// of 864 px.
		double width = context.getResources().getDisplayMetrics().widthPixels;

		NavigationView navigationView = (NavigationView) viewFinder.findViewById(this, "nav_view");
		ViewGroup.LayoutParams params = navigationView.getLayoutParams();
		params.width = (int) (width * 0.8);
		navigationView.setLayoutParams(params);

		LinearLayout headerContainer = (LinearLayout) viewFinder.findViewById(this, "nav_header_container");

		menuAll = (LinearLayout) viewFinder.findViewById(this, "ll_menu_all");
		menuFriend = (LinearLayout) viewFinder.findViewById(this, "ll_menu_friend");
		menuPro = (LinearLayout) viewFinder.findViewById(this, "ll_menu_pro");
		menuSetting = (LinearLayout) viewFinder.findViewById(this, "ll_menu_setting");
		floatingButton = (ImageButton) viewFinder.findViewById(this, "iv_todo_floating");
		deleteButton = (TextView) viewFinder.findViewById(this, "tv_delete_btn");
		menuButton = (ImageView) viewFinder.findViewById(this, "iv_todo_menu_btn");
		titleText = (TextView) viewFinder.findViewById(this, "tv_todo_title");
		searchButton = (ImageView) viewFinder.findViewById(this, "iv_todo_search_btn");
		editButton = (ImageView) viewFinder.findViewById(this, "iv_todo_edit_btn");
		todoListView = (RecyclerView) viewFinder.findViewById(this, "rv_todo_detail_list");
		editCompleteButton = (TextView) viewFinder.findViewById(this, "tv_todo_edit_complete_btn");

		String packageName = getPackageName();
		// Only this package shows the drawer header, filled with the app's own launcher icon.
		if("com.pelrivik.todo".equals(packageName)) {
			if (headerContainer != null) {
				headerContainer.setVisibility(View.VISIBLE);
				ImageView icImage = (ImageView) viewFinder.findViewById(this, "iv_header_icon");
				if (icImage != null) {
					try {
						Drawable drawable = getPackageManager().getApplicationIcon(packageName);
						icImage.setImageDrawable(drawable);
					} catch (PackageManager.NameNotFoundException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}
		}

		// Each listener is set only if the view was found, so a layout without one of these ids
		// still opens.
		if(menuButton!=null)menuButton.setOnClickListener(this);
		if(searchButton!=null)searchButton.setOnClickListener(this);
		if(editButton!=null)editButton.setOnClickListener(this);
		if(deleteButton!=null)deleteButton.setOnClickListener(this);
		if(floatingButton!=null){
			// Elevation of 6 dp is converted to pixels, because the setter takes pixels.
			ViewCompat.setElevation(floatingButton, GraphicsUtil.pxFromDp(context, 6));
			floatingButton.setOnClickListener(this);
		}

	}

	private void setupMenu(){
		// The "all" entry is marked selected because it is the current screen; tapping it only
		// closes the drawer.
		menuAll.setSelected(true);
		menuAll.setOnClickListener(this);
		menuSetting.setOnClickListener(this);
		if("com.pelrivik.todo".equals(context.getPackageName())){
			menuFriend.setVisibility(View.VISIBLE);
			menuFriend.setOnClickListener(this);
			// The PRO entry and the billing connection it needs appear only on that package, when
			// the version is not full and is not the one-store build; otherwise billingManager
			// stays null.
			if(!isFullVersion && !FirstScreenPackages.getInstance(context).isOneStoreVersion()){
				startBillingConnection();
				menuPro.setVisibility(View.VISIBLE);
				menuPro.setOnClickListener(this);
			}else{
				menuPro.setVisibility(View.GONE);
			}
		}else{
			menuFriend.setVisibility(View.GONE);
			menuPro.setVisibility(View.GONE);
		}
	}

	private void startFullVersionPurchase(){
		try{
			// A purchase starts only if setupMenu created billingManager and the context is an
			// Activity, which the billing flow requires.
			if(billingManager != null && context instanceof Activity){
				billingManager.purchaseFullVersion((Activity)context, (billingResult, list) -> {
					onPurchaseResult(billingResult, list);
				});
			}
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
	}

	private void onPurchaseResult(@NonNull BillingResult billingResult, @Nullable Purchase purchase){
		// ITEM_ALREADY_OWNED counts as success too, so a user who already paid is unlocked again
		// rather than shown a cancel message.
		if(billingResult.getResponseCode() == BillingResponseCode.OK
				|| billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED){

			Toast.makeText(context, viewFinder.getString("fassdk_str_thankyou_purhase"), Toast.LENGTH_LONG).show();
			PAPI papi = PAPI.getInstance(this.context);
			papi.setFullVersion(true);
			hideBanner();
			// recreate rebuilds the screen so the menu and banner are set up again after the
			// full-version flag changes.
			recreate();

		}else{
			Toast.makeText(context, viewFinder.getString("fassdk_str_cancled_inapp"), Toast.LENGTH_LONG).show();
		}
	}

	private void ensureScreenService(){
		if(!EnglishScreenService.isServiceRunning(context)){
			EnglishScreenService.startService(context);
		}
	}

	@Override
	public void onClick(View v) {

		// Ids are looked up by name through viewFinder at run time, so the view is matched through
		// an if chain.
		if(v.getId() == viewFinder.id.get("iv_todo_search_btn")){ //검색버튼 클릭
			TodoSearchActivity.startActivity(context);
			try{
				FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_SEARCH_BTN");
			}catch(Exception e){
				LogUtil.printStackTrace(e);
			}

		}else if(v.getId() == viewFinder.id.get("iv_todo_edit_btn")){ //수정하기 버튼 클릭
			if(todoListView != null && displayList != null && !displayList.isEmpty()) {
				// A separate adapter replaces the normal one for editing; toggleEditMode attaches
				// it to the view and loads displayList into it.
				listAdapter = new TodoListAdapter(context, false, true, textAlign);

				ItemTouchCallback callback = new ItemTouchCallback(listAdapter);
				itemTouchHelper = new ItemTouchHelper(callback);
				itemTouchHelper.attachToRecyclerView(todoListView);

				// Drag handles in the edit rows forward here so the helper starts dragging that
				// row.
				listAdapter.setTodoListOnStartDragListener(viewHolder -> startItemDrag(viewHolder));
				listAdapter.setOnTodoListEventListener(new TodoListEventListener() {
					@Override
					public void onItemClick(int position) {
					}

					@Override
					public void onItemDelete(int selectedCount) {
                       if(deleteButton != null){
						   // For example, with 3 rows checked the button shows the formatted
						   // delete text with 3; with none checked it hides.
						   if(selectedCount > 0){
							   deleteButton.setVisibility(View.VISIBLE);
							   deleteButton.setText(String.format(viewFinder.getString("fassdk_todo_list_delete_btn_text"), selectedCount));
						   }else{
							   deleteButton.setVisibility(View.GONE);
						   }
				   }

					}
				});

				toggleEditMode();
			}

		}else if(v.getId() == viewFinder.id.get("tv_todo_edit_complete_btn")){ //수정하기 완료 버튼 클릭

			// Confirmation is asked only if rows were moved or deletions are staged; otherwise
			// edit mode just ends without saving.
			if(listAdapter != null && (listAdapter.isMoveItem() || !deleteList.isEmpty())){
				ConfirmDialog confirmDialog = new ConfirmDialog(context, viewFinder.getString("fassdk_todo_dialog_message5"));
				confirmDialog.setDialogView(true, null, viewFinder.getString("fassdk_todo_dialog_btn_text_complete"), view -> saveEditedOrder(confirmDialog, view), false);
				confirmDialog.show();
			}else{
				toggleEditMode();
				// Clearing the adapter makes refreshList build and attach a fresh normal adapter.
				listAdapter = null;
				refreshList();
			}

		}else if(v.getId() == viewFinder.id.get("tv_delete_btn")){ //삭제할 ITEM이 선택 되었다면

			if(listAdapter != null){
				boolean confirm = false;
				// Collects every checked row. View type 3 (repeating) forces the
				// DeleteConfirmDialog, and view type 4 (completed) flags the later analytics log.
				ArrayList<TodoListItem> items = listAdapter.getListData();
				ArrayList<TodoListItem> tempList = new ArrayList<>();
				for(int i = 0 ; i < items.size() ; i++){
					TodoListItem tItem = items.get(i);
					if(tItem.isDeleteChecked()){
						TodoData checkedTodo = (TodoData) tItem;
						tempList.add(checkedTodo);

						if(checkedTodo.getViewType() == 3){ //반복 일정
							confirm = true;

						}else if(checkedTodo.getViewType() == 4){ //완료된 일정
							deletingCompleteItem = true;
						}
					}
				}

				if(confirm){ //반복 일정이 포함되어 있다면 해당 일정의 삭제 방법 선택
					// The dialog sees earlier staged rows plus the new ones, and its answer
					// replaces deleteList as a whole in removeDeletedItems.
					ArrayList<TodoListItem> pendingList = new ArrayList<>(deleteList);
					pendingList.addAll(tempList);
					DeleteConfirmDialog confirmDialog = new DeleteConfirmDialog(context, pendingList);
					confirmDialog.setOnDialogConfirmListener(() -> removeDeletedItems(confirmDialog, items));
					confirmDialog.show();
				}else{
					// Without repeating rows the checked ones are staged and removed from the
					// adapter's rows directly; storage is untouched until saveEditedOrder.
					deleteList.addAll(tempList);
					items.removeAll(deleteList);
					listAdapter.setListData(items);
					deleteButton.setVisibility(View.GONE);
				}

				//파이어베이스
				deleteAllSelected = listAdapter.isAllSelectedDelete();
				deleteCompleteSelected = listAdapter.isCompleteSelectedDelete();
			}


		}else if(v.getId() == viewFinder.id.get("iv_todo_menu_btn")){ //Navigation bar 노출
			drawerLayout.openDrawer(GravityCompat.START);

		}else if(v.getId() == viewFinder.id.get("ll_menu_all")){ //할일 전체보기 메뉴
			drawerLayout.closeDrawer(GravityCompat.START);

		}else if(v.getId() == viewFinder.id.get("ll_menu_friend")){
			try{
				ExtShareAdapter extShareAdapter = ExtShareAdapter.getShareAdapter(context);
				if(extShareAdapter != null){
					extShareAdapter.showShare();
				}
				drawerLayout.closeDrawer(GravityCompat.START);
			}catch(Exception e){
				LogUtil.printStackTrace(e);
			}

		}else if(v.getId() == viewFinder.id.get("ll_menu_pro")){ //PRO버전 구매하기
			try{
				startFullVersionPurchase();
				drawerLayout.closeDrawer(GravityCompat.START);
			}catch(Exception e){
				LogUtil.printStackTrace(e);
			}

		}else if(v.getId() == viewFinder.id.get("ll_menu_setting")){
			try{
				ScreenSettingActivity.startActivityViaMain(context);
				drawerLayout.closeDrawer(GravityCompat.START);
			}catch(Exception e){
				LogUtil.printStackTrace(e);
			}

		}else if(v.getId() == viewFinder.id.get("iv_todo_floating")){ //할일 추가하기 버튼
			// Passes -1L where the edit path passes an existing item's primary key.
			TodoInsertActivity.startActivity(context, -1L);

			try {
				FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_TODO_INSERT_BTN");
			}catch(Exception e){
				LogUtil.printStackTrace(e);
			}

		}
	}

	private void refreshList(){

		// The adapter is rebuilt only when none exists or the stored alignment changed; otherwise
		// the current adapter just receives the new rows below.
		if(listAdapter == null || textAlign != Integer.parseInt(todoDataManager.getSettingValue("textAlign").toString())){
			try{
				textAlign = Integer.parseInt(todoDataManager.getSettingValue("textAlign").toString());
			}catch(Exception e){
				LogUtil.printStackTrace(e);
			}
			listAdapter = new TodoListAdapter(context, false, false, textAlign);
			listAdapter.setOnTodoListEventListener(new TodoListEventListener() {
				@Override
				public void onItemDelete(int i) {
				}

				@Override
				public void onItemClick(int position) {

					// The tapped row is kept in a field because the nested dialog callbacks and
					// calendarReceiver run later against it.
					selectedItem = (TodoData) listAdapter.getItem(position);
					TodoActionDialog dialog = new TodoActionDialog(context, selectedItem, 0);
					dialog.setOnDialogButtonClickListener(new TodoActionDialog.TodoEditDialogListener() {
						@Override
						public void onComplete() {
							ConfirmDialog confirmDialog = new ConfirmDialog(context, viewFinder.getString("fassdk_todo_dialog_message2"));
							confirmDialog.setDialogView(true, null, viewFinder.getString("fassdk_todo_dialog_btn_text_complete"), view -> {
								// calendarReceiver is handed over so a later broadcast can add the
								// completed item to the calendar and refresh.
								if(CalendarUtil.completeTodoData(context, selectedItem, calendarReceiver)){
									refreshList();
									TNotificationManager.updateNotification(context);
								}
								confirmDialog.dismiss();
							}, false);
							try {
								confirmDialog.show();
							}catch(Exception e){LogUtil.printStackTrace(e);}
						}

						@Override
						public void onDelete() {
							int viewType = selectedItem.getViewType();

							if(selectedItem.getRepeatCycle() != 0 && viewType != 4){
								RepeatOptionDialog optionDialog = new RepeatOptionDialog(context, selectedItem.getPrimaryKey(), 0);
								optionDialog.setOnRepeatOptionListener((which, date) -> {
									if(which == RepeatOptionDialog.OPTION_DELETED){
										refreshList();
									}
								});
								try {
									optionDialog.show();
								}catch(Exception e){LogUtil.printStackTrace(e);}

							}else{
								ConfirmDialog confirmDialog = new ConfirmDialog(context, viewFinder.getString("fassdk_todo_dialog_message1"));
								confirmDialog.setDialogView(true, null, viewFinder.getString("fassdk_todo_dialog_btn_text_delete"), view -> {
									if(CalendarUtil.deleteTodoData(context, selectedItem)){
										refreshList();
										TNotificationManager.updateNotification(context);

										//파이어베이스
										if(viewType == 4){
											try{
												FirebaseAnalyticsHelper.getInstance(context).writeLog("DELETE_COMPLETE_TODO_DETAIL");
											}catch(Exception e){
												LogUtil.printStackTrace(e);
											}
										}
									}
									confirmDialog.dismiss();
								}, false);
								try {
									confirmDialog.show();
								}catch(Exception e){LogUtil.printStackTrace(e);}
							}

						}

						@Override
						public void onEdited() {
							TodoInsertActivity.startActivity(context, selectedItem.getPrimaryKey());
						}
					});
					try {
						dialog.show();
					}catch(Exception e){LogUtil.printStackTrace(e);}
				}
			});
			todoListView.setAdapter(listAdapter);
		}

		displayList = new ArrayList<>();
		ArrayList<TodoData> todoList = buildTodoList();
		ArrayList<TodoData> completeList = todoDataManager.getCompleteTodoList();

		TodoData tTodo = new TodoData();
		tTodo.setViewType(5); //전체 할일 헤더
		int todoSize = 0;
		if(todoList != null)todoSize = todoList.size();
		tTodo.setTitle(String.format(viewFinder.getString("fassdk_todo_detail_header_title_all"), todoSize));
		tTodo.setCount(todoSize);
		displayList.add(tTodo);

		if(todoList != null && !todoList.isEmpty()){
			displayList.addAll(todoList);

			TodoListItem nativeAd = new TodoListItem();
			if(!isFullVersion){
				nativeAd.setViewType(8);
				displayList.add(nativeAd);
			}

		}else{
			TodoListItem nativeAd = new TodoListItem();
			nativeAd.setViewType(7); //할일 없음
			displayList.add(nativeAd);
		}

		TodoData cTodo = new TodoData();
		cTodo.setViewType(6); //완료된 할일 헤더
		int completeSize = 0;
		if(completeList != null)completeSize = completeList.size();
		cTodo.setTitle(String.format(viewFinder.getString("fassdk_todo_detail_header_title_complete"), completeSize));
		cTodo.setCount(completeSize);
		displayList.add(cTodo);

		if(completeList != null && !completeList.isEmpty()){
			displayList.addAll(completeList);
		}

		listAdapter.setListData(displayList);
	}

	private ArrayList<TodoData> buildTodoList(){
		ArrayList<TodoData> list = todoDataManager.getRemainingTodoList();
		ArrayList<TodoData> repeatList = todoDataManager.getRepeatTodoList();

		if(repeatList != null && !repeatList.isEmpty()){
			list.addAll(repeatList);
		}

		if(list != null && !list.isEmpty()){
			Collections.sort(list, (item1, item2) -> Integer.compare(item2.getOrderByIndex(), item1.getOrderByIndex()));

			return list;
		}

		return null;
	}

	private void startBillingConnection(){
		try{
			billingManager = BillingManager.createInstance(this.context);
			// The connection starts with a null listener, so nothing here waits for it before a
			// purchase is attempted.
			billingManager.startConnection(null);
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
	}

	private void unregisterCalendarReceiver(){
		try{
			// Called from onDestroy; any exception is logged rather than thrown.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(calendarReceiver);
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
	}

	private final BroadcastReceiver calendarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the completion broadcast arrives, the completed selectedItem is added to the
			// calendar, but only if a positive calendar id is found. That relies on selectedItem
			// still being the row that was completed.
			long calendarId = CalendarUtil.getGoogleCalendarID(TodoDetailActivity.this.context);
			if(calendarId > 0){
				if(CalendarUtil.addCompleteTodo(TodoDetailActivity.this.context, selectedItem, calendarId))
					refreshList();
			}
		}
	};

	private void toggleEditMode(){

		// Branches on the current mode and flips isEditMode last, so each call switches to the
		// other mode.
		if(isEditMode){ //편집모드 해제
			if(itemTouchHelper != null){
				// Detaching stops drag gestures from acting on the normal adapter that is attached
				// afterwards.
				itemTouchHelper.attachToRecyclerView(null);
				itemTouchHelper = null;
			}

			menuButton.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			floatingButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			editCompleteButton.setVisibility(View.GONE);

		}else{ //편집 모드로 변경
			// Assumes the edit button has just created listAdapter and refreshList has filled
			// displayList.
			todoListView.setAdapter(listAdapter);
			listAdapter.setListData(displayList);

			floatingButton.setVisibility(View.GONE);
			menuButton.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			editCompleteButton.setVisibility(View.VISIBLE);
			editCompleteButton.setOnClickListener(this);
		}

		// Staged deletions never carry over from one editing session to the next.
		if(deleteList != null)deleteList.clear();

		isEditMode = !isEditMode;
	}

	private void startItemDrag(RecyclerView.ViewHolder viewHolder){
		if(itemTouchHelper != null)
			itemTouchHelper.startDrag(viewHolder);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 1000 returns a picked database file whose Uri is passed to importDB.
		if(resultCode == Activity.RESULT_OK && requestCode == 1000){ //선택한 DB 파일 가져오기
			try{
				Uri uri = intent.getData();
				if(uri!=null){
					todoDataManager.importDB(uri);
				}
			}catch(Exception e){
				LogUtil.printStackTrace(e);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the drawer, then leaves edit mode (asking first if anything changed),
		// and only then leaves the screen, showing a close ad unless the version is full.
		if(drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)){
			drawerLayout.closeDrawer(GravityCompat.START);

		}else if(isEditMode){ //수정하기 화면일 때 백버튼
			if(listAdapter != null && (listAdapter.isMoveItem() || !deleteList.isEmpty())){
				ConfirmDialog confirmDialog = new ConfirmDialog(context, viewFinder.getString("fassdk_todo_dialog_message6"));
				confirmDialog.setDialogView(true, null, viewFinder.getString("fassdk_todo_dialog_btn_text_end"), view -> onExitEditConfirmed(confirmDialog, view), false);
				confirmDialog.show();
			}else{
				toggleEditMode();
				listAdapter = null;
				refreshList();
			}
		}else{
			if(isFullVersion){
				super.onBackPressed();
			}else{
				showCloseAd();
			}
		}
	}

	/**
	 * Discards staged deletions and moves by rebuilding the list from storage.
	 */
	private void onExitEditConfirmed(ConfirmDialog dialog, View v){
		toggleEditMode();
		listAdapter = null;
		refreshList();
		dialog.dismiss();
	}

	private void saveEditedOrder(ConfirmDialog dialog, View v){

		// Staged rows are removed from displayList first, so its positions line up with the edited
		// rows, which already lack them; then they are deleted from storage.
		if(!deleteList.isEmpty()){
			displayList.removeAll(deleteList);

			boolean deleted = CalendarUtil.multiDelete(context, deleteList);
			if(deletingCompleteItem && deleted){
				try{
					FirebaseAnalyticsHelper.getInstance(context).writeLog("DELETE_COMPLETE_TODO_DETAIL");
				}catch(Exception e){
					LogUtil.printStackTrace(e);
				}
			}
		}

		boolean isEdited = false;
		ArrayList<TodoData> swapArray = new ArrayList<>();
		// Walks both lists by index, skipping edited rows of view type 2 and original ad rows
		// (type 8). A primary key mismatch at the same index means the order changed, and each
		// remaining edited row is collected in its new order.
		ArrayList<TodoListItem> editedArray = listAdapter.getListData();
		if(editedArray != null){
			for(int i=0;i<editedArray.size();i++){
				if(editedArray.get(i).getViewType() != 2){
					try{
						TodoListItem ori = displayList.get(i);
						if(ori.getViewType() != 8){
							TodoData oriTodo = (TodoData) displayList.get(i);
							TodoData editedTodo = (TodoData) editedArray.get(i);
							// For example, original rows [header, A, B] against edited rows
							// [header, B, A] differ at index 1, which marks the list as edited.
							if(oriTodo.getPrimaryKey() != editedTodo.getPrimaryKey()){
								isEdited = true;
							}
							swapArray.add(editedTodo);
						}
					}catch(Exception e){
						LogUtil.printStackTrace(e);
					}
				}
			}
		}

		// Order is written only when a position actually changed, so pure deletions skip the swap
		// and its toast.
		if(isEdited && swapArray.size() > 0){
			TodoDataManager.getInstance(context).swapTodoData(swapArray);
			try {
				Toast.makeText(context, viewFinder.getString("fassdk_todo_toast_edit_complete"), Toast.LENGTH_SHORT).show();
			}catch(WindowManager.BadTokenException e){
				LogUtil.printStackTrace(e);
			}
		}

		// Mode is switched back before refreshList, so the rebuilt adapter is a normal one.
		toggleEditMode();
		listAdapter = null;
		refreshList();

		if(deleteAllSelected){
			try {
				FirebaseAnalyticsHelper.getInstance(context).writeLog("DELETE_ALL_SELECTED_DETAIL");
			}catch(Exception e){
				LogUtil.printStackTrace(e);
			}
		}

		if(deleteCompleteSelected){
			try {
				FirebaseAnalyticsHelper.getInstance(context).writeLog("DELETE_ALL_SELECTED_COMPLETE");
			}catch(Exception e){
				LogUtil.printStackTrace(e);
			}
		}

		dialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}

	private void removeDeletedItems(DeleteConfirmDialog dialog, ArrayList<TodoListItem> items){
		// deleteList is replaced by the dialog's final choice, which already contains the rows
		// staged earlier.
		deleteList = dialog.getDeleteData();
		items.removeAll(deleteList);
		listAdapter.setListData(items);
		deleteButton.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterCalendarReceiver();
	}
}
