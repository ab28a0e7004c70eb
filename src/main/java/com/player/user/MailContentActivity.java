/*
 * Shows one mail, identified by the file name passed in the starting intent. The title comes from
 * parsing that name with MailBox.parseMailName, and the body from reading the file in MAIL_DIR and
 * decoding it as GB2312. The layout sizing follows MailBox's, with text scaled by
 * ScreenInfo.ratioText.
 */
package com.player.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteria.data.ScreenInfo;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

public class MailContentActivity extends Activity
{
	LinearLayout layout;
	TextView titleView;
	TextView nameView;
	TextView contentView;
	private Drawable background;
	
	/**
	 * Sizes the buffer from available() and fills it with a single read, then decodes it as
	 * GB2312, the charset saveMail uses for titles. Any exception, such as a missing file, is
	 * printed, and an empty string is returned.
	 */
	public static String readMailFile(String path)
	{
		String content="";
		
		try 
		{
			FileInputStream inStream=new FileInputStream(path);
            int length = inStream.available();
            byte[] buffer = new byte[length];
            inStream.read(buffer);

            content=EncodingUtils.getString(buffer, "GB2312");
            inStream.close();
        } 
		catch (Exception e) 
		{
        	e.printStackTrace();
        }
		
		return content;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_content);
        
        layout=(LinearLayout) findViewById(R.id.mail_content_layout);
        
        background=getResources().getDrawable(R.drawable.itvtopinfo_background);
        layout.setBackgroundDrawable(background);
        
        titleView=(TextView)findViewById(R.id.mailcontent_title);
        ScreenInfo.setViewSize(titleView, 0, 30);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,25f*ScreenInfo.ratioText);
        
        nameView=(TextView)findViewById(R.id.mailcontent_name);
        ScreenInfo.setViewSize(nameView, 0, 30);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,25f*ScreenInfo.ratioText);
        
        contentView=(TextView)findViewById(R.id.mailcontent_content);
        ScreenInfo.setViewMargin(contentView, 20, 20, 20, 20);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,25f*ScreenInfo.ratioText);
        
        Intent starter = getIntent();
        // The extra holds a bare name in the buildMailName layout, not a full path. It is parsed
        // for the title and then joined onto MAIL_DIR to read the body.
        String mailName = starter.getStringExtra("key_mail_filepath");
        String mailTitle=MailBox.parseMailName(mailName).mailTitle;
        
        nameView.setText(mailTitle);
        String content=readMailFile(MailBox.MAIL_DIR+File.separator+mailName);
        contentView.setText(content);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the drawable's callback so it no longer points at this activity's view.
		background.setCallback(null);
	}
}
