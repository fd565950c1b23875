/*
 * Builds the top level of a three-level expandable list in which each board row from Board_Array
 * is a group. Each board has one child, a nested SecondLevelExpandableListView driven by
 * Board_Sub_Adapter. That adapter gets the board's mediums, looked up in Medium_Map by the row's
 * "BoardId", and shares the same Standard_Map so it can fill the third level. Group rows show
 * "BoardName" with an icon that follows the expanded state.
 */
package edu.lannerel.threelevel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.lannerel.aesd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Board_Main_Adapter extends BaseExpandableListAdapter
{
	ArrayList<HashMap<String, String>>	Board_Array			= new ArrayList<HashMap<String, String>>();

	HashMap<String, ArrayList<HashMap<String, String>>>	Medium_Map	= new HashMap<String, ArrayList<HashMap<String, String>>>();

	HashMap<String, ArrayList<HashMap<String, String>>>	Standard_Map	= new HashMap<String, ArrayList<HashMap<String, String>>>();

	Activity							mActivity;

	/**
	 * Keeps the caller's list and map references in place of the empty ones made by the field
	 * initializers, so later changes to those collections show up on the next redraw.
	 */
	public Board_Main_Adapter(Activity mActivity, ArrayList<HashMap<String, String>> Board_Array, HashMap<String, ArrayList<HashMap<String, String>>> Medium_Map,
			HashMap<String, ArrayList<HashMap<String, String>>> Standard_Map)
	{
		this.mActivity = mActivity;
		this.Board_Array = Board_Array;
		this.Medium_Map = Medium_Map;
		this.Standard_Map = Standard_Map;
		Log.e("Board_Main_Adapter", "Call");
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Returns the position itself rather than a data object, because no caller here needs more
		// than the index.
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// A new nested list and adapter are built on every call and convertView is ignored, so the
		// second level always reflects the current maps.
		SecondLevelExpandableListView cv = new SecondLevelExpandableListView(mActivity);
		// A board with no entry in Medium_Map passes a null medium list to the sub-adapter.
		cv.setAdapter(new Board_Sub_Adapter(mActivity, Medium_Map.get(Board_Array.get(groupPosition).get("BoardId")), Standard_Map));
		cv.setGroupIndicator(null);
		cv.setDividerHeight(0);
		return cv;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Exactly one child per board, because that single child is the nested list holding all of
		// the board's mediums.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public int getGroupCount()
	{
		return Board_Array.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// Inflates the row layout only when there is no recycled view to reuse; the text and icon
		// are then set on every call.
		if (convertView == null)
		{
			LayoutInflater infalInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.board_level_one_adapter, null);
		}
		TextView txt = (TextView) convertView.findViewById(R.id.txt);
		txt.setText(Board_Array.get(groupPosition).get("BoardName"));

		ImageView imgDrop = (ImageView) convertView.findViewById(R.id.imgDrop);

		// Picks the icon from isExpanded on each bind, so a recycled row never keeps a stale icon.
		if (isExpanded)
		{
			imgDrop.setImageResource(R.drawable.drop_collspand);
		}
		else
		{
			imgDrop.setImageResource(R.drawable.drop_expand);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
