/*
 * Drives the second and third levels of the board list: groups are one board's mediums, and
 * children are that medium's standards. The standards are found in Standard_Map under a key
 * joining "BoardId" and "MediumId" with an underscore; for example, BoardId "3" and MediumId "7"
 * give "3_7". The same key is rebuilt in getChildrenCount and getChildView, so both always see the
 * same standard list. Tapping a standard row passes its map to select on the hosting activity,
 * which must therefore be a Board_Standard_Activity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.lannerel.aesd.R;
import edu.lannerel.concept.Board_Standard_Activity;

import java.util.ArrayList;
import java.util.HashMap;

public class Board_Sub_Adapter extends BaseExpandableListAdapter
{
	ArrayList<HashMap<String, String>>						Medium_Array	= new ArrayList<HashMap<String, String>>();
	HashMap<String, ArrayList<HashMap<String, String>>>	Standard_Map	= new HashMap<String, ArrayList<HashMap<String, String>>>();
	Activity											mActivity;

	/**
	 * Stores the medium list for one board and the shared standards map. Medium_Array must not be
	 * null, since getGroupCount calls size on it.
	 */
	public Board_Sub_Adapter(Activity mActivity, ArrayList<HashMap<String, String>> Medium_Array, HashMap<String, ArrayList<HashMap<String, String>>> Standard_Map)
	{
		this.mActivity = mActivity;
		this.Medium_Array = Medium_Array;
		this.Standard_Map = Standard_Map;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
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
		if (convertView == null)
		{
			LayoutInflater infalInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.board_level_three_adapter, null);
		}
		// Builds the same board_medium key as getChildrenCount, so childPosition stays within the
		// list counted there.
		String groupname = Medium_Array.get(groupPosition).get("BoardId") + "_" + Medium_Array.get(groupPosition).get("MediumId");

		final ArrayList<HashMap<String, String>> Standard_Array = Standard_Map.get(groupname);

		RelativeLayout layThree = (RelativeLayout) convertView.findViewById(R.id.layThree);
		TextView txt = (TextView) convertView.findViewById(R.id.txt);
		// childPosition indexes straight into the standard list, so the order of that list is the
		// order shown on screen.
		final HashMap<String, String> mDataMap = Standard_Array.get(childPosition);
		txt.setText(mDataMap.get("StandardName"));
		// The listener is replaced on every bind so that a recycled row sends the standard it now
		// shows, not the one it was first inflated for. The cast means any other hosting activity
		// fails with a ClassCastException on the first tap.
		layThree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				((Board_Standard_Activity)mActivity).select(mDataMap);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Every medium needs an entry under this key in Standard_Map; a missing key makes size be
		// called on null.
		String groupname = Medium_Array.get(groupPosition).get("BoardId") + "_" + Medium_Array.get(groupPosition).get("MediumId");
		ArrayList<HashMap<String, String>> StandardArray = Standard_Map.get(groupname);
		return StandardArray.size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public int getGroupCount()
	{
		return Medium_Array.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater infalInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.board_level_two_adapter, null);
		}
		TextView txt = (TextView) convertView.findViewById(R.id.txt);
		Log.e("groupPosition", "=" + groupPosition);
		txt.setText(Medium_Array.get(groupPosition).get("MediumName"));
		ImageView imgDrop = (ImageView) convertView.findViewById(R.id.imgDrop);
		// The icon follows the expanded state on every bind, the same way as at the board level.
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
