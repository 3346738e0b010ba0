package com.prilavel.cache;

/**
 * <p>Interface for player item play states change and button click notification</p>
 */
public interface PlayerListener
{
	public int getItemState(int playFrom);
	
	public void onTarjomeClick();
	
	public void onGharyNameClick();
	
	public void onRepeatClick();

	public void onPlayModeClick();
	
	public void onTypePlayClick();
}
