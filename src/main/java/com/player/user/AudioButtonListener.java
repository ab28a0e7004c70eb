/*
 * Rebuilds PlayView's audio-track rows from the database when the audio button is clicked, but
 * only when the current program has more than one audio entry; each row holds a single "name" key.
 */
package com.player.user;

import android.view.View;

import com.syteria.util.Logger;
import com.syteria.data.DtvDbHelper;
import com.syteria.data.EntryData;

import java.util.ArrayList;
import java.util.HashMap;

class AudioButtonListener implements View.OnClickListener {

	final PlayView playView;

	AudioButtonListener(PlayView playview) {
		playView = playview;
	}

	@Override
	public void onClick(View view)
	{
		DtvDbHelper dbHelper = DtvDbHelper.getInstance();
		if(playView.currentProgram.entryCount > 1){
			Logger.debug("PlayView", "audio num:" + (int)playView.currentProgram.entryCount);
			ArrayList list = dbHelper.getAudioList(playView.currentProgram.frequency, playView.currentProgram.programId);
			// The old rows are dropped before the null check, so a failed lookup leaves the audio
			// list empty.
			playView.audioItems.clear();
			if(null != list){
				for(int i = 0; i < list.size(); i++){
					HashMap hashmap = new HashMap();
					// An entry whose id is 2 becomes "Audio 2".
					hashmap.put("name", (new StringBuilder("Audio ")).append((int)((EntryData)list.get(i)).id).toString());
					playView.audioItems.add(hashmap);
				}

			}else{
				Logger.error("PlayView", (new StringBuilder("audio get error, freq:")).append(playView.currentProgram.frequency).append("   id:").append((int)playView.currentProgram.programId).toString());
				return;
			}
		}
	}
}
