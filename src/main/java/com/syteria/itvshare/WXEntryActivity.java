/*
 * On the first callback it starts this app's own launch activity. On the second, it shows a short
 * toast with the a field of the error's e value, but only when that value is an a_2.
 */
package com.syteria.itvshare;

import android.widget.Toast;

import cn.sharesdk.b.a.a_2;
import cn.sharesdk.b.a.b;
import cn.sharesdk.b.a.e;

public class WXEntryActivity extends e
{
	@Override
	public void a( b target )
	{
		//启动本应用的主页面
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()) );
	}

	@Override
	public void b( b error )
	{
		if( error != null && error.e != null && error.e instanceof a_2 )
		{
			Toast.makeText(this, ((a_2)error.e).a, Toast.LENGTH_SHORT).show();
		}
	}
}
