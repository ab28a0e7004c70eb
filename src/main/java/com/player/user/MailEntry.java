package com.player.user;

/**
 * Defaults until filled: a zeroed date string, class 0, status 0 and a null title.
 */
public class MailEntry
{
    public String mailDate = "0000-00-00 00:00:00";
    public int mailClass = 0;
    public int mailStatus = 0;
    public String mailTitle = null;

    MailEntry()
    {
    }
}
