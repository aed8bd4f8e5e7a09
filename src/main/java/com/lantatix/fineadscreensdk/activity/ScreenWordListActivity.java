/*
 * Shows one list of vocabulary words, filtered by memorization state and optionally by category,
 * and lets the user either start studying those words or switch to an edit mode that marks chosen
 * words back to "don't know". onResume loads the list through loadWordList and passes it to
 * showWordList, which fills WordAdapter and resets the screen to non-edit mode. The filter popup,
 * the edit-mode toggle and the "select all" button all change the shared wordList, selectedWords
 * and editMode fields, then ask the adapter to redraw. WordAdapter reads editMode and
 * selectedWords while drawing rows, and its checkboxes write back into selectedWords.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.util.RManager;
import com.ralvarel.english.data.CategoryData;
import com.ralvarel.english.data.MemorizedWordData;
import com.ralvarel.english.data.WordData;

import com.ralvarel.english.db.UserDatabase;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 단어 목록 화면.
 */
public class ScreenWordListActivity extends BaseBannerActivity {

	/**
	 * Intent extra keys read in onCreate; a missing memorized extra falls back to 2 and a missing
	 * category extra to 0.
	 */
	private static final String PARAM_MEMORIZED = "PARAM_MEMORIZED";
	private static final String PARAM_CATEGORY_ID = "PARAM_CATEGORY_ID";
	private LinearLayout wordCountButton;
	private TextView wordCountText;
	private WordAdapter wordAdapter;
	private ListView wordListView;
	private TextView messageView;
	/**
	 * Current state filter: 0 is don't-know, 1 memorized, 2 whole list and 4 known, per the labels
	 * chosen in formatCountText and the row adapter.
	 */
	private int memorizedType;
	/**
	 * Category filter, where 0 means no category: loadWordList and the filter popup then query
	 * across all words.
	 */
	private int categoryId;
	/**
	 * Replaced, not refilled, on every load, and handed to WordAdapter by reference, so the
	 * adapter and this field share the same word objects.
	 */
	private ArrayList<WordData> wordList = new ArrayList<WordData>();
	/**
	 * True while rows show checkboxes and the bottom button marks words as don't-know instead of
	 * starting study.
	 */
	private boolean editMode = false;
	private TextView buttonTitle;
	private ImageView convertButton;
	private LinearLayout checkAllButton;
	private ImageView rankInfoButton;
	private TextView titleText;
	/**
	 * Holds references to words from wordList; addSelectedWord keeps it free of duplicates, and
	 * refreshModeUi empties it whenever edit mode ends.
	 */
	private ArrayList<WordData> selectedWords = new ArrayList<WordData>();
	private LinearLayout paddingLayout;

	/**
	 * 선택된 단어를 설정한다.
	 */
	private void addSelectedWord(WordData data){
		// Ignores null and words already in the list, so a checkbox firing twice for the same word
		// adds it only once.
		if( data == null)
			return;
		
		if( selectedWords.contains(data) )
			return;
		
		selectedWords.add(data);
	}
	
	/**
	 * 선텍된 단어를 삭제한다.
	 */
	private void removeSelectedWord(WordData data){
		if( data == null)
			return;
		
		selectedWords.remove(data);
	}

	
	/**
	 * 선택된 단어를 모르는 단어로 바꾼다.
	 */
	private void markSelectedDontKnow() {
		// 선택된 단어가 없으면
		ArrayList<WordData> selectedWords = this.selectedWords;
		// With nothing selected the user only gets a toast, and edit mode stays on.
		if (selectedWords == null || selectedWords.size() == 0) {
			Toast.makeText(this, RManager.getStringID(this.context, "fassdk_str_no_selected_word"), Toast.LENGTH_LONG).show();
			return;
		}
		
		UserDatabase db = UserDatabase.getDatabase(this);
		ArrayList<WordData> wordDatas = new ArrayList<WordData>();
		ArrayList<WordData> conversationDatas = new ArrayList<WordData>();
		
		// 선택된 단어에 대해서 업데이트 처리한다.
		for (WordData wordData : this.selectedWords) {
			// Changes the shared word object in place, so the row shows the don't-know label on
			// the next redraw without reloading the list.
			wordData.memorized = 0;
			if( wordData.getWordType() == 1){
				conversationDatas.add(wordData);
			}else {
				wordDatas.add(wordData); 
			}
		}
		
		// Words are split by type because type 1 is stored in the tb_conversation table and every
		// other type in tb_word; each table is updated only when it has entries.
		if( wordDatas.size() > 0){
			db.doUpdateWordData("tb_word", wordDatas);
		}
		if( conversationDatas.size() > 0){
			db.doUpdateWordData("tb_conversation", conversationDatas);
		}
		
		// edit mode를 취소한다.
		editMode = !editMode;
		// This is only reached in edit mode, so the toggle above turns edit mode off, and
		// refreshModeUi then clears the selection and redraws.
		refreshModeUi();
		Toast.makeText(this, RManager.getStringID(this.context, "fassdk_str_success_dont_know"), Toast.LENGTH_LONG).show();
	}

