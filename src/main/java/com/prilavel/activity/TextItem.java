package com.prilavel.activity;

/**
 * Holds a title and its page.
 */
final class TextItem
{
	public int				page;
	public String			title;
	final TextHelpActivity	activity;

	TextItem(TextHelpActivity act)
	{
		this.activity = act;
	}
}
