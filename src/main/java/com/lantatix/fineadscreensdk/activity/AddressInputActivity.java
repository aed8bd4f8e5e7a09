/*
 * Lets a weekly ranking winner enter a delivery address and contact data, then sends them to the
 * rank server. onCreate finds the current player's entry in the WeeklyRankInfo passed by
 * startActivity and closes with an error if it is absent. Otherwise it fills in the medal, the
 * name and the congratulation text. Tapping the address field opens a search dialog whose keyword,
 * list and page views are kept in fields and reused by requestJusoSearch, which fetches ten
 * results per page and lets the user pick one into the address field. The complete button checks
 * each field in turn, posts a WinnerInfoData, and on success records the week and closes.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.client.data.RankData;
import com.ralvarel.english.client.data.WeeklyRankInfo;
import com.ralvarel.english.client.data.WinnerInfoData;
import com.ralvarel.english.juso.data.JusoData;
import com.ralvarel.english.juso.data.JusoResultData;
import com.ralvarel.english.util.ScreenPreference;

import english.screen.server.juso.JusoResultListener;
import english.screen.server.juso.JusoSearchClient;
import study.english.core.api.ApiResult;
import study.english.core.api.RankInfoManager;
import study.english.core.api.ResultListener;

import java.util.ArrayList;

/**
 * 당첨자 주소입력 화면
 */
