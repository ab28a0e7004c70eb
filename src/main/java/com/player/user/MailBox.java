/*
 * Stores mail as text files in one external-storage directory and shows them in a list. Each
 * file's name carries the mail's date, read flag, importance and title, so the list is rebuilt
 * from file names alone without opening any file. saveMail builds such a name, checks that it
 * resolves inside the directory, and writes the body. loadMailList turns each name into a row map
 * for the adapter, and getMailFileName turns a row back into the file name. The click and
 * delete-confirm listeners take this activity and a row position.
 */
package com.player.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syteria.data.ScreenInfo;
import com.syteria.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MailBox extends Activity 
{
	LinearLayout layout;	//邮箱布局
	TextView titleView;
	TextView tipView;
	MailListAdapter adapter;
	LinearLayout firstLineLayout;
	TextView classView;
	TextView statusView;
	TextView firstTitleView;
	TextView dateView;
	TextView actionView;
	
	ListView mailList;
	private Drawable background;
	
	/**
	 * One HashMap per mail, each with the four keys that the adapter maps to item_mail views; rows
	 * are only appended, so each activity instance fills it once, in onCreate.
	 */
	ArrayList mailItems=new ArrayList();
	ArrayList pendingItems=new ArrayList();
	
	/**
	 * Every mail lives directly in this directory, and its name holds all of its metadata; the
	 * other classes join bare file names onto this path.
	 */
	public static final String MAIL_DIR=Environment.getExternalStorageDirectory().getAbsolutePath()+"/dtv_player";
	
	/**
	 * Scratch reference that loadMailList and getMailFileName overwrite; it holds whichever row
	 * was built or looked up last.
	 */
	HashMap currentItem=null;
	
	/**
	 * Counts every entry whose name contains "mail" anywhere, with the same test loadMailList
	 * uses; it returns 0 when the directory is missing or cannot be listed.
	 */
	public static int countMailFiles()
	{
		int mailCount=0;
		
		File basefile=new File(MAIL_DIR);
		File[] files=basefile.listFiles();
		
		if(files!=null)
		{		
			for(File file:files)
			{
				if(file.getName().indexOf("mail")!=-1)
					mailCount++;
			}
		}
		
		return mailCount;
	}
	
	/**
	 * Reads fixed offsets in the layout that buildMailName writes: "mail_" takes 0-4, the
	 * 19-character date takes 5-23, then '_', the read flag at 25, '_', the importance flag at 27,
	 * '_', and the title from 29 up to the 4-character ".txt" suffix. Names shorter than 29
	 * characters throw StringIndexOutOfBoundsException.
	 */
	public static MailEntry parseMailName(String mailName)
	{
		MailEntry entry=new MailEntry();
		
		entry.mailDate=mailName.substring(5,24);
		entry.mailRead=(mailName.charAt(25)=='y')?1:0;	//是否已读, 0-未读, 1-已读
		entry.mailImportance=(mailName.charAt(27)=='i')?1:0;	//重要性, 0-一般, 1-重要
		entry.mailTitle=mailName.substring(29,mailName.length()-4);
		
		return entry;
	}
	
	/**
	 * Builds the inverse of parseMailName. The date must be exactly 19 characters, as the
	 * "yyyy-MM-dd HH:mm:ss" format in saveMail produces, or the flag offsets shift.
	 */
	public static String buildMailName(MailEntry entry)
	{
		String mailName="mail_";
		
		mailName+=entry.mailDate;
		mailName+=(entry.mailRead==1)?"_y_":"_n_";	//是否已读, 0-未读, 1-已读		
		mailName+=(entry.mailImportance==1)?"i_":"c_";	//重要性, 0-一般, 1-重要
		mailName+=entry.mailTitle;
		mailName+=".txt";
		
		return mailName;
	}
	
	/**
	 * Returns the name the file has after the call. That is the input itself when the file is
	 * missing or already has the wanted flag, so callers can keep using the return value as the
	 * current name.
	 */
	public static String renameMailStatus(String fileName, int isRead)
	{
		String name=fileName;
		
		File file=new File(MAIL_DIR+File.separator+fileName);
		if(file.exists())
		{
			if(isRead==1)		//设置该邮件为已读状态
			{
				if(fileName.indexOf("_n_")==-1)
					return fileName;
				
				name=fileName.replace("_n_", "_y_");
			}
			else
			{
				if(fileName.indexOf("_y_")==-1)
					return fileName;
				
				name=fileName.replace("_y_", "_n_");
			}
			
			// renameTo's boolean result is not checked, so the new name is returned even if the
			// rename did not happen.
			file.renameTo(new File(MAIL_DIR+File.separator+name));
		}
		else
		{
			Logger.log("MailBox", fileName+" file not exist");
			return fileName;
		}
		
		return name;
	}
	
	/**
	 * Builds an unread mail with the given importance, names it from the decoded date and title,
	 * and writes the body bytes exactly as received. The name is returned whether the write
	 * succeeds, fails, or is skipped by the directory check.
	 */
	public static String saveMail(byte[] mailTitle, byte[] date, int importance, byte[] message)
	{
		MailEntry mailEntry=new MailEntry();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The date arrives as BCD bytes; parseBcdDate turns them into a date, which is then
		// formatted to the 19-character form that parseMailName depends on.
		mailEntry.mailDate=sdf.format(ServerSocketService.parseBcdDate(date));
		mailEntry.mailImportance=importance;		//重要性, 0-一般, 1-重要
		mailEntry.mailRead=0;					//是否已读, 0-未读, 1-已读
		
		try 
		{
			// If the title bytes cannot be decoded, the literal title "error" is used so that a
			// file name can still be built.
			mailEntry.mailTitle=new String(mailTitle, "GB2312");
		} catch (Exception e) {
			e.printStackTrace();
			mailEntry.mailTitle="error";
		}
		
		String fileName=MailBox.buildMailName(mailEntry);
			
		File rootDir=new File(MailBox.MAIL_DIR);
		if(!rootDir.exists())
			rootDir.mkdirs();
		
		File file=new File(MailBox.MAIL_DIR+File.separator+fileName);
		
		// The title comes from the incoming bytes, so it can contain separators or "..". A name
		// that resolves outside MAIL_DIR is logged, and nothing is written.
		if(!isInMailDir(file))
		{
			Logger.log("MailBox", fileName+" is not inside "+MailBox.MAIL_DIR);
			return fileName;
		}
		
		try 
		{
			FileOutputStream outStream=new FileOutputStream(file);
			outStream.write(message, 0, message.length);
			outStream.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return fileName;
	}
	
	private static boolean isInMailDir(File file)
	{
		try
		{
			String base=new File(MAIL_DIR).getCanonicalPath();
			String path=file.getCanonicalPath();
			// Adding the separator stops a sibling such as ".../dtv_player2/x" from matching the
			// "/dtv_player" prefix; canonical paths remove "..", so "mail_../../x" is compared by
			// where it really points.
			return path.startsWith(base+File.separator);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Appends one row per matching file, in listFiles order, without clearing mailItems. The class
	 * and status columns hold localized resource strings, not the raw flags.
	 */
	private void loadMailList()
	{
		String mailName;
		
		File basefile=new File(MAIL_DIR);
		File[] files=basefile.listFiles();
		
		if(files!=null)
		{		
			for(File file:files)
			{
				mailName=file.getName();
				if(mailName.indexOf("mail")!=-1)
				{
					MailEntry mailEntry=parseMailName(mailName);
					
					currentItem=new HashMap();
					
					currentItem.put("key_mail_class", 
							(mailEntry.mailImportance==1)?getString(R.string.mail_important):getString(R.string.mail_common));
					
					currentItem.put("key_mail_status", 
							(mailEntry.mailRead==1)?getString(R.string.mail_read):getString(R.string.mail_unread));
					
					currentItem.put("key_mail_title", mailEntry.mailTitle);
					currentItem.put("key_mail_date", mailEntry.mailDate);
					
					mailItems.add(currentItem);
				}
			}
		}
	}
	
	public void confirmDelete(int position)
	{
		new AlertDialog.Builder(this)
	    .setTitle(getString(R.string.mail_delete))
	    .setMessage(getString(R.string.mail_confirm_delete))
	    .setPositiveButton(getString(R.string.confirm), new MailDeleteConfirmListener(this, position))
	    .setNegativeButton(getString(R.string.cancel), new MailNoOpDialogListener(this)).show();
	}
	
	/**
	 * Rebuilds the file name from the displayed row. This only works while the mail_read and
	 * mail_important resource strings equal the literals compared below; any other text reads as
	 * unread or common and gives a name that does not exist.
	 */
	public String getMailFileName(int position)
	{
		currentItem=(HashMap) mailItems.get(position);
		
		MailEntry mailEntry=new MailEntry();
		mailEntry.mailDate=(String) currentItem.get("key_mail_date");
		mailEntry.mailTitle=(String) currentItem.get("key_mail_title");
		mailEntry.mailRead=((String) currentItem.get("key_mail_status")).equals("已读")?1:0;
		mailEntry.mailImportance=((String) currentItem.get("key_mail_class")).equals("重要")?1:0;
		
		return MailBox.buildMailName(mailEntry);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mailbox);
        
        layout=(LinearLayout) findViewById(R.id.mailbox_layout);
        
        background=getResources().getDrawable(R.drawable.itvtopinfo_background);
        layout.setBackgroundDrawable(background);
        
        titleView=(TextView)findViewById(R.id.mailbox_title);
        ScreenInfo.setViewSize(titleView, 0, 30);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,25f*ScreenInfo.ratioText);
        
        tipView=(TextView)findViewById(R.id.mailbox_tip);
        ScreenInfo.setViewSize(tipView, 0, 50);
        ScreenInfo.setViewMargin(tipView, 0, 0, 20, 0);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,30f*ScreenInfo.ratioText);
        
        firstLineLayout=(LinearLayout)findViewById(R.id.mail_first_line_layout);
        ScreenInfo.setViewSize(firstLineLayout, 0, 50);
        ScreenInfo.setViewMargin(firstLineLayout, 0, 0, 20, 20);
        
        classView=(TextView)findViewById(R.id.first_class);
        classView.setTextSize(TypedValue.COMPLEX_UNIT_PX,30f*ScreenInfo.ratioText);
        
        statusView=(TextView)findViewById(R.id.first_status);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX,30f*ScreenInfo.ratioText);
        
        firstTitleView=(TextView)findViewById(R.id.first_title);
        firstTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,30f*ScreenInfo.ratioText);
        
        dateView=(TextView)findViewById(R.id.first_date);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,30f*ScreenInfo.ratioText);
        
        actionView=(TextView)findViewById(R.id.first_excute);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,30f*ScreenInfo.ratioText);
        
        mailList=(ListView)findViewById(R.id.mailbox_list);
        ScreenInfo.setViewMargin(mailList, 0, 20, 20, 20);
        
		// Must run before the adapter is built, because the adapter receives mailItems here.
		loadMailList();
		
		adapter=new MailListAdapter(this, this, mailItems, R.layout.item_mail, 
				new String[]{"key_mail_class", "key_mail_status", "key_mail_title", "key_mail_date"}, 
                new int[]{R.id.mail_class, R.id.mail_status, R.id.mail_title, R.id.mail_date});
        
		mailList.setAdapter(adapter);
		mailList.setOnItemClickListener(new MailItemClickListener(this));
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Detaches the shared background drawable from this activity's view before it goes away.
		background.setCallback(null);
	}
}
