package com.player.user;

/**
 * Defaults until filled: a zeroed date string, unread, not important and a null title.
 */
public class MailEntry
{
    public String mailDate = "0000-00-00 00:00:00";
    public int mailRead = 0;
    public int mailImportance = 0;
    public String mailTitle = null;

    MailEntry()
    {
    }
}
