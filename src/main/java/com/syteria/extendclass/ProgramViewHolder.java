/*
 * Caches one row's layout and name view; ProgramAdapter fills the fields and keeps the holder in
 * the row's tag.
 */
package com.syteria.extendclass;

import android.widget.LinearLayout;
import android.widget.TextView;

public class ProgramViewHolder
{
	final ProgramAdapter owner;
	LinearLayout	itemLayout;		//列表项目的元素
	TextView		nameView;		//用于显示名称
	
	public ProgramViewHolder( ProgramAdapter owner )
	{
		this.owner = owner;
	}
}
