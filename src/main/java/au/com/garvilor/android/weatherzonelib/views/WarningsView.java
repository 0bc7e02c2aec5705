/*
 * Hosts an expandable list of warnings. init clears any children, inflates the warnings_view
 * layout, adds it, and finds its ExpandableListView by android.R.id.list. A WarningsAdapter is
 * bound to that list with this view, the group, child and list item layouts, and the groups list,
 * which starts empty. Group expansion is reported to a GroupExpandListener that also receives this
 * view.
 */
package au.com.garvilor.android.weatherzonelib.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.garvilor.android.weatherzonelib.LayoutIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WarningsView extends LinearLayout {

	private RelativeLayout headerView;
	private ArrayList<Map.Entry<String, List<String>>> groups;
	ExpandableListView expandableList;

	public WarningsView(Context context) {
		super(context);
		init();
	}

	public WarningsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		removeAllViews();

		groups = new ArrayList<Map.Entry<String, List<String>>>();

		headerView = (RelativeLayout) vi.inflate(LayoutIds.warnings_view, null);

		expandableList = (ExpandableListView) headerView
				.findViewById(android.R.id.list);

		addView(headerView);

		requestLayout();

		final WarningsAdapter adapter = new WarningsAdapter(this, getContext(),
				LayoutIds.warnings_group_item,
				LayoutIds.warnings_child_item, LayoutIds.warnings_list_item, groups);

		expandableList.setAdapter(adapter);

		float indicatorLeftMargin = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics());

		float indicatorTopMargin = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
						.getDisplayMetrics());

		// setIndicatorBounds takes left and right edges, so the group indicator spans from 16dp to
		// 30dp from the list's left.
		expandableList.setIndicatorBounds((int) indicatorLeftMargin,
				(int) indicatorTopMargin);

		expandableList.setOnGroupExpandListener(new GroupExpandListener(this));

		// The divider fades from transparent at both ends to gray in the middle and is drawn 1 px
		// high.
		GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0,
						0xff333333, 0 });

		expandableList.setDivider(gradient);
		expandableList.setDividerHeight(1);
	}

}