public class AddressInputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A display filled from the search dialog, not typed into. Its text is what is sent as the
     * address.
     */
    private TextView addressTextView;
    private EditText addressDetail;
    private EditText name;
    private EditText phone;
    private CheckBox agreeCheck;
    /**
     * Both are set in onCreate, and the screen finishes if either stays null, so later handlers
     * can rely on them.
     */
    private WeeklyRankInfo rankInfo = null;
    private RankData rankData = null;

    private AlertDialog searchDlg;
    /**
     * The 1-based page shown in the search dialog, shared by the search, previous and next
     * buttons.
     */
    private int currentPage = 1;
    /**
     * The number of result pages from the last successful search. The next button stops at this
     * bound.
     */
    private int totalCount = 1;


    /**
     * rankInfo travels as a Serializable extra and is read back with getSerializableExtra in
     * onCreate.
     */
    public static void startActivity(Context context, WeeklyRankInfo rankInfo) {
        Intent intent = new Intent(context, AddressInputActivity.class);

        intent.putExtra("PARAM_RANK_INFO", rankInfo);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        setContentView(RManager.getLayout(this, "fassdk_view_winner_address"));

        // find my playerID
        try {
            // If any of these lookups hits a null, the exception is caught and rankData stays
            // null. The check below then turns that into an error toast.
            String myID = ScreenPreference.getInstance(this).getMyInfo().player_id;
            rankInfo = (WeeklyRankInfo) getIntent().getSerializableExtra("PARAM_RANK_INFO");
            for (RankData rank : rankInfo.rank) {
                // Matches the player ID without regard to case, and the first match wins.
                if(myID.equalsIgnoreCase(rank.player.player_id)) {
                    rankData = rank;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        if(rankInfo == null || rankData == null) {
            Toast.makeText(this, RManager.getStringID(this, "fassdk_str_error_wrong_request"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        ImageView medalImage = (ImageView) findViewById(RManager.getID(this, "iv_medal"));
        // Medal 1 is the default, so any rank other than 2 or 3 shows the first-place image.
        int imageID = RManager.r(this, "drawable", "fassdk_rank_gift_address_medal1");
        if(rankData.rank == 2) {
            imageID = RManager.r(this, "drawable", "fassdk_rank_gift_address_medal2");
        }
        if(rankData.rank == 3) {
            imageID = RManager.r(this, "drawable", "fassdk_rank_gift_address_medal3");
        }
        medalImage.setImageResource(imageID);

        ((TextView) findViewById(RManager.getID(this, "tv_user_name"))).setText(rankData.player.getPlayerName());

        // The arguments are week number, rank and gift name. The result is parsed as HTML, so the
        // resource string may carry markup.
        String msg = String.format(RManager.getText(this, "fassdk_str_congratulation_winner_2"), Integer.toString(rankInfo.no), Long.toString(rankData.rank), rankInfo.gift.name);
        ((TextView) findViewById(RManager.getID(this, "tv_request_to_user"))).setText(Html.fromHtml(msg));

        addressTextView = (TextView) findViewById(RManager.getID(this, "et_address"));
        addressTextView.setOnClickListener(this);
        addressDetail = (EditText) findViewById(RManager.getID(this, "et_address_detail"));
        name = (EditText) findViewById(RManager.getID(this, "et_name"));
        phone = (EditText) findViewById(RManager.getID(this, "et_phone"));
        findViewById(RManager.getID(this, "ll_check")).setOnClickListener(this);
        agreeCheck = (CheckBox) findViewById(RManager.getID(this, "cb_check"));
        findViewById(RManager.getID(this, "bt_complete")).setOnClickListener(this);

    }

    /**
     * Created by showSearchDialog and replaced with each new dialog. requestJusoSearch and
     * hideKeyboard read them, so they must not be used before the dialog has been shown.
     */
    EditText keywordText;
    ListView resultListView;
    TextView stepTextView;

    private void hideKeyboard() {
        InputMethodManager keypad = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keypad.hideSoftInputFromWindow(keywordText.getWindowToken(), 0);
    }

    /**
     * Adapter over one page of search results. Each row shows the zip code with the road address,
     * and the jibunAddr value below it.
     */
    class JusoListAdapter extends BaseAdapter {
        ArrayList<JusoData> jusoList = null;

        public JusoListAdapter(ArrayList<JusoData> list) {
            jusoList = list;
        }

        @Override
        public int getCount() {
            // A null list is caught and reported as empty instead of crashing the ListView.
            try {
                return jusoList.size();
            } catch (Exception e) {
                LogUtil.w("AddressInputActivity", e.getMessage());
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            try {
                return jusoList.get(position);
            } catch (Exception e) {
                LogUtil.w("AddressInputActivity", e.getMessage());
            }
            // A null list or a bad position returns null here. getView then fails on juso, and its
            // exception is only logged.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                JusoData juso = (JusoData)getItem(position);
                ViewHolder holder = null;

                // Reuses rows: the child views are looked up once and stored in the row's tag.
                if (convertView == null) {
                    convertView = RManager.getLayout(AddressInputActivity.this, "fassdk_view_address_search_item");

                    holder = new ViewHolder();
                    holder.addressView = (TextView) convertView.findViewById(RManager.getID(AddressInputActivity.this, "tv_address"));
                    holder.jibunView = (TextView) convertView.findViewById(RManager.getID(AddressInputActivity.this, "tv_jibun"));
                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.addressView.setText(juso.zipNo + " " + juso.roadAddr);
                holder.jibunView.setText(juso.jibunAddr);

            }catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView addressView;
            TextView jibunView;
        }
    }

    private void requestJusoSearch() {
        String inputKeyword = keywordText.getText().toString();
        // Requests page currentPage, 10 results per page, for the current keyword text. The
        // listener replaces the list and resets totalCount.
        JusoSearchClient.getInstance().doRequest(currentPage, 10, inputKeyword, new JusoResultListener() {
            @Override
            public void onResult(Object o) {
                JusoResultData result = (JusoResultData)o;
                if (result.isOK()) {
                    // The page count (10 a page) of the last successful result is the upper bound
                    // for the next button and the right side of the step label.
                    totalCount = (result.totalCount + 9) / 10;
                    final JusoListAdapter adapter = new JusoListAdapter(result.juso);
                    resultListView.setAdapter(adapter);
                    // The listener captures this page's adapter, so a click maps to the list shown
                    // now. Picking an entry writes "(zip) road address" into the address field and
                    // closes the dialog.
                    resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            JusoData juso = (JusoData)adapter.getItem(position);
                            addressTextView.setText("(" + juso.zipNo + ") " + juso.roadAddr);
                            searchDlg.dismiss();
                        }
                    });

                    stepTextView.setText(currentPage + " / " + totalCount);

                } else {
                    String resultString = result.errorMessage;
                    // Falls back to a generic message when the server sends no text or found
                    // nothing.
                    if(TextUtils.isEmpty(resultString) || result.totalCount == 0) {
                        resultString = RManager.getText(AddressInputActivity.this, "fassdk_str_error_search_address");
                    }
                    Toast.makeText(AddressInputActivity.this, resultString, Toast.LENGTH_LONG).show();
                }
                // Runs on success and failure alike, so the keypad does not cover the results or
                // the toast.
                hideKeyboard();
            }
        });
    }

    /**
     * 주소검색 다이얼로그 보여주기
     */
    private void showSearchDialog() {
        // A new dialog is built each time, so the keyword and results of an earlier search are not
        // kept.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle(RManager.getStringID(this, "fassdk_str_search_address"));
        alertDlg.setCancelable(true);

        View dlgView = RManager.getLayout(this, "fassdk_view_address_search");

        keywordText = (EditText) dlgView.findViewById(RManager.getID(this, "et_keyword"));
        Button btn = (Button) dlgView.findViewById(RManager.getID(this, "bt_search"));
        resultListView = (ListView) dlgView.findViewById(RManager.getID(this, "lv_list"));
        stepTextView = (TextView) dlgView.findViewById(RManager.getID(this, "tv_step"));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(keywordText.getText().toString())) {
                    return;
                }
                // A new search always restarts at page 1.
                currentPage = 1;
                requestJusoSearch();
            }
        });
        ((TextView)dlgView.findViewById(RManager.getID(this, "bt_prev"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps first and undoes the step if it is out of range, so currentPage never
                // drops below 1.
                currentPage--;
                if (currentPage < 1) {
                    currentPage++;
                    return;
                }
                requestJusoSearch();
            }
        });
        ((TextView)dlgView.findViewById(RManager.getID(this, "bt_next"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same step-and-undo, bounded by totalCount. Before any search both values are
                // 1, so next does nothing.
                currentPage++;
                if (currentPage > totalCount) {
                    currentPage--;
                    return;
                }
                requestJusoSearch();
            }
        });

        alertDlg.setView(dlgView);
        searchDlg = alertDlg.create();
        searchDlg.show();
    }

    private void toggleAgreeCheck() {
        agreeCheck.setChecked(!agreeCheck.isChecked());
    }

    @Override
    public void onClick(View v) {
        // View IDs are resolved by name at runtime, so each branch compares against an RManager
        // lookup rather than a constant.
        int id = v.getId();

        if(id == RManager.getID(this, "ll_check")) {
            toggleAgreeCheck();

        } else if(id == RManager.getID(this, "et_address")) {
            showSearchDialog();

        } else if(id == RManager.getID(this, "bt_complete")) {
            // 주소입력 체크
            String address = addressTextView.getText().toString();
            // Fields are checked in screen order. The first empty one gets a toast and focus, and
            // nothing is sent.
            if (TextUtils.isEmpty(address)) {
                Toast.makeText(this, RManager.getStringID(this, "fassdk_str_error_no_address"), Toast.LENGTH_LONG).show();
                addressTextView.requestFocus();
                return;
            }

            // 상세주소 체크
            String addressDetailStr = addressDetail.getText().toString();
            if (TextUtils.isEmpty(addressDetailStr)) {
                Toast.makeText(this, RManager.getStringID(this, "fassdk_str_error_no_address_detail"), Toast.LENGTH_LONG).show();
                addressDetail.requestFocus();
                return;
            }

            String nameStr = name.getText().toString();
            if (TextUtils.isEmpty(nameStr)) {
                Toast.makeText(this, RManager.getStringID(this, "fassdk_str_error_no_name"), Toast.LENGTH_LONG).show();
                name.requestFocus();
                return;
            }

            String phoneStr = phone.getText().toString();
            if (TextUtils.isEmpty(phoneStr)) {
                Toast.makeText(this, RManager.getStringID(this, "fassdk_str_error_no_phone"), Toast.LENGTH_LONG).show();
                phone.requestFocus();
                return;
            }

            if (!agreeCheck.isChecked()) {
                Toast.makeText(this, RManager.getStringID(this, "fassdk_str_error_no_personal_info"), Toast.LENGTH_LONG).show();
                agreeCheck.requestFocus();
                return;
            }

            WinnerInfoData sendData = new WinnerInfoData();
            sendData.address = address;
            sendData.address_detail = addressDetailStr;
            sendData.phone = phoneStr;
            // The player ID comes from the stored profile, the same one matched against the
            // ranking in onCreate.
            sendData.player_id = ScreenPreference.getInstance(this).getMyInfo().player_id;
            sendData.player_name = nameStr;
            // Week number, rank and gift come from the ranking entry found in onCreate, not from
            // user input.
            sendData.no = rankInfo.no;
            sendData.rank = rankData.rank;
            sendData.setGift(rankInfo.gift.name);

            RankInfoManager.getInstance(this).doSendWinnerAddress(sendData, new ResultListener() {
                @Override
                public void onResult(ApiResult result) {
                    super.onResult(result);
                    if (result.isOK()) {
                        Toast.makeText(AddressInputActivity.this, RManager.getStringID(AddressInputActivity.this, "fassdk_str_success_address"), Toast.LENGTH_LONG).show();
                        // Stores this week's number as the winner week before the screen closes.
                        ScreenPreference.getInstance(AddressInputActivity.this).setWinnerWeekNo(rankInfo.no);
                        finish();

                    } else {
                        // On failure the screen stays open with the entered data so the user can
                        // try again, and the result code is added to the message.
                        Toast.makeText(AddressInputActivity.this, RManager.getText(AddressInputActivity.this, "fassdk_str_error_wrong_request") + " : " + result.getResultCode(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
