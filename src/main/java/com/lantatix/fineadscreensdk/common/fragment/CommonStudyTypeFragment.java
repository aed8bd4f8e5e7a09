/*
 * Shows a vertical list of study-type strings and passes the position of a tapped row to the
 * hosting context, which must implement OnStudyListener. onCreateView inflates the layout, finds
 * the views, lets setList fill studyTypes (a no-op here, for subclasses), and then builds the
 * adapter over that same list. On a tap, the adapter's clickable flag is switched off before the
 * position is forwarded.
 */
package com.lantatix.fineadscreensdk.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.common.adapter.CommonStudyTypeListAdapter;
import com.lantatix.fineadscreensdk.view.ListMarginDecoration;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.RManager;

import java.util.ArrayList;

public class CommonStudyTypeFragment extends Fragment {
	public RecyclerView recyclerView;
	public RelativeLayout rootLayout;

	public ArrayList<String> studyTypes;
	public CommonStudyTypeListAdapter adapter;

	public OnStudyListener mOnStudyListener;

	public interface OnStudyListener {
		public void onClickStudyType(int position);
	}

	/**
	 * Creates a fresh, empty studyTypes list. This must run before setList and setupRecyclerView,
	 * because both use this list instance.
	 */
	public final void findViews(View view) {
		studyTypes = new ArrayList<>();
		rootLayout = view.findViewById(RManager.getID(getContext(), "rl_common_study_type"));
		recyclerView = (RecyclerView) view.findViewById(RManager.getID(getContext(), "rv_common_study"));
	}

	public final void setupRecyclerView() {
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// The item spacing comes from a dimen resource looked up by name, with its float pixel
		// value truncated to int.
		recyclerView.addItemDecoration(new ListMarginDecoration((int) getContext().getResources().getDimension(RManager.getDimenID(getContext(), "fassdk_common_list_example_margin"))));
		// The adapter keeps the same list instance that setList filled, so rows reflect whatever
		// setList added.
		adapter = new CommonStudyTypeListAdapter(getContext(), studyTypes);
		adapter.setListener(new CommonStudyTypeListAdapter.OnClickListener() {
			@Override
			public void onClickItem(int position) {
				// The clickable flag is cleared before the position goes to the host.
				disableAdapterClick();
				onClickStudyType(position);
			}
		});
		recyclerView.setAdapter(adapter);
	}

	public final void disableAdapterClick() {
		// Writes the flag only while it is still true, so repeated calls change nothing.
		if(!adapter.isClickable()) { return; }
		adapter.setClickable(false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching to a host that does not implement OnStudyListener fails with a
		// RuntimeException.
		if (context instanceof OnStudyListener) {
			mOnStudyListener = (OnStudyListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnStudyListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with the container's context, so container must be non-null here.
		View view = LayoutInflater.from(container.getContext()).inflate(RManager.getLayoutID(getContext(), "fassdk_common_fragment_study_type"), container, false);
		GraphicsUtil.setTypepace(view);
		findViews(view);
		// Subclasses override setList to fill studyTypes before the adapter is created on the next
		// line.
		setList(studyTypes);
		setupRecyclerView();
		return view;
	}

	public void setList(ArrayList<String> studyTypes){
	}

	public void onClickStudyType(int position) {
		// The listener is null after onDetach, so a click at that point is dropped.
		if (mOnStudyListener != null) {
			mOnStudyListener.onClickStudyType(position);
		}
	}

	/**
	 * colorCode is a colour resource name resolved through RManager. rootLayout is only set in
	 * onCreateView, so this must be called after it.
	 */
	public void setBackgroundColor(String colorCode) {
		rootLayout.setBackgroundColor(ContextCompat.getColor(getContext(), RManager.getColorID(getContext(), colorCode)));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mOnStudyListener = null;
	}
}
