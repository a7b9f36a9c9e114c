package com.telbenex.launcher.insertpage.model;

/** Marks a model the insert page shows. */
public interface InsertPageModel {
}
