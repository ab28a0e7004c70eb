package com.player.user;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.View;

import com.data.netav;
import com.syteria.data.ByteUtils;
import com.syteria.data.DeviceInfo;
import com.syteria.data.MPlayerClient;
import com.syteria.data.PlaybackState;
import com.syteria.data.ProgramInfo;
import com.syteria.data.SdtParser;
import com.syteria.util.Logger;

import java.util.ArrayList;

public class MessengerService extends Service
{
	String TAG = "MessengerService";
	PlayDialog playerSession=null;
	AlertDialog dialog=null;

	MPlayerClient cellManager=MPlayerClient.INSTANCE;
	
	boolean noNetworkDialogShown=false;
	int exitRequestCount=0;
	ArrayList rtpList;
	
	static boolean running = false;
	/**
	 * Static, so an occupied frequency reported in one session is still set for the next. Any
	 * later non-10 status clears it and sends "recoveryNoOccupiedFrequency".
	 */
	private static int occupiedFreq=0;
	PlaybackState playState;
	
	/**
	 * Handles the actions registered in onStart; it is unregistered in onDestroy.
	 */
	private BroadcastReceiver actionReceiver = new MessengerBroadcastReceiver(this);
	int waitCounter=0;
	ServiceMessageHandler handler=new ServiceMessageHandler(this);
	/**
	 * Bound clients talk to the service through this Messenger, so their messages reach
	 * ServiceMessageHandler.
	 */
	private Messenger messenger=new Messenger(handler);
	private Messenger messenger2;
	
	/*exitStatus: 0-关闭cell并停止服务, 1-仅关闭cell*/
	private void exitCell(int exitStatus)
	{
		Logger.log(TAG, "!!!!!!!!!!!!exitCell, status:"+exitStatus+" !!!!!!!!");
		
		// Status 0 shuts the cell down and sets cellAction 3; status 1 only sends close and sets
		// cellAction 2. Any other value returns before the wait.
		if(exitStatus==0)
		{
			Logger.log(TAG, "@@@@@@@@@@@@@@@@@@@@@@@shutdown is call@@@@@@@@@@@@@@@@@@@@@");
			playState.cellAction=3;
			cellManager.shutdown();
		}
		else if(exitStatus==1)
		{
			playState.cellAction=2;
			cellManager.sendClose();
		}
		else
		{
			Logger.log(TAG, "!!!!!!!!!!!!exitCell incorret status, checked it agin!!!!!!!!");
			return;
		}
		
		// Polls playerStopped every 100 ms for at most 15 rounds, about 1.5 s, and then carries on
		// even if the player has not stopped.
		int count=0;
		while(playState.playerStopped==false)
		{
			try 
			{
				Thread.sleep(100L);
			}catch(Exception e	) {
				e.printStackTrace();
			}
			count++;
			if(count==15)
			{
				break;
			}
		}	
		
		// Only the full shutdown posts message 269. The handler sends it from its own thread,
		// after the wait above.
		if(exitStatus==0)
		{
			Logger.log(TAG, "！！！！！！！ready to stopself!!!!!!!!");
			handler.sendEmptyMessage(269);
		}
	}
	
	private void exitOnError(String exitTip)
	{
		// The stream exit is always requested first. What follows depends on the mode: only mode 0
		// reports the tip to the handler, with message 264 and the status in arg1.
		requestExitAv();
		
		switch(playState.mode)
		{
		case 0:
			if(!cellManager.isIdle()) exitCell(0);
			
			Message msg=new Message();
			msg.what=264;
			msg.arg1=playState.playStatus;
			msg.obj=exitTip;
			handler.sendMessage(msg);
			break;
			
		case 2:
			if(!cellManager.isIdle()) exitCell(0);
			break;
			
		default:
			break;
		}
	}
	
