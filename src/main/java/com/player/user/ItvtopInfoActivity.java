/*
 * Shows a list of nine information entries. Each row is a map holding a name string and the ">"
 * marker, bound through InfoAdapter. Row clicks go to InfoItemClickListener, and the background
 * drawable is detached in onDestroy.
 */
package com.player.user;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.data.ScreenInfo;
import com.syteria.extendclass.InfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ItvtopInfoActivity extends Activity {

	RelativeLayout layout;//本身layout
	TextView titleView;//title
	ListView infoList;//list view
	/**
	 * Rows appear in the order they are added in onCreate.
	 */
	ArrayList infoItems = new ArrayList();
	/**
	 * A new map is assigned before each add, so every row is a separate object; filling one map
	 * again would make all rows the same.
	 */
	HashMap currentItem = null;

	private Drawable background;

	  protected void onCreate(Bundle savedInstanceState)
	  {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_user_privacy);
		  this.layout = ((RelativeLayout) findViewById(R.id.itvtopinfo_layout));
		  this.background = getResources().getDrawable(R.drawable.itvtopinfo_background);
		 
		  this.layout.setBackgroundDrawable(this.background);
		  this.titleView = ((TextView) findViewById(R.id.info_title));
		  ScreenInfo.setViewSize(this.titleView, 0, 30);
		  this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0F * ScreenInfo.ratioText);
		  this.infoList = ((ListView) findViewById(R.id.info_list));
		  
		  this.currentItem = new HashMap();
		  this.currentItem.put("key_info_name", getString(R.string.info_app));
		  this.currentItem.put("key_info_value", ">");
		  this.infoItems.add(this.currentItem);
		  
		  this.currentItem = new HashMap();
		  this.currentItem.put("key_info_name", getString(R.string.info_usr));
		  this.currentItem.put("key_info_value", ">");
		  this.infoItems.add(this.currentItem);
		  
		  this.currentItem = new HashMap();
		  this.currentItem.put("key_info_name", getString(R.string.info_entitlement));
		  this.currentItem.put("key_info_value", ">");
		  this.infoItems.add(this.currentItem);
		  
		  this.currentItem = new HashMap();
		  this.currentItem.put("key_info_name", getString(R.string.info_operator));
		  this.currentItem.put("key_info_value", ">");
		  this.infoItems.add(this.currentItem);
		  
		  this.currentItem = new HashMap();
		  this.currentItem.put("key_info_name", getString(R.string.info_pin_modify));
		  this.currentItem.put("key_info_value", ">");
		  this.infoItems.add(this.currentItem);
		  
		  this.currentItem = new HashMap();
		  this.currentItem.put("key_info_name", getString(R.string.info_pin_start));
		  this.currentItem.put("key_info_value", ">");
		  this.infoItems.add(this.currentItem);
		  
		  this.currentItem = new HashMap();
		  this.currentItem.put("key_info_name", getString(R.string.info_overdue));
		  this.currentItem.put("key_info_value", ">");
		  this.infoItems.add(this.currentItem);
		  
		  this.currentItem = new HashMap();
		  this.currentItem.put("key_info_name", getString(R.string.info_worktime));
		  this.currentItem.put("key_info_value", ">");
		  this.infoItems.add(this.currentItem);
		  
		  this.currentItem = new HashMap();
		  this.currentItem.put("key_info_name", getString(R.string.info_clear));
		  this.currentItem.put("key_info_value", ">");
		  this.infoItems.add(this.currentItem);
		  
		  
		  
		  // The key array and the id array pair up by position: key_info_name fills info_list_name
		  // and key_info_value fills info_list_value.
		  InfoAdapter listAdapter = new InfoAdapter(this, this.infoItems,
				  R.layout.item_itvtop_info, new String[] { "key_info_name", "key_info_value" },
				  new int[] { R.id.info_list_name, R.id.info_list_value });
		  
		  this.infoList.setAdapter(listAdapter);
		  this.infoList.setOnItemClickListener(new InfoItemClickListener(this));
	  }



	  protected void onDestroy()
	  {
		  super.onDestroy();
		  // Detaches the background drawable from the layout, so it keeps no reference to the
		  // view.
		  this.background.setCallback(null);
		  
	  }
	
}
