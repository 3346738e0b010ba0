package com.prilavel.activity;

final class MainMenuRunnable implements Runnable
{

    MainMenuRunnable(MainMenuActivity mainmenuactivity)
    {
        activity = mainmenuactivity;
    }

    public final void run()
    {
        MainMenuActivity.refreshMenu(activity);
    }

    private final MainMenuActivity activity;
}
