package com.prilavel.activity;

/**
 * Holds a title and its page. The byte constructor argument is unused.
 */
final class TextItem
{
	public int				page;
	public String			title;
	final TextHelpActivity	activity;

	private TextItem(TextHelpActivity act)
	{
		this.activity = act;
	}

	TextItem(TextHelpActivity act, byte marker)
	{
		this(act);
	}
}