	/*（异常）打印异常信息*/
	final void showPlayStatus(String label,String exitTag)
	{					
		// The label is always shown. Each tag leads somewhere else: "getCertificateError" only
		// shows the error text, "getCertificate" stops the player and sets mode 3 with the
		// unqualified layout, and every other tag stops the player and sets mode 4. Modes 3 and 4
		// end playLoop's cell wait.
		playerSession.getCurrentPage().progressBarLayout.setVisibility(View.INVISIBLE);
		if (exitTag.equals("getCertificateError"))
		{
			playerSession.getCurrentPage().caErrorText.setVisibility(View.VISIBLE);
		}
		else if (exitTag.equals("getCertificate"))
		{
			requestExitPlayer();
			playState.mode=3;
			playerSession.getCurrentPage().unqualifiedLayout.setVisibility(View.VISIBLE);
		}
		else 
		{
			requestExitPlayer();
			playState.mode=4;
			playerSession.getCurrentPage().caErrorText.setVisibility(View.VISIBLE);
		}
		
		playerSession.getCurrentPage().caErrorText.setText(label);
	}
	
	final void requestExitPlayer()
	{											
		ProgramInfo programInfo=playState.current;
		
		// The PCR pid is the id of the first entry, or 0 when the program has no entries. The same
		// rule is repeated before every netav and cell call.
		short pcrPid=0;
		if(programInfo.entryCount!=0)
		{
			pcrPid=programInfo.entries.get(0).id;
		}
		
		Logger.log(TAG,"***************jni stop programFreq:"+programInfo.frequency+"  programId:"+(int)programInfo.programId);
		netav.exitPlayerRequest(programInfo.frequency, programInfo.programId, programInfo.pmtPid, pcrPid, programInfo.videoPid, programInfo.audioPid);
		// The paused flag records that the stream was told to stop; handlePlayResult clears it
		// before reopening the cell.
		playState.paused=true;
	}
	
	final void hideErrorViews()
	{
		playerSession.getCurrentPage().caErrorText.setVisibility(View.GONE);
		playerSession.getCurrentPage().unqualifiedLayout.setVisibility(View.GONE);
	}
	
	private boolean isSwitchOrExitRequested()
	{
		if(playState.mode==2
				||playState.mode==1)
			return true;
		else
			return false;
	}
	
