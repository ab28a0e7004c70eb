/*
 * Receives the player service's broadcasts and turns them into changes to the MessengerService
 * state it holds. Exit and channel-switch actions rewrite the request queue rtpList, set the play
 * mode and ask the player to exit; the play loop then works through that queue. CA status actions
 * carry a PLAY_ID and show a tip only when it equals the program id of the newest queued request,
 * most of them once only and not in mode 2. The other actions pass mail, scroll text, program
 * refresh and back-key events to the session's current page, or raise a full-screen no-network
 * dialog.
 */
package com.player.user;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteria.util.Logger;
import com.syteria.data.ByteUtils;
import com.syteria.data.PlaybackState;
import com.syteria.data.ProgramInfo;

import static com.syteria.data.ScreenInfo.ratioText;
import static com.syteria.data.ScreenInfo.setViewSize;

class MessengerBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Shared with the play loop: rtpList holds PlaybackState requests, with index 0 being played
     * and the last entry the newest, and playState is the entry taken from index 0.
     */
    final MessengerService service;

    MessengerBroadcastReceiver(MessengerService service)
    {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Bundle extras;

        // The CA events (they carry a PLAY_ID) are checked against the newest queued request.
        // Once the play loop has emptied the queue there is none, so they are dropped.
        if(service.rtpList.size()==0 && intent.hasExtra("PLAY_ID"))
        {
            return;
        }

        if(action.equals("exitBackKey"))
        {
            // The counter is not reset in this receiver, so the queue and mode changes below
            // happen only on the first exit broadcast, while requestExitPlayer() runs on every
            // one.
            service.exitRequestCount++;
            if(service.exitRequestCount==1)
            {
                Logger.debug(service.TAG,"MessengerService receive BROADCAST_EXIT_BACK_KEY !");
                if(service.rtpList.size()>1)
                {
                    // Drops a pending switch at index 1 so nothing plays after the current entry;
                    // e.g. [A, B] becomes [A].
                    service.rtpList.remove(1);
                }
                //记录切换请求
                service.playState.mode=2;
                if(service.playState.playStatus==1)
                {
                    // waitCounter is set only while playStatus is 1; this path uses 275 and the
                    // switch path uses 250.
                    service.waitCounter=275;
                }
            }
            service.requestExitPlayer();
        }
        else if(action.equals("exitSwitch"))
        {
            //accept channel switch
            Logger.debug(service.TAG,"MessengerService receive BROADCAST_SWTICH !");
            extras = intent.getExtras();
            // The target program arrives as a Serializable ProgramInfo under the programinfo extra
            // and is wrapped in a fresh PlaybackState.
            ProgramInfo currentProgramInfo = (ProgramInfo)extras.getSerializable("programinfo");
            PlaybackState currentState = new PlaybackState();
            currentState.current = currentProgramInfo;
            //如果列表中存在切台请求,删除队列中的第二个元素
            if(service.rtpList.size()>1)
            {
                // Together with the add below, this keeps at most one pending switch: [A, B] plus
                // C gives [A, C], and [A] plus C also gives [A, C].
                service.rtpList.remove(1);
            }
            //插入当前切台请求
            service.rtpList.add(currentState);
            //记录切换请求
            service.playState.mode=1;
            if(service.playState.playStatus==1)
            {
                service.waitCounter=250;
            }
            service.requestExitPlayer();
        }
        else if(action.equals("exitByTipError"))
        {
            Logger.debug(service.TAG,"MessengerService receive BROADCAST_EXIT_BY_TIP_ERROR !");
            // stopSelf() stops the whole service rather than just the current playback.
            service.stopSelf();
        }
        else if(action.equals("disconnectInPlaying"))
        {
            // The noNetworkDialogShown flag makes the no-network dialog appear only once.
            if(!service.noNetworkDialogShown)
            {
                service.noNetworkDialogShown=true;
                // The dialog is typed as a system alert window, which lets a Service, having no
                // activity window, show it.
                AlertDialog.Builder builder=new AlertDialog.Builder(service,AlertDialog.THEME_HOLO_LIGHT);
                service.dialog=builder.create();
                service.dialog.setCanceledOnTouchOutside(false);
                service.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                // setContentView comes after show() because AlertDialog installs its own layout
                // when first shown, which would replace a layout set earlier.
                service.dialog.show();
                service.dialog.setContentView(R.layout.dialog_no_network);
                WindowManager.LayoutParams p=service.dialog.getWindow().getAttributes();
                // These attributes make the dialog cover the whole screen from the top-left
                // corner.
                p.flags=WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                p.gravity=Gravity.TOP|Gravity.START;
                p.x=0;
                p.y=0;
                p.width=WindowManager.LayoutParams.MATCH_PARENT;
                p.height=WindowManager.LayoutParams.MATCH_PARENT;
                service.dialog.getWindow().setAttributes(p);
                Window window=service.dialog.getWindow();
                // Views are looked up through the window, which holds the layout set above.
                LinearLayout nonetwork_layout=(LinearLayout)window.findViewById(R.id.nonetwork_layout);
                setViewSize(nonetwork_layout,330,165);
                TextView nonetwork_text=(TextView)window.findViewById(R.id.nonetwork_text);
                nonetwork_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, nonetwork_text.getTextSize()*ratioText);
                Button nonetworkButton=(Button)window.findViewById(R.id.nonetwork_button);
                setViewSize(nonetworkButton,220,50);
                nonetworkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, nonetworkButton.getTextSize()*ratioText);
                // The button handler keeps this receiver so it can reach the service's dialog and
                // session.
                nonetworkButton.setOnClickListener(new NoNetworkDialogListener(this));
            }
        }
        else if(action.equals("getCertificateError"))
        {
            short playId=intent.getShortExtra("PLAY_ID",(short)0);
            Logger.debug(service.TAG,"@@@@@@@@@@@@@@@@@@get id:"+playId);
            // The id is compared with the newest queued request, so events for a stream already
            // replaced are ignored.
            PlaybackState lastRequest = (PlaybackState) service.rtpList.get(service.rtpList.size() - 1);
            // Unlike the other CA tips, this one has no once-only counter and no mode check.
            if(playId== lastRequest.current.programId)
            {
                service.showPlayStatus(service.getString(R.string.pin_error), "getCertificateError");
            }
        }
        else if(action.equals("getCertificate"))
        {
            Logger.debug(service.TAG, "get broadcast BROADCAST_GET_CERTIFICATE");
            short playId=intent.getShortExtra("PLAY_ID",(short)0);
            Logger.debug(service.TAG,"@@@@@@@@@@@@@@@@@@get id:"+playId);
            PlaybackState lastRequest = (PlaybackState) service.rtpList.get(service.rtpList.size() - 1);
            // The four tip counters act as once-only guards. The tip shows while
            // the counter is 0, then the counter is bumped. Mode 2 (exit requested) suppresses the
            // tips.
            if((playId== lastRequest.current.programId)
                    && (service.playState.mode !=2)
                    && (service.playState.certificateTipCount==0))
            {
                service.playState.certificateTipCount++;
                service.showPlayStatus("", "getCertificate");
            }
        }
        else if(action.equals("showMessage"))
        {
            // A MessageFlag of 1 or a MessageCount of 0, which is also the value when the extra is
            // missing, ends handling with no scroll text.
            byte messageFlag=intent.getByteExtra("MessageFlag",(byte)0);
            if(messageFlag!=1)
            {
                short messageCount=intent.getShortExtra("MessageCount",(short)0);
                if(messageCount!=0)
                {
                    // MessageServiceId packs one two-byte service id per message, decoded with the
                    // MessageEndian flag.
                    byte messageServiceId[]=intent.getByteArrayExtra("MessageServiceId");
                    if(messageServiceId==null)
                    {
                        return;
                    }
                    int messageEndian=intent.getIntExtra("MessageEndian",0);
                    // The loop stops at the count or at the last complete byte pair; e.g. count 3
                    // with 4 bytes reads pairs (0,1) and (2,3), then stops because 2*2+1 = 5 is
                    // not below 4.
                    for(int i=0;i<messageCount && i*2+1<messageServiceId.length;i++)
                    {
                        short playId=ByteUtils.bytesToShort(messageServiceId[i*2+0],messageServiceId[i*2+1],messageEndian);
                        // This compares against the program now playing, not against the newest
                        // queued request as the CA actions do; the first match shows the text and
                        // ends handling.
                        if(playId== service.playState.current.programId)
                        {
                            String message=intent.getStringExtra("ScreenMessage");
                            service.playerSession.getCurrentPage().showScrollText(message);
                            return;
                        }
                    }
                }
            }
        }
        else if(action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
        {
            // Closing system dialogs, an incoming SMS and screen off are all handled as a back-key
            // press on the current page.
            Logger.debug(service.TAG, " receive " + "ACTION_CLOSE_SYSTEM_DIALOGS" + " broadcast*******");
            service.playerSession.getCurrentPage().onBackKey();
        }
        else if(action.equals("android.provider.Telephony.SMS_RECEIVED"))
        {
            Logger.debug(service.TAG, " receive " + "SMS" + " broadcast*******");
            service.playerSession.getCurrentPage().onBackKey();
        }
        //关闭屏幕广播
        else if(action.equals("android.intent.action.SCREEN_OFF"))
        {
            Logger.debug(service.TAG, " receive " + "ACTION_SCREEN_OFF" + " broadcast*******");
            service.playerSession.getCurrentPage().onBackKey();
        }
        else if(action.equals("showMailIcon"))
        {
            // showMailIcon shows the mail button for the named file, while showMailIconFlick calls
            // showMail instead.
            String mailFileName = intent.getStringExtra("keyMailFileName");
            service.playerSession.getCurrentPage().showMailButton(mailFileName);
        }
        else if(action.equals("showMailIconFlick"))
        {
            String mailFileName = intent.getStringExtra("keyMailFileName");
            service.playerSession.getCurrentPage().showMail(mailFileName);
        }
        else if(action.equals("freshProgramNameByFreq"))
        {
            Logger.debug(service.TAG,"MessengerService receive fresh sdt name broadcast");
            // The program list is reloaded before refreshIfCurrent gets the frequency, which is 0
            // when the extra is missing.
            service.playerSession.getCurrentPage().loadPrograms();
            int frequency = intent.getIntExtra("frequency",0);
            service.playerSession.getCurrentPage().refreshIfCurrent(frequency);
        }
        else if(action.equals("caForbidden"))
        {
            Logger.debug(service.TAG, "get broadcast BROADCAST_CA_FORBIDDEN");
            short playId=intent.getShortExtra("PLAY_ID",(short)0);
            Logger.debug(service.TAG,"@@@@@@@@@@@@@@@@@@get id:"+playId);
            PlaybackState lastRequest = (PlaybackState) service.rtpList.get(service.rtpList.size() - 1);
            // Shown on every matching broadcast outside mode 2, since there is no once-only
            // counter here.
            if( (playId== lastRequest.current.programId)
                    &&(service.playState.mode!= 2))
            {
                service.showPlayStatus(service.getString(R.string.error_ca_forbidden), "caForbidden");
            }
        }
        else if(action.equals("popClearScreen"))
        {
            Logger.debug(service.TAG, "******receive " + "BROADCAST_POP_CLEAR_SCREEN" + " message");
            short playId = intent.getShortExtra("PLAY_ID",(short)0);
            Logger.debug(service.TAG,"@@@@@@@@@@@@@@@@@@get id:"+playId);
            PlaybackState lastRequest = (PlaybackState) service.rtpList.get(service.rtpList.size() - 1);
            // Acts only when the newest request matches and playback is paused: error views are
            // hidden and the same program is appended as a new request in mode 1. Unlike
            // exitSwitch, index 1 is not trimmed first.
            if( (playId== lastRequest.current.programId)
                    && service.playState.paused)
            {
                service.hideErrorViews();

                PlaybackState currentState=new PlaybackState();
                currentState.current=service.playState.current;
                service.rtpList.add(currentState);
                service.playState.mode=1;
            }
        }
        else if(action.equals("caInactive"))
        {
            // This action repeats the empty-queue check because the guard at the top only applies
            // when PLAY_ID is present.
            if(service.rtpList.size()==0)
            {
                return;
            }
            short playId=intent.getShortExtra("PLAY_ID",(short)0);
            Logger.debug(service.TAG,"@@@@@@@@@@@@@@@@@@get id:"+playId);
            PlaybackState lastRequest = (PlaybackState) service.rtpList.get(service.rtpList.size() - 1);
            if( (playId== lastRequest.current.programId)
                    && (service.playState.mode!=2)
                    && (service.playState.inactiveTipCount ==0))
            {
                service.playState.inactiveTipCount++;
                Logger.debug(service.TAG, "get broadcast BROADCAST_CA_INACTIVE");
                Logger.debug(service.TAG, "inactiveCount:"+ service.playState.inactiveTipCount);
                service.showPlayStatus(service.getString(R.string.error_ca_inactive), "caInactive");
            }
        }
        else if(action.equals("popNoSuchEntitlement"))
        {
            short playId=intent.getShortExtra("PLAY_ID",(short)0);
            Logger.debug(service.TAG,"@@@@@@@@@@@@@@@@@@get id:"+playId);
            PlaybackState lastRequest = (PlaybackState) service.rtpList.get(service.rtpList.size() - 1);
            if( (playId== lastRequest.current.programId)
                    &&(service.playState.mode!=2)
                    && (service.playState.noEntitlementTipCount ==0))
            {
                Logger.debug(service.TAG, "get broadcast BROADCAST_POP_NO_SUCH_ENTITLEMENT");
                service.playState.noEntitlementTipCount++;
                Logger.debug(service.TAG, "noEntitlementCount:"+ service.playState.noEntitlementTipCount);
                service.showPlayStatus(service.getString(R.string.no_entitlement), "popNoSuchEntitlement");
            }
        }
        else if(action.equals("actActiveError"))
        {
            short playId=intent.getShortExtra("PLAY_ID",(short)0);
            Logger.debug(service.TAG,"@@@@@@@@@@@@@@@@@@get id:"+playId);
            PlaybackState lastRequest = (PlaybackState) service.rtpList.get(service.rtpList.size() - 1);
            if((playId== lastRequest.current.programId)
                    &&(service.playState.mode!=2)
                    && (service.playState.activeErrorTipCount ==0))
            {
                service.playState.activeErrorTipCount++;
                Logger.debug(service.TAG, "activeErrCount:"+ service.playState.activeErrorTipCount);
                service.showPlayStatus(service.getString(R.string.active_error), "actActiveError");
            }
        }
    }
}
