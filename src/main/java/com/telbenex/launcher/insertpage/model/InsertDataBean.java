package com.telbenex.launcher.insertpage.model;

/** One inserted game or card, as read from the insert-page config. */
public class InsertDataBean {
}
