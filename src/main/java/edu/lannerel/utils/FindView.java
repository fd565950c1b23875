/*
 * Wraps one root View and finds its descendants by resource id, casting each result to the widget
 * type the caller asks for. Build it once around an inflated layout or activity root, then call
 * the typed getters; every getter searches below the same stored root.
 */
package edu.lannerel.utils;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.textfield.TextInputLayout;

public class FindView {

	/**
	 * Root searched by every getter; it is set only in the constructor and never replaced.
	 */
	View view;
	public FindView(View myView) {
		view = myView;
	}

	/**
	 * This holds for every typed getter below: findViewById returns null when no descendant has
	 * the id, and the cast passes null through, so callers must check for null. A view of another
	 * type throws ClassCastException here.
	 */
	public RelativeLayout Relative(int id ) {
		return (RelativeLayout) view.findViewById(id);
	}

	public LinearLayout Linear(int id ) {
		return (LinearLayout) view.findViewById(id);
	}

	public ImageView ImageView(int id) {
		return (ImageView) view.findViewById(id);
	}
	
	public Button Button(int id) {
		return (Button) view.findViewById(id);
	}

	public TextView TextView(int id) {
		return (TextView) view.findViewById(id);
	}

	public EditText EditText(int id) {
		return (EditText) view.findViewById(id);
	}
	/**
	 * The AppCompat getters need the inflated view to be that AppCompat class or a subclass of it;
	 * a plain EditText fails the cast.
	 */
	public AppCompatEditText AppCompatEditText(int id) { return (AppCompatEditText) view.findViewById(id);
	}
	public AppCompatAutoCompleteTextView AppCompatAutoCompleteTextView(int id) { return (AppCompatAutoCompleteTextView) view.findViewById(id);
	}
	
	public ProgressBar ProgressBar(int id) {
		return (ProgressBar) view.findViewById(id);
	}
	
	/**
	 * This is the only getter without a cast, for when the exact widget class does not matter or
	 * has no typed getter.
	 */
	public View View(int id) {
		return view.findViewById(id);
	}
	
	public CheckBox CheckBox(int id) {
		return (CheckBox) view.findViewById(id);
	}
	public RadioButton RadioButton(int id) {
		return (RadioButton) view.findViewById(id);
	}
	public RadioGroup RadioGroup(int id) {
		return (RadioGroup) view.findViewById(id);
	}
	public FloatingActionButton FloatingActionButton(int id) {
		return (FloatingActionButton) view.findViewById(id);
	}
	public TextInputLayout TextInputLayout(int id) {
		return (TextInputLayout) view.findViewById(id);
	}
	public CoordinatorLayout CoordinatorLayout(int id) {
		return (CoordinatorLayout) view.findViewById(id);
	}
	public ListView ListView(int id) {
		return (ListView) view.findViewById(id);
	}
	public GridView GridView(int id) {
		return (GridView) view.findViewById(id);
	}
	public NavigationMenuView NavigationMenuView(int id) {
		return (NavigationMenuView) view.findViewById(id);
	}
	public Spinner Spinner(int id) {
		return (Spinner) view.findViewById(id);
	}
	public DrawerLayout DrawerLayout(int id) {
		return (DrawerLayout) view.findViewById(id);
	}

}