	/**
	 * Repeats play requests until mode becomes 1 or 2 or a step breaks out, and returns the last
	 * playStatus for handlePlayResult. The cell opens at most three times, e.g. status 18, 18, 18
	 * gives counter 1, 2, 3. The third failure breaks before requestExitAv, so cleaning up is left
	 * to handlePlayResult's case 18.
	 */
	final int playLoop()
	{
		byte endian=0;
		ProgramInfo programInfo=playState.current;
		
		int counter=0;
		while(!isSwitchOrExitRequested())
		{
			// Paging is locked while a request is in flight and unlocked only once the request
			// returns status 1.
			playerSession.pager.setScrollLocked(true);
			playState.reset();
			
			short pcrPid=0;
			if(programInfo.entryCount!=0)
			{
				pcrPid=programInfo.entries.get(0).id;
			}
			
			byte[] result=netav.requestAVPlay(programInfo.frequency, programInfo.programId, programInfo.pmtPid, pcrPid, programInfo.videoPid, programInfo.audioPid);
			
			SdtParser.refreshProgramName(this, programInfo.frequency, programInfo.programId);
			
			// Bytes 0-1 mark the byte order of the reply: 0x00,0xFF is big-endian (0) and
			// 0xFF,0x00 is little-endian (1). Anything else falls back to big-endian.
			if(result[0]==0&&result[1]==(byte)0xFF)
			{
				Logger.log(TAG,"big endian");
				endian=0;
			}
			else if(result[0]==(byte)0xFF&&result[1]==0x00)
			{
				Logger.log(TAG,"little endian");
				endian=1;			
			}
			else
			{
				endian=0;
			}
			
			playState.playStatus=result[2];
			
			//10: 频点被其他节目占用, 后四个字节为占用的频点
			if(playState.playStatus==10)
			{
				// For status 10, bytes 3-6 hold the occupying frequency, which is decoded in the
				// marked byte order.
				if(result.length>3)
					occupiedFreq=ByteUtils.bytesToInt(result[3], result[4], result[5], result[6], endian);
			}
			else
			{
				if(occupiedFreq!=0)
					sendBroadcast(new Intent("recoveryNoOccupiedFrequency"));
				occupiedFreq=0;
			}
			
			Logger.log(TAG,"*********request play, freq:"+programInfo.frequency+"  programId:"+(int)programInfo.programId);
			
			//1: 请求播放成功
			if(playState.playStatus==1)
			{
				playerSession.pager.setScrollLocked(false);				
				
				if(!isSwitchOrExitRequested())
				{	
					playState.cellAction=1;
					
					// Only the first attempt passes "videoPid,pcrPid" to the cell; retries pass
					// null.
					if(counter==0)
					{
						Logger.log(TAG, "*******open cell with pcrPid*******");
						pcrPid=0;
						if(programInfo.entryCount!=0)
						{
							pcrPid=programInfo.entries.get(0).id;
						}
						cellManager.play(this, "tcp://" + DeviceInfo.host() + ":6666", programInfo.videoPid+","+pcrPid);
					}
					else
					{
						Logger.log(TAG, "*******open cell without pcrPid*******");
						cellManager.play(this, "tcp://" + DeviceInfo.host() + ":6666", null);					
					}
					
					{
						waitCounter=0;
						// Polls every 100 ms while the status stays 1. It stops when the player
						// stops, when the mode becomes 3 or 4, or after 300 polls (about 30 s),
						// which forces status 17, timeout.
						while(playState.playStatus==1) 
						{
							try 
							{
								Thread.sleep(100L);
							}catch(Exception e	) {
								e.printStackTrace();
							}
							
							if(playState.playerStopped)
							{
								Logger.log(TAG,"用户点击了cell player退出");
								break;
							}
							
							waitCounter++;
							if(waitCounter==300)
							{
								Logger.log(TAG," *************break rtpInfo.uiPlayStatus == RealTimePlayInfo.PLAY_REQUEST_SUC*************");
								waitCounter=0;
								playState.playStatus=17;
								break;
							}
							
							if(playState.mode==3
									||playState.mode==4)
							{
								Logger.log(TAG,"停止播放计时");
								break;
							}
						}					
					}
					
					//16: 打开cell成功, 17: 打开cell超时
					if((playState.playStatus==16) 
							|| (playState.playStatus==17)
							|| playState.mode==3
							|| playState.mode==4
							|| isSwitchOrExitRequested())
					{
						break;
					}
					else
					{
						// Any other outcome counts as an attempt. After closing the AV stream and
						// the cell, only status 18 loops again, and other statuses end the loop.
						counter++;
						if(counter==3) break;
						
						requestExitAv();
						
						exitCell(1);
						
						//18: 打开cell出错, 仅此时重试
						if(playState.playStatus!=18)
							break;
					}
				}
			}
			else
				break;
		}
		
		return playState.playStatus;
	}
	
	private void startPlayThread()
	{
		Thread thread=new Thread(new PlayLoopRunnable(this));
		thread.start();
	}
	
	private void waitWhilePlaying()
	{		
		// Modes 0, 3 and 4 keep this thread sleeping. If the player stops during them, the mode
		// becomes 2, so the switch below exits the stream and shuts the cell down.
		while(playState.mode==0
				||playState.mode==4
				||playState.mode==3)
		{
			if(!playState.playerStopped)
			{
				try 
				{
					Thread.sleep(100L);	//让出CPU供cell的进程使用
				} 
				catch (Exception e) 
				{				
					e.printStackTrace();
				}
			}
			else
			{
				playState.mode=2;
				break;
			}
		}
		
		switch(playState.mode)
		{
		case 1:
			requestExitAv();
			exitCell(1);
			break;
			
		case 2:
			requestExitAv();
			exitCell(0);
			break;
			
		default:			
			break;
		}			
	}
	
