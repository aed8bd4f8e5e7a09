/*
 * Shows one player's achievement page, with the player ID taken from the launch intent. A single
 * server request fills the player header, favorite count, comment list and ranking and trophy
 * grids. The reply also sets the player and favorites fields, which the later favorite and comment
 * actions rely on. Weekly score toasts and visit recording apply only when the page belongs to
 * someone else, and the visit-unlock check runs only on the user's own page. Button taps go
 * through onClick to the favorite toggle, the comment input toggle or comment sending.
 */
package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.fineadscreensdk.activity.view.ProfilePictureView;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.client.data.AchievementData;
import com.ralvarel.english.client.data.AchievementList;
import com.ralvarel.english.client.data.CommentData;
import com.ralvarel.english.client.data.FavoriteData;
import com.ralvarel.english.client.data.PlayerData;
import com.ralvarel.english.util.CacheManager;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.util.ToastManager;

import study.english.core.api.AchievementManager;
import study.english.core.api.RankInfoManager;
import study.english.core.api.ApiResult;
import study.english.core.api.ResultListener;
import study.english.core.api.WeeklyScoreManager;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 업적 화면
 */
public class AchievementActivity extends BaseGameActivity  implements View.OnClickListener{

	/**
	 * Looked up in onCreate and again in showPlayerInfo; shows the first letter of the nickname in
	 * upper case.
	 */
	private TextView initialText;
	private TextView nameText;
	private TextView totalScoreText;
	/**
	 * Scroll container that scrollToBottom moves to its end, after a comment input opens or when
	 * the screen opens with enter_action 2.
	 */
	private ScrollView contentScroll;

	private TextView favoriteCountText;
	private TextView commentCountText;
	private LinearLayout commentList;
	private LinearLayout commentInputLayout;
	/**
	 * Comment text box; toggleCommentInput clears it when hiding, so sending a comment also
	 * empties it.
	 */
	private EditText commentInput;
	
	/**
	 * 업적 데이터
	 */
	private AchievementList achievementList;
	/**
	 * 플레이어 정보
	 */
	private PlayerData player = null;
	
	/**
	 * 유저가 등록한 즐겨찾기 리스트
	 */
	private ArrayList<FavoriteData> favorites = new ArrayList<FavoriteData>();
	
	
	/**
	 * Bundle param으로 부터 [업적] 데이터 가져오기
	 */
	protected void loadPlayerFromIntent()  {
		//전달된 인자에서 플레이어 ID 가져오기
		String player_id = getIntent().getStringExtra("player_id");		
		// A null or empty ID closes the screen; the else branch then keeps any server request from
		// starting.
		if ( TextUtils.isEmpty(player_id) ) {
			finish();
		}else {
			//서버에 호출하여 업적 데이터 구성하기
			loadAchievement(player_id);
		}
	}
	
	/**
	 * 현재 접속유저가 즐겨찾기에 등록되었는지 여부 판단하기
	 * @param favoritePlayerId 즐겨찾기를 검색할 플레이어ID
	 * @return 즐겨찾기에 등록되어있으면 true, 그렇지 않으면 false
	 */
	private boolean isFavorite(String favoritePlayerId) {
		// Returns true when any favorite entry's from_player ID matches the given ID, ignoring
		// case; toggleFavorite passes the current user's ID, so this tells whether that user has
		// already favorited the viewed player.
		if ( favoritePlayerId == null) {
			return false;
		}
		try {
			if (this.favorites == null) {
				return false;
			}
			for (FavoriteData favoriteData : this.favorites) {
				if (favoriteData == null) {
					continue;
				}
				// Entries with no from_player cannot match and are skipped instead of raising an
				// exception.
				if (favoriteData.from_player == null) {
					continue;
				}
				if (favoritePlayerId.equalsIgnoreCase(favoriteData.from_player.player_id)) {
					return true;
				}
			}
		} catch (Exception e) {
			// Any exception during the scan is only logged, and the method falls through to false.
			LogUtil.w("AchievementActivity", e.getMessage()); 
		}
		
		return false;
	}
	
	
	/**
	 * 스크롤을 아래 위치로 변경하는 처리
	 * @param delayMillis 스크롤 전 대기 시간(ms)
	 */
	private void scrollToBottom(long delayMillis) {
		try {
			//하단 스크롤
			contentScroll.postDelayed(new Runnable() {				
				@Override
				public void run() {
					contentScroll.fullScroll(View.FOCUS_DOWN);
				}
			}, delayMillis);
		} catch (Exception e) {
			LogUtil.w("scrollToBottom", e.getMessage());
		}
	}
	