	/**
	 * 상태별 선택된 단어를 넣는다.
	 */
	private void selectMemorizedWords(boolean seleted) {
		// Always clears the selection first, so passing false just empties it.
		if( this.selectedWords != null )
			selectedWords.clear();
		
		if( !seleted )
			return;
		
		for (WordData wordData : wordList) {
			// Only memorized (1) and known (4) words can be selected, matching the rows that
			// getView gives a checkbox.
			if (wordData.memorized == 4 || wordData.memorized == 1) {
				selectedWords.add(wordData);
			}
		}
	}

	
	/**
	 * 상태 필터 선택하는 부분
	 */
	private void showFilterPopup() {
		final ListPopupWindow popup = new ListPopupWindow(context);
		final ArrayList<MemorizedWordData> items = new ArrayList<MemorizedWordData>();

		// Popup rows appear in this fixed order: whole, known, don't-know, memorized.
		int[] data = { 2, 4, 0, 1 };
		for (int memorizedType : data) {
			MemorizedWordData m = new MemorizedWordData();
			m.memorized = memorizedType;
			// Each count is a separate database query, filtered by category only when one is set.
			if (this.categoryId == 0)
				m.count = UserDatabase.getDatabase(this.context).getWordDataListCount(memorizedType);
			else
				m.count = UserDatabase.getDatabase(this.context).getWordDataListCountByCategory(this.categoryId, memorizedType);

			items.add(m);
		}

		FilterAdapter adapter = new FilterAdapter(items);
		popup.setAdapter(adapter);
		popup.setHeight(ListPopupWindow.WRAP_CONTENT);
		popup.setAnchorView(wordCountButton);
		popup.setModal(true);

		popup.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MemorizedWordData item = items.get(position);
				memorizedType = item.memorized;
				// Picking a row changes the current filter, so later study launches and onResume
				// reloads use the new state.
				wordList = loadWordList(categoryId, memorizedType);
				showWordList(item.memorized, wordList);

				popup.dismiss();
			}
		});

		// If showing the popup throws, the error is logged and the screen stays as it was.
		try {
			popup.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// edit mode면 edit mode를 종료한다.
		if (editMode) {
			// Leaving edit mode on back press also clears the selection through refreshModeUi,
			// instead of closing the screen.
			editMode = !editMode;
			refreshModeUi();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(RManager.getLayout(this, "fassdk_view_word_list"));

		// The filter and category come only from the launch intent; later changes made through the
		// popup live only in the fields.
		this.memorizedType = this.getIntent().getIntExtra(PARAM_MEMORIZED, 2);
		this.categoryId = this.getIntent().getIntExtra(PARAM_CATEGORY_ID, 0);

		titleText = (TextView) findViewById(RManager.getID(this, "tv_title"));
		paddingLayout = (LinearLayout) findViewById(RManager.getID(this,"ll_padding"));

		// 뒤로가기 버튼
		((ImageView) findViewById(RManager.getID(this, "bt_back"))).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 나의 점수 환산 가이드
		rankInfoButton = (ImageView) findViewById(RManager.getID(this, "bt_rank_score_info"));
		rankInfoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ScoreManualActivity.startActivity(context, 2);

			}
		});

		// 단어 정리에 표시되는 상태 bar 버튼
		wordCountButton = (LinearLayout) findViewById(RManager.getID(this, "bt_dic_word_cnt"));
		wordCountButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilterPopup();
			}
		});

		// 상태 표시창
		wordCountText = (TextView) findViewById(RManager.getID(this, "tv_dic_word_cnt"));

		// 학습하기 or 모르는 단어로 바꾸기 버튼
		((FrameLayout) findViewById(RManager.getID(this, "bt_study"))).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// edit mode 일때는 선택된 단어를 모르는 단어로 바꾼다.
				if (editMode) {
					markSelectedDontKnow();
				} else {

					// 학습하러 이동.
					StudyActivity.startActivity(context, memorizedType, categoryId);
				}
			}
		});

		// edit mode 전환 버튼
		convertButton = (ImageView) findViewById(RManager.getID(this, "bt_convert"));
		convertButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editMode = !editMode;
				refreshModeUi();
			}
		});

		// 전체 선택 버튼
		checkAllButton = (LinearLayout) findViewById(RManager.getID(this, "bt_check_all"));
		checkAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts as a toggle: with nothing selected it selects every memorized or known
				// word, otherwise it clears all. For example, with 3 words checked the value is
				// false and the selection is emptied.
				boolean checked = (selectedWords == null || selectedWords.size() <= 0);
				selectMemorizedWords(checked);
				wordAdapter.notifyDataSetChanged();
			}
		});

		// 하단 버튼 제목
		buttonTitle = (TextView) findViewById(RManager.getID(this, "tv_btn_title"));

		// 단어 목록
		wordListView = (ListView) findViewById(RManager.getID(this, "lv_word"));
		wordAdapter = new WordAdapter();
		wordListView.setAdapter(wordAdapter);

		wordListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WordData data = (WordData) wordAdapter.getItem(position);
				// Stores the tapped word's text and the current time in milliseconds in the user
				// database before opening tab 1 of ScreenTabActivity.
				UserDatabase.getDatabase(context).setClipWord(data.getWord());
				UserDatabase.getDatabase(context).setClipTime(Calendar.getInstance().getTimeInMillis());
				ScreenTabActivity.startActivity(context, 1);
			}
		});

		messageView = (TextView) findViewById(RManager.getID(this, "tv_message"));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 액션바 숨기기
		try {
			// Both action bar kinds are hidden separately; a failure in one is logged and does not
			// stop the other or the list reload.
			getSupportActionBar().hide();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ActionBar action = getActionBar();
			if (action != null)
				action.hide();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reloads on every resume, so the counts and states reflect changes made in other screens,
		// such as study.
		wordList = loadWordList(this.categoryId, this.memorizedType);
		showWordList(this.memorizedType, wordList);
	}

	
	/**
	 * 단어 리스트를 불러온다.
	 */
	private ArrayList<WordData> loadWordList(int categoryId, int memorizedType) {
		UserDatabase db = UserDatabase.getDatabase(this);

		ArrayList<WordData> wordDataList = null;
		// The trailing 0 is passed unchanged to both queries.
		if (categoryId == 0)
			wordDataList = db.getWordDataList(memorizedType, 0);
		else
			wordDataList = db.getWordDataListByCategory(categoryId, memorizedType, 0);

		return wordDataList;
	}

	
	/**
	 * 단어 리스트를 보여준다.
	 */
	private void showWordList(int memorizedType, ArrayList<WordData> wordDataList) {

		// 카테고리 ID가 설정된 경우에는 카테고리 이름 세팅한다.
		UserDatabase db = UserDatabase.getDatabase(this);
		// With a category the title shows its name and the padding view is removed; without one
		// the title is hidden and the padding shown.
		if (this.categoryId != 0) {
			CategoryData category = db.getCategoryInfo(this.categoryId);
			try {
				titleText.setText(category.getCategory());
			} catch (Exception e) {
				e.printStackTrace();
			}
			paddingLayout.setVisibility(View.GONE);
		}else{
			paddingLayout.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
		}

		wordAdapter.setData(wordDataList);
		// The status bar uses the same text format as the filter popup rows.
		wordCountText.setText(formatCountText(memorizedType, wordDataList.size()));

		// 리스트가 비어 있으면 메시지를 보여준다.
		if (wordDataList.isEmpty() == false) {
			wordListView.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.GONE);
		} else {
			wordListView.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
		}
		// Any reload leaves edit mode, which is why picking a filter while editing drops the
		// current selection.
		editMode = false;

		// 모르는 단어일 때는 전환 버튼 등을 숨긴다.
		if (memorizedType == 0) {
			// The don't-know list never offers edit mode, since the edit action would only mark
			// words as don't-know again.
			convertButton.setVisibility(View.GONE);
			checkAllButton.setVisibility(View.GONE);
			buttonTitle.setText(RManager.getText(this.context, "fassdk_str_do_study"));
			rankInfoButton.setVisibility(View.VISIBLE);
		} else {
			// For other filters the buttons and the cleared selection come from refreshModeUi.
			refreshModeUi();
		}
	}

	
	/**
	 * 각 상태별 카운트
	 */
	private String formatCountText(int memorizedType, int count) {
		// 전체, 외운단어, 아는단어, 모르는 단어에 보여줄 형식
		String format = RManager.getText(this.context, "fassdk_str_known_count_format");

		// The default format stays for type 4 and any value not listed here. For example, type 1
		// with 12 words formats the memorized string with "12".
		if (memorizedType == 0) {
			// 모르는 단어
			format = RManager.getText(this.context, "fassdk_str_dont_know_count_format");
		} else if (memorizedType == 1) {
			// 외운 단어 부분
			format = RManager.getText(this.context, "fassdk_str_memorized_count_format");
		} else if (memorizedType == 2) {
			// 전체부분
			format = RManager.getText(this.context, "fassdk_str_whole_count_format");
		}

		// The count is passed as a string, so the format resources must use a string placeholder
		// for it.
		return String.format(format, Integer.toString(count));
	}

	
	/**
	 * edit mode에 따라 하단 버튼을 표시한다.
	 */
	private void refreshModeUi() {
		// Check-all and the don't-know label only appear in edit mode; the convert and score-guide
		// buttons only appear outside it.
		if (editMode) {
			checkAllButton.setVisibility(View.VISIBLE);
			convertButton.setVisibility(View.GONE);
			buttonTitle.setVisibility(View.VISIBLE);
			buttonTitle.setText(RManager.getText(this.context, "fassdk_str_change_dont_know"));
			rankInfoButton.setVisibility(View.GONE);
		} else {
			checkAllButton.setVisibility(View.GONE);
			convertButton.setVisibility(View.VISIBLE);
			buttonTitle.setVisibility(View.VISIBLE);
			buttonTitle.setText(RManager.getText(this.context, "fassdk_str_do_study"));
			rankInfoButton.setVisibility(View.VISIBLE);
			// Leaving edit mode always empties the selection, so stale checks never carry into the
			// next edit session.
			selectMemorizedWords(false);
		}
		// Rows need to be redrawn because getView shows checkboxes only when editMode is on.
		wordAdapter.notifyDataSetChanged();
	}

	/**
	 * With no category extra, onCreate uses category 0, so the list covers all categories.
	 */
	public static void startActivity(Context context, int memorizedType) {
		Intent intent = new Intent(context, ScreenWordListActivity.class);
		intent.putExtra(PARAM_MEMORIZED, memorizedType);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, int memorizedType, int categoryId) {
		Intent intent = new Intent(context, ScreenWordListActivity.class);
		intent.putExtra(PARAM_MEMORIZED, memorizedType);
		intent.putExtra(PARAM_CATEGORY_ID, categoryId);
		context.startActivity(intent);
	}

	/**
	 * Draws one row per word, reading the activity's editMode and selectedWords on each call, so
	 * any change to them needs notifyDataSetChanged.
	 */
	class WordAdapter extends BaseAdapter {
		private ArrayList<WordData> words;

		@Override
		public int getCount() {
			try {
				// Returns 0 until setData is called with a list.
				if (this.words != null)
					return this.words.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range position is logged and gives null instead of throwing.
			try {
				return this.words.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				final WordData word = (WordData) getItem(position);
				ItemViewHolder holder;
				// Rows are recycled: the holder caches the view lookups for each inflated row and
				// is reused through the view tag.
				if (convertView == null) {
					convertView = RManager.getLayout(context, "fassdk_word_data_item");

					holder = new ItemViewHolder();
					holder.resultIcon = (ImageView) convertView.findViewById(RManager.getID(context, "iv_result"));
					holder.numberText = (TextView) convertView.findViewById(RManager.getID(context, "tv_number"));
					holder.wordText = (TextView) convertView.findViewById(RManager.getID(context, "tv_word"));
					holder.meanText = (TextView) convertView.findViewById(RManager.getID(context, "tv_mean"));
					holder.knowButton = (TextView) convertView.findViewById(RManager.getID(context, "bt_know"));
					holder.checkBox = (CheckBox) convertView.findViewById(RManager.getID(context, "cb_check"));

					convertView.setTag(holder);
				} else {
					holder = (ItemViewHolder) convertView.getTag();
				}

				// 맞고틀림
				if (word.correct == 1) {
					// The result icon is shown only when the word's correct flag is 1.
					holder.resultIcon.setVisibility(View.VISIBLE);
				} else {
					holder.resultIcon.setVisibility(View.GONE);
				}

				// 숫자
				holder.numberText.setText(String.valueOf(position + 1));

				// 단어
				holder.wordText.setText(word.getWord());

				// 뜻
				if ( word.memorized == 3) {
					 // State 3 rows hide the meaning, show the word in normal weight and, below,
					 // get an empty label; every other state shows the first meaning in bold.
					 holder.meanText.setVisibility(View.GONE);
					 holder.wordText.setTypeface(null, Typeface.NORMAL);
				}else{
					 holder.meanText.setVisibility(View.VISIBLE);
					 holder.meanText.setText(word.getMeanOne());
					 holder.wordText.setTypeface(null, Typeface.BOLD);
						
				}
				
				// 암기 버튼 표시
				String knowText = RManager.getText(context, "fassdk_str_memorized");
				// The label defaults to memorized and is overridden for states 0, 3 and 4.
				if (word.memorized == 0) {
					knowText = RManager.getText(context, "fassdk_str_dont_know"); // 모르는 단어
				}else if ( word.memorized ==3){
					knowText = "";
				} else if (word.memorized == 4) {
					knowText = RManager.getText(context, "fassdk_str_know"); // 아는 단어
				}
				holder.knowButton.setText(knowText);

				holder.checkBox.setVisibility(View.GONE);
				// The old listener is removed before setChecked, because a recycled row may still
				// hold the listener of another word, and setting the checked state would otherwise
				// add or remove the wrong word.
				holder.checkBox.setOnCheckedChangeListener(null);
				holder.knowButton.setVisibility(View.VISIBLE);
				// In edit mode, memorized and known rows swap the label for a checkbox whose
				// checked state comes from selectedWords.
				if ((word.memorized == 4 || word.memorized == 1) && editMode) {
					holder.checkBox.setVisibility(View.VISIBLE);
					if (selectedWords.contains(word)) {
						holder.checkBox.setChecked(true);
					} else {
						holder.checkBox.setChecked(false);
					}
					// Each checkbox change updates selectedWords directly, without redrawing the
					// list.
					holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								addSelectedWord(word);
							} else {
								removeSelectedWord(word);
							}
						}
					});
					holder.knowButton.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Keeps the caller's list by reference and redraws at once.
		 */
		public void setData(ArrayList<WordData> words) {
			this.words = words;
			notifyDataSetChanged();
		}

		/**
		 * Caches the child views of one recycled row so getView skips repeated lookups.
		 */
		private class ItemViewHolder {
			ImageView resultIcon;
			TextView numberText;
			TextView wordText;
			TextView meanText;
			TextView knowButton;
			CheckBox checkBox;
		}
	}

	
	/**
	 * 전체, 아는 단어, 모르는 단어, 외운 단어 표시 부분 어댑터 PopUp 형식
	 *
	 */
	class FilterAdapter extends BaseAdapter {
		/**
		 * Fixed when the popup is built, so the counts do not change while it is open.
		 */
		ArrayList<MemorizedWordData> items;

		public FilterAdapter(ArrayList<MemorizedWordData> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			try {
				return this.items.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			try {
				return this.items.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				MemorizedWordData item = (MemorizedWordData) getItem(position);
				FilterViewHolder holder;
				if (convertView == null) {
					convertView = RManager.getLayout(context, "fassdk_spinner_item");

					holder = new FilterViewHolder();
					holder.titleText = (TextView) convertView.findViewById(RManager.getID(context, "tv_title"));

					convertView.setTag(holder);
				} else {
					holder = (FilterViewHolder) convertView.getTag();
				}

				// Each row shows the state name and its count through formatCountText, the same
				// text used in the status bar.
				holder.titleText.setText(formatCountText(item.memorized, item.count));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		private class FilterViewHolder {
			TextView titleText;
		}
	}

}
