package com.player.user;

/**
 * One entry's index, list position and selection flag. Starts unselected.
 */
public class SearchStatus {
    int index;
    int position;
    boolean selected;
    
    final GuideSearch activity;
    
    public SearchStatus(GuideSearch activity,int index, int position) {
    	this.activity = activity;
        this.index = index;
        this.position = position;
        selected = false;
    }
}