	/**
	 * Status 1 still being set means playLoop ended because the mode changed, so each mode decides
	 * the cleanup. In mode 3, and likewise under status 18, the cell is closed and reopened with
	 * the PCR pid, and the stopped and paused flags are cleared so waitWhilePlaying does not
	 * return at once. Error statuses go to exitOnError with their tip text.
	 */
	final void handlePlayResult()
	{
		Logger.log(TAG, "********rtpList.size:"+rtpList.size()+"********");
		
		switch (playState.playStatus)
		{
		case 1:		
			Logger.log(TAG,	" *************AV_PLAY_REQUEST_OK***********");
			switch (playState.mode)
			{
			case 1:
				requestExitAv();
				break;
			case 2:
				Logger.log(TAG,	" *************AV_PLAY_REQUEST_OK EXIT_BACK_KEY***********");
				requestExitAv();
				exitCell(0);
				break;
			case 3:
				Logger.log(TAG,	" *************AV_PLAY_REQUEST_OK EXIT_CLASS_NO_QUALIFIED***********");
				exitCell(1);
				
				ProgramInfo programInfo=playState.current;
				short pcrPid=0;
				if(programInfo.entryCount!=0)
				{
					pcrPid=programInfo.entries.get(0).id;
				}
				cellManager.play(this, "tcp://" + DeviceInfo.host() + ":6666", programInfo.videoPid+","+pcrPid);
				
				playState.paused=false;
				playState.playerStopped=false;
				waitWhilePlaying();
				break;
				
			case 4:				
				waitWhilePlaying();										
			default:
				break;
			}			
			break;
			
		case 2:
			exitOnError(getString(R.string.play_freq_taken));
			break;
			
		case 10:
			// The occupied frequency must reach the page before exitOnError posts the tip that
			// reports it.
			playerSession.getCurrentPage().setOccupiedFreq(occupiedFreq);
			exitOnError(getString(R.string.error_tip_using_other_freq));
			
			break;
		case 18:
			Logger.log(TAG," *************PLAY_OPEN_CELL_ERROR***********");
			
			switch(playState.mode)
			{
			case 0:
				Message msg=new Message();
				msg.what=264;
				msg.arg1=playState.playStatus;
				msg.obj=getString(R.string.open_cell_error);
				handler.sendMessage(msg);
				
				requestExitAv();
				exitCell(0);
				break;
			case 1:
				requestExitAv();
				exitCell(1);
				break;
			case 2:
				requestExitAv();
				exitCell(0);
				break;
			case 3:
				exitCell(1);
				
				ProgramInfo programInfo=playState.current;
				short pcrPid=0;
				if(programInfo.entryCount!=0)
				{
					pcrPid=programInfo.entries.get(0).id;
				}					
				cellManager.play(this, "tcp://" + DeviceInfo.host() + ":6666", programInfo.videoPid+","+pcrPid);
				
				playState.paused=false;
				playState.playerStopped=false;
				waitWhilePlaying();
				break;
			case 4:				
				waitWhilePlaying();										
			default:
				break;
			}
			
			break;			
		case 15:
			Logger.log(TAG," *************PLAY_WAITTING***********");
			break;
			
		case 16:	
			Logger.log(TAG," *************PLAY_OPEN_CELL_SUC***********");			
			waitWhilePlaying();		
			break;
			
		case 17:
			Logger.log(TAG," *************PLAY_OPEN_CELL_TIMEOUT***********");
			
			switch(playState.mode)
			{			
			case 0:
				Message msg=new Message();
				msg.what=264;
				msg.arg1=playState.playStatus;
				msg.obj=getString(R.string.open_cell_timeout);
				handler.sendMessage(msg);
				
				requestExitAv();
				exitCell(0);
				break;
				
			case 1:
				requestExitAv();
				exitCell(1);
				break;
				
			case 2:
				requestExitAv();
				exitCell(0);
				break;
			default:
				break;
			}
			break;			
		case 7:
			exitOnError(getString(R.string.play_user_limit));
			
			break;
			
		case 12:
			exitOnError(getString(R.string.play_out));
			break;

		case 8:
			exitOnError(getString(R.string.error_tip_socket_error));
			break;
			
		case 9:
			exitOnError(getString(R.string.error_tip_no_server_detected));
			break;
			
		case 11:
			exitOnError(getString(R.string.error_tip_other_searching));
			break;
			
		case 4:
			exitOnError(getString(R.string.play_server_fail));
			
			break;
			
		case 3:
			exitOnError(getString(R.string.play_request_fail));
			
			break;
			
		case 13:
			exitOnError(getString(R.string.wait_for_last_program_exit));
			
			break;
			
		case 5:
			exitOnError(getString(R.string.play_server_timeout));
			
			break;
			
		case 6:
			exitOnError(getString(R.string.play_unlock));
			
			break;
			
		case 14:
			exitOnError(getString(R.string.error_ca_program));
			
			break;
		default:
			break;
		}
	}
	
