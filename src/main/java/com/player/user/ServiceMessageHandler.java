package com.player.user;

import android.os.Handler;
import android.os.Message;

import com.syteria.util.Logger;
import com.syteria.data.MPlayerClient;

import java.lang.ref.WeakReference;

/**
 * Handles the service's messages. The service is held only weakly, so a queued message does not
 * keep it alive after it is destroyed.
 */
class ServiceMessageHandler extends Handler {

    WeakReference serviceRef;
    private int playingCount = 0;

    ServiceMessageHandler(MessengerService messengerService) {
        serviceRef = new WeakReference(messengerService);
    }

    public void handleMessage(Message message) {
        MessengerService messengerService = (MessengerService) serviceRef.get();
        // A message that arrives after the service was destroyed and collected has no one to act on.
        if (messengerService == null) {
            return;
        }
        // Every code except 264, 268 and 269 reaches the default branch, wherever it sits in the
        // switch. It is passed to MPlayerClient first, and the cell status is read only after
        // that.
        switch (message.what) {
            default:
                MPlayerClient.handleMessage(message);
                int playerStatus = messengerService.cellManager.getStatus();
                if (playerStatus == 3) {
                    // Counts status-3 reports since the last reset. Both the finishing step below
                    // and timer 268 set it back to 0.
                    playingCount++;
                    Logger.debug(messengerService.TAG, "!!!!!!!!!!!!!!!playingCount:" + playingCount + "!!!!!!!!!!!!");
                    // The first report arms a one-second timer (268). The earlier copy is removed
                    // first, so only one timer is ever pending.
                    if (playingCount == 1) {
                        messengerService.handler.removeMessages(268);
                        messengerService.handler.sendEmptyMessageDelayed(268, 1000L);

                    }
                    // Works out to: an audio-only program (video pid 0) finishes on the first
                    // report, and any other program finishes on the second. If the second report
                    // never comes, message 268 does the same work when the timer fires.
                    if ((messengerService.playState.current.videoPid == 0) || (messengerService.playState.current.videoPid != 0 && playingCount == 2)) {
                        // The timer is cancelled so the finishing work does not run a second time
                        // from 268.
                        messengerService.handler.removeMessages(268);
                        messengerService.playState.playStatus = 16;
                        playingCount = 0;
                        Logger.debug(messengerService.TAG, "!!!!!!!!!!!!!!!rtpList.size:" + messengerService.rtpList.size() + "!!!!!!!!!!!!");
                        // The progress bar is hidden only when rtpList holds exactly one entry and mode is
                        // not 2.
                        if (messengerService.rtpList.size() == 1 && messengerService.playState.mode != 2) {
                            messengerService.playerSession.getCurrentPage().cancelProgressBar();

                        }
                    }


                } else if (playerStatus == 100) {
                    // For status 100 the action depends on cellAction. Values other than 1 to 3 do
                    // nothing.
                    switch (messengerService.playState.cellAction) {

                        case 1: // reopen
                            Logger.debug(messengerService.TAG, "**********receive playerStatus 100, reopen cellplayer !*********");
                            messengerService.playState.playStatus = 18;
                            break;

                        case 2://reclose
                            Logger.debug(messengerService.TAG, "**********receive playerStatus 100, reclose cellplayer !*********");
                            messengerService.cellManager.sendClose();
                            break;
                        case 3://reshutdown
                            Logger.debug(messengerService.TAG, "**********receive playerStatus 100, reshutdown cellplayer !*********");
                            messengerService.cellManager.shutdown();
                            break;
                        default:
                            break;
                    }
                    // This leaves the whole switch. The break further down handles the other
                    // statuses.
                    break;
                } else if (playerStatus == 4) {
                    Logger.debug(messengerService.TAG, "**********receive playerStatus PLSTATUS_STOPPED!*********");
                    // playerStopped is set only when mode is neither 3 nor 4.
                    if (messengerService.playState.mode != 4 && messengerService.playState.mode != 3) {
                        messengerService.playState.playerStopped = true;
                    }
                }
                break;

            case 264: // GET_PLAY_ERROR
                // While mode is 2, play errors are not shown.
                if (messengerService.playState.mode != 2) {
                    Logger.debug(messengerService.TAG, "**************receive " + "message MSG_GET_PLAY_ERROR");
                    String s = (String) message.obj;
                    messengerService.playerSession.getCurrentPage().showErrorDialog(s, message.arg1);
                }
                break;
            case 268: // AUDIO_TIMER
                // Timer path for programs with video. It does the same reset as the second status-3
                // report and also depends on mode not being 2.
                if (messengerService.playState.mode != 2) {
                    Logger.debug(messengerService.TAG, "**************receive " + "message MSG_AUDIO_TIMER");
                    messengerService.playState.playStatus = 16;
                    playingCount = 0;
                    Logger.debug(messengerService.TAG, "!!!!!!!!!!!!!!!rtpList.size:" + messengerService.rtpList.size() + "!!!!!!!!!!!!");
                    if (messengerService.rtpList.size() == 1) {
                        messengerService.playerSession.getCurrentPage().cancelProgressBar();
                    }
                }
                break;
            case 269: // DESTROY_SERVICE
                messengerService.stopSelf();
                break;
        }
    }

}
