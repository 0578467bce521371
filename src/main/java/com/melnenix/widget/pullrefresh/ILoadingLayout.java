package com.melnenix.widget.pullrefresh;

public interface ILoadingLayout {

	//Called when the content view is pulled by the user with the provided percentage.
	void onPull(float scaleOfLayout);

	void setState(State state);

	State getState();
	
	//返回布局的高度
	int getContentSize();
	/**
	 * States of the loading layout; LOADING is deprecated, and NO_MORE_DATA ends further loading.
	 */
	public enum State {
		NONE,RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH,REFRESHING,
        @Deprecated
        LOADING, NO_MORE_DATA,  
    }  
}