	private void requestExitAv()
	{
		requestExitPlayer();
		
		ProgramInfo programInfo=playState.current;
		
		short pcrPid=0;
		if(programInfo.entryCount!=0)
		{
			pcrPid=programInfo.entries.get(0).id;
		}
		
		byte[] result=netav.exitAvRequest(programInfo.frequency, programInfo.programId, programInfo.pmtPid, pcrPid, programInfo.videoPid, programInfo.audioPid);
		Logger.log(TAG,"&&&&&&&&&&&&&request exit, freq:"+programInfo.frequency+"  programId:"+(int)programInfo.programId+"  status: "+result[2]);
		
		switch(result[2])
		{
		default:
			break;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return messenger.getBinder();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		Logger.log(TAG, "MessengerService onDestroy*********");
		
		// Drops queued 268 and 264 messages so that the handler does not act on a session whose
		// service is gone.
		handler.removeMessages(268);
		handler.removeMessages(264);
		
		messenger2 = null;
		unregisterReceiver(actionReceiver);
		
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent)
	{
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		IntentFilter ift=new IntentFilter();
		ift.addAction("exitBackKey");
		ift.addAction("exitSwitch");
		ift.addAction("exitByTipError");
		ift.addAction("openCell");
		ift.addAction("disconnectInPlaying");
		ift.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		ift.addAction(Intent.ACTION_SCREEN_OFF);
		ift.addAction("android.provider.Telephony.SMS_RECEIVED");
		ift.addAction("freshProgramNameByFreq");
		ift.addAction("getCertificate");
		ift.addAction("getCertificateError");
		ift.addAction("caForbidden");
		ift.addAction("caInactive");
		ift.addAction("showMessage");
		ift.addAction("showMailIcon");
		ift.addAction("showMailIconFlick");
		ift.addAction("popNoSuchEntitlement");
		ift.addAction("popClearScreen");
		ift.addAction("actActiveError");
		
		// Registered on every onStart call; onDestroy unregisters it once.
		registerReceiver(actionReceiver,ift);
		
		rtpList=new ArrayList();
		// The system restarts the service without an intent after killing its process; there is
		// then no program to play.
		if(intent==null)
		{
			stopSelf();
			return;
		}
		// A missing ProgramInfo is only logged. The session still starts, with a null current
		// program.
		ProgramInfo programInfo=(ProgramInfo) intent.getExtras().getSerializable("programinfo");			
		
		if(programInfo==null)
			Logger.log(TAG, "!!!!!!!!!!!!!!!!!!!get intent programInfo null!!!!!!!!!");
		
		PlaybackState state=new PlaybackState();
		state.current=programInfo;		
		rtpList.add(state);
		
		playerSession = new PlayDialog(this,intent);
      	playerSession.show();
      	
		noNetworkDialogShown=false;
		// The play thread starts after the dialog is shown, because playLoop uses playerSession's
		// pager and pages from that thread.
		startPlayThread();
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}
}