	/**
	 * 플레이어 정보를 화면에 출력하는 처리
	 * 
	 * @param player 출력할 플레이어 정보
	 */
	private void showPlayerInfo(PlayerData player){
		// Expects a non-null player; loadAchievement calls this inside a try block, so a failure
		// there only skips the header and score steps.
		String nickName = player.getPlayerName();
		
		initialText = (TextView)findViewById(RManager.getID(this, "tv_initial"));
		if ( TextUtils.isEmpty(nickName) ) {
			initialText.setText("-");
			nameText.setText("-");
		}else {			
			// Only the first character is shown, upper-cased with the default locale; a nickname
			// "tom" gives "T".
			initialText.setText(nickName.toUpperCase(Locale.getDefault()).substring(0, 1));
			nameText.setText(nickName);
		}
		
		// Uses the default locale's number grouping, so a score of 12345 prints as "12,345" in an
		// English locale before going into the total-score format string.
		NumberFormat format = NumberFormat.getInstance();
		totalScoreText.setText(String.format(RManager.getText(context, "fassdk_str_total_score_format"), format.format(player.score)));

	}
	
	
	/**
	 * 업적 섹션 바인드 처리
	 * 
	 * @param parent 부모 View
	 * @param dataList 데이터 리스트
	 * @param type 업적 타입 (1: 랭킹, 그 외: 트로피)
	 */
	private void bindAchievementSection(LinearLayout parent, ArrayList<AchievementData> dataList, int type) {
		//섹션 설정하기
		TextView title = (TextView)parent.findViewById(RManager.getID(this, "tv_title"));
		// Only the title differs by type: 1 gets the ranking label and every other value gets the
		// trophy label.
		if (type == 1) {
			title.setText(RManager.getText(context, "fassdk_str_ranking_achievement"));
		}else {
			title.setText(RManager.getText(context, "fassdk_str_trophy_achievement"));
		}
		GridView list = (GridView) parent.findViewById(RManager.getID(this, "gv_ranking"));
		TextView no_contents = (TextView)parent.findViewById(RManager.getID(this, "tv_no_contents"));
		// An empty list hides the grid and shows the no-contents text instead; a non-empty one
		// does the reverse.
		if (dataList.isEmpty()) {
			list.setVisibility(View.GONE);
			no_contents.setVisibility(View.VISIBLE);
		}else {
			list.setVisibility(View.VISIBLE);
			no_contents.setVisibility(View.GONE);
			// A new adapter is created on each bind and is set on the grid before it receives the
			// data.
			com.ralvarel.english.view.AchievementGridAdapter adapter = new com.ralvarel.english.view.AchievementGridAdapter(context);
			list.setAdapter(adapter);
			adapter.setData(dataList);
			
			// adapt the list height with adapter items (one row per 3 items).
			int totalHeight = 0; 
			int widthSpec = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.AT_MOST);
			int count = adapter.getCount();
			int h = 0;
			// Measures one item per row: the body adds 2 to i and the loop adds 1, so items 0, 3,
			// 6 and so on are measured and each row is counted once at that item's height.
			for(int i=0; i<count; i++){
				if ( i<0 ) {
					break;
				}
				try {
					View listItem = adapter.getView(i, null, list);
					listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
					h = listItem.getMeasuredHeight();	
				} catch (Exception e) {
					LogUtil.w("AchievementActivity", e.getMessage()); 
				}
				totalHeight += h;	
				// If measuring an item throws, h keeps the previous row's height, which is added
				// anyway.
				i += 2;
			}						
			ViewGroup.LayoutParams params =  list.getLayoutParams();	         
			// Adds one vertical spacing per full row and one more for a partial row; for example,
			// 7 items in 3 columns measure items 0, 3 and 6, then add 7/3 = 2 spacings plus 1 for
			// the remainder, giving 3.
			params.height = totalHeight + (adapter.getCount() /list.getNumColumns()) * list.getVerticalSpacing() ;
			
			if (adapter.getCount() % list.getNumColumns() != 0) {
				params.height += list.getVerticalSpacing();
			}
			list.setLayoutParams(params);
			list.requestLayout();
			
		}
	}	
	
	
	/**
	 * 업적 정보를 화면에 출력처리
	 * 
	 * @param achievementList 업적 정보
	 */
	private void showAchievements(AchievementList achievementList) {
		if (achievementList == null) {
			return;
		}
		
		// Ranking data is read with key 1 and trophy data with key 2, each bound to its own
		// section layout.
		bindAchievementSection((LinearLayout)findViewById(RManager.getID(this, "ll_ranking")), achievementList.getAchievementData(1), 1);
		bindAchievementSection((LinearLayout)findViewById(RManager.getID(this, "ll_trophy")), achievementList.getAchievementData(2), 2);
	}
	
	
	
	/**
	 * 서버에 업적 정보를 요청하는 처리
	 * 
	 * @param id 플레이어 ID
	 */
	private void loadAchievement(final String id) {
		// The loading indicator stays up until the reply arrives; both the success and failure
		// branches hide it.
		showLoading();
		//서버에 조회하기
		RankInfoManager.getInstance(context).doGetUserAchievement(id, new ResultListener() {

			@Override
			public void onResult(ApiResult result) {
				super.onResult(result);
				
				if ( result.isOK()) {
					achievementList = (AchievementList)result.getResultData();

					//플레이어 정보
					try {
						// player must be set before the score toast, visit record and unlock
						// check, since each of them reads the field and returns early while it is
						// null.
						player = achievementList.player;
						showPlayerInfo(player);
						//주간 점수 기록
						showScoreToast(WeeklyScoreManager.getInstance(context).getGainScore(10L), RManager.getText(context, "fassdk_str_visit_achievement"));
						//업적 방문 기록
						recordVisit();
						//업적 방문 획득 처리
						checkVisitUnlock();
					} catch (Exception e) {
						LogUtil.w("AchievementActivity", e.getMessage());
					}

					//즐겨찾기
					if (favorites != null) {
						// The favorites list is refilled in place from the reply, so isFavorite
						// and the count reflect the server's list.
						favorites.clear();
						//데이터 설정
						try {
							favorites.addAll(achievementList.favorite);

							updateFavoriteCount();
						} catch (Exception e) {
							LogUtil.w("AchievementActivity", e.getMessage());
						}
					}

					//댓글 데이터 설정
					try {
						// A failure building the comment rows is logged and does not stop the
						// trophy grids from being bound.
						showComments(achievementList.comment);
					} catch (Exception e) {
						LogUtil.w("AchievementActivity", e.getMessage());
					}

					//업적 데이터 설정
					AchievementManager am = AchievementManager.getInstance(context);
					// Loading is hidden once the reply has been handled.
					if (achievementList != null) {
						// Builds the trophy list in the default list's order, using the server's
						// entry when one has the same achievementID and the default entry
						// otherwise; with defaults A, B, C and server trophies B and D, the result
						// is A, server B, C, and D is dropped.
						ArrayList<AchievementData> defaultData = am.getDefaultTrophyList();
						ArrayList<AchievementData> list = new ArrayList<>();

						for (int depth1 = 0; depth1 < defaultData.size(); depth1++) {
							boolean isExists = false;
							for (int depth2 = 0; depth2 < achievementList.achievement_trophy.size(); depth2++) {
								if (achievementList.achievement_trophy.get(depth2).achievementID.equals(defaultData.get(depth1).achievementID)) {
									list.add(achievementList.achievement_trophy.get(depth2));
									isExists = true;
									break;
								}
							}
							if (!isExists) {
								list.add(defaultData.get(depth1));
							}
						}

						// The merged list replaces the server's trophy list before the names and
						// descriptions are filled in.
						achievementList.achievement_trophy = list;
						for (int i = 0; i < achievementList.achievement_trophy.size(); i++) {
							// Name and description come from the local achievement info by ID;
							// entries with no local info keep their values from the server.
							AchievementData achievementData = am.getAchievementInfo(achievementList.achievement_trophy.get(i).achievementID);
							if (achievementData != null) {
								achievementList.achievement_trophy.get(i).name = achievementData.name;
								achievementList.achievement_trophy.get(i).description = achievementData.description;
							}
						}

						// Runs only after the merge, so the trophy grid shows the full default
						// set, including trophies the player does not have.
						showAchievements(achievementList);
					}

					//로딩바 종료처리
					hideLoading();
					
					// enter_action 2 scrolls to the comment area after a 3000 ms delay; any other
					// value, including the default 0, leaves the scroll where it is.
					if (getIntent().getIntExtra("enter_action", 0) == 2) {
						//댓글 입력 처리
						scrollToBottom(3000);
					}
				}else {
					//로딩바 종료처리
					hideLoading();
					// On a failed reply no view is filled, and the user gets a long centered
					// toast.
					ToastManager.showToast(context, RManager.getStringID(context, "fassdk_str_failed_request"), Toast.LENGTH_LONG, Gravity.CENTER);
				}
			}
		});
	}
	
	/**
	 * 즐겨찾기 갯수 설정하기
	 */
	private void updateFavoriteCount() {
		// A null favorites list shows 0.
		int favorite_cnt = 0;
		if (favorites != null) {
			favorite_cnt = favorites.size();
		}
		favoriteCountText.setText(Integer.toString(favorite_cnt));
	}
	
	/**
	 * 댓글 출력 처리
	 * @param list 댓글 리스트
	 */
	private void showComments(ArrayList<CommentData> list) {
		// Removes the old rows before rebuilding, so a new list fully replaces what was shown.
		commentList.removeAllViews();
		
		// The container is hidden when there are no comments, but the count below is still set to
		// 0.
		if (list.isEmpty()) {
			commentList.setVisibility(View.GONE);
		}else{
			commentList.setVisibility(View.VISIBLE);
		}
		
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		for (CommentData data : list) {
			// Each comment gets a new row inflated from the reply item layout.
			View view = RManager.getLayout(context, "fassdk_archievement_list_item_reply");
			
			// Comments without a from_player show the unknown-player label, and that label also
			// seeds the profile picture.
			String nickname = RManager.getText(context, "fassdk_str_unknown_player");
			if ( data.from_player != null) {
				nickname = data.from_player.getPlayerName();
			}
			TextView nicknameText = (TextView)view.findViewById(RManager.getID(this, "tv_nickname"));
			nicknameText.setText(nickname);
			
			ProfilePictureView iconText = (ProfilePictureView)view.findViewById(RManager.getID(this, "tv_profile_image"));
			iconText.setNickname(nickname);

			// The nickname text uses the color that the profile picture view takes on after
			// setNickname.
			nicknameText.setTextColor(iconText.getProfileColor());
			
			// The grade icon is always hidden in comment rows.
			view.findViewById(RManager.getID(this, "iv_profile_grade")).setVisibility(View.GONE);
			
			// register_date is read as epoch milliseconds and printed in the device's default time
			// zone, for example "2024-01-05 14:30".
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = new Date();
			date.setTime(data.register_date);
			
			TextView dateText = (TextView)view.findViewById(RManager.getID(this, "tv_writetime"));
			dateText.setText(dataFormat.format(date));
			
			TextView comment = (TextView)view.findViewById(RManager.getID(this, "tv_content"));
			comment.setText(data.comment);
			
			commentList.addView(view, listParams);
		}
		commentCountText.setText(Integer.toString(list.size()));
	}
	
	@Override
	public void onClick(View v) {
		// View IDs are resolved by name at runtime through RManager, so this uses an if chain, and
		// taps on any other view do nothing.
		if ( RManager.getID(this, "bt_favorite") == v.getId()) {
			//즐겨찾기 설정
			toggleFavorite();
		}else if ( RManager.getID(this, "bt_comment") == v.getId()) {
			//댓글 입력
			toggleCommentInput();
		}else if ( RManager.getID(this, "bt_send") == v.getId()) {
			//댓글 전송
			addComment();
		}
	}
	
	
	/**
	 * 댓글 입력창을 on/off 설정하기
	 */
	private void toggleCommentInput() {
		// Hiding also clears the text and closes the keyboard; showing focuses the box, forces the
		// keyboard open and scrolls to the bottom after 500 ms.
		if ( commentInputLayout.getVisibility() == View.VISIBLE) {
			commentInputLayout.setVisibility(View.GONE);
			commentInput.setText("");
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
		}else {
			commentInputLayout.setVisibility(View.VISIBLE);
			commentInput.requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
			//스크롤 위치 아래로 변경
			scrollToBottom(500);
		}
	}
	
	
	 /**
	  * Sends the typed comment for the viewed player, with the current user as the author, after
	  * checking for empty text, a loaded player and a repeat of the last comment.
	  */
	 private void addComment() {
		 String comment = commentInput.getText().toString();
		 if (TextUtils.isEmpty(comment)) {
			 ToastManager.showToast(context, RManager.getStringID(context, "fassdk_str_input_comment"), Toast.LENGTH_LONG, Gravity.CENTER);
		 }else {
			 //같은 멘트를 연속으로 등록한것인지 체크처리하기 
			if ( player == null ) {
				// player is still null until the first achievement reply succeeds, so a send
				// before then shows the failure toast.
				ToastManager.showToast(context, RManager.getStringID(context, "fassdk_str_failed_request"), Toast.LENGTH_LONG, Gravity.CENTER);
			 }else if ( CacheManager.getInstance(context).isAddedAchievementComment(player.player_id, comment) ) {
				// CacheManager keeps the last comment per viewed player ID, so sending the same
				// text again for that player is refused.
				ToastManager.showToast(context, RManager.getStringID(context, "fassdk_str_input_comment_already"), Toast.LENGTH_LONG, Gravity.CENTER);
			 }else {
				 // Exceptions from building the request, such as missing local user info, are only
				 // logged.
				 try {
						//서버에 댓글 등록하기
					 RankInfoManager.getInstance(context).doAddComment(player.player_id, ScreenPreference.getInstance(context).getMyInfo().player_id, comment, new  ResultListener() {
						 @Override
						 public void onResult(ApiResult result) {
							 if (result.isOK()) {
								 // The comment is recorded for the repeat check only after the
								 // server accepts it.
								 CacheManager.getInstance(context).setLastAchievementComment(player.player_id, comment);
								 ArrayList<CommentData> data = (ArrayList<CommentData>)result.getResultData();
								 // The server reply carries the whole updated comment list, which
								 // replaces the rows shown.
								 showComments(data);
								 //레이어 숨김처리
								 toggleCommentInput();
								 // The input is visible at this point, so toggling hides it,
								 // clears the text and closes the keyboard before the score toast.
								 WeeklyScoreManager manager = WeeklyScoreManager.getInstance(context);
								 showScoreToast(manager.getGainScore(10L), RManager.getText(context, "fassdk_str_add_comment"));
							 }else{
								 ToastManager.showToast(context,  RManager.getStringID(context, "fassdk_str_failed_request"), Toast.LENGTH_LONG, Gravity.CENTER);
							 }
							 super.onResult(result);
						 }
					 });
				 } catch (Exception e) {
					 LogUtil.printStackTrace(e);
				 }		
			 }
		 }
	 }

	
	 /**
	  * 즐겨찾기 정보 갱신 처리 
	  */
	 private void toggleFavorite() {
		 //본인은 즐겨찾기를 등록 할 수 없다.
		 try {
			 // The current user cannot favorite their own page; this check runs before any
			 // request.
			 if ( ScreenPreference.getInstance(context).isMe(player)) {
				 ToastManager.showToast(context, RManager.getStringID(context, "fassdk_str_cannot_add_favorite_yourself"), Toast.LENGTH_LONG, Gravity.CENTER);
			 }else {
				// If the current user is already in the favorites list, the request removes the
				// favorite; otherwise it adds one.
				if ( isFavorite(ScreenPreference.getInstance(context).getMyInfo().player_id) ) {
					try {
						//서버에 즐겨찾기 해제하기
						RankInfoManager.getInstance(context).doDelFavorite(player.player_id, ScreenPreference.getInstance(context).getMyInfo().player_id, new  ResultListener() {
							@Override
							public void onResult(ApiResult result) {
								if (result.isOK()) {
									if (favorites != null) {
										favorites.clear();
										//데이터 설정
										favorites.addAll((ArrayList<FavoriteData>)result.getResultData());
									}
									updateFavoriteCount();
									WeeklyScoreManager manager = WeeklyScoreManager.getInstance(context);
									// Removing a favorite passes -10 to the weekly gain, while
									// adding one passes 10.
									showScoreToast(manager.getGainScore(-10L), RManager.getText(context, "fassdk_str_disfavorite"));
								}
								super.onResult(result);
							}
						});
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
				}else{
					// On success the server's returned favorites list replaces the local one, and
					// the count is refreshed; failures change nothing.
					try {
						//서버에 즐겨찾기 등록하기
						RankInfoManager.getInstance(context).doAddFavorite(player.player_id, ScreenPreference.getInstance(context).getMyInfo().player_id, new  ResultListener() {
							@Override
							public void onResult(ApiResult result) {
								if (result.isOK()) {
									if (favorites != null) {
										favorites.clear();
										//데이터 설정
										favorites.addAll((ArrayList<FavoriteData>)result.getResultData());
									}
									updateFavoriteCount();
									WeeklyScoreManager manager = WeeklyScoreManager.getInstance(context);
									showScoreToast(manager.getGainScore(10L), RManager.getText(context, "fassdk_str_favorite"));
								}
								super.onResult(result);
							}
						});
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
				}
			 }
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	 }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// Hiding the action bar is attempted, and an exception there is only logged.
			getSupportActionBar().hide();
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		} 
		
		// The layout is resolved by name through RManager, as are all view IDs in this screen.
		setContentView(RManager.getLayout(context, "fassdk_view_achievement"));
		// progressBar is an inherited field; it is set here before loading starts.
		progressBar = (ProgressBar) findViewById(RManager.getID(this, "pb_loading"));
		
		initialText = (TextView)findViewById(RManager.getID(this, "tv_initial"));	
		nameText = (TextView)findViewById(RManager.getID(this, "tv_user_name"));	
		// Tapping the user name opens the game login screen.
		nameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//바로 통합 로그인 화면 오픈
				GameLoginActivity.startGameLogin(context);
			}
		});

		totalScoreText = (TextView)findViewById(RManager.getID(this, "tv_total_score"));
		
		contentScroll = (ScrollView)findViewById(RManager.getID(this, "sv_content"));
		
		//즐겨찾기 버튼
		findViewById(RManager.getID(this, "bt_favorite")).setOnClickListener(this);
		favoriteCountText = (TextView)findViewById(RManager.getID(this, "tv_favorite_cnt"));
		
		//답글달기 버튼
		findViewById(RManager.getID(this, "bt_comment")).setOnClickListener(this);
		commentCountText = (TextView)findViewById(RManager.getID(this, "tv_comment_cnt"));
		commentList= (LinearLayout)findViewById(RManager.getID(this, "ll_comment_list"));
		commentInputLayout= (LinearLayout)findViewById(RManager.getID(this, "ll_comment"));
		commentInput = (EditText)findViewById(RManager.getID(this, "et_comment"));
		// Loading starts last, so every view the server callbacks touch has already been looked
		// up.
		findViewById(RManager.getID(this, "bt_send")).setOnClickListener(this);
		//Activity가 처음 Load되었을때 실행하는 method이다.
		loadPlayerFromIntent();
	}

	/**
	 * 업적 화면을 출력하는 처리
	 * 
	 * @param context 실행 대상 Context
	 * @param player_id 출력할 업적유저의 플레이어 ID
	 */
    public static void startActivityForAchievement(Context context, String player_id) {
    	// Opens the screen with enter_action 0, which leaves the extra unset.
    	startActivityForAchievement(context, player_id, 0);
    }
    
    /**
     * 점수 팝업 출력하기
     * @param score 점수
     * @param message 팝업 메시지
     */
    private void showScoreToast(long score, String message){
    	// Does nothing before the player is loaded or when the page belongs to the current user.
    	if ( player == null ) {
			return;
		}
    	
    	// addScore returns -1 on error, and in that case no toast appears; otherwise the toast
    	// shows the message, the gained score and the new weekly total, in that order.
    	if ( ScreenPreference.getInstance(context).isMe(player) ) {
        	//내가 접속하는 경우에는 처리X 
        	return;
    	}
    	
    	//주간 점수 반영
    	long result = WeeklyScoreManager.getInstance(context).addScore(score);
    	//에러가 아닌 경우
    	if ( result != -1L ) {
			String now_score = Long.toString(WeeklyScoreManager.getInstance(context).getWeeklyScore());
			String toast_message = String.format(RManager.getText(context, "fassdk_str_know_toast"), message, Long.toString(score), now_score);
			ToastManager.showToast(context, toast_message, Toast.LENGTH_LONG, Gravity.CENTER);
    	}
    }
    
    
    /**
     * Sends a visit record for another player's page, with the current user as the visitor; the
     * reply is passed on without further use.
     */
    private void recordVisit(){

		if ( player == null ) {
			return;
		}
    	if ( ScreenPreference.getInstance(context).isMe(player) ) {
    		//본인의 업적은 방문 기록하지 않는다.
			return;
		}

    	PlayerData myInfo = ScreenPreference.getInstance(context).getMyInfo();

		RankInfoManager.getInstance(context).addAchievementVisitCount(player.player_id, myInfo.player_id, new  ResultListener() {

			@Override
			public void onResult(ApiResult result) {
				super.onResult(result);
			}
		});
    }
    
    /**
     * Runs only on the user's own page, fetching how many visits the page has had.
     */
    private void checkVisitUnlock(){
    	if ( player == null ) {
			return;
		}
    	if ( !ScreenPreference.getInstance(context).isMe(player) ) {
			return;
		}
    	//서버에서 해당 유저의 업적 방문 수를 가져온다.
    	RankInfoManager.getInstance(context).getAchievementVisitCount(player.player_id, new  ResultListener() {

			@Override
			public void onResult(ApiResult result) {
				// The count is read only from a successful reply that holds a number.
				if (result.isOK() && result.getResultData() instanceof Integer) {
					int count = (Integer)result.getResultData();
					// The count is mapped to an achievement ID, and a non-empty ID opens the
					// unlock screen for that visit count.
					String achievementID = AchievementManager.getInstance(context).getAchievementVisitID(count);
			    	if ( !TextUtils.isEmpty(achievementID) ) {
						//업적 레이어 출력
			    		AchievementUnlockActivity.startActivityForAchievementVisit(context, count);
					}
				}
				super.onResult(result);
			}
		});
    }
    
    
	/**
	 * 업적 화면을 출력하는 처리
	 * 
	 * @param context 실행 대상 Context
	 * @param player_id 출력할 업적유저의 플레이어 ID
	 */
    public static void startActivityForAchievement(Context context, String player_id, int enter_action/* =0 일반적 접근, =2 댓글 영역으로 스크롤 */) {
    	Intent intent = new Intent(context, AchievementActivity.class);
    	intent.putExtra("player_id", player_id);
    	// enter_action is added only when nonzero; the reader's default of 0 covers it otherwise.
    	if ( enter_action != 0 ) {
    		//댓글보기 등 별도 액션 처리일 경우 이 파라미터를 세팅하여 실행할수 있다.
    		intent.putExtra("enter_action", enter_action);
		}
    	context.startActivity(intent);
    }
}
