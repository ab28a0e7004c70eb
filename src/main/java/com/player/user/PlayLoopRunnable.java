/*
 * Worker body that plays queued requests in order until the service's rtpList is empty. It is
 * guarded by the static running flag, so a second run while one is active only logs.
 */
package com.player.user;

import com.syteria.util.Logger;
import com.syteria.data.PlaybackState;

class PlayLoopRunnable implements Runnable
{
    final MessengerService service;

    PlayLoopRunnable(MessengerService service)
    {
        this.service = service;
    }

    public void run()
    {
        if(!MessengerService.running)
        {
            MessengerService.running = true;
            try
            {
                while(true)
                {
                    if(service.rtpList.size() <= 0)
                    {
                        break;
                    }
                    // The head is read here but removed only after playing and handling the
                    // result, so receivers see it at index 0 meanwhile; e.g. [A, B] plays A,
                    // becomes [B], plays B, then exits.
                    service.playState = (PlaybackState)service.rtpList.get(0);
                    service.playLoop();
                    service.handlePlayResult();
                    service.rtpList.remove(0);
                }
            }
            finally
            {
                // Cleared even when playing throws, so that a later run can start.
                MessengerService.running = false;
            }
            Logger.debug(service.TAG, "********thread quit normal*********");
        }
        else
        {
            Logger.debug(service.TAG, "*******playThread is locked, find the error!********");
        }
    }
}
